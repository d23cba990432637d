/*
 * Shows a test's instructions and, once the user confirms, prepares and opens the test screen.
 * onCreate copies the test identity from the "user_data" preferences into static Global_Variable
 * fields. For the "eduapplet.concepteducations" package it renders instruction HTML cached in the
 * local test_instruction table; for any other package it sets v_text_1 to "GetTestInst" and
 * constructs Async_TSInstruction. The Start button's confirm dialog either opens A_act_OLT
 * directly or runs get_test. get_test checks save_test for a prior attempt, rebuilds test_section
 * rows and fetches test data on a worker thread before call_class switches screens. Every method
 * reads the globals and database that onCreate sets, so onCreate must run first.
 */
package quavadex.demo;

import quavadex.CommonFile.Get_Save_Test_Data;
import quavadex.CommonFile.Global_Variable;
import quavadex.ayncApiFile.Async_TSInstruction;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Each later method and callback works only through Global_Variable statics, so they hold the
 * state of whichever instance last ran onCreate.
 */
public class A_act_TSInstruction extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Later dialogs and startActivity calls go through Global_Variable.context, so this
        // assignment has to come before any of them.
        Global_Variable.context = this;
        Global_Variable.sharedPreferences = this.getSharedPreferences("user_data", MODE_PRIVATE);
        // Runs before setContentView, so whatever it applies is in place before the layout is
        // inflated.
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));
        setContentView(R.layout.a_act_tsinstruction);
        Global_Variable.btn_1 = (Button) findViewById(R.id.nextBtn_Instruction);
        Global_Variable.webView = (WebView) findViewById(R.id.webView2);
        // Missing keys fall back to "" (or 0 for cid), so with no stored test_id the later queries
        // look for test_id = ''.
        Global_Variable.v_test_name = Global_Variable.sharedPreferences.getString("test_name", "");
        Global_Variable.v_test_id = Global_Variable.sharedPreferences.getString("test_id", "");
        Global_Variable.v_cid = Global_Variable.sharedPreferences.getInt("cid", 0);
        Global_Variable.v_mid = Global_Variable.sharedPreferences.getString("mid", "");
        Global_Variable.v_test_type = Global_Variable.sharedPreferences.getString("test_type", "");
        Global_Variable.v_test_duration = Global_Variable.sharedPreferences.getString("test_duration", "");
        Global_Variable.actionBar = getSupportActionBar();
        Global_Variable.constant_data_file.set_ActionBar("Test Instructions");
        Global_Variable.btn_1.setVisibility(View.VISIBLE);
        // The handle is stored globally and reused by get_test for the save_test and test_section
        // statements.
        Global_Variable.sqLiteDatabase = this.openOrCreateDatabase("eduapp_database", MODE_PRIVATE, null);
        // The package name decides whether instructions come from the local table or from the
        // asynchronous request.
        if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.concepteducations")) {
            try {
                Cursor cursor;
                cursor = Global_Variable.sqLiteDatabase.rawQuery("Select * from test_instruction where test_id = ?", new String[]{String.valueOf(Global_Variable.v_test_id)});
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        // Only the first matching row is read; its responseData column holds a
                        // JSON text.
                        Global_Variable.test_Instruction = cursor.getString(cursor.getColumnIndex("responseData"));
                    } else {
                        Global_Variable.test_Instruction = "";
                    }
                } else {
                    Global_Variable.test_Instruction = "";
                }
                cursor.close();
                if (Global_Variable.test_Instruction != null && !Global_Variable.test_Instruction.isEmpty()) {
                    // A malformed JSON text throws here, lands in the catch below and is sent
                    // through sendErrorReport.
                    JSONObject jsonObject = new JSONObject(Global_Variable.test_Instruction);
                    // optString returns "" when the "INSTRUCTION FILE" key is absent, so the
                    // WebView then loads an empty page.
                    String test_instruction = jsonObject.optString("INSTRUCTION FILE");
                    SharedPreferences.Editor editor = Global_Variable.sharedPreferences.edit();
                    // commit writes synchronously, so TSINSTRUCTION is stored before the page is
                    // loaded.
                    editor.putString("TSINSTRUCTION", test_instruction);
                    editor.commit();
                    // The dialog is shown and dismissed within this same pass on the main thread.
                    Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                    Global_Variable.progressDialog.setMessage("Please wait...");
                    Global_Variable.progressDialog.show();
                    Global_Variable.webView.getSettings().setJavaScriptEnabled(true);
                    Global_Variable.webView.loadDataWithBaseURL("", test_instruction, "text/html", "UTF-8", "");
                    if (Global_Variable.progressDialog.isShowing()) {
                        Global_Variable.progressDialog.dismiss();
                    }
                } else {
                    // Reached when there is no cached row or its responseData is empty.
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        } else {
            if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                // The request tag is set before Async_TSInstruction is constructed; the dialog is
                // created here but not shown.
                Global_Variable.v_text_1 = "GetTestInst";
                Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                Global_Variable.progressDialog.setMessage("Please wait...");
                new Async_TSInstruction();
            } else {
                Global_Variable.constant_data_file.no_network(Global_Variable.context);
            }
        }
        Global_Variable.btn_1.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view) {
                try {
                    // The test starts only through the positive button; Cancel does nothing and
                    // leaves the screen open.
                    new AlertDialog.Builder(A_act_TSInstruction.this)
                            .setTitle("Start Test")
                            .setMessage("You cannot exit the test before you finally Submit. \n\nAre you sure, you want to Start?\n")
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setPositiveButton("Start", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The cached-instruction package skips get_test and goes
                                    // straight to the OLT screen, so no attempt check or section
                                    // setup happens.
                                    if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.concepteducations")) {
                                        call_class("OLT");
                                    } else {
                                        get_test();
                                    }
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                } catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts a test. A fresh test is downloaded on a worker thread and then opened via call_class,
     * while an already attempted test goes to log_cnt.
     */
    void get_test() {
        try {
            // Resetting to "0" makes a test with no save_test row count as not attempted.
            Global_Variable.test_attempted = "0";
            Cursor cursor;
            cursor = Global_Variable.sqLiteDatabase.rawQuery("Select test_attempt from save_test where test_id = ?", new String[]{String.valueOf(Global_Variable.v_test_id)});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // If several rows match, the value from the last row wins.
                    while (cursor.moveToNext()) {
                        Global_Variable.test_attempted = cursor.getString(cursor.getColumnIndex("test_attempt"));
                    }
                }
            }
            if (Global_Variable.test_attempted == null || Global_Variable.test_attempted.equalsIgnoreCase("0")) {
                if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                    Global_Variable.progressDialog = new ProgressDialog(this);
                    // The horizontal bar's maximum is v_test_Qqnt.
                    Global_Variable.progressDialog.setMax(Global_Variable.v_test_Qqnt);
                    Global_Variable.progressDialog.setMessage("Downloading....");
                    Global_Variable.progressDialog.setTitle(Global_Variable.v_test_name + " (" + Global_Variable.v_test_id + ")");
                    Global_Variable.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    Global_Variable.progressDialog.show();
                    Global_Variable.progressDialog.setCanceledOnTouchOutside(false);
                    // Section timing rows are built for every type except "omr_open".
                    if (!Global_Variable.v_test_type.equalsIgnoreCase("omr_open")) {
                        // v_arr_EXID, v_arr_ExSettings, v_arr_SubIDs and v_arr_subNM are read as
                        // parallel lists at the same index i.
                        for (int i = 0; i < Global_Variable.v_arr_EXID.size(); i++) {
                            if (Global_Variable.v_arr_EXID.get(i).equals(Global_Variable.v_test_id)) {
                                Global_Variable.HmpSectionTimeTemp.clear();
                                String settings = Global_Variable.v_arr_ExSettings.get(i);
                                // Both '|' and '#' act as separators, e.g.
                                // "SECTIONTIME:30,45|NEG:1" becomes ["SECTIONTIME:30,45",
                                // "NEG:1"].
                                String sets[] = settings.replace("|", "#").split("#");
                                String strSubIDs[] = Global_Variable.v_arr_SubIDs.get(i).split(",");
                                String v_sub_name[] = Global_Variable.v_arr_subNM.get(i).split(",");
                                // settings are "KEY:value" pairs; SECTIONTIME holds one minute value per section
                                if (sets.length > 0) {
                                    for (int z = 0; z < sets.length; z++) {
                                        if (sets[z].contains(":")) {
                                            String setting[] = sets[z].split(":");
                                            // Entries with a second colon are ignored; "KEY:" also
                                            // fails here because split drops the trailing empty
                                            // string and leaves one element.
                                            if (setting.length == 2) {
                                                if (!setting[1].equalsIgnoreCase("")) {
                                                    switch (setting[0].toUpperCase()) {
                                                        case "SECTIONTIME":
                                                            if (!setting[1].equalsIgnoreCase("0")) {
                                                                // Times are used only when their count equals the
                                                                // subject count, e.g. subjects "Phy,Chem" with
                                                                // "30,45" give Phy→30 and Chem→45; otherwise the map
                                                                // stays empty.
                                                                if (setting[1].split(",").length == v_sub_name.length) {
                                                                    for (int k = 0; k < setting[1].split(",").length; k++) {
                                                                        Global_Variable.HmpSectionTimeTemp.put(v_sub_name[k], setting[1].split(",")[k]);
                                                                    }
                                                                }
                                                            }
                                                            break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                //insert section here
                                Global_Variable.sqLiteDatabase.execSQL("delete from test_section where test_id=?", new Object[]{Global_Variable.v_arr_EXID.get(i)});

                                // Old rows for this test_id were deleted just above, so starting
                                // again replaces the sections instead of duplicating them.
                                for (int j = 0; j < v_sub_name.length; j++) {
                                    // With an empty map no section rows are inserted, leaving the
                                    // test without per-section timers.
                                    if (Global_Variable.HmpSectionTimeTemp.size() > 0) {
                                        // Minutes become milliseconds, e.g. "30" gives "1800000".
                                        // A non-numeric value throws before the worker thread
                                        // starts, and the catch reports it.
                                        String timeInMilliseconds = String.valueOf(TimeUnit.MINUTES.toMillis(Integer.parseInt(Global_Variable.HmpSectionTimeTemp.get(v_sub_name[j]))));
                                        // strSubIDs must have at least as many entries as
                                        // v_sub_name, since index j is used in both; is_submitted
                                        // starts as the text 'false'.
                                        Global_Variable.sqLiteDatabase.execSQL("INSERT INTO test_section(time_left, test_id, sec_id, sec_name, is_submitted) VALUES(?, ?, ?, ?, 'false');",
                                                new Object[]{timeInMilliseconds, Global_Variable.v_arr_EXID.get(i), strSubIDs[j], v_sub_name[j]});
                                    }
                                }
                            }
                        }
                    }
                    // The blocking call_api runs off the main thread; Toasts and alerts are posted
                    // back with runOnUiThread.
                    final Thread thread = new Thread(new Runnable() {
                        public void run() {
                            try {
                                if (Global_Variable.v_test_type.equalsIgnoreCase("omr_open")) {
                                    Global_Variable.v_text_1 = "GetOLTVAL";
                                    Global_Variable.v_response_str = new Get_Save_Test_Data().call_api();
                                    // Any response that contains "Not" anywhere counts as a failed
                                    // upload.
                                    if (Global_Variable.v_response_str != null && Global_Variable.v_response_str.indexOf("Not") == -1) {
                                        call_class("OMR");
                                    } else {
                                        A_act_TSInstruction.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getApplication(), "Test Not Uploaded", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                } else {
                                    // The OLT request asks for question "1" with an empty set
                                    // number.
                                    Global_Variable.v_text_1 = "GetOLTQNO";
                                    Global_Variable.v_test_QNO = "1";
                                    Global_Variable.v_test_setNO = "";
                                    Global_Variable.v_response_str = new Get_Save_Test_Data().call_api();
                                    // A null response falls through with no message and no screen
                                    // change.
                                    if (Global_Variable.v_response_str != null) {
                                        // On an error flag, ShowAlert shows v_retMsg and then
                                        // leaves for C_frg_Quizpad.
                                        if (Global_Variable.v_resErr) {
                                            A_act_TSInstruction.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ShowAlert();
                                                }
                                            });
                                        } else {
                                            call_class("OLT");
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    thread.start();
                } else {
                    Global_Variable.constant_data_file.no_network(Global_Variable.context);
                }
            } else {
                // Reached when save_test holds an attempt value other than "0".
                log_cnt();
            }
            // This runs only after thread.start() returns, so the worker never depends on the
            // cursor.
            cursor.close();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }


    /**
     * The dialog cannot be cancelled, so OK is the only way out; it opens C_frg_Quizpad and closes
     * this screen.
     */
    public void ShowAlert() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(Global_Variable.v_retMsg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, @SuppressWarnings("unused") int id) {
                        Intent intent = new Intent(A_act_TSInstruction.this, C_frg_Quizpad.class);
                        startActivity(intent);
                        finish();
                    }
                });
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same pattern as the non-cached branch of onCreate, but with the request tag "CheckTestData".
     */
    public void log_cnt() {
        if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
            Global_Variable.v_text_1 = "CheckTestData";
            Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
            Global_Variable.progressDialog.setMessage("Please wait...");
            new Async_TSInstruction();
        } else {
            Global_Variable.constant_data_file.no_network(Global_Variable.context);
        }
    }

    public void call_class(String callActivity) {
        // Comparison is by reference, so only the interned literal "OMR" selects A_act_OMR; any
        // other value, including null, opens A_act_OLT.
        if (callActivity == "OMR") {
            Intent intent = new Intent(Global_Variable.context, A_act_OMR.class);
            // The activity is started through the global context, and finish closes this screen so
            // back navigation doesn't return here.
            Global_Variable.context.startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(Global_Variable.context, A_act_OLT.class);
            Global_Variable.context.startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar's up button returns to A_act_OpInstruction instead of the default
                // parent behaviour.
                Global_Variable.context.startActivity(new Intent(Global_Variable.context, A_act_OpInstruction.class));
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and A_act_OpInstruction is then opened explicitly.
        super.onBackPressed();
        Global_Variable.context.startActivity(new Intent(Global_Variable.context, A_act_OpInstruction.class));
        finish();
    }

}
