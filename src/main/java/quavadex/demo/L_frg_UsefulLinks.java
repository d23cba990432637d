/*
 * Shows a grouped list of useful links in an expandable list, built from one JSON response cached
 * in the local SQLite table useful_links. onCreate stores its views, context and preferences in
 * static Global_Variable fields and draws whatever is already cached. It starts a download when
 * the stored "usefull_link_call" flag is "0" or on swipe-to-refresh. call_api starts
 * Async_Download_UsefulLinks when online and otherwise redraws from the cache. display_data parses
 * Global_Variable.v_response_str into listDataHeader and listDataChild, builds the adapter, and
 * sets the flag to "1" after a successful parse.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.TextMatter;
import quavadex.ayncApiFile.Async_Download_UsefulLinks;
import quavadex.listViewAdapter.ExpandableListAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class L_frg_UsefulLinks extends AppCompatActivity {
    LinearLayout ads_scroll_linearLayout;
    RelativeLayout ads_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global_Variable.context = this;
        //====================SharedPreferences=====================================
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);

        //====================Theme=====================================
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));
        // The layout is inflated only after the stored ThemeType has been passed to the theme
        // helper.
        setContentView(R.layout.frag_useful_links);

        // Views go into static Global_Variable fields rather than instance fields, so code outside
        // this activity reaches them through Global_Variable.
        Global_Variable.expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        Global_Variable.ads_layout = (RelativeLayout) findViewById(R.id.ads_relative_layout);
        Global_Variable.ads_scroll_linearLayout = (LinearLayout) findViewById(R.id.ads_linear_layout);
        Global_Variable.google_mAdView = (AdView) findViewById(R.id.adView);
        Global_Variable.main_ads_layout = (LinearLayout) findViewById(R.id.ads_layout);
        Global_Variable.context =this;
        Global_Variable.v_text_1 ="frm_usefulLinks";
        Global_Variable.actionBar = getSupportActionBar();
        Global_Variable.constant_data_file.set_ActionBar("Useful Links");
        Global_Variable.sharedPreferences = getSharedPreferences("user_data",Context.MODE_PRIVATE);

        //====================FetchData=====================================
        Global_Variable.v_call_api = Global_Variable.sharedPreferences.getString("usefull_link_call", "");
        // When no "cid" is stored, v_cid falls back to 0.
        Global_Variable.v_cid= Global_Variable.sharedPreferences.getInt("cid",0);
        //====================Database=====================================
        Global_Variable.sqLiteDatabase = Global_Variable.context.openOrCreateDatabase("eduapp_database", Context.MODE_PRIVATE, null);
        //table creation
        Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS useful_links(response_data VARCHAR);");

        //--------------------SwipeToRefresh------------------------------
        // Initialize the SwipeRefreshLayout
        Global_Variable.mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.activity_main_swipe_refresh_layout);
        // Set the color scheme of the SwipeRefreshLayout by providing 2 color resource ids
        Global_Variable.mSwipeRefreshLayout.setColorSchemeResources(
                R.color.blue_color,
                R.color.green_color);
        //--------------------SwipeToRefresh------------------------------
        Global_Variable.mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The refresh spinner is stopped by display_data, by the offline branch of
                        // call_api, or by display_data's catch block.
                        call_api();
                    }
                }
        );
        //==================get Static Content============
        show_data();

        // Only the text "0", in any case, triggers a download here; the default "" for a missing
        // key does not. display_data writes "1" after success, so later opens draw from the cache
        // only.
        if(Global_Variable.v_call_api.equalsIgnoreCase("0"))
            call_api();

        Global_Variable.expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps one group open at a time, with -1 meaning none is open. If group 0 is open
                // and group 2 is expanded, group 0 is collapsed and 2 is recorded. The position is
                // static, so it outlives this activity instance.
                if (Global_Variable.lastExpandedPosition != -1
                        && groupPosition != Global_Variable.lastExpandedPosition) {
                    Global_Variable.expandableListView.collapseGroup(Global_Variable.lastExpandedPosition);
                }
                Global_Variable.lastExpandedPosition = groupPosition;
            }
        });
        // v_from_screen is assigned before the Ads_Class call.
        Global_Variable.v_from_screen = "47";
        new Ads_Class().fetch_data();
    }    //onCreate

    //Call API
    void call_api() {
        // Any exception is reported under this class's simple name and is not rethrown.
        try {
            if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                Global_Variable.progressDialog.setMessage("Please Wait...");

                // Only the constructor is invoked, and no reference to the object is kept.
                new Async_Download_UsefulLinks();
            } else {
                // When offline, the list is redrawn from the cache, the spinner is stopped, and
                // the no-fresh toast is shown.
                show_data();
                Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName()
                    , e);
            e.printStackTrace();
        }//catch

    }
    //Data Show----
    void show_data() {
        Cursor cursor;
        String v_que = "";
        try {

            v_que = "Select * from useful_links";
            cursor = Global_Variable.sqLiteDatabase.rawQuery(v_que, null);
            if (cursor.getCount() > 0) {
                // Only the last row's response_data survives the loop. With zero rows,
                // display_data is not called and the list keeps its earlier content.
                while (cursor.moveToNext()) {
                    Global_Variable.v_response_str = cursor.getString(cursor.getColumnIndex("response_data"));
                }
                display_data();
            }

            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects v_response_str to hold an object whose "USEFULL LINKS" array has one object per
     * group, each with GRPNM and an OPT array of LINKNM/URL objects.
     */
    public void display_data() {
        int i,v_group_len,v_child_len,j;
        String group_ttl="",child_ttl_url="";
        JSONArray response_object_arr, opt_array;
        JSONObject response_object,msg_object,Inner_object;
        // New collections are created on every call, so a reload does not append to the groups
        // from a previous parse.
        Global_Variable.listDataHeader = new ArrayList<>();
        Global_Variable.listDataChild = new HashMap<String, List<String>>();

        try {
              response_object = new JSONObject(Global_Variable.v_response_str);
            response_object_arr = response_object.getJSONArray("USEFULL LINKS");

            // Only element 0's MSG decides success for the whole array. Element 0 is also read as
            // a group in the loop, so it must carry GRPNM and OPT too. An empty array throws here
            // and ends up in the catch block.
            msg_object = response_object_arr.getJSONObject(0);

            if((msg_object.getString("MSG").equalsIgnoreCase("true"))) {
                for (i = 0; i < response_object_arr.length(); i++) {
                    Inner_object = response_object_arr.getJSONObject(i);

                    group_ttl = Inner_object.getString("GRPNM");
                    Global_Variable.listDataHeader. add(group_ttl);

                    opt_array = Inner_object.getJSONArray("OPT");
                           List<String> child = new ArrayList<String>();
                    for (j = 0; j < opt_array.length(); j++) {
                        Inner_object = opt_array.getJSONObject(j);

                        // link name and URL joined by an inverted exclamation mark
                        child_ttl_url=(Inner_object.getString("LINKNM")).concat("\u00a1").concat(Inner_object.getString("URL"));
                         child.add(child_ttl_url);
                    }
                    // Keyed by title. A repeated GRPNM replaces the earlier entry in the map,
                    // while listDataHeader keeps both titles.
                    Global_Variable.listDataChild.put(Global_Variable.listDataHeader.get(i), child);
                }

                // The adapter is created only after listDataHeader and listDataChild are fully filled.
                Global_Variable.listAdapter = new ExpandableListAdapter();
                // The new adapter replaces any earlier one on the list view.
                Global_Variable.expandableListView.setAdapter(Global_Variable.listAdapter);
                Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                //*******************Store in SharedPreferences*********************
                SharedPreferences.Editor editor = Global_Variable.sharedPreferences.edit();
                // commit writes synchronously, so the flag is on disk before this method returns.
                editor.putString("usefull_link_call", "1");
                editor.commit();

            } else {
                // On failure, the MSG text itself is shown to the user.
                Toast.makeText(Global_Variable.context, msg_object.getString("MSG"), Toast.LENGTH_LONG).show();
                // Any LOGERR other than "true", in any case, is stored in v_log_err and reported
                // with a null exception. For example, LOGERR "timeout" is reported and "TRUE" is
                // not.
                if (! msg_object.getString("LOGERR").equalsIgnoreCase("true")) {
                    Global_Variable.v_log_err = msg_object.getString("LOGERR");
                    Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName()
                            , null);
                }
            }
        }

        catch (Exception e) {
            // Malformed JSON or a missing key lands here; the error is reported and the spinner is
            // stopped.
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName()
                    , e);
            Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
    }

    //Help Option
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_help_icon, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == android.R.id.home){
            // The home arrow runs go_back and then still falls through to super.
            Global_Variable.constant_data_file.go_back();
        }

        else if (item.getItemId() == R.id.help) {
            // The help text and title are set before open_help_dialog, which is called with no
            // arguments.
            Global_Variable.v_hlp_alt_msg= new TextMatter().getMessage("UsefulLinks");
            Global_Variable.v_hlp_alt_ttl = "About Useful Links";
            Global_Variable.constant_data_file.open_help_dialog();
        }
        // The super result is returned even when home or help was handled here.
        return super.onOptionsItemSelected(item);
    }
    //----------------------------------------------------------------------------------//
    //--------------------Back Button-----------------------------------------
    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first and finishes the activity, then go_back runs.
        super.onBackPressed();
        Global_Variable.constant_data_file.go_back();
    }
}
