/*
 * Shows attendance in one of two modes, chosen from the stored module id and the app package.
 * Module 1 or 2, or module 3 in the facility management package, shows the user's own attendance
 * history as an expandable list. Every other module shows a checkable member register for saving
 * attendance or sending notifications. All views, intent values, the server response string and
 * the parallel row arrays v_arr_1 to v_arr_5 live in Global_Variable statics, where the async
 * request classes and the adapter can reach them. Before each async class is constructed, v_text_1
 * and a new progressDialog are set.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.TextMatter;
import quavadex.ayncApiFile.Async_Attendance_Submit;
import quavadex.ayncApiFile.Async_Get_Attendance;
import quavadex.listViewAdapter.ExpandableListAdapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//****This Class is uesd To Take and save Student Attendance*******
//*******************Code Start*************************************
public class K_act_Save_Attendance extends AppCompatActivity    {

    /**
     * The select-all box; clicking it sets every list row to the box's new checked state.
     */
    CheckBox chk;
    /**
     * Set by the preselection loop in display_data, so it ends up holding the result for the last
     * row only: false just when some row is PRESENT and the last row is ABSENT. It stays false if
     * that loop never runs.
     */
    boolean is_selected;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is published before any shared helper runs, because later calls pass
        // Global_Variable.context instead of this.
        Global_Variable.context = this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);

        // The saved ThemeType goes to the shared helper before the layout is inflated; it is an
        // empty string if it was never saved.
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));

        setContentView(R.layout.k_act_save_attendance);

        // Each view reference is stored in a global, and every new instance of this activity
        // overwrites them, so helpers always see the latest screen.
        Global_Variable.listView = (ListView) findViewById(R.id.ListView01);
        Global_Variable.btn_1 = (Button) findViewById(R.id.submit_btn);
        Global_Variable.btnChkIn = (Button) findViewById(R.id.btnChkIn);
        Global_Variable.btnChkOut = (Button) findViewById(R.id.btnChkOut);
        Global_Variable.sendNotyBtn = (Button) findViewById(R.id.SendNoty_btn);
        Global_Variable.expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        Global_Variable.linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
        Global_Variable.linearLayoutChk = (LinearLayout) findViewById(R.id.linearLayoutChk);
        Global_Variable.txtAttHdr = (TextView) findViewById(R.id.txtAttHdr);
        Global_Variable.scrollView = (ScrollView) findViewById(R.id.scrollView1);
        Global_Variable.view = findViewById(R.id.view1);
        Global_Variable.mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
