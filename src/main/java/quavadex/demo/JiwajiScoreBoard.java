/*
 * Shows a list of exam results as buttons built from a cached JSON response and opens each exam's
 * analysis page in a web view dialog. onCreate stores this activity and its views in static
 * Global_Variable fields, reads saved user values, makes sure a one-column SQLite table exists,
 * and renders any cached response through show_data and display_data. call_api runs when the saved
 * "scorebooard_call" flag is "0", and again on pull-to-refresh. display_data parses ONLINERESULT,
 * rebuilds the buttons and the v_arr_scorBoard_id list that click handlers index by tag, and sets
 * the flag to "1" on success.
 */
package quavadex.demo;

import quavadex.CommonFile.Check_Internet_Connectivity;
import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.TextMatter;
import quavadex.ayncApiFile.Async_ScoreBoard;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most screen state lives in static Global_Variable fields rather than in this activity; the
 * fields below are the exceptions.
 */
public class JiwajiScoreBoard  extends AppCompatActivity {
    RelativeLayout ads_layout;
    Ads_Class ads_fetch;
    LinearLayout ads_scroll_linearLayout;

    ProgressBar wbVw_progressBar;
    Button close_btn;
    /**
     * Holds the EXNM of the row being built, so that button_clicked can capture it when called
     * inside the loop.
     */
    String v_test_name;
    /**
     * Fades a clicked button from full opacity to 80 percent as touch feedback.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //set context variable
        Global_Variable.context = this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // The saved theme is applied before setContentView so that the layout is inflated with it.
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));

        //Set Layout
        setContentView(R.layout.r_frag_jiwajiscoreboard);

        Global_Variable.linearLayout = (LinearLayout) findViewById(R.id.jiwajiscoreboard_layout);

        Global_Variable.ads_layout = (RelativeLayout) findViewById(R.id.ads_relative_layout);
        Global_Variable.ads_scroll_linearLayout = (LinearLayout) findViewById(R.id.ads_linear_layout);
        Global_Variable.google_mAdView = (AdView) findViewById(R.id.adView);
        Global_Variable.main_ads_layout = (LinearLayout) findViewById(R.id.ads_layout);

        Global_Variable.v_text_1 = "ScoreBoard";

        //set ActionBar
        Global_Variable.actionBar = getSupportActionBar();
        Global_Variable.constant_data_file.set_ActionBar("Score Board");

        //get from shared_preferences
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        Global_Variable.v_mob_no = Global_Variable.sharedPreferences.getString("mob", "");
        // Defaults to 0 when never saved; open_webview fills the dialog title and subtitle only
        // when this is non-zero.
        Global_Variable.v_cid = Global_Variable.sharedPreferences.getInt("cid", 0);
        Global_Variable.v_mid = Global_Variable.sharedPreferences.getString("mid", "");
        // The key spelling must match the one written in display_data, or the auto-call check
        // never sees the saved "1".
        Global_Variable.v_call_api = Global_Variable.sharedPreferences.getString("scorebooard_call", "");

        //create table in sqLiteDatabase
        Global_Variable.sqLiteDatabase = Global_Variable.context.openOrCreateDatabase("eduapp_database", Context.MODE_PRIVATE, null);
        // A single unkeyed text column; show_data reads whatever rows are here and keeps only the
        // last.
        Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS scoreboard(response_data varchar);");

        //Sets the refresh listener for this SwipeRefreshLayout.
        Global_Variable.mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);


        Global_Variable.mSwipeRefreshLayout.setColorSchemeResources(
                R.color.blue_color,
                R.color.green_color);


        /***
         *
         * The callback interface to be invoked when a child is refreshing
         * using the pull-to-refresh UI.
         */


