/*
 * Compares a typed verification code with the one already held in Global_Variable.v_vcode. On a
 * match with a network available, it starts the Async_VCODE request. Both values are parsed as int
 * before comparing. As on the other screens, the views are stored in shared static fields, and the
 * cid and logo values are loaded from preferences. Back always leads to A0_act_UserPin.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;
import quavadex.ayncApiFile.Async_VCODE;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class A2_act_Verification_Code extends AppCompatActivity {

    /**
     * Parsed forms of the typed and the expected code; they are written and compared only inside
     * the button's click handler.
     */
    int v_entered_vcode, v_actual_vcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Global_Variable.context = this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));
        setContentView(R.layout.a2_act_vcode);
        getSupportActionBar().hide();
        Global_Variable.linearLayout = (LinearLayout) findViewById(R.id.rootLayout);
        Global_Variable.editText1 = (EditText) findViewById(R.id.edt_vcode);

        Global_Variable.btn_1 = (Button) findViewById(R.id.btn_reg);

        // Variable for main ads  block
        Global_Variable.main_ads_layout = (LinearLayout) findViewById(R.id.ads_bottom_layout);

        Ads_Class ads_ins = new Ads_Class();
        ads_ins.show_register_count_data();

        Global_Variable.context = A2_act_Verification_Code.this;
        Global_Variable.imgvw_logo = (ImageView) findViewById(R.id.logo);
        Global_Variable.imgvw_logo.setScaleType(ImageView.ScaleType.FIT_START);

        Global_Variable.sharedPreferences = Global_Variable.context.getSharedPreferences("user_data", Context.MODE_PRIVATE);

        // v_cid is loaded from the "cid" preference and defaults to 0 when absent.
        Global_Variable.v_cid = Global_Variable.sharedPreferences.getInt("cid", 0);
        Global_Variable.v_logo = Global_Variable.sharedPreferences.getString("logo", "");

        Global_Variable.imgvw_logo.setImageBitmap(Global_Variable.constant_data_file.get_bitmap(Global_Variable.v_logo));

        Global_Variable.editText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global_Variable.editText1.setError(null);
            }
        });
        Global_Variable.btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Hiding the keyboard runs in its own try, so a null focused view cannot stop
                    // the code check that follows.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(A2_act_Verification_Code.this.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Empty input gets its own message and skips parsing, since
                    // Integer.parseInt("") would throw.
                    if (Global_Variable.editText1.getText().length() > 0) {
                        Global_Variable.v_entered_vcode = Global_Variable.editText1.getText().toString();
                        // Comparison is numeric: typed "0123" and stored "123" both parse to 123
                        // and match. Non-digit input such as "12a" throws NumberFormatException
                        // and goes to the catch, so no field error is shown for it.
                        v_entered_vcode = Integer.parseInt(Global_Variable.v_entered_vcode);
                        v_actual_vcode = Integer.parseInt(Global_Variable.v_vcode);

                        if (Global_Variable.editText1.getText().length() > 0 && v_actual_vcode == v_entered_vcode) {

                            //--------Network Connection Check----------------
                            Global_Variable.context = A2_act_Verification_Code.this;
                            // The network is checked only after the code matches, so a wrong code
                            // never triggers the request.
                            Boolean isInternetPresent = false;

                            isInternetPresent = Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context);
                            if (isInternetPresent) {

                                Global_Variable.progressDialog = new ProgressDialog(A2_act_Verification_Code.this);
                                Global_Variable.progressDialog.setMessage("Please wait...");
                                new Async_VCODE();

                            } else {
                                Global_Variable.constant_data_file.no_network(A2_act_Verification_Code.this.getApplicationContext());
                            }
                        } else {
                            // A numeric but wrong code only sets the field error; the user can
                            // retype and press again.
                            Global_Variable.editText1.setError("Please enter valid VCODE");
                        }

                    } else {
                        Global_Variable.editText1.setError("Field cannot be left empty");
                    }
                } catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                    e.printStackTrace();
                }
            }
        });
    }

    // Override Back Press Function--
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the PIN screen is started explicitly, so back from
        // verification returns to A0_act_UserPin.
        startActivity(new Intent(A2_act_Verification_Code.this, A0_act_UserPin.class));
        finish();
    }
}