//**************************************************************************************************************
//        ******Here we get intent data***************
        try {
            // getExtras returns null when the intent has no extras; the getString call then
            // throws, the catch swallows it, and the previous global values stay in place.
            Intent in = getIntent();
            Bundle b = in.getExtras();
            Global_Variable.v_date = b.getString("date");
            Global_Variable.v_topic_nm = b.getString("topics_nm");
            Global_Variable.v_topic_id = b.getString("topics_id");
            Global_Variable.v_notes = b.getString("notes");
            Global_Variable.v_prd_id = b.getString("period");
            Global_Variable.v_batch = b.getString("batch");
            Global_Variable.v_course = b.getString("course");
            Global_Variable.v_AdmYear = b.getString("AdmYear");
            Log.d("Result", Global_Variable.v_batch+"  "+Global_Variable.v_prd_id+"  "+Global_Variable.v_topic_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
//*****************************************************************************
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // Missing preferences default to empty strings, and cid defaults to 0.
        Global_Variable.v_mod_id = Global_Variable.sharedPreferences.getString("modid", "");
        Global_Variable.v_st_name = Global_Variable.sharedPreferences.getString("username", "");
        Global_Variable.v_cid = Global_Variable.sharedPreferences.getInt("cid", 0);
        Global_Variable.v_mid = Global_Variable.sharedPreferences.getString("mid", "");
        // Only the value "0" triggers a fetch on open. An empty value, as before anything is
        // saved, fetches nothing, and display_data writes "1" after a successful history parse.
        Global_Variable.v_call_api = Global_Variable.sharedPreferences.getString("student_attendance_call", "");

        Global_Variable.context =  this;
        // This is the value in place when the register branch constructs Async_Attendance_Submit
        // to load the member list.
        Global_Variable.v_text_1 = "Get_Student_List";
        Global_Variable.actionBar = getSupportActionBar();
//***********chech which screen we need diplay either student or faculty attendance********
        if (Global_Variable.v_mod_id.equalsIgnoreCase("2") || Global_Variable.v_mod_id.equalsIgnoreCase("1")|| ((Global_Variable.v_package_name.equalsIgnoreCase("quavadex.facilitymanagement")) && (Global_Variable.v_mod_id.equalsIgnoreCase("3")))) {
            Global_Variable.linearLayout = (LinearLayout) findViewById(R.id.education_layout);
            Global_Variable.ads_layout = (RelativeLayout) findViewById(R.id.ads_relative_layout);
            Global_Variable.ads_scroll_linearLayout = (LinearLayout) findViewById(R.id.ads_linear_layout);
            Global_Variable. google_mAdView = (AdView) findViewById(R.id.adView);
            // The title wording depends on which package the app was built as.
            if (!(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu")) && !(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity"))) {
                Global_Variable.constant_data_file.set_ActionBar("My Attendance: " + Global_Variable.v_st_name);
            } else {
                Global_Variable.constant_data_file.set_ActionBar("Lecture/Attendance: " + Global_Variable.v_st_name);
            }
            // The check-in and check-out buttons appear only in the facility management package;
            // elsewhere they are shrunk to width 1 and removed from layout.
            if ((Global_Variable.v_package_name.equalsIgnoreCase("quavadex.facilitymanagement"))) {
                Global_Variable.btnChkIn.setVisibility(View.VISIBLE);
                Global_Variable.btnChkOut.setVisibility(View.VISIBLE);
            } else {
                Global_Variable.btnChkIn.setWidth(1);
                Global_Variable.btnChkOut.setWidth(1);
                Global_Variable.btnChkIn.setVisibility(View.GONE);
                Global_Variable.btnChkOut.setVisibility(View.GONE);
            }

            // History mode hides the submit and notify buttons and shows the swipe-to-refresh
            // container instead.
            Global_Variable.btn_1.setVisibility(View.GONE);
            Global_Variable.sendNotyBtn.setVisibility(View.GONE);
            Global_Variable.view.setVisibility(View.VISIBLE);
            Global_Variable.mSwipeRefreshLayout.setVisibility(View.VISIBLE);

            Global_Variable.expandableListView.setIndicatorBounds(Global_Variable.expandableListView.getWidth() - 100, Global_Variable.expandableListView.getWidth() - 10);

            try {
                // The cache table has one varchar column holding a raw response string. Creating
                // it if it is missing lets show_data query it on a fresh install without failing.
                Global_Variable.sqLiteDatabase = openOrCreateDatabase("eduapp_database", Context.MODE_PRIVATE, null);
                Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS student_attendance(responseData varchar);");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Cached data is drawn first, so the screen has content before or without a network
            // fetch.
            show_data();
            if (Global_Variable.v_call_api.equalsIgnoreCase("0")) {
                get_attendance_api_call();
            }
//            Displaying Ads
            Global_Variable.v_from_screen = "53";
            new Ads_Class().fetch_data();

        } else {
            // btnNm "IndNoty" swaps the submit button for the notification button, so exactly one
            // of the two is visible.
            if (Global_Variable.btnNm.equalsIgnoreCase("IndNoty")) {
                Global_Variable.btn_1.setVisibility(View.GONE);
                Global_Variable.sendNotyBtn.setVisibility(View.VISIBLE);
            } else {
                Global_Variable.sendNotyBtn.setVisibility(View.GONE);
                Global_Variable.btn_1.setVisibility(View.VISIBLE);
            }
            // Multiple choice lets isItemChecked and getCheckedItemPositions report each row's
            // state, which submit and notify both read.
            Global_Variable.listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            Global_Variable.constant_data_file.set_ActionBar("Class Register: " + Global_Variable.v_st_name);
            // Without a network, no request starts and the helper shows its no-network notice.
            if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                Global_Variable.progressDialog.setMessage("Please Wait...");
                new Async_Attendance_Submit();
            } else {
                Global_Variable.constant_data_file.no_network(Global_Variable.context);
            }
        }

        // The refresh listener is registered in both modes; each pull calls
        // get_attendance_api_call.
        Global_Variable.mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_color, R.color.green_color);
        Global_Variable.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                get_attendance_api_call();
            }
        });

        chk = (CheckBox) findViewById(R.id.chkAll);
        chk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Every row is set to the box's state, including rows scrolled out of view.
                int itemCount = Global_Variable.listView.getCount();
                for (int cntChoice = 0; cntChoice < itemCount; cntChoice++) {
                    Global_Variable.listView.setItemChecked(cntChoice, chk.isChecked());
                }
            }
        });

        // Keeps select-all in step with the rows: it is checked only when all rows are checked.
        // With 5 rows and 5 checked it turns on; unchecking one gives 4, which is not 5, so it
        // turns off.
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox chkAll = (CheckBox) findViewById(R.id.chkAll);

                int checkedCount = getCheckedItemCount();
                if (Global_Variable.listView.getCount() == checkedCount) {
                    chkAll.setChecked(true);
                } else {
                    chkAll.setChecked(false);
                }
            }
        };

        Global_Variable.listView.setOnItemClickListener(onItemClickListener);

        Global_Variable.btn_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // v_arr_5 is cleared first because display_data fills it with TIME values, which
                // must not mix with the submitted entries.
                Global_Variable.v_arr_5.clear();
                // Builds one "id|old|new" entry per row. old is P when v_arr_4 says PRESENT and A
                // otherwise; new is P when the row is checked and A otherwise. For example, member
                // M7 stored as ABSENT and now checked gives "M7|A|P". v_arr_1, v_arr_4 and the
                // list rows must share indexes, as display_data fills them.
                for (int i = 0; i < Global_Variable.v_arr_1.size(); i++) {
                    if (Global_Variable.listView.isItemChecked(i)) {
                        if (Global_Variable.v_arr_4.get(i).equalsIgnoreCase("PRESENT")) {
                            Global_Variable.v_arr_5.add(Global_Variable.v_arr_1.get(i)+"|P"+"|P");
                        }else{
                            Global_Variable.v_arr_5.add(Global_Variable.v_arr_1.get(i) +"|A"+"|P");
                        }
                    } else {
                        if (Global_Variable.v_arr_4.get(i).equalsIgnoreCase("PRESENT")) {
                            Global_Variable.v_arr_5.add(Global_Variable.v_arr_1.get(i)+"|P"+"|A");
                        }else{
                            Global_Variable.v_arr_5.add(Global_Variable.v_arr_1.get(i) +"|A"+"|A");
                        }
                    }
                }
                if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                    // v_text_1 is switched to "Save_Attendance" before the async class is
                    // constructed.
                    Global_Variable.v_text_1 = "Save_Attendance";
                    Global_Variable.progressDialog = new ProgressDialog(K_act_Save_Attendance.this);
                    Global_Variable.progressDialog.setMessage("Please Wait...");

                    new Async_Attendance_Submit();
                } else {
                    Global_Variable.constant_data_file.no_network(Global_Variable.context);
                }
            }
        });