        Global_Variable.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // In this file the spinner is stopped only on the offline path of call_api and on
                // a parse failure in display_data.
                call_api();
            }
        });


        // Cached data is drawn first, so the screen shows content even before or without any
        // network call.
        show_data();

        // Only a saved "0" (case-insensitive) triggers the call. A missing key yields "", so
        // nothing is called, and after a successful render the flag becomes "1".
        if (Global_Variable.v_call_api.equalsIgnoreCase("0")) {
            call_api();
        }
        Global_Variable.v_from_screen = "46";
        new Ads_Class().fetch_data();
    }

    /////////////////////////////////////* CALL API FROM SERVER */////////////////////////////////////
    void call_api() {
        try {
            if (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {
                // The dialog is created and given its text here but not shown; only the
                // constructor of Async_ScoreBoard is invoked next, so any work has to start there.
                Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                Global_Variable.progressDialog.setMessage("Please Wait...");
                new Async_ScoreBoard();
            } else {
                // Without a network, the pull-to-refresh spinner is cleared here, otherwise it
                // would keep spinning.
                Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /////////////////////////////////////* SHOW DATA FROM DATABASE  */////////////////////////////////////
    void show_data() {
        try {
            Cursor cursor_select = Global_Variable.sqLiteDatabase.rawQuery("Select * from scoreboard", null);

            // On an empty table nothing is rendered and the current views stay as they are.
            if (cursor_select.getCount() > 0) {
                // Each row overwrites v_response_str, so with rows r1 and r2 only r2 is displayed,
                // and display_data runs once after the loop.
                while (cursor_select.moveToNext()) {
                    Global_Variable.v_response_str = cursor_select.getString(cursor_select.getColumnIndex("response_data"));
                }
                display_data();
            }
            cursor_select.close();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /////////////////////////////////////* DISPLAY DATA FROM SCOREBOARD  */////////////////////////////////////
    public void display_data() {
        try {
            // Malformed JSON or a missing ONLINERESULT throws into the catch below, which also
            // stops the refresh spinner.
            JSONObject scoreboard_object = new JSONObject(Global_Variable.v_response_str);
            JSONArray scoreboard_details = scoreboard_object.getJSONArray("ONLINERESULT");
            // Clearing first keeps a refresh from adding a second copy of every button.
            Global_Variable.linearLayout.removeAllViews();
            LinearLayout.LayoutParams margin_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // One LayoutParams object is reused for every button in the loop.
            margin_params.setMargins(25, 10, 25, 10);

            // Cleared alongside the views so that list index i stays aligned with the button
            // tagged i.
            Global_Variable.v_arr_scorBoard_id.clear();
            // The first element carries the MSG status for the whole response; an empty array
            // throws here into the catch.
            JSONObject object = scoreboard_details.getJSONObject(0);

            // For either listed package name with module id "3", an alert is shown whose OK calls
            // go_back. Execution does not stop here, so the buttons below are still built.
            if ((Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu")
                    || Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity"))
                    && Global_Variable.v_mod_id.equalsIgnoreCase("3")) {
                new AlertDialog.Builder(Global_Variable.context).setTitle("")
                        .setMessage("This feature is not available for Teachers")
                        .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Global_Variable.constant_data_file.go_back();
                            }
                        })

                        .setIcon(android.R.drawable.ic_dialog_alert).show();
            }
            if (object.getString("MSG").equalsIgnoreCase("true")) {
                for (int i = 0; i < scoreboard_details.length(); i++) {
                    JSONObject result = scoreboard_details.getJSONObject(i);
                    // Position i in this list pairs with tag i set below, which is how a click
                    // recovers the row's EXNO.
                    Global_Variable.v_arr_scorBoard_id.add(result.getString("EXNO"));

                    // Overwritten on every row, but button_clicked is called later in the same
                    // iteration, so each listener captures this row's URL and name.
                    Global_Variable.resultUrl = result.getString("ANLYSURL");
                    v_test_name = result.getString("EXNM");

                    Button custom_button = new Button(Global_Variable.context);
                    custom_button.setText(result.getString("EXNM"));
                    custom_button.setTag(i);
                    custom_button.setTextColor(Color.WHITE);
                    custom_button.setPadding(10, 30, 10, 30);
                    custom_button.setBackgroundResource(R.drawable.button_selector);
                    if (i == 1)
                        margin_params.setMargins(25, 20, 25, 10);
                    custom_button.setLayoutParams(margin_params);
                    custom_button.setOnClickListener(button_clicked(custom_button));

                    Global_Variable.linearLayout.addView(custom_button);
                }

                // commit writes synchronously, so the next onCreate already sees "1" and skips the
                // automatic call.
                SharedPreferences.Editor editor = Global_Variable.sharedPreferences.edit();
                editor.putString("scorebooard_call", "1");
                editor.commit();
            } else {
                // Any MSG other than "true" is shown to the user as is.
                Toast.makeText(Global_Variable.context, object.getString("MSG"), Toast.LENGTH_LONG).show();

                // A LOGERR that is not "true" is stored in v_log_err before the report is sent
                // with no exception.
                if (!object.getString("LOGERR").equalsIgnoreCase("true")) {
                    Global_Variable.v_log_err = object.getString("LOGERR");
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                }
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
    }

    /////////////////////////////////////* BUTTON CLICK  */////////////////////////////////////
    View.OnClickListener button_clicked(final Button button) {
        // Copied at creation time. If row 0 has URL A and name X and row 1 has URL B and name Y,
        // button 1's listener keeps B and Y even though the shared fields end with the last row's
        // values.
        final String url = Global_Variable.resultUrl, test_name = v_test_name;

        View.OnClickListener button_click = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only user type 0 may open results; any other type sees v_type_msg.
                if (Global_Variable.v_user_typ == 0) {
                    // The tag is the Integer set in display_data, read back through toString.
                    int i = Integer.parseInt(button.getTag().toString());
                    SharedPreferences.Editor editor = Global_Variable.sharedPreferences.edit();
                    // The EXNO is saved before the network check, so it is stored even when the
                    // page cannot be opened.
                    editor.putString("jiwajiscoreboard_id", Global_Variable.v_arr_scorBoard_id.get(i));
                    editor.commit();
                    if (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {

                        view.startAnimation(buttonClick);
                        // The test ID passed is this row's EXNO and ends up as the dialog's "Test
                        // ID" subtitle.
                        open_webview(url, Global_Variable.v_arr_scorBoard_id.get(Integer.parseInt(view.getTag().toString())), test_name, "");
                    } else {
                        Global_Variable.constant_data_file.no_network(Global_Variable.context);
                    }
                } else {
                    Toast.makeText(Global_Variable.context, Global_Variable.v_type_msg, Toast.LENGTH_LONG).show();
                }
            }

        };
        return button_click;
    }

    /////////////////////**OPEN WEB VIEW **/////////////////////////////
    public void open_webview(String Url, final String test_user_id, String test_name, final String tab) {
        try {

            // A fresh dialog is built on every click; nothing is reused between openings.
            final Dialog dialog = new Dialog(Global_Variable.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.webview);                       //set layout to dialog
            //initlize variable with their ID
            close_btn = (Button) dialog.findViewById(R.id.close_btn);
            wbVw_progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
            TextView title = (TextView) dialog.findViewById(R.id.title);
            TextView subtitle = (TextView) dialog.findViewById(R.id.subtitle);

            if (Global_Variable.v_cid != 0) {
                title.setText(test_name.trim());
                title.setTextColor(Color.BLACK);
                subtitle.setText("Test ID: " + test_user_id);
                subtitle.setTextColor(Color.BLACK);
            }
            // Tints the spinning indicator black to match the black title text.
            wbVw_progressBar.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);

            wbVw_progressBar.setVisibility(View.VISIBLE);
            WebView web_VW = (WebView) dialog.findViewById(R.id.webView);
            // Links open inside this view through myWebClient, which also shows and hides the
            // progress bar.
            web_VW.setWebViewClient(new myWebClient());
            web_VW.getSettings().setJavaScriptEnabled(true);
            // Together with the wide viewport, this starts the page zoomed out to fit the dialog
            // width.
            web_VW.getSettings().setLoadWithOverviewMode(true);
            web_VW.getSettings().setUseWideViewPort(true);
            //for zoom button..
            web_VW.getSettings().setBuiltInZoomControls(true);


            web_VW.loadUrl(Url);    //set value to WEBVIEW Screen

            close_btn.setOnClickListener(new Button.OnClickListener() {

                //CLOSE BUTTON CLICKED
                public void onClick(View v) {
                    // Dismissing only closes the dialog; the saved jiwajiscoreboard_id stays in
                    // preferences.
                    dialog.dismiss();
                }
            });

            dialog.show();   //dialog show

        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    // create an action bar button
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Inflates the menu that provides the help item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_help_icon, menu);
        return super.onCreateOptionsMenu(menu);
    }

    // handle button activities
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow uses the same go_back path as the hardware back button.
        if (item.getItemId() == android.R.id.home) {
            Global_Variable.constant_data_file.go_back();
        } else if (item.getItemId() == R.id.help) {
            // The help text is looked up by the same "ScoreBoard" key stored in v_text_1 during
            // onCreate.
            Global_Variable.v_hlp_alt_msg = new TextMatter().getMessage("ScoreBoard");
            Global_Variable.v_hlp_alt_ttl = "About Score Board";
            Global_Variable.constant_data_file.open_help_dialog();


        }
        return super.onOptionsItemSelected(item);
    }

    //Application OnBack Button click
    @Override
    public void onBackPressed() {
        // Both the default back handling and go_back run on each press.
        super.onBackPressed();
        Global_Variable.constant_data_file.go_back();

    }

    /**
     * Declared as an inner class so it can reach the activity's wbVw_progressBar field.
     */
    public class myWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Loading the URL itself and returning true keeps every followed link in this view and
         * shows the bar again for each load.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            wbVw_progressBar.setVisibility(View.VISIBLE);
            view.loadUrl(url);
            return true;

        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the bar once a load completes; it is made visible again in
            // shouldOverrideUrlLoading.
            wbVw_progressBar.setVisibility(View.GONE);

        }

    }
}
