/*
 * Runs the first survey screen. onCreate restores shared state from the user_data preferences and,
 * when loggedin is already "true", saves the service list and jumps to Z1_Home. Otherwise each of
 * the four buttons stores a letter in v_SurveyResp and call_api starts Async_ConnectSurvey with a
 * progress dialog held in Global_Variable. display_data then reads the ConnectSurvey reply from
 * v_response_str and either records the login and opens Z1_Home or shows the server message in a
 * toast.
 */
package quavadex.demo;

import quavadex.CommonFile.Check_Internet_Connectivity;
import quavadex.CommonFile.Global_Variable;
import quavadex.ayncApiFile.Async_ConnectSurvey;
import quavadex.ayncApiFile.Async_Get_PCKGDTL;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

public class SurveyMain extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Global_Variable.context is assigned first because the theme call below receives only the
        // theme name.
        Global_Variable.context = this;
// get previous data
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", MODE_PRIVATE);
        String theme_type = Global_Variable.sharedPreferences.getString("ThemeType", "");
        Global_Variable.constant_data_file.setTheme(theme_type);

        super.onCreate(savedInstanceState);

        Global_Variable.v_package_name = getApplicationContext().getPackageName();
        // This second setTheme call comes after the stored one and before setContentView, so
        // "White" is the last theme requested before the layout is inflated.
        Global_Variable.constant_data_file.setTheme("White");
        setContentView(R.layout.a0_survey_main);

        Global_Variable.v_SurveyResp = "";
        // v_cid is fixed to 112 on this screen, while T_Accounts reads it from the cid preference.
        Global_Variable.v_cid = 112;
        Global_Variable.v_devID= Global_Variable.constant_data_file.get_WIFIMacAddress(Global_Variable.context);

        Global_Variable.sharedPreferences = Global_Variable.context.getSharedPreferences("user_data", MODE_PRIVATE);
        Global_Variable.v_text_1 = Global_Variable.sharedPreferences.getString("loggedin", "");
        Global_Variable.v_CNAME = Global_Variable.sharedPreferences.getString("appNM", "");
        // getString returns "" for a missing appNM key, so a first launch uses the name "Survey
        // App".
        if (Global_Variable.v_CNAME.isEmpty()) {
            Global_Variable.v_CNAME = "Survey App";
        }

        // The device identifier from get_WIFIMacAddress also serves as v_sname.
        Global_Variable.v_sname = Global_Variable.v_devID;
        Global_Variable.v_call_api = "";

        // equalsIgnoreCase accepts "true" in any case; on a match the preferences are committed
        // before Z1_Home starts and finish() is called, though the rest of onCreate still runs.
        if (Global_Variable.v_text_1.equalsIgnoreCase("true")) {
            Global_Variable.v_service_str = "A,B,C,D";

            SharedPreferences.Editor sprefedit = Global_Variable.sharedPreferences.edit();
            sprefedit.putString("home_call", "1");
            sprefedit.putString("services", "A,B,C,D");
            sprefedit.putString("appNM", Global_Variable.v_CNAME);
            sprefedit.commit();
            startActivity(new Intent(SurveyMain.this, Z1_Home.class));
            finish();
        }

        //display toolbar
        Global_Variable.actionBar = getSupportActionBar();
        Global_Variable.constant_data_file.set_ActionBar("");
    }

    /**
     * Checks connectivity, then prepares the shared progress dialog and constructs
     * Async_Get_PCKGDTL; offline it calls no_network instead. Exceptions are reported through
     * sendErrorReport.
     */
    void getPCKGDTL()
    {
        try {
            if(Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context))
            {
                Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                Global_Variable.progressDialog.setMessage("Please wait...");
                new Async_Get_PCKGDTL();
            }
            else
            {
                Global_Variable.constant_data_file.no_network(getApplicationContext());
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }


    public void call_api() {
        try {
            // The dialog is only created and given its message here; Async_ConnectSurvey is
            // constructed with no arguments, so the dialog can reach it only through
            // Global_Variable.
            Global_Variable.progressDialog = new ProgressDialog(SurveyMain.this);
            Global_Variable.progressDialog.setMessage("Please Wait...");
            new Async_ConnectSurvey();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Each of the four button handlers stores its letter, A to D, as the survey response before
     * calling call_api.
     */
    public void btnAClick(View v){
        Global_Variable.v_SurveyResp = "A";
        call_api();
    }

    public void btnBClick(View v){
        Global_Variable.v_SurveyResp = "B";
        call_api();
    }

    public void btnCClick(View v){
        Global_Variable.v_SurveyResp = "C";
        call_api();
    }

    public void btnDClick(View v){
        Global_Variable.v_SurveyResp = "D";
        call_api();
    }

    public void display_data() {
        try {
            // A null v_response_str does nothing; otherwise only the first ConnectSurvey element
            // is read. A missing key or malformed JSON throws and is reported through
            // sendErrorReport.
            if (Global_Variable.v_response_str != null) {
                JSONObject jsonObject = new JSONObject(Global_Variable.v_response_str);
                JSONArray jsonArray = jsonObject.getJSONArray("ConnectSurvey");
                jsonObject = jsonArray.getJSONObject(0);
                // On "true" in any case the login flags, service list and SNAME are committed and
                // Z1_Home is started through the activity held in Global_Variable.context; any
                // other MSG is shown in a long toast and v_text_1 is cleared.
                if (jsonObject.getString("MSG").equalsIgnoreCase("true")) {
                    SharedPreferences.Editor sprefedit = Global_Variable.sharedPreferences.edit();
                    sprefedit.putString("loggedin", "true");
                    sprefedit.putString("home_call", "1");
                    sprefedit.putString("services", "A,B,C,D");
                    sprefedit.putString("SNAME", jsonObject.getString("SNAME"));
                    sprefedit.commit();
                    Global_Variable.v_text_1 = "true";
                    ((AppCompatActivity) Global_Variable.context).startActivity(new Intent(Global_Variable.context, Z1_Home.class));
                } else {
                    Global_Variable.v_text_1 = "";
                    Toast.makeText(Global_Variable.context, jsonObject.getString("MSG"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }
}
