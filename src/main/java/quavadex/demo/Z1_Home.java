/*
 * Builds the app's home screen, a grid of service tiles, and sends each tap to the screen or web
 * page for that service. onCreate loads login and settings values from the "user_data" preferences
 * into Global_Variable, opens the local database and starts the home and ads loaders. When
 * "home_call" is "0", it also schedules a reset of every screen's cached-call flag.
 * get_chk_service rebuilds the service-code list from preferences before callActivity switches on
 * the tapped code. In the survey package, codes A to D upload an answer instead of opening a
 * screen.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;
import quavadex.ayncApiFile.Async_SaveSurveyOption;
import quavadex.ayncApiFile.Async_Z1_Home;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;


public class Z1_Home extends AppCompatActivity {
    /**
     * Root view whose background is chosen from the stored ThemeType in onCreate.
     */
    RelativeLayout rootLayout;
    String v_response_str = "";
    /**
     * Service codes split from the comma-separated "services" preference; rebuilt on every grid
     * tap so it follows the latest stored value.
     */
    ArrayList<String> arr_serviceArray = new ArrayList<String>();
    /**
     * Set by the first back press and cleared by a 3-second timer; a second press while it is true
     * closes the screen.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored first because the preference, database, dialog and connectivity calls below all
        // read Global_Variable.context.
        Global_Variable.context = this;

        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // The stored theme name is handed over before setContentView, so it is in place before the
        // layout is inflated.
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));

        setContentView(R.layout.z1_frg_home);

        // These views are kept in Global_Variable so the async loaders and the ads code can fill
        // them from outside this activity.
        Global_Variable.gridView = (GridView) findViewById(R.id.gridView1);

        Global_Variable.ads_layout = (RelativeLayout) findViewById(R.id.ads_relative_layout);
        Global_Variable.ads_scroll_linearLayout = (LinearLayout) findViewById(R.id.ads_linear_layout);
        Global_Variable.google_mAdView = (AdView) findViewById(R.id.adView);
        Global_Variable.main_ads_layout = (LinearLayout) findViewById(R.id.ads_layout);

        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);

        // Only a stored ThemeType equal to "White", ignoring case, gives the light background; any
        // other value, including the "" default, gives black.
        if (Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
            // The color resource is read as a string and parsed, so it must hold a form
            // Color.parseColor accepts, such as "#RRGGBB".
            rootLayout.setBackgroundColor(Color.parseColor(getResources().getString(R.color.AAA)));
        } else {
            rootLayout.setBackgroundColor(Color.parseColor(getResources().getString(R.color.black)));
        }

        // "home_call" is "0" until reset_val_mdl has run its delayed write, which sets it to "1";
        // it decides below whether the cache reset runs.
        Global_Variable.v_call_api = Global_Variable.sharedPreferences.getString("home_call", "");

        // The survey package keeps any company name already set and only falls back to a fixed
        // label when it is empty; other packages always take "cname" from preferences.
        if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.surveyapp")) {
            if (Global_Variable.v_CNAME.isEmpty()) {
                Global_Variable.v_CNAME = "Survey App";
            }
        } else {
            Global_Variable.v_CNAME = Global_Variable.sharedPreferences.getString("cname", "");
        }

        Global_Variable.v_st_name = Global_Variable.sharedPreferences.getString("username", "");
        Global_Variable.v_appVersion = Global_Variable.constant_data_file.get_AppVersion(Global_Variable.context);

        Global_Variable.v_mob_no = Global_Variable.sharedPreferences.getString("mob", "");
        Global_Variable.v_cid = Global_Variable.sharedPreferences.getInt("cid", 0);
        Global_Variable.v_pin = Global_Variable.sharedPreferences.getString("pin", "");
        Global_Variable.v_pass = Global_Variable.sharedPreferences.getString("password", "");
        Global_Variable.applogo = Global_Variable.sharedPreferences.getString("applogo", "");

        Global_Variable.v_service_str = Global_Variable.sharedPreferences.getString("services", "");

        // Outside the survey package the display name is the stored username; the survey package
        // leaves v_sname as already set, which onBackPressed later checks.
        if (!Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.surveyapp")) {
            Global_Variable.v_sname = Global_Variable.v_st_name;
        }

        Global_Variable.actionBar = getSupportActionBar();

        Global_Variable.constant_data_file.set_ActionBar("");

        Global_Variable.v_devID = Global_Variable.constant_data_file.get_WIFIMacAddress(Global_Variable.context);

        // Opens or creates the app's shared SQLite file; version_check later drops tables from
        // this same handle.
        Global_Variable.sqLiteDatabase = Global_Variable.context.openOrCreateDatabase("eduapp_database", Context.MODE_PRIVATE, null);

        // The reset runs only when "home_call" is "0" and the network is up; offline, the cached
        // flags and services string stay as they are.
        if (Global_Variable.v_call_api.equalsIgnoreCase("0")) {
            try {
                if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                    reset_val_mdl(Global_Variable.context);

                    Global_Variable.progressDialog = new ProgressDialog(Z1_Home.this);
                    Global_Variable.progressDialog.setMessage("Please wait...");
                    // Clearing the cached services string makes the home loader started below work
                    // without the old value; get_chk_service reloads it from preferences on each
                    // tap.
                    Global_Variable.v_service_str = null;
                }
            } catch (Exception re) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), re);
                re.printStackTrace();
            }
        }

        // The network check only decides v_text_1; Async_Z1_Home is created in both branches.
        if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
            if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.surveyapp")) {
                Global_Variable.v_text_1 = "";
            } else {
                Global_Variable.v_text_1 = "fromHomeScreen";
            }
            new Async_Z1_Home();
        } else {
            new Async_Z1_Home();

        }

        // Screen code set just before the ads fetch so the ads loader can tell which screen asked.
        Global_Variable.v_from_screen = "40";
        new Ads_Class().fetch_data();

        Global_Variable.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {

                    // Rebuilds the code list first so the tapped position indexes the current
                    // services string. For example, "A,C,F" with position 1 gives "C".
                    get_chk_service();
                    callActivity(arr_serviceArray.get(position));
                } catch (Exception re) {
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), re);
                    re.printStackTrace();
                }
            }
        });
    }

    /**
     * The dialog is stored globally, not shown here, so the upload task can show and dismiss it;
     * v_SurveyResp must already hold the chosen answer.
     */
    public void callSurvey_api() {
        try {
            Global_Variable.progressDialog = new ProgressDialog(Z1_Home.this);
            Global_Variable.progressDialog.setMessage("Please Wait...");

            new Async_SaveSurveyOption();

        } catch (Exception re) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), re);
            re.printStackTrace();
        }
    }

    /**
     * Reads the upload reply left in Global_Variable.v_response_str, in the form {"UPLOAD
     * ANS":[{"MSG":"true","RESULT":"..."}]}, and shows RESULT only when MSG is "true", ignoring
     * case. Other MSG values show nothing. A null reply is skipped, and a malformed one is
     * reported through the catch.
     */
    public void display_dataSurvey() {
        try {
            if (Global_Variable.v_response_str != null) {
                JSONObject response = new JSONObject(Global_Variable.v_response_str);
                JSONArray array = response.getJSONArray("UPLOAD ANS");
                JSONObject jsonObject = array.getJSONObject(0);
                String msg = jsonObject.getString("MSG");

                if (msg.equalsIgnoreCase("true")) {
                    Toast.makeText(Global_Variable.context, jsonObject.getString("RESULT"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception re) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), re);
            re.printStackTrace();
        }
    }


    /**
     * The modid preference is reloaded here as well, because the "K" branch of callActivity
     * chooses between the two attendance screens from it.
     */
    void get_chk_service() {
        try {
            Global_Variable.v_service_str = Global_Variable.sharedPreferences.getString("services", "");
            Global_Variable.v_mod_id = Global_Variable.sharedPreferences.getString("modid", "");

            // An empty "services" string splits into one empty code, which matches no case in
            // callActivity.
            String arr[] = Global_Variable.v_service_str.split(",");

            arr_serviceArray.clear();
            for (int i = 0; i < arr.length; i++) {
                arr_serviceArray.add(arr[i]);
            }
        } catch (Exception re) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), re);
            re.printStackTrace();
        }
    }

    /**
     * Codes are trimmed first, so " B" from "A, B" still matches. Most branches start the target
     * screen and finish this one, so back from there does not return here. L, and O in one
     * package, open a browser and leave Home running. An unknown code does nothing.
     */
    void callActivity(String service_code) {
        try {
            switch (service_code.trim()) {
                case "A":
                    // In the survey package codes A to D are answer choices: the letter is saved
                    // as v_SurveyResp and uploaded instead of opening a screen.
                    if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.surveyapp")) {
                        Global_Variable.v_SurveyResp = "A";
                        callSurvey_api();
                    } else {
                        startActivity(new Intent(Global_Variable.context, A_frg_Notif.class));
                        finish();
                        break;
                    }
                    break;
                case "B":
                    if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.surveyapp")) {
                        Global_Variable.v_SurveyResp = "B";
                        callSurvey_api();
                    } else {
                        startActivity(new Intent(Global_Variable.context, B_frg_Opportunity.class));
                        finish();
                    }
                    break;
                case "C":
                    if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.surveyapp")) {
                        Global_Variable.v_SurveyResp = "C";
                        callSurvey_api();
                    } else {
                        startActivity(new Intent(Global_Variable.context, N_E_Learning.class));
                        finish();
                    }
                    break;
                case "D":
                    if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.surveyapp")) {
                        Global_Variable.v_SurveyResp = "D";
                        callSurvey_api();
                    } else {
                        // Only user type 0 may open this screen; any other type is shown the
                        // stored v_type_msg and stays on Home.
                        if (Global_Variable.v_user_typ == 0) {
                            startActivity(new Intent(Global_Variable.context, E_frg_Discussion.class));
                            finish();
                        } else {
                            Toast.makeText(Global_Variable.context, Global_Variable.v_type_msg, Toast.LENGTH_LONG).show();
                        }

                    }
                    break;
                case "E":
                    startActivity(new Intent(Global_Variable.context, C_frg_Quizpad.class));
                    finish();
                    break;
                case "F":
                    if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity")) {
                        startActivity(new Intent(Global_Variable.context, JiwajiScoreBoard.class));
                    } else {
                        startActivity(new Intent(Global_Variable.context, D_frg_ScoreBoard.class));
                    }
                    finish();
                    break;
                case "G":
                    startActivity(new Intent(Global_Variable.context, G1_frg_Downloads.class));
                    finish();
                    break;
                case "H":
                    startActivity(new Intent(Global_Variable.context, F_frg_Feedback.class));
                    finish();
                    break;
                case "I":
                    if (Global_Variable.v_user_typ == 0) {
                        startActivity(new Intent(Global_Variable.context, H_frg_Profile.class));
                        finish();
                    } else {
                        Toast.makeText(Global_Variable.context, Global_Variable.v_type_msg, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "J":
                    startActivity(new Intent(Global_Variable.context, I_act_MyIssues.class));
                    finish();
                    break;
                case "K":
                    if (Global_Variable.v_user_typ == 0) {
                        // Module ids "1" and "2", or "3" in one specific package, get the
                        // attendance-saving screen; every other module id gets the plain
                        // attendance screen. Both require user type 0.
                        if (Global_Variable.v_mod_id.equalsIgnoreCase("2") ||
                                Global_Variable.v_mod_id.equalsIgnoreCase("1") ||
                                (Global_Variable.v_package_name.equalsIgnoreCase("quavadex.facilitymanagement") && Global_Variable.v_mod_id.equalsIgnoreCase("3"))) {
                            startActivity(new Intent(Global_Variable.context, K_act_Save_Attendance.class));
                        } else {
                            startActivity(new Intent(Global_Variable.context, K_act_Attendance.class));
                        }
                        finish();
                    } else {
                        Toast.makeText(Global_Variable.context, Global_Variable.v_type_msg, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "L":
                    // Builds the timetable page address from the package's server name plus the
                    // cid and mid values, then hands it to whatever app handles ACTION_VIEW.
                    String urlString = "http://" + Global_Variable.Serv_Name.getServer(Global_Variable.v_package_name) + "/TimeTable/TTData.aspx?cid=" + Global_Variable.v_cid + "&mid=" + Global_Variable.v_mid + "&src=APP";
                    Intent timetable_intent = new Intent(Intent.ACTION_VIEW);
                    timetable_intent.setData(Uri.parse(urlString));
                    Global_Variable.context.startActivity(timetable_intent);

                    break;
                case "M":
                    startActivity(new Intent(Global_Variable.context, Q_Course_Monitor.class));
                    finish();
                    break;
                case "N":
                    startActivity(new Intent(Global_Variable.context, R_Smart_Track.class));
                    finish();
                    break;
                case "O":
                    // One package opens a fixed library web page carrying its mid value; all
                    // others open the in-app library screen.
                    if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.staloysius")) {
                        String urlString2 = "http://portal.example/webinfo/ShowLibrary.aspx?cid=116&mid=" + Global_Variable.v_mid;
                        Intent library_intent = new Intent(Intent.ACTION_VIEW);
                        library_intent.setData(Uri.parse(urlString2));
                        Global_Variable.context.startActivity(library_intent);
                    } else {
                        startActivity(new Intent(Global_Variable.context, S_Library.class));
                        finish();
                    }
                    break;
                case "P":
                    if (Global_Variable.v_user_typ == 0) {
                        startActivity(new Intent(Global_Variable.context, T_Accounts.class));
                        finish();
                    } else {
                        Toast.makeText(Global_Variable.context, Global_Variable.v_type_msg, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "Q":
                    startActivity(new Intent(Global_Variable.context, L_frg_UsefulLinks.class));
                    finish();
                    break;
            }
        } catch (Exception re) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), re);
            re.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home button opens the About screen and closes Home.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(Z1_Home.this, J_frg_About.class));
            finish();
        }
        // The super call runs for every item, including after the About screen has been started.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The dialog cannot be cancelled and has only an Update button, so once shown the user can
     * only continue to the store. The message text is whatever the caller passes in.
     */
    public void version_check(String version) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(Global_Variable.context);

            builder.setTitle("Update")
                    .setMessage(version)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(false)
                    .setPositiveButton("Update",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        // Fourteen cached tables are dropped before the update; if
                                        // one drop throws, the drops after it are skipped, but the
                                        // store is still opened.
                                        Global_Variable.sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "elearning");
                                        Global_Variable.sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "ads_table");
                                        Global_Variable.sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "downloads");
                                        Global_Variable.sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "feedback");
                                        Global_Variable.sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "MyIssue");
                                        Global_Variable.sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "notification");
                                        Global_Variable.sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "profile");
                                        Global_Variable.sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "quizpad");
                                        Global_Variable.sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "scoreboard");
                                        Global_Variable.sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "save_test");
                                        Global_Variable.sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "test_save_ans");
                                        Global_Variable.sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "save_test_qno");
                                        Global_Variable.sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "profile_update");
                                        Global_Variable.sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "test_instruction");

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        // Opens the store entry for the stored "packageName"; when
                                        // no app handles the market URI, the
                                        // ActivityNotFoundException is caught and the same entry
                                        // opens as a web page.
                                        Global_Variable.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Global_Variable.sharedPreferences.getString("packageName", ""))));
                                    } catch (ActivityNotFoundException anfe) {
                                        Global_Variable.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + Global_Variable.sharedPreferences.getString("packageName", ""))));
                                    }
                                    Z1_Home.this.finish();
                                    // Ends the whole process after the store intent is sent, so no
                                    // stale in-memory state outlives the dropped tables.
                                    System.exit(0);                                        // Exit app application
                                }
                            }
                    );
            builder.show();
        } catch (Exception re) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), re);
            re.printStackTrace();
        }
    }

    /**
     * Shows "Refreshing..." for 2000 ms, then dismisses it and rewrites the flags. Every
     * per-screen "_call" flag is set to "0", "home_call" to "1" and "services_fetched" to "false".
     * Because "home_call" becomes "1", a later onCreate skips this reset until something sets it
     * back to "0".
     */
    public void reset_val_mdl(Context context) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(Global_Variable.context);

            progressDialog.setMessage("Refreshing...");
            progressDialog.show();

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    progressDialog.dismiss();
                    Global_Variable.sharedPreferences = context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = Global_Variable.sharedPreferences.edit();
                    editor.putString("opportunity_call", "0");
                    editor.putString("notification_call", "0");
                    editor.putString("profile_call", "0");
                    editor.putString("feedback_call", "0");
                    editor.putString("quizpad_call", "0");
                    editor.putString("scorebooard_call", "0");
                    editor.putString("feedback_call", "0");
                    editor.putString("quizpad_call", "0");
                    editor.putString("ticket_call", "0");
                    editor.putString("attendance_call", "0");
                    editor.putString("download_call", "0");
                    editor.putString("usefull_link_call", "0");
                    editor.putString("home_call", "1");
                    editor.putString("ads_call", "0");
                    editor.putString("discussion_call", "0");
                    editor.putString("elearning_call", "0");
                    editor.putString("account_call", "0");
                    editor.putString("student_attendance_call", "0");
                    editor.putString("services_fetched", "false");

                    // commit writes synchronously, so the flags are on disk before the runnable
                    // returns.
                    editor.commit();
                }
            }, 2000);
        } catch (Exception re) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), re);
            re.printStackTrace();
        }
    }

    /**
     * Asks the package manager for all launcher activities and returns the first one in this app's
     * own package; returns null when none matches.
     */
    public static String getLauncherClassName(Context context) {
        PackageManager pm = context.getPackageManager();

        //create the intent with default start activity for your application
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            if (resolveInfo.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
                return resolveInfo.activityInfo.name;
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        try {
            // In the survey package, back sends the user to the device home screen without
            // finishing this activity, and only when v_sname is non-empty. When it is empty, back
            // does nothing.
            if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.surveyapp")) {
                if (!Global_Variable.v_sname.isEmpty()) {
                    Intent new_intent = new Intent(Intent.ACTION_MAIN);
                    new_intent.addCategory(Intent.CATEGORY_HOME);
                    new_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(new_intent);
                }
            } else {

                // A second press within 3000 ms of the first closes the screen and sets
                // "services_fetched" to "false", so the services are fetched again on the next
                // start.
                if (doubleBackToExitPressedOnce) {
                    super.onBackPressed();
                    SharedPreferences.Editor editor = Global_Variable.sharedPreferences.edit();
                    editor.putString("services_fetched", "false");

                    editor.commit();
                    return;
                }

                this.doubleBackToExitPressedOnce = true;
                // The toast names the app by the stored "appNM" value, which is empty if it was
                // never saved.
                Toast.makeText(Global_Variable.context, "Press again to close " + Global_Variable.sharedPreferences.getString("appNM", ""), Toast.LENGTH_SHORT).show();

                // After 3 seconds the flag clears, so a later press starts the two-press cycle
                // over.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 3000);
            }
        } catch (Exception re) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), re);
            re.printStackTrace();
        }
    }
}
