/*
 * Lists the feedback forms the user may fill in and opens a tapped form. onCreate binds the shared
 * Global_Variable fields to this screen, opens the local database and shows the cached reply
 * through show_data, then fetches a fresh reply with call_api when the stored flag asks for it.
 * call_api either starts Async_Feedback_List or, offline, falls back to the cache. display_data
 * parses the reply into two index-aligned lists of names and ids. The click handler relies on
 * those lists staying aligned with the list rows.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.TextMatter;
import quavadex.ayncApiFile.Async_Feedback_List;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The feedback forms open to the user. The JSON is cached in the feedback table, shown on open,
 * and refetched on swipe or when the "feedback_call" preference is "0". A tap opens the form's
 * questions in F_act_feedback.
 */
public class F_frg_Feedback extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context must be set first, because setTheme, the toasts, the dialogs and go_back all
        // read Global_Variable.context. setTheme must also come before setContentView for the
        // theme to apply to the inflated layout.
        Global_Variable.context = this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));
        setContentView(R.layout.f_frag_feedback);

        Global_Variable.listView = (ListView) findViewById(R.id.listView1);
        // call_api sets this tag again before each fetch, so the value is back in place even if
        // another screen has changed the shared field since onCreate.
        Global_Variable.v_text_1 = "FeedBack_List";
        Global_Variable.actionBar = getSupportActionBar();
        Global_Variable.constant_data_file.set_ActionBar("Feedback");

        // An absent preference reads as "", so only an explicit "0" triggers the fetch on open. A
        // successful display stores "1", so later opens use the cache until the user swipes.
        Global_Variable.v_call_api = Global_Variable.sharedPreferences.getString("feedback_call", "");
        Global_Variable.v_cid = Global_Variable.sharedPreferences.getInt("cid", 0);
        // CREATE TABLE IF NOT EXISTS keeps earlier rows across opens. On a first run the table is
        // empty and show_data shows nothing.
        Global_Variable.sqLiteDatabase = Global_Variable.context.openOrCreateDatabase("eduapp_database", Context.MODE_PRIVATE, null);
        Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS feedback(responseData VARCHAR);");

        Global_Variable.mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        Global_Variable.mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_color, R.color.green_color);
        // A swipe gesture always goes through call_api, whether the device is online or not.
        Global_Variable.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                call_api();
            }
        });
        // The cache is shown before any fetch, so the list appears at once even without a network.
        show_data();
        if (Global_Variable.v_call_api.equalsIgnoreCase("0"))
            call_api();
    }

    void call_api() {
        try {
            if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                // The dialog is created and given its text here; nothing in this method shows it.
                Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                Global_Variable.progressDialog.setMessage("Please Wait...");
                Global_Variable.v_text_1 = "FeedBack_List";
                new Async_Feedback_List();
            } else {
                // When offline, the cached list is shown again, the spinner started by a swipe is
                // stopped, and the user is told the refresh failed.
                show_data();
                Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
            }
        } catch (Exception e) {
            // sendErrorReport catches its own failures, so reporting here cannot throw out of the
            // swipe listener or onCreate.
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    void show_data() {
        try {
            Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery("Select * from feedback", null);
            // The row the query returns last is used. An empty table skips display_data, leaving
            // the list as it is.
            if (cursor.moveToLast()) {
                Global_Variable.v_response_str = cursor.getString(cursor.getColumnIndex("responseData"));
                display_data();
            }
            cursor.close();
        } catch (Exception e) {
            // Failures while reading the cache are only printed, not reported; a bad cached reply
            // is reported by display_data itself.
            e.printStackTrace();
        }
    }

    /**
     * Expects an object whose "FEEDBACK LIST" array has a "MSG" on element 0. Every element needs
     * "FDID" and "FDNM". Works from Global_Variable alone, as the task calls it on a new instance.
     */
    public void display_data() {
        try {
            // Element 0 carries MSG and is also read as a form, since the loop starts at 0. For
            // example, {"FEEDBACK LIST":[{"MSG":"true","FDID":"7","FDNM":"Term 1"}]} gives a
            // single row, "Term 1", with id "7".
            JSONArray response_object_arr = new JSONObject(Global_Variable.v_response_str).getJSONArray("FEEDBACK LIST");
            JSONObject msg_object = response_object_arr.getJSONObject(0);
            if (msg_object.getString("MSG").equalsIgnoreCase("true")) {
                final ArrayList<String> names = new ArrayList<>();
                // Rebuilt on every display so that position i of the ids matches row i of the
                // names; the click handler looks up both by the tapped position.
                Global_Variable.v_arr_feedback_id = new ArrayList<>();
                for (int i = 0; i < response_object_arr.length(); i++) {
                    Global_Variable.v_arr_feedback_id.add(response_object_arr.getJSONObject(i).getString("FDID"));
                    names.add(response_object_arr.getJSONObject(i).getString("FDNM"));
                }
                Global_Variable.listView.setAdapter(new ArrayAdapter<>(Global_Variable.context, android.R.layout.simple_list_item_1, names));
                Global_Variable.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The id is committed synchronously before the next screen starts, so
                        // F_act_feedback can read "feedback_id" at once; the form's name travels
                        // in the "button_text" extra.
                        SharedPreferences.Editor editor = Global_Variable.sharedPreferences.edit();
                        editor.putString("feedback_id", Global_Variable.v_arr_feedback_id.get(position));
                        editor.commit();
                        Global_Variable.context.startActivity(new Intent(Global_Variable.context, F_act_feedback.class).putExtra("button_text", names.get(position)));
                    }
                });
                // Marks the cache as current, so the next open skips the automatic fetch.
                SharedPreferences.Editor editor = Global_Variable.sharedPreferences.edit();
                editor.putString("feedback_call", "1");
                editor.commit();
            } else {
                // When MSG is not "true", its text is shown to the user. A LOGERR other than
                // "true" becomes the report text. A missing LOGERR throws, and the catch reports
                // that exception instead.
                Toast.makeText(Global_Variable.context, msg_object.getString("MSG"), Toast.LENGTH_LONG).show();
                if (!msg_object.getString("LOGERR").equalsIgnoreCase("true")) {
                    Global_Variable.v_log_err = msg_object.getString("LOGERR");
                    Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), null);
                }
            }
        } catch (Exception e) {
            // Malformed JSON or a missing key such as FDID lands here, and the list keeps its
            // previous adapter.
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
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
            // Up starts the home grid and finishes this screen, rather than returning to the
            // previous screen.
            Global_Variable.constant_data_file.go_back();
        } else if (item.getItemId() == R.id.help) {
            // The help dialog reads its title and text from these shared fields, so both are set
            // before it opens.
            Global_Variable.v_hlp_alt_msg = new TextMatter().getMessage("Feedback");
            Global_Variable.v_hlp_alt_ttl = "About Feedback";
            Global_Variable.constant_data_file.open_help_dialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen, and go_back then starts the home grid, so back always lands
        // on the home grid.
        super.onBackPressed();
        Global_Variable.constant_data_file.go_back();
    }
}
