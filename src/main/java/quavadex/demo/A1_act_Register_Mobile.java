/*
 * Asks for a mobile number and, when it is valid and a network is available, starts the
 * Async_Reg_Mbl request. It first copies the previous screen's Bundle values into Global_Variable.
 * Like the other screens it rebinds the shared static view fields, so editText1 and btn_1 now
 * refer to this screen's widgets. The allowed length depends on the package name: 9 digits for one
 * package and 10 for all others, and the click check mirrors that split.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;
import quavadex.ayncApiFile.Async_Reg_Mbl;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class A1_act_Register_Mobile extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Global_Variable.context = this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));
        setContentView(R.layout.a1_act_register_mbl);
        getSupportActionBar().hide();
        Global_Variable.linearLayout = (LinearLayout) findViewById(R.id.rootLayout);

        Global_Variable.editText1 = (EditText) findViewById(R.id.editPhone);
        TextInputLayout editPhoneL = (TextInputLayout) findViewById(R.id.editPhoneL);

        Global_Variable.btn_1 = (Button) findViewById(R.id.btn_get_vcode);

        // Variable for main ads  block
        Global_Variable.main_ads_layout = (LinearLayout) findViewById(R.id.ads_bottom_layout);

        // LengthFilter only caps how many characters can be typed; the minimum is enforced by the
        // click check below.
        if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.meccademia")) {
            Global_Variable.editText1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
            editPhoneL.setHint("Enter 9 Digit Mobile no.");
        } else {
            Global_Variable.editText1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        }

        try {
            // getExtras() returns null when the activity is started without extras. The exception
            // is then caught, and the v_ fields keep whatever values they held before.
            Bundle extras = getIntent().getExtras();
            Global_Variable.v_st_name = extras.getString("name");
            Global_Variable.v_s1NM = extras.getString("s1NM");
            Global_Variable.v_s2NM = extras.getString("s2NM");
            Global_Variable.v_s3C1N = extras.getString("s3C1N");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Ads_Class ads_ins = new Ads_Class();
        ads_ins.show_register_count_data();

        Global_Variable.imgvw_logo = (ImageView) findViewById(R.id.logo);
        Global_Variable.imgvw_logo.setScaleType(ImageView.ScaleType.FIT_START);

        // Preferences are fetched again through the shared context and v_logo is refreshed from
        // "logo", with an empty-string default when the key is absent.
        Global_Variable.sharedPreferences = Global_Variable.context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        Global_Variable.v_logo = Global_Variable.sharedPreferences.getString("logo", "");

        Global_Variable.imgvw_logo.setImageBitmap(Global_Variable.constant_data_file.get_bitmap(Global_Variable.v_logo));

        Global_Variable.btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Input shorter than 10 is rejected unless the package is the 9-digit one and
                    // exactly 9 were typed. Example: 9 digits for that package pass, 9 digits
                    // elsewhere fail, and 8 digits fail everywhere. Because of the filter, the
                    // else branch is reached only with exactly 10 characters, or 9 for that
                    // package.
                    if ((Global_Variable.editText1.getText().length() < 10)              //--- check whether entered mobile is less than 10 digit
                            && !(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.meccademia") && Global_Variable.editText1.getText().length() == 9)) {
                        Global_Variable.editText1.setError("Please enter valid mobile no.");
                    } else {

                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(A1_act_Register_Mobile.this.getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //--------Network Connection Check----------------
                        Global_Variable.context = A1_act_Register_Mobile.this;
                        // The context is set back to this activity before the connectivity check,
                        // which takes it as its argument.
                        Boolean isInternetPresent = false;

                        isInternetPresent = Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context);
                        if (isInternetPresent) {

                            //--------storing Mobile no in variable------------------- mobile no
                            Global_Variable.v_mob_no = Global_Variable.editText1.getText().toString();

                            // Async_Reg_Mbl is built with no arguments, so the number and the
                            // progress dialog are placed in Global_Variable beforehand; the dialog
                            // is only configured here, not shown.
                            Global_Variable.progressDialog = new ProgressDialog(A1_act_Register_Mobile.this);
                            Global_Variable.progressDialog.setMessage("Please wait...");
                            new Async_Reg_Mbl();
                        } else {
                            // Without a network no request is made; the shared helper handles the
                            // message and the typed number is not stored.
                            Global_Variable.constant_data_file.no_network(A1_act_Register_Mobile.this);
                        }
                    }
                } catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                    e.printStackTrace();
                }
            }
        });
    }

    //--Function for back press
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the PIN screen is started and this activity finished,
        // so back returns to A0_act_UserPin.
        startActivity(new Intent(A1_act_Register_Mobile.this, A0_act_UserPin.class));
        finish();
    }
}
