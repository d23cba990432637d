/*
 * Shows a list of feedback questions in a sticky-header list view and keeps a reference to a
 * submit button. onCreate stores the context, theme, ids and views in Global_Variable, and sets
 * the action bar title from the "button_text" intent extra. When online, it creates a progress
 * dialog and constructs Async_Feedback_List. display_data parses v_response_str, and element 0's
 * MSG chooses the outcome: an already-submitted dialog, a no-record toast, question and option
 * lists for Feedback_StickyListView, or an error toast.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;
import quavadex.ayncApiFile.Async_Feedback_List;
import quavadex.listViewAdapter.Feedback_StickyListView;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class F_act_feedback extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Global_Variable.context = F_act_feedback.this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType",""));
        setContentView(R.layout.f_feedback_layout);
        Global_Variable.stickyListView = (StickyListHeadersListView) findViewById(R.id.sticky_listView);
        Global_Variable.btn_1=(Button)findViewById(R.id.submit_btn);


        Global_Variable.v_feedback_id = Global_Variable.sharedPreferences.getString("feedback_id","");
        Global_Variable.v_cid = Global_Variable.sharedPreferences.getInt("cid", 0);
        Global_Variable.v_mid = Global_Variable.sharedPreferences.getString("mid", "");
        Global_Variable.v_text_1="FeedBack_Data";
        Global_Variable.actionBar = getSupportActionBar();
        // The title comes from the "button_text" extra that the launching intent carries.
        Bundle b= getIntent().getExtras();
        Global_Variable.constant_data_file.set_ActionBar(b.getString("button_text"));



        // When offline, only a toast is shown and the list is left empty.
        if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
            Global_Variable.progressDialog=new ProgressDialog(Global_Variable.context);
            Global_Variable.progressDialog.setMessage("Please Wait...");


            new Async_Feedback_List();

        } else {
            Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);

        }
    }

    /**
     * The expected shape is a JSON object with a "FEEDBACK QUESTION" array, and element 0's MSG is
     * compared to fixed messages without regard to case.
     */
    public void display_data() {
        try {
            JSONObject jObject = new JSONObject(Global_Variable.v_response_str);
            JSONArray jArray = jObject.getJSONArray("FEEDBACK QUESTION");
            JSONObject msg_json_object = jArray.getJSONObject(0);
            String msg = msg_json_object.getString("MSG");



            if (msg.equalsIgnoreCase("Feedback Already submitted!")) {
                new AlertDialog.Builder(Global_Variable.context)
                        .setTitle("Submitted")
                        .setMessage(msg_json_object.getString("MSG"))
                        .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                            // This finishes the activity held in Global_Variable.context, which
                            // onCreate set to this screen.
                            public void onClick(DialogInterface dialog, int which) {
                                ((AppCompatActivity) Global_Variable.context).finish();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else if (msg.equalsIgnoreCase("Feedback Questions Not Found!")){
                Global_Variable.constant_data_file.no_record_toast(F_act_feedback.this);
            } else if (msg.equalsIgnoreCase("true")) {
                // Fresh parallel lists are made: at each index i they hold the question number,
                // id, text and group name.
                Global_Variable.v_arr_1 = new ArrayList<String>();
                Global_Variable.v_arr_2 = new ArrayList<String>();
                Global_Variable.v_arr_3 = new ArrayList<String>();
                Global_Variable.v_arr_4 = new ArrayList<String>();
                Global_Variable.option_name_list = new HashMap<>();
                Global_Variable.option_id_list = new HashMap<>();

                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_result = jArray.getJSONObject(i);
                    Global_Variable.v_arr_1.add(json_result.getString("QNO"));
                    Global_Variable.v_arr_2.add(json_result.getString("QID"));
                    Global_Variable.v_arr_3.add(json_result.getString("QUESTION"));
                    Global_Variable.v_arr_4.add(json_result.getString("GRPNM"));
                    // New option lists are made for each question, so each map entry keeps its own
                    // lists.
                    Global_Variable.v_arr_5 = new ArrayList<String>();
                    Global_Variable.v_arr_6 = new ArrayList<String>();
                    JSONArray opt_array = json_result.getJSONArray("OPT");
                    if(opt_array.length() > 0) {
                        for (int j = 0; j < opt_array.length(); j++) {
                            JSONObject option = opt_array.getJSONObject(j);
                            Global_Variable.v_arr_5.add(option.getString("OPNM"));
                            Global_Variable.v_arr_6.add(option.getString("OPID"));
                        }
                    }
                    // The key is the question index i, the same index used in v_arr_1 to v_arr_4.
                    // A question with an empty OPT maps to empty lists.
                    Global_Variable.option_name_list.put(i, Global_Variable.v_arr_5);
                    Global_Variable.option_id_list.put(i, Global_Variable.v_arr_6);
                }

                Global_Variable.listViewAdapter = new Feedback_StickyListView();
                Global_Variable.stickyListView.setAdapter(Global_Variable.listViewAdapter);
            } else {
                Toast.makeText(Global_Variable.context, msg_json_object.getString("MSG"), Toast.LENGTH_LONG).show();
                if(!msg_json_object.getString("LOGERR").equalsIgnoreCase("true")){
                    Global_Variable.v_log_err=msg_json_object.getString("LOGERR");
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                }
            }
        } catch (Exception e) {
            // Any parse failure is reported and then passed to no_network, not shown as a message.
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            Global_Variable.constant_data_file.no_network(Global_Variable.context);
            e.printStackTrace();
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Home finishes this screen directly and does not go through go_back.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }





    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    /**
     * Starts F_frg_Feedback from Global_Variable.context, then finishes this screen. Any exception
     * is reported through sendErrorReport.
     */
    void go_back() {
        try {
            Intent intent = new Intent(F_act_feedback.this, F_frg_Feedback.class);
            Global_Variable.context.startActivity(intent);
            finish();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

}
