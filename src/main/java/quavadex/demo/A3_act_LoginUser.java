/*
 * Starts the home-data request as soon as the screen opens, then waits for the login button. On
 * login it records the logged-in state and opens Z1_Home as a fresh task. Before building
 * Async_Z1_Home, onCreate stores the app version, sets v_text_1 to "fromLoginScreen" and clears
 * v_service_str. The button saves "loggedin" and "cname", calls call_ProfileApi, then navigates.
 * call_ProfileApi acts for one package name only: it resets the local profile tables and starts
 * Async_ProfileInsert.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;
import quavadex.ayncApiFile.Async_ProfileInsert;
import quavadex.ayncApiFile.Async_Z1_Home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class A3_act_LoginUser extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Global_Variable.context = this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));
        setContentView(R.layout.a3_act_loginuser);
        getSupportActionBar().hide();

        Global_Variable.btn_1 = (Button) findViewById(R.id.btn_login);

        Global_Variable.linearLayout = (LinearLayout) findViewById(R.id.rootLayout);

        Global_Variable.textView1 = (TextView) findViewById(R.id.welcome_textview);
        Global_Variable.textView2 = (TextView) findViewById(R.id.institute_textview);
        Global_Variable.textView3 = (TextView) findViewById(R.id.institute_nm_textview);

        Global_Variable.imgvw_logo = (ImageView) findViewById(R.id.logo);
        Global_Variable.imgvw_logo.setScaleType(ImageView.ScaleType.FIT_START);

        Global_Variable.sharedPreferences = Global_Variable.context.getSharedPreferences("user_data", Context.MODE_PRIVATE);

        Global_Variable.v_logo = Global_Variable.sharedPreferences.getString("logo", "");

        Global_Variable.imgvw_logo.setImageBitmap(Global_Variable.constant_data_file.get_bitmap(Global_Variable.v_logo));

        //----Start Calling Banner----------------
        Global_Variable.main_ads_layout = (LinearLayout) findViewById(R.id.ads_bottom_layout);
        // Ad setup, version lookup and the request start share one try. A failure in one step
        // skips the steps after it, but the button listener below is still attached.
        try {
            Ads_Class ads_ins = new Ads_Class();
            ads_ins.show_register_count_data();

            //----End Calling Banner----------------

            //--------Network Connection Check----------------
            Global_Variable.context = A3_act_LoginUser.this;
            Boolean isInternetPresent = false;
            Global_Variable.v_appVersion = Global_Variable.constant_data_file.get_AppVersion(Global_Variable.context);
            isInternetPresent = Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context);

            if (isInternetPresent) {
                // Async_Z1_Home takes no arguments, so these Global_Variable values, including the
                // "fromLoginScreen" marker, are set before it is constructed.
                Global_Variable.v_text_1 = "fromLoginScreen";
                Global_Variable.v_service_str = null;
                Global_Variable.progressDialog = new ProgressDialog(A3_act_LoginUser.this);
                Global_Variable.progressDialog.setMessage("Please wait...");
                new Async_Z1_Home();
            }
            else {
                // Without a network the home-data request is never made, though the login button
                // still works.
                Global_Variable.constant_data_file.no_network(getApplicationContext());
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
        Global_Variable.btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //--Store login Status

                    SharedPreferences.Editor editor = Global_Variable.sharedPreferences.edit();
                    // "loggedin" is stored as the string "true", not a boolean. "cname" takes
                    // whatever v_CNAME holds in Global_Variable at the moment of the tap. commit()
                    // writes synchronously, so both values are saved before navigation.
                    editor.putString("loggedin", "true");
                    editor.putString("cname", Global_Variable.v_CNAME);
                    editor.commit();
                    //--Storing for Profile Insert
                    call_ProfileApi();

                    // call_ProfileApi runs just before navigation and returns at once for other
                    // packages. NEW_TASK with CLEAR_TASK removes the existing activities, so back
                    // from the home screen does not lead into the login flow.
                    Intent i = new Intent(A3_act_LoginUser.this, Z1_Home.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);

                    finish();
                } catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                    e.printStackTrace();
                }
            }
        });
    }

    //--Calling Function for profile table creation
    public void call_ProfileApi() {
        // Only this package name gets profile tables and the profile request; for any other the
        // method does nothing.
        if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.concepteducations")) {
            try {
                Global_Variable.sqLiteDatabase = Global_Variable.context.openOrCreateDatabase("eduapp_database", Context.MODE_PRIVATE, null);

                // "profile" is dropped and recreated empty on every login, while "profileUpdate"
                // is only created if missing, so existing rows in it remain.
                Global_Variable.sqLiteDatabase.execSQL("DROP TABLE IF EXISTS profile");
                Global_Variable.sqLiteDatabase.execSQL("DROP TABLE IF EXISTS profile_update");
                Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS profile(responseData varchar);");

                Global_Variable.sqLiteDatabase = Global_Variable.context.openOrCreateDatabase("eduapp_database", Context.MODE_PRIVATE, null);
                Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS profileUpdate(mid varchar, responseData varchar, sts varchar);");

                Boolean isInternetPresent = false;
                isInternetPresent = Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context);
                if (isInternetPresent) {

                    // The dialog is built on Global_Variable.context, which onCreate set to this
                    // activity.
                    Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                    Global_Variable.progressDialog.setMessage("Please Wait...");
                    new Async_ProfileInsert();
                } else {
                    /*Stopping Refreshing icon*/
                    Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                    Global_Variable.constant_data_file.no_network(Global_Variable.context);
                }
            } catch (Exception e) {
                // Database or request errors are reported and logged, and the button handler still
                // goes on to start Z1_Home.
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }


    //----Function for Back Press
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the PIN screen is started and this activity finished,
        // so back leads to A0_act_UserPin.
        startActivity(new Intent(A3_act_LoginUser.this, A0_act_UserPin.class));
        finish();
    }

}
