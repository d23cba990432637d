/*
 * Shows downloadable files under expandable group headings and keeps storage permission in step
 * with the open group. onCreate binds the shared Global_Variable fields and the ad views to this
 * screen, shows the cached reply, and fetches a fresh one when the "download_call" flag is "0". It
 * then installs the group listener and requests ads. call_api starts Async_Download_UsefulLinks
 * when online, or falls back to the cache. display_data turns the reply into listDataHeader and
 * listDataChild for a new ExpandableListAdapter. Expanding a group records its position and either
 * requests storage permission or marks it granted; onRequestPermissionsResult settles StoragePerm
 * when a request was made.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.TextMatter;
import quavadex.ayncApiFile.Async_Download_UsefulLinks;
import quavadex.listViewAdapter.ExpandableListAdapter;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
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

/**
 * Files to download, grouped under expandable headings: the twin of L_frg_UsefulLinks. The JSON
 * is cached in the downloads table, shown on open, and refetched on swipe or when the
 * "download_call" preference is "0". A tap on a file downloads it once storage may be written.
 */
public class G1_frg_Downloads extends AppCompatActivity {
    /**
     * The code passed with the storage request; onRequestPermissionsResult handles only results
     * that carry it.
     */
    private static final int REQUEST_CODE_EXTERNAL_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setTheme and the other helpers, which all act on Global_Variable.context.
        Global_Variable.context = this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));
        // Uses the same layout as the useful-links screen; this screen fills its expandable list
        // and ad areas.
        setContentView(R.layout.frag_useful_links);

        Global_Variable.expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        // These ad views are stored in shared fields before Ads_Class.fetch_data runs at the end
        // of onCreate.
        Global_Variable.ads_layout = (RelativeLayout) findViewById(R.id.ads_relative_layout);
        Global_Variable.ads_scroll_linearLayout = (LinearLayout) findViewById(R.id.ads_linear_layout);
        Global_Variable.google_mAdView = (AdView) findViewById(R.id.adView);
        Global_Variable.main_ads_layout = (LinearLayout) findViewById(R.id.ads_layout);
        Global_Variable.v_text_1 = "frm_Download";
        Global_Variable.actionBar = getSupportActionBar();
        Global_Variable.constant_data_file.set_ActionBar("Downloads");

        // An absent preference reads as "", so the fetch on open happens only for an explicit "0";
        // a successful display stores "1".
        Global_Variable.v_call_api = Global_Variable.sharedPreferences.getString("download_call", "");
        Global_Variable.v_cid = Global_Variable.sharedPreferences.getInt("cid", 0);
        Global_Variable.v_mid = Global_Variable.sharedPreferences.getString("mid", "");
        Global_Variable.v_pin = Global_Variable.sharedPreferences.getString("pin", "");
        Global_Variable.sqLiteDatabase = Global_Variable.context.openOrCreateDatabase("eduapp_database", Context.MODE_PRIVATE, null);
        // IF NOT EXISTS keeps cached rows across opens. On a first run there is nothing to show
        // until a fetch succeeds.
        Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS downloads(response_data VARCHAR);");

        Global_Variable.mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        Global_Variable.mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_color, R.color.green_color);
        Global_Variable.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                call_api();
            }
        });
        // The cached list comes first so that something shows offline; the fetch, if flagged,
        // follows.
        show_data();
        if (Global_Variable.v_call_api.equalsIgnoreCase("0"))
            call_api();

        // One group open at a time; opening one asks for storage first, which the download needs.
        Global_Variable.expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // -1 means no group is open yet. For example, with group 2 open, expanding group 0
                // collapses 2 and records 0, so at most one group stays expanded.
                if (Global_Variable.lastExpandedPosition != -1 && groupPosition != Global_Variable.lastExpandedPosition) {
                    Global_Variable.expandableListView.collapseGroup(Global_Variable.lastExpandedPosition);
                }
                Global_Variable.lastExpandedPosition = groupPosition;
                // The opened group's index is kept in shared state alongside the last expanded
                // position.
                Global_Variable.Dwnld_groupPosition = groupPosition;
                // Permission is checked on every expansion. When it is missing, the request's
                // answer arrives in onRequestPermissionsResult, which sets StoragePerm; when it is
                // granted, StoragePerm is set here directly.
                if (ActivityCompat.checkSelfPermission(G1_frg_Downloads.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(G1_frg_Downloads.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_EXTERNAL_PERMISSIONS);
                } else {
                    Global_Variable.StoragePerm = true;
                }
            }
        });
        Global_Variable.v_from_screen = "47";
        // Ads are requested last, once the list and its listeners are in place.
        new Ads_Class().fetch_data();
    }

    void call_api() {
        try {
            if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                Global_Variable.progressDialog.setMessage("Please Wait...");
                // The fetch runs in the task; the dialog above is only created and given its text
                // here.
                new Async_Download_UsefulLinks();
            } else {
                show_data();
                // When offline, the cache is shown again, the swipe spinner is stopped, and the
                // failure notice appears.
                Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    void show_data() {
        try {
            Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery("Select * from downloads", null);
            // The row the query returns last is displayed; an empty table leaves the list
            // untouched.
            if (cursor.moveToLast()) {
                Global_Variable.v_response_str = cursor.getString(cursor.getColumnIndex("response_data"));
                display_data();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects an object whose "DOWNLOADS" array has a "MSG" on element 0. Every element needs
     * "GRPNM" and an "OPT" array of {FILENM, FILEDTL, URL}; a child reads "FILENM%&FILEDTL¡URL".
     */
    public void display_data() {
        // Both structures are replaced before parsing. If parsing fails part way, they hold
        // partial data, but the list keeps its old adapter.
        Global_Variable.listDataHeader = new ArrayList<>();
        Global_Variable.listDataChild = new HashMap<String, List<String>>();
        try {
            JSONArray response_object_arr = new JSONObject(Global_Variable.v_response_str).getJSONArray("DOWNLOADS");
            JSONObject msg_object = response_object_arr.getJSONObject(0);
            // Element 0 holds MSG and is also read as a group. For example,
            // {"DOWNLOADS":[{"MSG":"true","GRPNM":"Notes","OPT":[{"FILENM":"a.pdf","FILEDTL":"2
            // MB","URL":"u"}]}]} gives a heading "Notes" with the child "a.pdf%&2 MB¡u".
            if (msg_object.getString("MSG").equalsIgnoreCase("true")) {
                for (int i = 0; i < response_object_arr.length(); i++) {
                    JSONObject group = response_object_arr.getJSONObject(i);
                    Global_Variable.listDataHeader.add(group.getString("GRPNM"));
                    JSONArray opt_array = group.getJSONArray("OPT");
                    List<String> child = new ArrayList<String>();
                    for (int j = 0; j < opt_array.length(); j++) {
                        JSONObject file = opt_array.getJSONObject(j);
                        // The three fields go into one string: "%&" after the name, and an
                        // inverted exclamation mark (U+00A1) before the URL.
                        child.add(file.getString("FILENM") + "%&" + file.getString("FILEDTL") + "\u00a1" + file.getString("URL"));
                    }
                    // Children are keyed by group name. If two groups share a name, the header
                    // list holds it twice while the map keeps only the later group's files.
                    Global_Variable.listDataChild.put(Global_Variable.listDataHeader.get(i), child);
                }
                // The adapter is built only after both shared structures are complete.
                Global_Variable.listAdapter = new ExpandableListAdapter();
                Global_Variable.expandableListView.setAdapter(Global_Variable.listAdapter);
                // Ends a swipe refresh that produced a good reply.
                Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                SharedPreferences.Editor editor = Global_Variable.sharedPreferences.edit();
                // Marks the cache as current, so later opens skip the automatic fetch until the
                // user swipes.
                editor.putString("download_call", "1");
                editor.commit();
            } else {
                // A MSG other than "true" is shown to the user. A LOGERR other than "true" is sent
                // as the report text, and a missing LOGERR throws into the catch below.
                Toast.makeText(Global_Variable.context, msg_object.getString("MSG"), Toast.LENGTH_LONG).show();
                if (!msg_object.getString("LOGERR").equalsIgnoreCase("true")) {
                    Global_Variable.v_log_err = msg_object.getString("LOGERR");
                    Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), null);
                }
            }
        } catch (Exception e) {
            // A malformed reply is reported, and the spinner is stopped, so a failed refresh does
            // not spin forever.
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as when the request is interrupted, counts as a denial and leaves
        // StoragePerm false.
        if (requestCode == REQUEST_CODE_EXTERNAL_PERMISSIONS) {
            Global_Variable.StoragePerm = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!Global_Variable.StoragePerm)
                Toast.makeText(Global_Variable.context, "Storage Permission is Denied", Toast.LENGTH_SHORT).show();
        } else {
            // Results for other request codes go to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu adds the help icon handled below.
        getMenuInflater().inflate(R.menu.menu_help_icon, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes to the home grid and finishes this screen.
            Global_Variable.constant_data_file.go_back();
        } else if (item.getItemId() == R.id.help) {
            // The help dialog reads these shared fields, so they are set before it opens.
            Global_Variable.v_hlp_alt_msg = new TextMatter().getMessage("Download");
            Global_Variable.v_hlp_alt_ttl = "About Downloads";
            Global_Variable.constant_data_file.open_help_dialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super finishes the screen, and go_back then opens the home grid, so back always ends
        // there.
        super.onBackPressed();
        Global_Variable.constant_data_file.go_back();
    }
}
