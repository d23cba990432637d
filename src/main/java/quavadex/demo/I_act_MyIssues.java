/*
 * Lists the user's support issues in an expandable list and lets them file a new one through a
 * dialog. State is shared through Global_Variable fields: onCreate stores views, preferences and
 * the database there, show_data loads cached JSON from the local MyIssue table into
 * v_response_str, and display_data turns that string into parallel header, status and child lists
 * for the adapter. A fetch through Async_MyIssue runs on pull-to-refresh, and on start when the
 * stored ticket_call flag is "0". A successful display writes "1" back through reset_sh_value, so
 * later visits show the cache without fetching. The group click and expand listeners read the
 * lists that display_data filled.
 */
package quavadex.demo;

import quavadex.CommonFile.Check_Internet_Connectivity;
import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.TextMatter;
import quavadex.ayncApiFile.Async_MyIssue;
import quavadex.ayncApiFile.Async_MyIssue_Submit;
import quavadex.listViewAdapter.ExpandableListAdapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class I_act_MyIssues extends AppCompatActivity {
    Button create_nw_btn;
    /**
     * Reused as a fresh one-item child list for each issue inside display_data's loop.
     */
    List<String> child_item;
    RelativeLayout ads_layout;
    LinearLayout ads_scroll_linearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set data in global_variable
        Global_Variable.context = this;
        // Preferences are opened before setContentView so the theme read from them applies before
        // the layout is inflated.
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // apply the currently selected theme
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));
        setContentView(R.layout.i_act_myissue);

        Global_Variable.expandableListView =  findViewById(R.id.expandableListView);
        create_nw_btn =  findViewById(R.id.submit_btn);
        // Only the button label depends on the package name: two package names get the "Request"
        // wording and all others get "Ticket".
        if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity")){
            create_nw_btn.setText("Create New Request");
        }
        else{
            create_nw_btn.setText("Create New Ticket");
        }
        Global_Variable.ads_layout = (RelativeLayout) findViewById(R.id.ads_relative_layout);
        Global_Variable.ads_scroll_linearLayout = (LinearLayout) findViewById(R.id.ads_linear_layout);
        Global_Variable.google_mAdView = (AdView) findViewById(R.id.adView);
        Global_Variable.main_ads_layout = (LinearLayout) findViewById(R.id.ads_layout);

        // The same preferences are reopened here and the user fields are copied into globals;
        // context is reassigned below so it still points at this activity.
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        Global_Variable.v_mob_no = Global_Variable.sharedPreferences.getString("mob", "");
        Global_Variable.v_cid = Global_Variable.sharedPreferences.getInt("cid", 0);
        Global_Variable.v_mid = Global_Variable.sharedPreferences.getString("mid", "");
        Global_Variable.v_st_name = Global_Variable.sharedPreferences.getString("username", "");
        Global_Variable.v_call_api = Global_Variable.sharedPreferences.getString("ticket_call", "");
        Global_Variable.context = I_act_MyIssues.this;
        // open action bar and set its title
        Global_Variable.actionBar = getSupportActionBar();
        if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.studyvault")){
            Global_Variable.constant_data_file.set_ActionBar("Report Issue");
        }
        else{
            Global_Variable.constant_data_file.set_ActionBar("Help Center");
        }

        //create table in local database and retrieve data if already present
        Global_Variable.sqLiteDatabase = Global_Variable.context.openOrCreateDatabase("eduapp_database", MODE_PRIVATE, null);
            // The cache table has a single text column holding a whole server response as one JSON
            // string.
            Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS MyIssue" + "(responseData varchar" + ");");
        Global_Variable.mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        // Set the color scheme of the SwipeRefreshLayout by providing two color resource ids
        Global_Variable.mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_color, R.color.green_color);
        Global_Variable.mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        call_api();
                    }
                }
        );
        // Cached data is shown first, so the list appears at once; the network fetch below runs
        // only when the stored flag is "0", and an empty flag does not trigger it.
        show_data();
        if(Global_Variable.v_call_api.equalsIgnoreCase("0")){
            call_api();
        }
        create_nw_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_submit_dialog();
            }
        });
        // only resolved issues can be expanded
        Global_Variable.expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // v_arr_2 is filled in the same loop as the list groups, so groupPosition indexes
                // the matching status. Returning false lets the list expand the group, while true
                // consumes the click.
                if(Global_Variable.v_arr_2.get(groupPosition).equalsIgnoreCase("Resolved")){
                    return false;
                }
                else{
                    return true;
                }
            }
        });
        // Collapse the previously expanded group when another group expands.
        Global_Variable.expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // A lastExpandedPosition of -1 means no group has been expanded yet, so nothing is
                // collapsed.
                if(Global_Variable.lastExpandedPosition != -1 && groupPosition != Global_Variable.lastExpandedPosition){
                    Global_Variable.expandableListView.collapseGroup(Global_Variable.lastExpandedPosition);
                }
                Global_Variable.lastExpandedPosition = groupPosition;
            }
        });
        // The screen code is stored in the global before the ad fetch starts.
        Global_Variable.v_from_screen = "52";
        new Ads_Class().fetch_data();
    }

    /**
     * Refresh entry point, reached both from pull-to-refresh and from the start-up flag check.
     */
    void call_api(){
        try{
            if(Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                // The progress dialog is created and given its message before Async_MyIssue is
                // constructed, because it is shared through the global.
                Global_Variable.progressDialog =new ProgressDialog(Global_Variable.context);
                Global_Variable.progressDialog.setMessage("Please Wait...");
                new Async_MyIssue();
            }
            else{
                try {
                    // When offline, the refresh spinner is stopped and the cached list is redrawn,
                    // so the user still sees the last saved data next to the no-network notice.
                    Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e );
                    e.printStackTrace();
                }
                show_data();
                Global_Variable.constant_data_file.no_network (Global_Variable.context);
            }
        }
        catch(Exception e){
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e );
            e.printStackTrace();
        }
    }

    void show_data(){
        try {

            // If the table holds several rows, the loop below leaves v_response_str set to the
            // last row read. On an empty table nothing is displayed and the previous list stays in
            // place.
            Cursor cursor =Global_Variable.sqLiteDatabase.rawQuery("Select * from MyIssue",null);
            Log.d("aaaaa", "aaaa  "+cursor.getCount());
            if(cursor.getCount() > 0){
                while (cursor.moveToNext()){
                    Global_Variable.v_response_str = cursor.getString(cursor.getColumnIndex("responseData"));
                }
                display_data();
            }
            cursor.close();
        }
        catch (Exception e){
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Public because it rebuilds the list from whatever string is currently in v_response_str,
     * whether that string came from the cache or from elsewhere.
     */
    public void display_data() {
        try {
            // All parallel lists are emptied first so that index i below lines up across v_arr_1,
            // v_arr_2, listDataHeader and the list groups.
            Global_Variable.v_arr_1.clear();Global_Variable.v_arr_2.clear();Global_Variable.v_arr_3.clear();Global_Variable.v_arr_4.clear();
            Global_Variable.v_arr_5.clear();Global_Variable.v_arr_6.clear();Global_Variable.v_arr_7.clear();Global_Variable.v_arr_8.clear();
            Global_Variable.v_arr_9.clear();
            Global_Variable.listDataHeader = new ArrayList<String>(); Global_Variable.listDataChild = new HashMap<String, List<String>>();
            // Missing keys or malformed or empty JSON throw here or below and end up in the catch
            // block, which stops the spinner and shows a no-record toast.
            JSONObject jObj = new JSONObject(Global_Variable.v_response_str);
            JSONArray jArray = jObj.getJSONArray("CANDIDATE COMPLAINTS");
            JSONObject object = jArray.getJSONObject(0);
            // Only the first element's MSG decides between listing every element and showing that
            // MSG as a toast.
            if(object.getString("MSG").equalsIgnoreCase("true")){
                for (int i = 0; i < jArray.length(); i++) {
                    object = jArray.getJSONObject(i);
                    Global_Variable.v_arr_1.add(object.getString("ISSUID"));
                    Global_Variable.v_arr_2.add(object.getString("STSNM"));
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
                    // DT is parsed with the Date(String) constructor and reformatted as a
                    // two-digit day, month and year.
                    Date dt = new Date(object.getString("DT"));
                    String dateString = sdf.format(dt);
                    // The header string joins date, issue id and issue text with ¡ as a separator.
                    // It also serves as the key for listDataChild, so two issues with identical
                    // header text share one map entry, and the later child list replaces the
                    // earlier one.
                    Global_Variable.listDataHeader.add(dateString+"¡"+Global_Variable.v_arr_1.get(i)+"¡"+object.getString("ISSUE"));
                    child_item = new ArrayList<String>();
                    // Each group has exactly one child, the server's comment, shown with the same
                    // ¡ separator.
                    child_item.add("Response ¡ "+object.getString("COMMENT"));
                    Global_Variable.listDataChild.put(Global_Variable.listDataHeader.get(i), child_item); // Header, Child data
                }
                // v_text_1 is set before the adapter is created, so the adapter can tell this
                // screen's data apart through the global.
                Global_Variable.v_text_1 = "frm_issue_activity";
                ExpandableListAdapter expandable_adapter =  new ExpandableListAdapter();
                Global_Variable.expandableListView.setAdapter(expandable_adapter);

                Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                // Marks the data as current in preferences, so the next onCreate skips the
                // automatic fetch.
                reset_sh_value("1");
            }
            else{
                Toast.makeText(Global_Variable.context, object.getString("MSG"), Toast.LENGTH_LONG).show();
                // An LOGERR of "true" does nothing more. Any other value is stored globally and
                // reported with a null exception.
                if (object.getString("LOGERR").equalsIgnoreCase("true")) {
                } else {
                    Global_Variable.v_log_err = object.getString("LOGERR");
                    Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), null);
                }
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
            Global_Variable.constant_data_file.no_record_toast(I_act_MyIssues.this);
            e.printStackTrace();
        }
    }

    void open_submit_dialog(){
        try {
            final Dialog dialog=new Dialog(I_act_MyIssues.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// dialog title bar hide
            dialog.setContentView(R.layout.a_act_issue_submit_dialog);
            Button submit_btn = (Button) dialog.findViewById(R.id.submit_btn);
            final EditText issue_edittext = (EditText) dialog.findViewById(R.id.issue_edittext);
            final EditText subject_edittext = (EditText) dialog.findViewById(R.id.subject_edittext);

            // clear error message on click
            subject_edittext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subject_edittext.setError(null);
                }
            });
            issue_edittext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    issue_edittext.setError(null);
                }
            });
            submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The typed values reach Async_MyIssue_Submit only through these globals:
                    // v_text_3 holds the issue body and v_text_2 the subject.
                    Global_Variable.v_text_3 = issue_edittext.getText().toString();
                    Global_Variable.v_text_2 = subject_edittext.getText().toString();

                    // The subject is checked before the issue text, so when both are empty only
                    // the subject field shows the error.
                    if(Global_Variable.v_text_2.length() > 0){
                        if(Global_Variable.v_text_3.length() > 0){
                            if(Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                                Global_Variable.progressDialog =new ProgressDialog(Global_Variable.context);
                                Global_Variable.progressDialog.setMessage("Please Wait...");
                                new Async_MyIssue_Submit();
                                // The dialog closes only once a submit has started. When offline
                                // it stays open, and the typed text is kept for a retry.
                                dialog.dismiss();
                            }
                            else{
                                Global_Variable.constant_data_file.no_network (Global_Variable.context);
                            }
                        }
                        else{
                            issue_edittext.setError("Field cannot be empty");
                        }
                    }
                    else{
                        subject_edittext.setError("Field cannot be empty");
                    }
                }
            });
            dialog.show();
        }
        catch (Exception e){
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }
    /**
     * The flag is saved with commit, which writes synchronously. Passing "0" also starts a fetch
     * at once, while "1" just records that the shown data is current.
     */
    public void reset_sh_value(String value){
        try{
            SharedPreferences.Editor spr_editor;
            spr_editor = Global_Variable.sharedPreferences.edit();
            spr_editor.putString("ticket_call", value);
            spr_editor.commit();
            if(value.equalsIgnoreCase("0")){
                call_api();
            }
        }
        catch(Exception e){
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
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
        // action bar back button click action
        if (item.getItemId()==android.R.id.home){
            // The home arrow and the system back key both end in go_back. The back key calls super
            // first, so the activity's own back handling runs before go_back.
            Global_Variable.constant_data_file.go_back();
        }
        else if (item.getItemId()==R.id.help){
            // The help text and title are set in the globals before open_help_dialog is called,
            // since the dialog reads them from there.
            Global_Variable.v_hlp_alt_msg = new TextMatter().getMessage("HelpCentre");
            Global_Variable.v_hlp_alt_ttl = "About Help Centre";
            Global_Variable.constant_data_file.open_help_dialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // activity back button click action
        Global_Variable.constant_data_file.go_back();
    }
}
