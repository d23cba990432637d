/*
 * Shows the user's test results as an expandable list with one group per test, with a local cache
 * so earlier results can be shown. onCreate puts the views and shared state into Global_Variable,
 * reads the user ids and a fetch flag from the "user_data" preferences, opens the local
 * "eduapp_database" and makes sure the scoreboard table exists. It then renders any cached
 * response through show_data and display_data. call_api runs on swipe-to-refresh, or at start when
 * the stored flag is "0". display_data turns v_response_str into group labels and detail rows, and
 * sets the flag to "1" on success. The logic that keeps one group open is split between the expand
 * listener and onRequestPermissionsResult, because it depends on the storage permission.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.TextMatter;
import quavadex.ayncApiFile.Async_ScoreBoard;
import quavadex.listViewAdapter.ExpandableListAdapter;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class D_frg_ScoreBoard extends AppCompatActivity {
    /**
     * onRequestPermissionsResult matches this code to pick out the storage request; any other
     * request code is passed to super.
     */
    private final int REQUEST_CODE_EXTERNAL_PERMISSIONS = 2;
    Bundle bundle;
    LinearLayout ads_scroll_linearLayout;
    RelativeLayout ads_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Global_Variable.context = D_frg_ScoreBoard.this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // This runs before setContentView, so whatever it applies is already in place when the
        // layout is inflated.
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));
        setContentView(R.layout.d_frag_scoreboard);
        Global_Variable.expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);


        Global_Variable.ads_layout = (RelativeLayout) findViewById(R.id.ads_relative_layout);
        Global_Variable.ads_scroll_linearLayout = (LinearLayout) findViewById(R.id.ads_linear_layout);
        Global_Variable.google_mAdView = (AdView) findViewById(R.id.adView);
        Global_Variable.main_ads_layout = (LinearLayout) findViewById(R.id.ads_layout);

        Global_Variable.linearLayout = (LinearLayout) findViewById(R.id.linearLayout1);

        Global_Variable.context = this;
        Global_Variable.v_text_1 = "ScoreBoard";
        Global_Variable.actionBar = getSupportActionBar();

        // Only the action bar title depends on the package name; the rest of the screen is the
        // same for every package.
        if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.studyvault")) {
            Global_Variable.constant_data_file.set_ActionBar("Results");
        } else {
            Global_Variable.constant_data_file.set_ActionBar("Score Board");
        }

        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        Global_Variable.v_mob_no = Global_Variable.sharedPreferences.getString("mob", "");
        Global_Variable.v_mid = Global_Variable.sharedPreferences.getString("mid", "");
        // A missing "cid" key gives 0, and a missing "mob" or "mid" gives an empty string.
        Global_Variable.v_cid = Global_Variable.sharedPreferences.getInt("cid", 0);
        Global_Variable.v_call_api = Global_Variable.sharedPreferences.getString("scorebooard_call", "");
        Global_Variable.sqLiteDatabase = Global_Variable.context.openOrCreateDatabase("eduapp_database", Context.MODE_PRIVATE, null);

        String table_name = "scoreboard";
        // The table has one text column that holds a raw JSON response; show_data reads it back
        // into v_response_str.
        Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + table_name + "(response_data varchar);");

        Global_Variable.mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        Global_Variable.mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_color, R.color.green_color);
        // Pulling down calls call_api. The spinner is stopped in call_api's offline path and in
        // display_data's catch block.
        Global_Variable.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                call_api();
            }
        });

        // Cached results are shown before any network work, so the list can fill even when
        // offline.
        show_data();

        // Only the string "0", compared without regard to case, starts a fetch here. A missing key
        // gives "" and the "1" that display_data writes also skips it; both still leave
        // pull-to-refresh available.
        if (Global_Variable.v_call_api.equalsIgnoreCase("0")) {
            call_api();
        }

        // This is set before the ads fetch that follows.
        Global_Variable.v_from_screen = "46";
        new Ads_Class().fetch_data();

        // Keeps at most one group open. On API 23+ an expansion without storage permission only
        // records the group in Score_groupPosition and raises the request, leaving
        // lastExpandedPosition unchanged; the collapse then happens in onRequestPermissionsResult.
        Global_Variable.expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

                // API 23 (M) is the first level that asks for permissions at runtime, so only from
                // there on can the check fail.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // The pending group is saved so onRequestPermissionsResult can do the
                        // collapse step once the user answers the dialog.
                        Global_Variable.Score_groupPosition = groupPosition;
                        ActivityCompat.requestPermissions(D_frg_ScoreBoard.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_EXTERNAL_PERMISSIONS);
                    } else {

                        // -1 means no group has been recorded yet. For example, with group 2 open,
                        // expanding group 5 collapses 2 and records 5. Expanding the recorded
                        // group again collapses nothing.
                        if (Global_Variable.lastExpandedPosition != -1 && groupPosition != Global_Variable.lastExpandedPosition) {
                            Global_Variable.expandableListView.collapseGroup(Global_Variable.lastExpandedPosition);
                        }
                        Global_Variable.lastExpandedPosition = groupPosition;
                        Global_Variable.Score_groupPosition = groupPosition;
                        Global_Variable.StoragePerm = true;
                    }
                } else {
                    // Below API 23 permissions are granted at install, so the flag is set with no
                    // check.
                    Global_Variable.StoragePerm = true;
                    if (Global_Variable.lastExpandedPosition != -1 && groupPosition != Global_Variable.lastExpandedPosition) {
                        Global_Variable.expandableListView.collapseGroup(Global_Variable.lastExpandedPosition);
                    }
                    Global_Variable.lastExpandedPosition = groupPosition;
                    Global_Variable.Score_groupPosition = groupPosition;
                }


            }
        });


    }


    /**
     * When online, this creates a "Please Wait..." dialog in Global_Variable and constructs
     * Async_ScoreBoard; this method neither waits for it nor reads a result. When offline, it
     * renders the cached table again, calls no_fresh_toast and stops the swipe spinner. Any
     * exception is reported through sendErrorReport.
     */
    void call_api() {
        try {
            if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                Global_Variable.progressDialog.setMessage("Please Wait...");
                new Async_ScoreBoard();
            } else {
                show_data();
                Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * If the table holds several rows, the loop leaves v_response_str set to the last row read. If
     * it holds none, nothing is rendered and v_response_str keeps its earlier value.
     */
    void show_data() {
        try {

            Cursor c = Global_Variable.sqLiteDatabase.rawQuery("Select * from scoreboard", null);
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    Global_Variable.v_response_str = c.getString(c.getColumnIndex("response_data"));
                }
                display_data();
            }

            c.close();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Expects v_response_str to be a JSON object with an ONLINERESULT array. When MSG is "true",
     * each element becomes one group: v_arr_1 to v_arr_9 get its fields at index i, listDataHeader
     * gets its label, and listDataChild maps that label to its detail lines.
     */
    public void display_data() {
        try {
            Global_Variable.listDataHeader = new ArrayList<>();
            Global_Variable.list_2 = new ArrayList<>();
            Global_Variable.listDataChild = new HashMap<>();
            // These shared lists are cleared in place, while listDataHeader, list_2 and listDataChild are
            // replaced with new objects.
            Global_Variable.v_arr_1.clear();
            Global_Variable.v_arr_2.clear();
            Global_Variable.v_arr_3.clear();
            Global_Variable.v_arr_4.clear();
            Global_Variable.v_arr_5.clear();
            Global_Variable.v_arr_6.clear();
            Global_Variable.v_arr_7.clear();
            Global_Variable.v_arr_8.clear();
            Global_Variable.v_arr_9.clear();
            JSONObject jObject = new JSONObject(Global_Variable.v_response_str);
            JSONArray jArray = jObject.getJSONArray("ONLINERESULT");
            // Only element 0's MSG is checked, and on "true" every element, element 0 included, is
            // read as a result row. An empty array throws here and ends in the outer catch.
            JSONObject msg_json_object = jArray.getJSONObject(0);
            String msg = msg_json_object.getString("MSG");

            if (msg.equalsIgnoreCase("true")) {
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_result = jArray.getJSONObject(i);
                    Global_Variable.v_arr_1.add(json_result.getString("EXNO"));
                    Global_Variable.v_arr_2.add(json_result.getString("EXTYP"));
                    Global_Variable.v_arr_3.add(json_result.getString("SOLBTNSTS"));
                    Global_Variable.v_arr_4.add(json_result.getString("SOLBTNTTL"));
                    Global_Variable.v_arr_5.add(json_result.getString("MCODE"));
                    Global_Variable.v_arr_6.add(json_result.getString("REFID"));
                    Global_Variable.v_arr_7.add(json_result.getString("SHEETURL"));
                    Global_Variable.v_arr_8.add(json_result.getString("ANLYSURL"));
                    Global_Variable.v_arr_9.add(json_result.getString("SOLURL"));


                    String exdt = "";
                    String total_per = "";
                    try {
                        // MYSCORE must parse as an integer, and zero or below gives "(0.00%)". For
                        // example, 45 of MAX 60 is 45/60*100 = 75.0, shown as "(75.00%)". If
                        // parsing fails, the error is reported, total_per stays "", and the label
                        // ends with a trailing space.
                        if (Integer.parseInt(json_result.getString("MYSCORE")) <= 0) {
                            total_per = "(0.00%)";
                        } else {
                            float m_per = (Float.parseFloat(json_result.getString("MYSCORE")) / Float.parseFloat(json_result.getString("MAX"))) * 100;
                            total_per = "(" + String.format("%.2f", m_per) + "%)";
                        }

                    } catch (Exception e) {
                        Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                        e.printStackTrace();
                    }
                    // EXDT is parsed by the Date(String) constructor outside the inner try, so an
                    // unparseable date stops the whole rendering in the outer catch.
                    exdt = new SimpleDateFormat("dd/MM/yy").format(new Date(json_result.getString("EXDT")));

                    // The label joins its parts with "¡", for example "3¡<dd/MM/yy>¡45/60
                    // (75.00%)". Two rows with the same number, date and score give equal labels,
                    // and the later row's details then replace the earlier row's in listDataChild.
                    Global_Variable.listDataHeader.add(json_result.getString("EXNO") + "¡" + exdt + "¡" + json_result.getString("MYSCORE") + "/" + json_result.getString("MAX") + " " + total_per);
                    // A new list is made for each row so that groups never share a detail list.
                    Global_Variable.list_2 = new ArrayList<>();
                    Global_Variable.list_2.add("Test Name ¡ " + json_result.getString("EXNM"));
                    // A value of "0" is shown as NA. Otherwise a rank reads like "Rank ¡ 4/120",
                    // with EXSTCOUNT as the divisor.
                    if (json_result.getString("PRTILE").equalsIgnoreCase("0")) {
                        Global_Variable.list_2.add("Percentile ¡ NA");
                    } else {
                        Global_Variable.list_2.add("Percentile ¡ " + json_result.getString("PRTILE") + "%");
                    }

                    if (json_result.getString("RANK").equalsIgnoreCase("0")) {
                        Global_Variable.list_2.add("Rank ¡ NA");
                    } else {
                        Global_Variable.list_2.add("Rank ¡ " + json_result.getString("RANK") + "/" + json_result.getString("EXSTCOUNT"));
                    }

                    // If RM is missing, this throws and rendering stops. An empty RM adds no
                    // subject lines.
                    JSONArray rm_array = json_result.getJSONArray("RM");
                    Global_Variable.v_arr_10 = new ArrayList<>();
                    Global_Variable.v_arr_11 = new ArrayList<>();

                    if (rm_array.length() > 0) {
                        for (int j = 0; j < rm_array.length(); j++) {
                            JSONObject subject = rm_array.getJSONObject(j);
                            Global_Variable.v_arr_10.add(subject.getString("SNM"));
                            Global_Variable.v_arr_11.add(subject.getString("SMK"));
                        }
                    }

                    // v_arr_10 and v_arr_11 are parallel lists, with subject name and marks at the
                    // same index, and both are rebuilt for each row. So each group lists its own
                    // subjects, then its date.
                    for (int j = 0; j < Global_Variable.v_arr_10.size(); j++) {
                        Global_Variable.list_2.add(Global_Variable.v_arr_10.get(j) + " ¡ " + Global_Variable.v_arr_11.get(j));
                    }
                    Global_Variable.list_2.add("Date ¡ " + new SimpleDateFormat("dd/MM/yy").format(new Date(json_result.getString("EXDT"))));
                    // One label is added per iteration, so listDataHeader.get(i) is this row's label.
                    Global_Variable.listDataChild.put(Global_Variable.listDataHeader.get(i), Global_Variable.list_2);

                }
                // The adapter is built only after every row is parsed, and takes no arguments. The
                // data it shows was stored in Global_Variable by the loop above.
                Global_Variable.expandableListView.setAdapter(new ExpandableListAdapter());
                Global_Variable.linearLayout.setVisibility(View.VISIBLE);

                // ThemeType "White" picks colour AAA and any other value picks c555. Each resource
                // string is parsed by Color.parseColor.
                if (Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
                    Global_Variable.linearLayout.setBackgroundColor(Color.parseColor(Global_Variable.context.getResources().getString(R.color.AAA)));
                } else {
                    Global_Variable.linearLayout.setBackgroundColor(Color.parseColor(Global_Variable.context.getResources().getString(R.color.c555)));
                }

                // Storing "1" stops later onCreate calls from fetching on their own. commit writes
                // synchronously before display_data returns.
                SharedPreferences.Editor ed = Global_Variable.sharedPreferences.edit();
                ed.putString("scorebooard_call", "1");
                ed.commit();

            } else {
                // A MSG other than "true" is shown to the user as is. A LOGERR other than "true"
                // is copied into v_log_err before sendErrorReport is called with no exception.
                Toast.makeText(Global_Variable.context, msg_json_object.getString("MSG"), Toast.LENGTH_LONG).show();
                if (!msg_json_object.getString("LOGERR").equalsIgnoreCase("true")) {
                    Global_Variable.v_log_err = msg_json_object.getString("LOGERR");
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                }
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            // On failure the refresh spinner is stopped here, because the success path above does
            // not touch it.
            Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage request code is handled here.
        switch (requestCode) {
            case REQUEST_CODE_EXTERNAL_PERMISSIONS:
                // If request is cancelled, the result arrays are empty.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // The map starts with storage marked as granted. The loop replaces that value with
                // the reported result whenever the arrays include the permission.
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                // On grant, this repeats onGroupExpand's collapse step using the group saved in
                // Score_groupPosition. For example, with 1 recorded and 4 pending, group 1
                // collapses and 4 is recorded.
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Global_Variable.StoragePerm = true;
                    if (Global_Variable.lastExpandedPosition != -1 && Global_Variable.Score_groupPosition != Global_Variable.lastExpandedPosition) {
                        Global_Variable.expandableListView.collapseGroup(Global_Variable.lastExpandedPosition);
                    }
                    Global_Variable.lastExpandedPosition = Global_Variable.Score_groupPosition;
                } else {
                    // On denial nothing is collapsed here and lastExpandedPosition is left as it
                    // was.
                    Toast.makeText(Global_Variable.context, "Storage Permission is Denied", Toast.LENGTH_SHORT).show();
                    Global_Variable.StoragePerm = false;
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // This adds the help icon that onOptionsItemSelected handles through R.id.help.
        inflater.inflate(R.menu.menu_help_icon, menu);
        return super.onCreateOptionsMenu(menu);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home calls go_back, but the method still returns super's result.
        if (item.getItemId() == android.R.id.home) {
            Global_Variable.constant_data_file.go_back();
        } else if (item.getItemId() == R.id.help) {
            // The help text for the "ScoreBoard" key and the title are stored in Global_Variable
            // before open_help_dialog is called.
            Global_Variable.v_hlp_alt_msg = new TextMatter().getMessage("ScoreBoard");
            Global_Variable.v_hlp_alt_ttl = "About Score Board";
            Global_Variable.constant_data_file.open_help_dialog();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // super runs first, then go_back.
        super.onBackPressed();
        Global_Variable.constant_data_file.go_back();

    }
}
