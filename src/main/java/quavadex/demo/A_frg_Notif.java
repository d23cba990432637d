/*
 * Shows notification entries as rows of a table, built from a JSON response cached in the local
 * SQLite table "notification", and lets the user answer entries of type ISSUE with a written
 * resolution. Every method works through static fields of Global_Variable, so onCreate must assign
 * the preferences, views, database and action bar before show_data or call_api run. Startup
 * renders the cached response first, then calls call_api when the "notification_call" preference
 * is "0"; swipe-to-refresh also calls call_api. display_data sets that preference back to "1"
 * after a successful render, so the next start skips the automatic call.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.TextMatter;
import quavadex.ayncApiFile.Async_IssueResolution_Submit;
import quavadex.ayncApiFile.Async_Notification;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class A_frg_Notif extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The context and preferences go into shared globals before setContentView, because the
        // theme value read from them is handed to setTheme ahead of inflating the layout.
        Global_Variable.context = this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", MODE_PRIVATE);
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));
        setContentView(R.layout.a_frag_notification);


        // These view references are kept in globals so that code outside this activity can reach
        // the table, the ad containers and the ad view.
        Global_Variable.tbl_layout = (TableLayout) findViewById(R.id.individual_table);
        Global_Variable.ads_layout = (RelativeLayout) findViewById(R.id.ads_relative_layout);
        Global_Variable.ads_scroll_linearLayout = (LinearLayout) findViewById(R.id.ads_linear_layout);
        Global_Variable.google_mAdView = (AdView) findViewById(R.id.adView);
        Global_Variable.main_ads_layout = (LinearLayout) findViewById(R.id.ads_layout);

        Global_Variable.v_appName = Global_Variable.sharedPreferences.getString("appNM", "");

        Global_Variable.sharedPreferences = Global_Variable.context.getSharedPreferences("user_data", MODE_PRIVATE);
        Global_Variable.v_CNAME = Global_Variable.sharedPreferences.getString("cname", "");
        Global_Variable.v_mid = Global_Variable.sharedPreferences.getString("mid", "");
        Global_Variable.v_call_api = Global_Variable.sharedPreferences.getString("notification_call", "");

        Global_Variable.sqLiteDatabase = Global_Variable.context.openOrCreateDatabase("eduapp_database", MODE_PRIVATE, null);
        // The table holds raw response strings in a single column; show_data reads it, and this
        // statement guarantees the table exists before that first query runs.
        Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS notification(responseData varchar);");

        Global_Variable.context = this;
        Global_Variable.actionBar = getSupportActionBar();
        Global_Variable.constant_data_file.set_ActionBar("Notification: ");

        Global_Variable.mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        Global_Variable.mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_color, R.color.green_color);

        Global_Variable.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                call_api();
            }
        });

        // The cache is shown before any fetch, so the user sees the last stored notifications even
        // when the device is offline.
        show_data();

        // Only the exact value "0", ignoring case, starts a fetch here; an empty or missing
        // preference shows the cache alone.
        if (Global_Variable.v_call_api.equalsIgnoreCase("0")) {
            call_api();
        }

        Global_Variable.v_from_screen = "41";

        Ads_Class ads_class = new Ads_Class();
        ads_class.fetch_data();

    }

    /**
     * Starts a refresh: with a network connection it prepares the shared progress dialog and
     * constructs Async_Notification, otherwise it redraws the cache and stops the swipe spinner
     * itself.
     */
    void call_api() {
        try {
            if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                // The progress dialog is placed in a global before Async_Notification is
                // constructed, so that class can reach it through Global_Variable.
                Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                Global_Variable.progressDialog.setMessage("Please Wait...");
                new Async_Notification();

            } else {
                show_data();

                Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Loads the cached response into Global_Variable.v_response_str and renders it; when the table
     * has no rows, nothing is drawn and the previous table contents stay on screen.
     */
    void show_data() {
        try {
            Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery("Select * from notification", null);
            if (cursor.getCount() > 0) {
                // the last stored response is the one displayed
                while (cursor.moveToNext()) {
                    Global_Variable.v_response_str = cursor.getString(cursor.getColumnIndex("responseData"));
                }
                display_data();
            }
            cursor.close();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the whole table from v_response_str; the top-level object must hold an array under
     * "CANDIDATE COMMUNICATIONS" whose first element's MSG field decides between drawing the rows
     * and showing an error.
     */
    public void display_data() {
        try {
            // Clearing first means a repeated call replaces the rows instead of adding duplicates
            // below them.
            Global_Variable.tbl_layout.removeAllViews();
            final JSONArray js_array = (new JSONObject(Global_Variable.v_response_str)).getJSONArray("CANDIDATE COMMUNICATIONS");

            // An empty array makes getJSONObject(0) throw, which lands in the catch block below as
            // a no-record toast.
            JSONObject js_object1 = js_array.getJSONObject(0);
            String msg = js_object1.getString("MSG");
            String group_all = "";

            if (msg.equalsIgnoreCase("true")) {

                for (int i = 0; i < js_array.length(); i++) {
                    js_object1 = js_array.getJSONObject(i);

                    // The heading keeps the last non-empty GRPNM, so for rows with GRPNM "A", ""
                    // and "B" it ends as "B".
                    if (js_object1.getString("GRPNM").length() > 0) {
                        group_all = js_object1.getString("GRPNM");
                    }

                    TableRow row = new TableRow(Global_Variable.context);
                    TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.MATCH_PARENT,
                            TableLayout.LayoutParams.WRAP_CONTENT);
                    row.setLayoutParams(lp);

                    // narrow coloured marker column showing the message type
                    TextView textView = new TextView(Global_Variable.context);
                    textView.setPadding(2, 2, 2, 2);

                    // The branches are tested in order, so a C3 value matching both "GROUP" and
                    // the app name takes the GROUP colour.
                    if (js_object1.getString("C3").equalsIgnoreCase("GROUP")) {

                        if (Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
                            textView.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.Darkblue_color));
                        } else {
                            textView.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.blue_color));
                        }

                    } else if (js_object1.getString("C3").equalsIgnoreCase(Global_Variable.v_appName)) {
                        textView.setBackgroundColor(Color.GRAY);
                    } else if (js_object1.getString("C3").equalsIgnoreCase("ISSUE")) {

                        Global_Variable.c3 = js_object1.getString("C3");
                        textView.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.orange_color));
                        // Only ISSUE rows get an id (row index plus 1000, so row 3 gets 1003), the
                        // entry's ID as a tag, and a click handler.
                        row.setId(i + 1000);
                        row.setTag(js_object1.getString("ID"));
                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tag is copied into a global before the dialog opens because
                                // the submit code reads the issue id from Global_Variable.issueID.
                                Global_Variable.issueID = v.getTag().toString();
                                open_submit_dialog();
                            }
                        });
                    } else {
                        textView.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.green_color));
                    }
                    textView.setText(" ");
                    row.addView(textView);

                    textView = new TextView(Global_Variable.context);
                    String value = "";
                    // If FOLDT cannot be parsed, value stays empty and the row is still added with
                    // a blank date cell.
                    try {
                        // The date is reformatted as two-digit day, month and year separated by
                        // slashes.
                        SimpleDateFormat date_format = new SimpleDateFormat("dd/MM/yy");
                        Date pDate = new Date(js_object1.getString("FOLDT"));
                        value = date_format.format(pDate);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    textView.setText(value);
                    textView.setPadding(8, 8, 8, 8);
                    textView.setTextSize(14);
                    row.addView(textView);

                    textView = new TextView(Global_Variable.context);
                    // REMARK is read as HTML, and LinkMovementMethod makes any links in it respond
                    // to taps.
                    textView.setText(Html.fromHtml(js_object1.getString("REMARK")));
                    textView.setPadding(8, 8, 8, 8);
                    textView.setSingleLine(false);
                    textView.setHorizontallyScrolling(false);
                    textView.setMinLines(1);
                    textView.setTextSize(14);
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    row.addView(textView);

                    row.setBackgroundDrawable(Global_Variable.context.getResources().getDrawable(R.drawable.row_border));

                    // Column 2 is the remark column; marking it shrinkable lets long remarks wrap
                    // instead of widening the table past the screen.
                    Global_Variable.tbl_layout.setColumnShrinkable(2, true);
                    Global_Variable.tbl_layout.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                }


                // These writes happen only after every row was built, so an exception partway
                // through leaves "notification_call" unchanged.
                SharedPreferences.Editor editor = Global_Variable.sharedPreferences.edit();
                editor.putString("notification_call", "1");
                editor.putString("notification_heading", group_all);
                editor.commit();

                Global_Variable.actionBar.setSubtitle("Notifications: " + group_all.trim());
                // Passing "1" only rewrites the preference; a fetch is started only when the value
                // is "0".
                reset_sh_value("1");


            } else {
                // Error branch: the MSG text itself is shown to the user as the toast message.
                JSONObject object = js_array.getJSONObject(0);
                Toast.makeText(Global_Variable.context, object.getString("MSG"), Toast.LENGTH_LONG).show();
                // A LOGERR value other than "true" is stored globally and reported with a null
                // exception, so the report carries that text instead of a stack trace.
                if (!object.getString("LOGERR").equalsIgnoreCase("true")) {
                    Global_Variable.v_log_err = object.getString("LOGERR");
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                }
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            // Parse or view failures stop the swipe spinner here, so a refresh that ends in bad
            // data does not keep spinning.
            Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
            Global_Variable.constant_data_file.no_record_toast(A_frg_Notif.this);
            e.printStackTrace();
        }
    }


    /**
     * Opens the resolution form for the issue whose id was last stored in Global_Variable.issueID
     * by a row click.
     */
    void open_submit_dialog() {
        try {
            Dialog dialog = new Dialog(Global_Variable.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.a_act_resolution_submit_dialog);
            Button submit_btn = (Button) dialog.findViewById(R.id.submit_btn);
            final EditText resol_edittext = (EditText) dialog.findViewById(R.id.resol_edittext);

            resol_edittext.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      // Tapping the field clears the "Field cannot be
                                                      // empty" error left by an earlier empty submit.
                                                      resol_edittext.setError(null);
                                                  }
                                              }
            );
            submit_btn.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  // The text goes into a global because
                                                  // Async_IssueResolution_Submit is constructed
                                                  // without arguments.
                                                  Global_Variable.resolution = resol_edittext.getText().toString();
                                                  if (Global_Variable.resolution.length() > 0) {
                                                      if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                                                          Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                                                          Global_Variable.progressDialog.setMessage("Please Wait...");
                                                          // The dialog is dismissed only after the submit task
                                                          // is created; when there is no network it stays open
                                                          // so the typed text can be sent again.
                                                          new Async_IssueResolution_Submit();
                                                          dialog.dismiss();
                                                      } else {
                                                          Global_Variable.constant_data_file.no_network(Global_Variable.context);
                                                      }
                                                  } else {
                                                      resol_edittext.setError("Field cannot be empty");
                                                  }
                                              }
                                          }
            );
            dialog.show();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Writes val to "notification_call"; a value of "0" also starts an immediate fetch, so callers
     * can force a refresh by passing "0".
     */
    public void reset_sh_value(String val) {
        try {
            SharedPreferences.Editor editor = Global_Variable.sharedPreferences.edit();
            editor.putString("notification_call", val);
            // commit writes synchronously, so the stored value is already updated when call_api
            // runs on the next line.
            editor.commit();

            if (val.equalsIgnoreCase("0")) {
                call_api();
            }

        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_help_icon, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow and the system back button both end in go_back.
        if (item.getItemId() == android.R.id.home) {
            Global_Variable.constant_data_file.go_back();
        } else if (item.getItemId() == R.id.help) {
            TextMatter txt = new TextMatter();
            // The help text and title are placed in globals before open_help_dialog runs, which
            // takes no arguments.
            Global_Variable.v_hlp_alt_msg = txt.getMessage("Notification");
            Global_Variable.v_hlp_alt_ttl = "About Notification";
            Global_Variable.constant_data_file.open_help_dialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and go_back is called after it.
        super.onBackPressed();
        Global_Variable.constant_data_file.go_back();
    }
}