//***********ExpandableList view code para**********
        Global_Variable.expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps at most one group open: expanding a new group collapses the one recorded
                // before. -1 means none is recorded.
                if (Global_Variable.lastExpandedPosition != -1
                        && groupPosition != Global_Variable.lastExpandedPosition) {
                    Global_Variable.expandableListView.collapseGroup(Global_Variable.lastExpandedPosition);
                }
                Global_Variable.lastExpandedPosition = groupPosition;
            }
        });
//********************************************************************************************************************************
        // code for Send notification Button
        Global_Variable.sendNotyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Global_Variable.v_arr_5.clear();
                // The dialog opens when at least one row is checked, or when is_selected is still
                // true from preselection. In that second case v_arr_5 can be empty.
                if (((Global_Variable.listView.getCheckedItemCount()) > 0) || is_selected) {
                    for (int i = 0; i < Global_Variable.v_arr_1.size(); i++) {
                        if (Global_Variable.listView.isItemChecked(i)) {
                            // Only the member ids of checked rows are sent, without status flags.
                            Global_Variable.v_arr_5.add(Global_Variable.v_arr_1.get(i));
                        }
                    }
                    Global_Variable.notificationType = "SELF";
                    open_submit_dialog();
                } else {
                    Toast.makeText(K_act_Save_Attendance.this, "Please select checkBox first!", Toast.LENGTH_LONG).show();
                }
            }
        });
        //***********ExpandableList view code para**********
        Global_Variable.expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if (Global_Variable.lastExpandedPosition != -1
                        && groupPosition != Global_Variable.lastExpandedPosition) {
                    Global_Variable.expandableListView.collapseGroup(Global_Variable.lastExpandedPosition);
                }
                Global_Variable.lastExpandedPosition = groupPosition;
            }
        });

    }

    /**
     * Counts checked rows by walking 0 to count-1 in the SparseBooleanArray; positions with no
     * entry read as false.
     */
    private int getCheckedItemCount() {
        SparseBooleanArray sba = Global_Variable.listView.getCheckedItemPositions();
        int checkedCount = 0;
        for (int i = 0; i < Global_Variable.listView.getCount(); i++)
            if (sba.get(i)) {
                checkedCount++;
            }
        return checkedCount;
    }

    /**
     * Opens a dialog with no title for the notification text. Submit starts the request only when
     * the text is non-empty and a network is present, and closes the dialog only then. Failures
     * while building the dialog are reported through the shared error helper.
     */
    void open_submit_dialog() {
        try {
            final Dialog dialog = new Dialog(Global_Variable.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.a_act_notificaion_submit_dialog);
//*********************************************************************
            Button btn = (Button) dialog.findViewById(R.id.noty_submit_btn);
            final EditText noty_edittext = (EditText) dialog.findViewById(R.id.noty_edittext);
            noty_edittext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the field clears any "Field cannot be empty" error shown earlier.
                    noty_edittext.setError(null);
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Global_Variable.notificationRemark = noty_edittext.getText().toString();
                    // Any non-empty text is accepted, so text of spaces only still passes.
                    if (Global_Variable.notificationRemark.length() > 0) {
                        if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                            // v_text_1 "Notification_List", together with notificationType set by
                            // the caller, is what the global state holds when
                            // Async_Attendance_Submit is constructed.
                            Global_Variable.v_text_1 = "Notification_List";
                            Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                            Global_Variable.progressDialog.setMessage("Please Wait...");
                            new Async_Attendance_Submit();
                            dialog.dismiss();
                        } else {
                            Global_Variable.constant_data_file.no_network(Global_Variable.context);
                        }
                    } else {
                        noty_edittext.setError("Field cannot be empty");
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }


    /**
     * Called on open when the fetch flag is "0" and on every swipe refresh. Online, it starts
     * Async_Get_Attendance with a new progress dialog. Offline, it redraws the current
     * v_response_str, stops the refresh spinner and shows the no-network notice. Exceptions are
     * printed and swallowed.
     */
    public void get_attendance_api_call() {
        try {
            if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                Global_Variable.progressDialog.setMessage("Please Wait...");
                new Async_Get_Attendance();
            }else {
                display_data();
                Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                Global_Variable.constant_data_file.no_network(Global_Variable.context);

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Loads the cached response from SQLite into v_response_str and draws it. With no rows,
     * nothing is drawn and v_response_str keeps its previous value.
     */
    void show_data() {
        try{
            Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery("Select * from student_attendance", null);

            if ((cursor.getCount()) > 0) {
                // Each row overwrites v_response_str, so with several rows the last one returned
                // by the query wins.
                while (cursor.moveToNext()) {
                    Global_Variable.v_response_str = cursor.getString(cursor.getColumnIndex("responseData"));
                }
                display_data();
            }
            cursor.close();
        } catch (Exception e) {
            // If the database failed to open in onCreate, sqLiteDatabase is null and the query
            // throws; that ends up here and is reported.
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
            e.printStackTrace();
        }
    }

    /**
     * Parses v_response_str for the current mode and fills the list views and global arrays. A
     * null response shows the no-network notice instead.
     */
    public void display_data() {
        try {
            // The select-all bar is hidden first and shown again only by the register branch.
            Global_Variable.linearLayoutChk.setVisibility(View.GONE);
            if (Global_Variable.v_response_str != null) {
                if (Global_Variable.v_mod_id.equalsIgnoreCase("2")  || Global_Variable.v_mod_id.equalsIgnoreCase("1")|| ((Global_Variable.v_package_name.equalsIgnoreCase("quavadex.facilitymanagement")) && (Global_Variable.v_mod_id.equalsIgnoreCase("3")))) {
                    JSONObject json_obj_1 = new JSONObject(Global_Variable.v_response_str);
                    // The first array element's MSG decides success for the whole response; an
                    // empty array throws here and reaches the catch.
                    JSONArray jsonArray_1 = json_obj_1.getJSONArray("MYATTENDANCE");
                    JSONObject json_obj_2 = jsonArray_1.getJSONObject(0);
                    // A new header list and child map are built on each call, so old groups never
                    // carry over.
                    Global_Variable.listDataHeader = new ArrayList<String>();
                    Global_Variable.listDataChild = new HashMap<String, List<String>>();
                    if (json_obj_2.getString("MSG").equalsIgnoreCase("true")) {
                        for (int i = 0; i < jsonArray_1.length(); i++) {
                            JSONObject json_obj = jsonArray_1.getJSONObject(i);
                            Global_Variable.v_arr_1.add(json_obj.getString("ATTDT"));
                            Global_Variable.v_arr_2.add(json_obj.getString("STATUS"));
//***********For ExpandableListview group data adding**********
                            Global_Variable.listDataHeader.add(json_obj.getString("ATTDT") + "¡  ¡" + json_obj.getString("STATUS"));
                            List<String> strlist = new ArrayList<String>();
                            // A child line is added only when the field is non-empty and not the
                            // literal text "null", so a group can end up with zero to three
                            // children.
                            if ((json_obj.getString("FACNM").length() > 0) && (!json_obj.getString("FACNM").equalsIgnoreCase("null"))) {
                                strlist.add("¡" + json_obj.getString("FACNM"));
                            }
                            if ((json_obj.getString("TOPICNM").length() > 0) && (!json_obj.getString("TOPICNM").equalsIgnoreCase("null"))) {
                                strlist.add("¡" + json_obj.getString("TOPICNM"));
                            }
                            if ((json_obj.getString("NOTES").length() > 0) && (!json_obj.getString("NOTES").equalsIgnoreCase("null"))) {
                                strlist.add("¡" + json_obj.getString("NOTES"));
                            }
                            // Children are keyed by the header string, so two records with the
                            // same date and status share one key and the later list replaces the
                            // earlier.
                            Global_Variable.listDataChild.put(Global_Variable.listDataHeader.get(i), strlist); // Header, Child data
//*****Code for ExpandableListview ends here*****************
                        }
                        // v_text_1 "frm_attendance" is set just before the adapter is created.
                        Global_Variable.v_text_1 = "frm_attendance";
                        Global_Variable.expandableListView.setAdapter(new ExpandableListAdapter());
                        // The history container is shown only when at least one date was
                        // collected.
                        if (Global_Variable.v_arr_1.size() > 0) {
                            Global_Variable.linearLayout1.setVisibility(View.VISIBLE);
                        }
                        // The background colour follows the saved theme: one colour for "White"
                        // and another for every other value.
                        if ((Global_Variable.sharedPreferences.getString("ThemeType", "")).equalsIgnoreCase("White")) {
                            Global_Variable.linearLayout1.setBackgroundColor(Color.parseColor(Global_Variable.context.getResources().getString(R.color.AAA)));
                        } else {
                            Global_Variable.linearLayout1.setBackgroundColor(Color.parseColor(Global_Variable.context.getResources().getString(R.color.c555)));
                        }
                        // Setting the flag to "1" stops onCreate from fetching automatically on
                        // later opens; commit writes the change at once.
                        SharedPreferences.Editor editor =Global_Variable. sharedPreferences.edit();
                        editor.putString("student_attendance_call", "1");
                        editor.commit();

                    } else {
                        // On failure the MSG text itself is shown. When LOGERR is anything other
                        // than "true", it is copied to v_log_err and an error report is sent.
                        Toast.makeText(Global_Variable.context, json_obj_2.getString("MSG"), Toast.LENGTH_LONG).show();
                        if (!(json_obj_2.getString("LOGERR").equalsIgnoreCase("true"))) {
                            Global_Variable.v_log_err = json_obj_2.getString("LOGERR");
                            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),null);
                        }
                    }
                } else {
                    Global_Variable.linearLayoutChk.setVisibility(View.VISIBLE);
                    // All five arrays are cleared, then filled in parallel, so index i in each
                    // refers to row i of the list.
                    Global_Variable.v_arr_1.clear();
                    Global_Variable.v_arr_2.clear();
                    Global_Variable.v_arr_3.clear();
                    Global_Variable.v_arr_4.clear();
                    Global_Variable.v_arr_5.clear();
                    JSONObject json_obj_1 = new JSONObject(Global_Variable.v_response_str);
                    JSONArray jsonArray_1 = json_obj_1.getJSONArray("ATTENDANCE DETAILS");
                    JSONObject json_obj_2 = jsonArray_1.getJSONObject(0);
                    if (json_obj_2.getString("MSG").equalsIgnoreCase("true")) {
                        for (int i = 0; i < jsonArray_1.length(); i++) {
                            JSONObject json_obj = jsonArray_1.getJSONObject(i);
                            Global_Variable.v_arr_1.add(json_obj.getString("MID"));
                            Global_Variable.v_arr_2.add(json_obj.getString("MNAME"));
                            Global_Variable.v_arr_3.add(json_obj.getString("FACULTY"));
                            Global_Variable.v_arr_4.add(json_obj.getString("STATUS"));
                            Global_Variable.v_arr_5.add(json_obj.getString("TIME"));
                        }

                        // The list shows member names from v_arr_2 with the platform's
                        // multiple-choice row layout.
                        Global_Variable.listView.setAdapter(new ArrayAdapter(Global_Variable.context, android.R.layout.simple_list_item_multiple_choice, Global_Variable.v_arr_2));

                        if (Global_Variable.v_arr_2.size() > 0) {
                            // The header shows the row count, for example "MEMBER LIST [ 12 ]".
                            Global_Variable.txtAttHdr.setText("MEMBER LIST [ " + Global_Variable.listView.getCount() + " ]");
                        } else{
                            Global_Variable.txtAttHdr.setText("MEMBER LIST");
                        }
                        //Check Is present in the list
                        boolean isPresent = false;
                        // Scans for any PRESENT status, which decides how rows are preselected
                        // below.
                        for (int j = 0; j < jsonArray_1.length(); j++) {
                            if (Global_Variable.v_arr_4.get(j).equalsIgnoreCase("PRESENT")) {
                                isPresent = true;
                                break;
                            }
                        }
                        // Every row starts checked. If any row is PRESENT, rows marked ABSENT are
                        // then unchecked. Statuses [PRESENT, ABSENT, LEAVE] leave rows 0 and 2
                        // checked; [ABSENT, ABSENT] has no PRESENT, so both stay checked.
                        for (int j = 0; j < jsonArray_1.length(); j++) {
                            is_selected = true;
                                Global_Variable.listView.setItemChecked(j, true);
                            if (isPresent) {
                                if (Global_Variable.v_arr_4.get(j).equalsIgnoreCase("ABSENT")) {
                                    is_selected = false;
                                    Global_Variable.listView.setItemChecked(j, false);
                                }
                            }
                        }
                    }else {
                        Toast.makeText(Global_Variable.context, json_obj_2.getString("MSG"), Toast.LENGTH_LONG).show();
                        if (!(json_obj_2.getString("LOGERR").equalsIgnoreCase("true"))) {
                            Global_Variable.v_log_err = json_obj_2.getString("LOGERR");
                            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),null);
                        }
                    }
                }
            }else{
                Global_Variable.constant_data_file.no_network(Global_Variable.context);
            }
        } catch (Exception e) {
            // Bad JSON or a missing key lands here; it is reported and swallowed, leaving whatever
            // was already drawn.
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    //    Code for help
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        // Inflates the menu that holds the help icon.
        inflater.inflate(R.menu.menu_help_icon, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home arrow uses the shared helper's back navigation in both modes.
        if (item.getItemId() == android.R.id.home) {
            Global_Variable.constant_data_file.go_back();
        } else if (item.getItemId() == R.id.help) {
            // The help text always comes from the "Attendance" entry; only the title changes with
            // the package.
            Global_Variable.v_hlp_alt_msg = new TextMatter().getMessage("Attendance");
            if (!(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu")) && !(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity"))) {
                Global_Variable.v_hlp_alt_ttl = "About Attendance";
            } else {
                Global_Variable.v_hlp_alt_ttl = "About Classroom";
            }
			 /*Show Alert dialog box on click of help menu*/
            Global_Variable.constant_data_file.open_help_dialog();
        }
        // The result of the superclass call is returned for both handled and unhandled items.
        return super.onOptionsItemSelected(item);
    }

//    *******End********************************************************************


    @Override
    public void onBackPressed() {
        // The default back handling runs first, and then go_back decides where to go next.
        super.onBackPressed();
        go_back();
    }


    void go_back() {
        // History mode uses the shared helper. Register mode explicitly starts K_act_Attendance.
        if (Global_Variable.v_mod_id.equalsIgnoreCase("2") || Global_Variable.v_mod_id.equalsIgnoreCase("1")|| ((Global_Variable.v_package_name.equalsIgnoreCase("quavadex.facilitymanagement")) && (Global_Variable.v_mod_id.equalsIgnoreCase("3")))) {
            Global_Variable.constant_data_file.go_back();
        } else {
            startActivity(new Intent(K_act_Save_Attendance.this, K_act_Attendance.class));
        }
    }
}
//**********Code End**********************************
