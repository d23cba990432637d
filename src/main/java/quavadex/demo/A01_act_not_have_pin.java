/*
 * Collects a name and two further text fields, plus a class choice for one package name, and
 * passes them to the mobile-registration screen in a Bundle. onCreate stores every view in static
 * fields of Global_Variable, so any code that later reads those fields gets this screen's widgets.
 * The package name decides the layout. For one package the class spinner is filled and shown. For
 * another the text fields are hidden and the button becomes a Back button to the PIN screen. On a
 * valid submit the button starts A1_act_Register_Mobile and finishes this activity, and back
 * always goes to A0_act_UserPin.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

public class A01_act_not_have_pin extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Context and preferences are assigned before the theme call because that call reads the
        // "ThemeType" preference through the shared field. An absent key yields an empty string.
        Global_Variable.context = this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));
        setContentView(R.layout.a01_act_not_have_pin);

        Global_Variable.linearLayout = (LinearLayout) findViewById(R.id.rootLayout);

        Global_Variable.btn_1 = (Button) findViewById(R.id.next_btn);

        Global_Variable.editText1 = (EditText) findViewById(R.id.edit_name);
        Global_Variable.editText2 = (EditText) findViewById(R.id.edit_institute);
        Global_Variable.editText3 = (EditText) findViewById(R.id.edit_city);
        Global_Variable.spinner_class = (Spinner) findViewById(R.id.spinner_Class);
        Global_Variable.txtLink = (TextView) findViewById(R.id.txtLink);
        // LinkMovementMethod makes the anchor later set on txtLink respond to taps; without it the
        // link text is shown but not clickable.
        Global_Variable.txtLink.setMovementMethod(LinkMovementMethod.getInstance());

        getSupportActionBar().hide();
        // The shared static list is cleared before filling, so creating this activity again does
        // not append a second set of entries. Entry 0, "Class", is a placeholder that the button's
        // validation rejects.
        if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.tathwa")) {
            Global_Variable.v_arr_class.clear();
            Global_Variable.v_arr_class.add(0, "Class");
            Global_Variable.v_arr_class.add(1, "Class 8");
            Global_Variable.v_arr_class.add(2, "Class 9");
            Global_Variable.v_arr_class.add(3, "Class 10");
            Global_Variable.v_arr_class.add(4, "Class 11");
            Global_Variable.v_arr_class.add(5, "Class 12");

            Global_Variable.spinner_class.setAdapter(new ArrayAdapter<String>(Global_Variable.context, android.R.layout.simple_spinner_dropdown_item, Global_Variable.v_arr_class));
            Global_Variable.spinner_class.setVisibility(View.VISIBLE);
        } else {
            Global_Variable.spinner_class.setVisibility(View.GONE);
        }
        // For this package the form is not used: the three fields are hidden, a registration link
        // is shown instead, and the button only navigates back.
        if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.udbhavclasses")) {
            Global_Variable.btn_1.setText("Back");
            Global_Variable.editText1.setVisibility(View.GONE);
            Global_Variable.editText2.setVisibility(View.GONE);
            Global_Variable.editText3.setVisibility(View.GONE);
            Global_Variable.txtLink.setVisibility(View.VISIBLE);

            Global_Variable.txtLink.setText(Html.fromHtml("<a href='http://register.example'>Register here</a>"));
        } else {
            Global_Variable.editText1.setVisibility(View.VISIBLE);
            Global_Variable.editText2.setVisibility(View.VISIBLE);
            Global_Variable.editText3.setVisibility(View.VISIBLE);
            Global_Variable.txtLink.setVisibility(View.GONE);
        }
        // Field hints come from the comma-separated "label" preference
        try {
            // Each hint is taken by position. A value with only two parts, e.g. "Name,Institute",
            // sets two hints, then label[2] throws ArrayIndexOutOfBoundsException, which the catch
            // only logs. An absent key splits to a single element, so only the first hint is set.
            String label[] = Global_Variable.sharedPreferences.getString("label", "").split(",");
            ((TextInputLayout) findViewById(R.id.textInputLayout1)).setHint(label[0]);
            ((TextInputLayout) findViewById(R.id.textInputLayout2)).setHint(label[1]);
            ((TextInputLayout) findViewById(R.id.textInputLayout3)).setHint(label[2]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Global_Variable.imgvw_logo = (ImageView) findViewById(R.id.logo);
        Global_Variable.imgvw_logo.setScaleType(ImageView.ScaleType.FIT_START);

        // The logo uses the v_logo string already held in Global_Variable; unlike the later
        // screens, this one does not reload it from the "logo" preference first.
        Global_Variable.imgvw_logo.setImageBitmap(Global_Variable.constant_data_file.get_bitmap(Global_Variable.v_logo));

        // Tapping a field clears the error that the button's validation may have set on it.
        Global_Variable.editText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global_Variable.editText1.setError(null);
            }
        });
        Global_Variable.editText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global_Variable.editText2.setError(null);
            }
        });
        Global_Variable.editText3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global_Variable.editText3.setError(null);
            }
        });
        Global_Variable.btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    /*For Udbhav Go to Previous Page*/
                    if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.udbhavclasses")) {
                        startActivity(new Intent(A01_act_not_have_pin.this, A0_act_UserPin.class));
                        finish();
                    } else {

                        try {
                            // getCurrentFocus() can return null when no view has focus; the
                            // exception is caught and logged so validation still runs.
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(A01_act_not_have_pin.this.getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String name, institute, city, class_no = "";
                        name = Global_Variable.editText1.getText().toString();
                        institute = Global_Variable.editText2.getText().toString();
                        city = Global_Variable.editText3.getText().toString();

                        // The three checks are independent, so one tap marks every blank field at
                        // once instead of stopping at the first.
                        if (name.length() == 0)
                            Global_Variable.editText1.setError("Field cannot be left blank");

                        if (institute.length() == 0)
                            Global_Variable.editText2.setError("Field cannot be left blank");

                        if (city.length() == 0)
                            Global_Variable.editText3.setError("Field cannot be left blank");

                        if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.tathwa")) {
                            // Position 0 is the placeholder. The return here blocks navigation
                            // even when all text fields are filled, and it happens after the
                            // blank-field errors are set.
                            if (Global_Variable.spinner_class.getSelectedItemPosition() == 0) {
                                setSpinnerError(Global_Variable.spinner_class, "Class");
                                return;
                            }
                            // Strips "Class" and trims, e.g. "Class 10" becomes "10". For other
                            // packages class_no stays "" and is still put in the Bundle.
                            class_no = Global_Variable.spinner_class.getSelectedItem().toString().replace("Class", "").trim();
                        }

                        // Navigation requires all three fields to be non-empty; otherwise the
                        // errors set above stay visible and the screen remains.
                        if (name.length() > 0 && institute.length() > 0 && city.length() > 0) {
                            // The keys "name", "s1NM", "s2NM" and "s3C1N" must match those read in
                            // A1_act_Register_Mobile.onCreate.
                            Intent i = new Intent(A01_act_not_have_pin.this, A1_act_Register_Mobile.class);
                            Bundle b = new Bundle();
                            b.putString("name", name);
                            b.putString("s1NM", institute);
                            b.putString("s2NM", city);
                            b.putString("s3C1N", class_no);
                            i.putExtras(b);
                            startActivity(i);
                            finish();
                        }
                    }
                } catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                    e.printStackTrace();
                }
            }
        });
    }

    // Shows an error on the spinner's selected view and opens the list
    private void setSpinnerError(Spinner spinner, String s) {
        // getSelectedView() is null while the spinner has no item view; in that case, or if the
        // view is not a TextView, nothing is marked and the list is not opened.
        View selectedView = spinner.getSelectedView();
        if (selectedView != null && selectedView instanceof TextView) {
            spinner.requestFocus();
            TextView selectedTextView = (TextView) selectedView;
            selectedTextView.setError("error"); // any name of the error will do
            selectedTextView.setTextColor(Color.RED); //text color in which you want your error message to be displayed
            selectedTextView.setText(s); // actual error message
            spinner.performClick(); // to open the spinner list if error is found.
        }
    }

    /* Overriding Back Press Function*/
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the PIN screen is started explicitly and this one
        // finished, so back from here always leads to A0_act_UserPin.
        startActivity(new Intent(A01_act_not_have_pin.this, A0_act_UserPin.class));
        finish();
    }
}
