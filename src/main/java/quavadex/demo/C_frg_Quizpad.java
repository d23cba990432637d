/*
 * Shows the scheduled online tests as expandable groups and keeps the server response cached in a
 * local SQLite table. onCreate copies preferences and view references into the shared
 * Global_Variable fields. show_data then reads the cached JSON and hands it to display_data, which
 * parses it into parallel lists plus header and child structures and installs an
 * ExpandableListAdapter. call_api runs on pull-to-refresh, from onCreate when the "quizpad_call"
 * preference is "0", or from show_data when the cache is empty for one package name; when offline
 * it falls back to the cached data. Nearly all state lives in Global_Variable, so code elsewhere
 * that reads those fields sees what this activity writes there.
 */
package quavadex.demo;

import quavadex.CommonFile.Check_Internet_Connectivity;
import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.TextMatter;
import quavadex.ayncApiFile.Async_QuizPad;
import quavadex.listViewAdapter.ExpandableListAdapter;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class C_frg_Quizpad extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global_Variable.context = this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data",MODE_PRIVATE);
        // Called ahead of setContentView, with the saved "ThemeType", or "" when none was saved.
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));
        setContentView(R.layout.c_frag_quizpad);
        Global_Variable.expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        Global_Variable.ads_layout = (RelativeLayout) findViewById(R.id.ads_relative_layout);
        Global_Variable.ads_scroll_linearLayout = (LinearLayout) findViewById(R.id.ads_linear_layout);
        Global_Variable.google_mAdView = (AdView)findViewById(R.id.adView);
        Global_Variable.main_ads_layout = (LinearLayout) findViewById(R.id.ads_layout);
        Global_Variable.linearLayout = (LinearLayout) findViewById(R.id.linearLayout1);

        Global_Variable.context = this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data",MODE_PRIVATE);

        Global_Variable.v_mob_no = Global_Variable.sharedPreferences.getString("mob", "");
        Global_Variable.v_cid = Global_Variable.sharedPreferences.getInt("cid",0);
        Global_Variable.v_mid = Global_Variable.sharedPreferences.getString("mid", "");
        Global_Variable.v_call_api = Global_Variable.sharedPreferences.getString("quizpad_call","");
        Global_Variable.v_pin = Global_Variable.sharedPreferences.getString("pin", "");
        // Requires "type" to hold an integer string; a missing key reads as "", and parseInt then
        // throws outside any catch here.
        Global_Variable.v_user_typ = Integer.parseInt(Global_Variable.sharedPreferences.getString("type", ""));
        Global_Variable.v_type_msg = Global_Variable.sharedPreferences.getString("type_msg", "");
        Global_Variable.v_devID = Global_Variable.constant_data_file.get_WIFIMacAddress(Global_Variable.context);
        // Both tables are created if absent before show_data runs below, because its "Select *
        // from quizpad" needs the table to exist; quizpad keeps the raw response text in one
        // column.
        Global_Variable.sqLiteDatabase = Global_Variable.context.openOrCreateDatabase("eduapp_database", MODE_PRIVATE, null);
        Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS quizpad(responseData varchar);");
        Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS test_section(id INTEGER PRIMARY KEY AUTOINCREMENT, response_data varchar, time_left varchar, test_id varchar, sec_id varchar, sec_name varchar, is_submitted, ExStTime varchar, ExEndTime varchar);");

        Global_Variable.actionBar=getSupportActionBar();
        Global_Variable.constant_data_file.set_ActionBar("Test Schedule");

        Global_Variable.mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        Global_Variable.mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_color, R.color.green_color);

        // the refresh listener, called when the layout is pulled down
        Global_Variable.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always goes through call_api, so an offline pull still redraws from the
                // cache and clears the spinner.
                call_api();
            }
        });

        show_data();

        // For this package the fetch is triggered only by show_data finding an empty cache. Other
        // packages fetch here when "quizpad_call" is "0". display_data sets it to "1" after
        // parsing, and an unset key reads as "", so neither of those cases fetches.
        if(!Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.concepteducations"))
        {
            if(Global_Variable.v_call_api.equalsIgnoreCase("0"))
            {
                call_api();
            }
        }

        Global_Variable.v_from_screen = "45";
        new Ads_Class().fetch_data();

        // Listview Group expanded listener
        Global_Variable.expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps at most one group open. -1 means nothing has been expanded yet, and
                // re-expanding the same group leaves nothing to collapse; the field is updated
                // only here, not on collapse.
                if (Global_Variable.lastExpandedPosition != -1
                        && groupPosition != Global_Variable.lastExpandedPosition) {
                    Global_Variable.expandableListView.collapseGroup(Global_Variable.lastExpandedPosition);
                }
                Global_Variable.lastExpandedPosition = groupPosition;
            }
        });

    }

    /**
     * Network refresh entry point. When online it creates the progress dialog in Global_Variable,
     * sets its message and constructs Async_QuizPad. When offline it redraws from the cache, stops
     * the swipe spinner and shows the no-refresh toast. Any exception also stops the spinner and
     * is reported under this class's simple name.
     */
    public void call_api()
    {
        try {
            boolean is_Internet = Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context);
            if (is_Internet) {
                Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                Global_Variable.progressDialog.setMessage("Please Wait...");
                new Async_QuizPad();
            } else {
                show_data();
                Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
            }
        }
        catch (Exception e)
        {
            Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Loads the cached response. The loop overwrites v_response_str on each row, so with several
     * rows the last one read is displayed. With no rows nothing is displayed, and only the
     * "eduapplet.concepteducations" package falls through to call_api.
     */
    void show_data() {
        try {
            Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery("Select * from quizpad", null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Global_Variable.v_response_str = cursor.getString(cursor.getColumnIndex("responseData"));
                }
                display_data();
            }else {

                if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.concepteducations")) {
                    call_api();
                }
            }
            cursor.close();
        }catch (Exception e){
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Parses v_response_str, which must be a JSON object holding an "ONLINE TEST DETAILS" array,
     * into the parallel v_arr lists and the header and child structures the adapter is built from.
     * The first element's "MSG" picks the branch: "true" fills the list, and any other value is
     * shown as a toast over an empty list. A parse error, such as a missing key or an unparsable
     * date, is reported, stops the refresh spinner and shows the no-record toast.
     */
    public void display_data()
    {
        try{
            JSONObject jsonObject = null;
            JSONArray jsonArray = null;
            jsonArray = new JSONObject(Global_Variable.v_response_str).getJSONArray("ONLINE TEST DETAILS");
            Global_Variable.listDataHeader = new ArrayList<>();
            Global_Variable.list_2 = new ArrayList<>();
            Global_Variable.listDataChild = new HashMap<>();
            int index = 0;
            // Every parallel list is cleared so that position index lines up across them on a
            // repeated refresh. Without this, a second parse would append after the old rows and
            // get(index) would read stale values.
            Global_Variable.v_arr_1.clear();
            Global_Variable.v_arr_2.clear();
            Global_Variable.v_arr_3.clear();
            Global_Variable.v_arr_4.clear();
            Global_Variable.v_arr_5.clear();
            Global_Variable.v_arr_6.clear();
            Global_Variable.v_arr_7.clear();
            Global_Variable.v_arr_8.clear();
            Global_Variable.v_arr_9.clear();


            Global_Variable.v_arr_exNo.clear();
            Global_Variable.v_arr_EXID.clear();
            Global_Variable.v_arr_ExSettings.clear();
            Global_Variable.v_arr_SubIDs.clear();
            Global_Variable.v_arr_subNM.clear();
            Global_Variable.v_arr_setNO.clear();
            Global_Variable.v_arr_BuyTestUrl.clear();
            Global_Variable.v_arr_EXNM.clear();

            // An empty array hides the list and leaves an empty header list, returning before the
            // adapter is replaced.
            if (jsonArray.length() == 0) {
                Global_Variable.linearLayout.setVisibility(View.GONE);
                Toast.makeText(Global_Variable.context, "No Data found!", Toast.LENGTH_LONG).show();
                Global_Variable.listDataHeader = new ArrayList<String>();
                return;
            }else
            {
                    jsonObject = jsonArray.getJSONObject(0);
                    // Only element 0 is checked for "MSG"; the loop then treats every element,
                    // element 0 included, as a test row.
                    if (jsonObject.getString("MSG").equalsIgnoreCase("true")) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            // only the saved test is shown when one is set
                            if(!Global_Variable.sharedPreferences.getString("TestID","").equalsIgnoreCase(""))
                            {
                                String testId = Global_Variable.sharedPreferences.getString("TestID","");
                                // A matching EXID falls through the empty branch and is added; any
                                // other row is skipped. So with a saved TestID only matching rows
                                // appear.
                                if(jsonObject1.getString("EXID").equalsIgnoreCase(testId))
                                {

                                }else
                                {
                                    continue;
                                }
                            }

                            Global_Variable.v_arr_1.add(jsonObject1.getString("EXTYPE"));
                            Global_Variable.v_arr_2.add(jsonObject1.getString("EXDUR"));
                            // index only advances for rows that pass the TestID filter. Position
                            // index in every v_arr list and in listDataHeader therefore always refers to
                            // the row being added now.
                            Global_Variable.v_arr_3.add(jsonObject1.getString("EXID"));
                            Global_Variable.v_arr_EXID.add(jsonObject1.getString("EXID"));
                            Global_Variable.v_arr_exNo.add(jsonObject1.getString("EXNO"));
                            Global_Variable.v_arr_4.add(jsonObject1.getString("STS"));
                            Global_Variable.v_arr_5.add(jsonObject1.getString("PINSTS"));
                            Global_Variable.v_arr_6.add(jsonObject1.getString("DEVSTS"));
                            // The text is parsed by java.util.Date's string constructor. The
                            // pattern's HH is a 24-hour clock, so afternoon times read as such.
                            Global_Variable.v_arr_7.add(new SimpleDateFormat("dd/MM/yy HH:mm:ss").format(new Date(jsonObject1.getString("EXSTDT"))));
                            Global_Variable.v_arr_8.add(new SimpleDateFormat("dd/MM/yy HH:mm:ss").format(new Date(jsonObject1.getString("EXENDT"))));
                            Global_Variable.v_arr_9.add(jsonObject1.getString("DEMO"));

                            Global_Variable.v_arr_ExSettings.add(jsonObject1.getString("EXSETTINGS"));
                            Global_Variable.v_arr_SubIDs.add(jsonObject1.getString("SUBIDS"));
                            Global_Variable.v_arr_subNM.add(jsonObject1.getString("FULLSUBNM"));

                            Global_Variable.v_arr_setNO.add(jsonObject1.getString("SETNO"));
                            Global_Variable.v_arr_BuyTestUrl.add(jsonObject1.getString("BUYTESTURL"));
                            Global_Variable.v_arr_EXNM.add(jsonObject1.getString("EXNM"));

                            // The header joins the exam number, the start date as dd/MM/yy and the
                            // exam name with the "¡" separator. It is also the key into
                            // listDataChild, so two rows with identical header text leave only the
                            // later child list in the map.
                            Global_Variable.listDataHeader.add(Global_Variable.v_arr_exNo.get(index) + "¡" + new SimpleDateFormat("dd/MM/yy").format(new Date(jsonObject1.getString("EXSTDT"))) + "¡" + jsonObject1.getString("EXNM"));
                            // A fresh list per row is needed because each one is stored as a map
                            // value; reusing one list would give every group the same children.
                            Global_Variable.list_2 = new ArrayList<String>();
                            Global_Variable.list_2.add("Test Name ¡" + jsonObject1.getString("EXNM"));
                            Global_Variable.list_2.add("Questions ¡" + jsonObject1.getString("QNO_COUNT"));
                            Global_Variable.list_2.add("Sections ¡" + jsonObject1.getString("SUBNM"));
                            // Built from the lists already filled for this row. With EXDUR "60"
                            // this reads "Schedule ¡60 minutes ", followed by start and end lines
                            // in dd/MM/yy HH:mm:ss.
                            Global_Variable.list_2.add("Schedule ¡" + Global_Variable.v_arr_2.get(index) + " minutes \nStart: " + Global_Variable.v_arr_7.get(index) + "\nEnd: " + Global_Variable.v_arr_8.get(index));
                            // The fifth child row carries only the separator, with blank text on
                            // both sides.
                            Global_Variable.list_2.add(" ¡ ");
                            Global_Variable.listDataChild.put(Global_Variable.listDataHeader.get(index), Global_Variable.list_2); // Header, Child data
                            index++;
                        }

                        Global_Variable.v_text_1 = "QuizPad";
                        Global_Variable.expandableListView.setAdapter(new ExpandableListAdapter());
                        Global_Variable.linearLayout.setVisibility(View.VISIBLE);

                        // The background follows the saved theme: "White" (any case) uses
                        // R.color.AAA, and anything else, an unset theme included, uses
                        // R.color.c555. The color resource is read as a string and parsed by
                        // Color.parseColor.
                        if (Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White"))
                        {
                            Global_Variable.linearLayout.setBackgroundColor(Color.parseColor(Global_Variable.context.getResources().getString(R.color.AAA)));
                        }
                        else
                        {
                            Global_Variable.linearLayout.setBackgroundColor(Color.parseColor(Global_Variable.context.getResources().getString(R.color.c555)));
                        }

                        // Marks the data as loaded so onCreate stops auto-fetching for
                        // non-concepteducations packages; commit writes synchronously before
                        // continuing.
                        SharedPreferences.Editor ed = Global_Variable.sharedPreferences.edit();
                        ed.putString("quizpad_call", "1");
                        ed.commit();

                        Global_Variable.expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                            public boolean onGroupClick(ExpandableListView parent, View itemView, int itemPosition,
                                                        long itemId)
                            {
                                // Returning false lets the list still toggle the group itself. The
                                // height is computed before that toggle, which is why
                                // setListViewHeight predicts the state after it.
                                setListViewHeight(parent, itemPosition);
                                return false;
                            }
                        });
                    } else {
                        Global_Variable.linearLayout.setVisibility(View.GONE);
                        Global_Variable.listDataHeader = new ArrayList<String>();

                        Global_Variable.v_text_1 = "QuizPad";
                        Global_Variable.expandableListView.setAdapter(new ExpandableListAdapter());
                        SharedPreferences.Editor ed = Global_Variable.sharedPreferences.edit();
                        ed.putString("quizpad_call", "1");
                        ed.commit();

                        Global_Variable.expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                            public boolean onGroupClick(ExpandableListView parent, View itemView, int itemPosition,
                                                        long itemId) {
                                setListViewHeight(parent, itemPosition);
                                return false;
                            }
                        });
                        Toast.makeText(Global_Variable.context, jsonObject.getString("MSG"), Toast.LENGTH_LONG).show();
                        // A LOGERR value other than "true" is stored in v_log_err, and an error
                        // report is sent with no exception attached.
                        if (!jsonObject.getString("LOGERR").equalsIgnoreCase("true")) {
                            Global_Variable.v_log_err = jsonObject.getString("LOGERR");
                            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), null);
                        }
                }
            }
            // Reached on both MSG branches to stop the pull-to-refresh spinner.
            Global_Variable.mSwipeRefreshLayout.setRefreshing(false);

        }catch (Exception e)
        {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
            Global_Variable.constant_data_file.no_record_toast(Global_Variable.context);
            e.printStackTrace();
        }
    }

    /**
     * Sizes the list to show all its content at once, measuring every group header plus the
     * children of each group that will be open after the click. Example: three groups of 50 px, a
     * collapsed group 1 with five 40 px children is clicked, divider 2 px, giving 150 + 200 + 2 ×
     * 2 = 354. With no groups the divider term turns negative, the result falls below 10, and the
     * floor of 200 applies.
     */
    private void setListViewHeight(ExpandableListView listView,
                                   int group)
    {
        android.widget.ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
        int totalHeight = 0;
        // Views are measured at the list's current exact width with unbounded height, so wrapped
        // text reports its full height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.EXACTLY);
        for (int i = 0; i < listAdapter.getGroupCount(); i++)
        {
            View groupItem = listAdapter.getGroupView(i, false, null, listView);
            groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += groupItem.getMeasuredHeight();

            // children count for groups that will be expanded after this click
            if (((listView.isGroupExpanded(i)) && (i != group))
                    || ((!listView.isGroupExpanded(i)) && (i == group)))
            {
                // The condition holds for an open group other than the clicked one, which stays
                // open, and for the clicked group when closed, which is about to open. A clicked
                // open group is about to close and adds no children.
                for (int j = 0; j < listAdapter.getChildrenCount(i); j++)
                {
                    View listItem = listAdapter.getChildView(i, j, false, null,
                            listView);
                    listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

                    totalHeight += listItem.getMeasuredHeight();

                }
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));
        // A near-zero total, from no groups or nothing measured, falls back to 200 px so the list
        // stays visible.
        if(height<10)
            height=200;
        params.height = height;
        listView.setLayoutParams(params);
        listView.requestLayout();

    }
    /**
     * Inflates the help icon menu; it overrides the Activity method even without the annotation.
     */
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_help_icon, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Up/home delegates to go_back. Help sets the QuizPad help text and title in
        // Global_Variable before open_help_dialog is called. Every path returns the superclass
        // result.
        if (item.getItemId() == android.R.id.home)
        {
            Global_Variable.constant_data_file.go_back();
        }
        else if (item.getItemId() == R.id.help) {

            Global_Variable.v_hlp_alt_msg=new TextMatter().getMessage("QuizPad");
            Global_Variable.v_hlp_alt_ttl="About Quiz Pad";
            Global_Variable.constant_data_file.open_help_dialog();




        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // The superclass call comes first, and go_back runs after it as well.
        super.onBackPressed();
        Global_Variable.constant_data_file.go_back();
    }
}
