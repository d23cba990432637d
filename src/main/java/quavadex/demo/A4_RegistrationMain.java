/*
 * Builds a registration form at runtime from a server JSON response, checks it on submit, and
 * passes the entries to A1_act_Register_Mobile. onCreate stores this activity and its views in
 * Global_Variable statics, opens the local database and, when online, starts Async_RegisterMain
 * with v_text_1 set to "getData". createLayout reads Global_Variable.v_response_str and fills
 * editTextList, spinnerList and map_2, so the submit handler only sees fields once createLayout
 * has run. Spinner choices reach the submit handler through map_2, which their selection listeners
 * write. Back and the action bar both lead to A0_act_UserPin.
 */
package quavadex.demo;

import quavadex.CommonFile.Check_Internet_Connectivity;
import quavadex.CommonFile.Global_Variable;
import quavadex.ayncApiFile.Async_RegisterMain;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class A4_RegistrationMain extends AppCompatActivity {

    View view;
    /**
     * Last spinner selection: the ID and the display value at the same position in that spinner's
     * parallel lists.
     */
    String spinnerIDString;
    /**
     * Set to what openDateDialog returns.
     */
    String dateString;
    String spinnerItemString;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Other screens and helpers reach this activity through Global_Variable, so the static
        // context must point here before any helper call below.
        Global_Variable.context = this;

        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // The theme comes from the "ThemeType" preference and is applied before setContentView.
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));

        setContentView(R.layout.a4_registrationmain);

        Global_Variable.linearLayout = (LinearLayout) findViewById(R.id.linearLayout1);
        Global_Variable.btn_1 = (Button) findViewById(R.id.submitButton);

        Global_Variable.actionBar = getSupportActionBar();
        // The "title" extra is read from the launching intent; if the intent has no extras,
        // getExtras() returns null and this throws.
        Global_Variable.constant_data_file.set_ActionBar(getIntent().getExtras().getString("title"));

        try {
            // A failure to open the database is only logged, so later code that uses
            // Global_Variable.sqLiteDatabase, such as getProfileData, relies on this having
            // succeeded.
            Global_Variable.sqLiteDatabase = openOrCreateDatabase("eduapp_database", Context.MODE_PRIVATE, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {
            Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
            Global_Variable.progressDialog.setMessage("Please wait...");
            // "getData" is left in v_text_1 for Async_RegisterMain to read, so it has to be set
            // before the task is created.
            Global_Variable.v_text_1 = "getData";
            new Async_RegisterMain();
        } else {
            Global_Variable.constant_data_file.no_network(getApplicationContext());
        }
        // On submit, text fields and spinner choices are joined into one string, and the field
        // with id 9 is kept apart as the name, before moving to the mobile registration screen.
        Global_Variable.btn_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Stays 1 only while every text field has content; a single empty field sets
                    // it to 0 and blocks navigation.
                    int all_valid = 1;
                    Global_Variable.map = new HashMap<>();
                    int spinner_index = 0;
                    String str = "";
                    String name = "", name_copy_2="";
                    // Each text field adds "id|text" to str, with entries separated by the
                    // inverted exclamation mark; for example, fields 5 "Ann" and 7 "a@b" give
                    // "5|Ann¡7|a@b". The field with id 9 goes only into name and name_copy_2.
                    for (int i = 0; i < Global_Variable.editTextList.size(); i++) {
                        // Fields tagged "51" use the same rule as all others: text that is blank
                        // after trimming, or equal to "null" in any case, is flagged with an error
                        // and counted as invalid.
                        if (Global_Variable.editTextList.get(i).getTag().toString().equalsIgnoreCase("51")) {
                            if (Global_Variable.editTextList.get(i).getText().toString().trim().length() > 0 && !Global_Variable.editTextList.get(i).getText().toString().equalsIgnoreCase("null")
                                    && !Global_Variable.editTextList.get(i).getText().toString().equalsIgnoreCase("")) {
                                if (Global_Variable.editTextList.get(i).getId() == 9) {
                                    name = Global_Variable.editTextList.get(i).getText().toString();
                                    name_copy_2 = Global_Variable.editTextList.get(i).getText().toString();
                                } else {
                                    // The separator is added only when str already holds an entry,
                                    // so the first entry has no leading separator.
                                    if (str.length() > 0 && !str.equalsIgnoreCase("null")) {
                                        str = str + "\u00a1" + Global_Variable.editTextList.get(i).getId() + "|" + Global_Variable.editTextList.get(i).getText().toString();
                                    } else {
                                        str = Global_Variable.editTextList.get(i).getId() + "|" + Global_Variable.editTextList.get(i).getText().toString();
                                    }
                                }
                            } else {
                                Global_Variable.editTextList.get(i).setError("Field cannot be empty");
                                all_valid = 0;
                            }
                        } else {
                            if (Global_Variable.editTextList.get(i).getText().toString().trim().length() > 0 && !Global_Variable.editTextList.get(i).getText().toString().equalsIgnoreCase("null")
                                    && !Global_Variable.editTextList.get(i).getText().toString().equalsIgnoreCase("")) {
                                if (Global_Variable.editTextList.get(i).getId() == 9) {
                                    name = Global_Variable.editTextList.get(i).getText().toString();
                                    name_copy_2 = Global_Variable.editTextList.get(i).getText().toString();
                                } else {
                                    if (str.length() > 0 && !str.equalsIgnoreCase("null")) {
                                        str = str+"\u00a1"+Global_Variable.editTextList.get(i).getId() +"|" + Global_Variable.editTextList.get(i).getText().toString();
                                    } else {
                                        str = Global_Variable.editTextList.get(i).getId() + "|" + Global_Variable.editTextList.get(i).getText().toString();
                                    }
                                }
                            } else {

                                Global_Variable.editTextList.get(i).setError("Field cannot be empty");
                                all_valid = 0;
                            }
                        }
                    }
                    // append the selected spinner values
                    for (int j = Global_Variable.editTextList.size(); j < (Global_Variable.map_2.size() + Global_Variable.editTextList.size()); j++) {
                        if (str.length() > 0 && !str.equalsIgnoreCase("null")) {
                            str = str+"\u00a1"+Global_Variable.map_2.get(spinner_index);
                        } else {
                            str = Global_Variable.map_2.get(spinner_index);
                        }
                        spinner_index = spinner_index + 1;
                    }
                    // The "fill mandatory form" toast appears only when a field was empty; the
                    // network is checked only after validation passes.
                    if (all_valid != 0) {
                        if (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {
                            Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                            Global_Variable.progressDialog.setMessage("Please Wait...");
                            // Navigation happens only if the id 9 field had text and str is not
                            // empty; otherwise nothing happens and no message is shown.
                            if (name.length() > 0 &&
                                    name_copy_2.length() > 0 &&
                                    str.length() > 0) {
                                // The id 9 text is sent twice (as "name" and "s1NM"), with the
                                // joined field string as "s2NM", and this screen is closed.
                                Intent intent = new Intent(A4_RegistrationMain.this, A1_act_Register_Mobile.class);
                                Bundle extras = new Bundle();
                                extras.putString("name", name);
                                extras.putString("s1NM", name_copy_2);
                                extras.putString("s2NM", str);
                                intent.putExtras(extras);
                                startActivity(intent);
                                finish();
                            }

                        } else {

                            Global_Variable.constant_data_file.no_network(getApplicationContext());
                        }
                    } else {
                        Toast.makeText(Global_Variable.context, "Please fill mandatory form before submitting the form",Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Errors are reported with the simple class name; getClass() here is the
                    // anonymous listener's class.
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears the shared control lists, then adds, for each entry of the "REGISTER" array, a blue
     * label from LBLTTL followed by either a Spinner (CONTROL "3" or "4") or an EditText (any
     * other CONTROL value).
     */
    public void createLayout() {
        try {
            // Parsing the response first means a malformed response throws before any list is
            // cleared.
            JSONArray jsonArray_1 = new JSONObject(Global_Variable.v_response_str).getJSONArray("REGISTER");
            // Clearing keeps repeated calls from piling up old controls in the lists; views
            // already added to linearLayout are not removed here.
            Global_Variable.spinnerList.clear();
            Global_Variable.editTextList.clear();
            Global_Variable.v_arr_1.clear();
            Global_Variable.map_2 = new HashMap<>();
            // Counts spinners only, so their tags are 0, 1, 2… in creation order, matching the
            // keys the submit handler walks in map_2.
            int count = 0;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 10, 15, 15);
            for (int i = 0; i < jsonArray_1.length(); i++) {
                JSONObject jsonObject = jsonArray_1.getJSONObject(i);
                ArrayList<String> arrID = new ArrayList<>();
                ArrayList<String> arrValue = new ArrayList<>();
                Global_Variable.v_arr_1.add(jsonObject.getString("CONTROL"));
                TextView textView = new TextView(Global_Variable.context);
                textView.setText(jsonObject.getString("LBLTTL"));
                textView.setLayoutParams(layoutParams);
                Global_Variable.linearLayout.addView(textView);

                // v_arr_1 records every CONTROL code in response order, whichever widget type it
                // produces.
                if (jsonObject.getString("CONTROL").equalsIgnoreCase("3") ||
                        jsonObject.getString("CONTROL").equalsIgnoreCase("4")) {
                    final Spinner spinner = new Spinner(Global_Variable.context);
                    spinner.setPadding(0, 1, 0, 0);
                    Global_Variable.spinnerList.add(spinner);
                    // CTRLID becomes the view id, and each submitted entry starts with this id.
                    spinner.setId(Integer.parseInt(jsonObject.getString("CTRLID")));
                    spinner.setTag(count);
                    // REGVAL supplies parallel ID and VAL lists; the adapter shows the VAL
                    // strings, and the position picked indexes both lists.
                    JSONArray jsonArray = jsonObject.getJSONArray("REGVAL");
                    if (jsonArray.length() > 0) {
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject_1 = jsonArray.getJSONObject(j);
                            arrID.add(jsonObject_1.getString("ID"));
                            arrValue.add(jsonObject_1.getString("VAL"));
                        }
                    }
                    ArrayAdapter<String> dataAdapter_1 = new ArrayAdapter<>(Global_Variable.context, android.R.layout.simple_spinner_dropdown_item, arrValue);
                    spinner.setAdapter(dataAdapter_1);
                    Global_Variable.linearLayout.addView(spinner);
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            spinnerIDString = arrID.get(position);
                            spinnerItemString = arrValue.get(position);
                            // these controls send the displayed value instead of its id
                            if (spinner.getId() == 12 || spinner.getId() == 40 || spinner.getId() == 42) {
                                // The map key is the spinner's count tag, so a new selection
                                // replaces that spinner's earlier entry rather than adding
                                // another.
                                Global_Variable.map_2.put(Integer.parseInt(spinner.getTag().toString()), spinner.getId() + "|" + spinnerItemString);
                            } else {
                                Global_Variable.map_2.put(Integer.parseInt(spinner.getTag().toString()), spinner.getId() + "|" + spinnerIDString);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    count = count + 1;
                } else {
                    // The tag holds the CONTROL code as a string, which the submit handler
                    // compares with "51".
                    final EditText editText = new EditText(Global_Variable.context);
                    editText.setPadding(0, 0, 0, 1);
                    Global_Variable.editTextList.add(editText);
                    editText.setId(Integer.parseInt(jsonObject.getString("CTRLID")));
                    editText.setTag(jsonObject.getString("CONTROL"));

                    // Input type follows code pairs: 10/50 date picker, 11/51 phone, 12/52 email,
                    // 13/53 number; any other code keeps the EditText's default input type.
                    if (jsonObject.getString("CONTROL").equalsIgnoreCase("10") ||
                            jsonObject.getString("CONTROL").equalsIgnoreCase("50")) {
                        editText.setInputType(InputType.TYPE_DATETIME_VARIATION_DATE);
                        // The date dialog opens both on focus and on click, because a click on a
                        // field that already has focus fires no focus change.
                        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View view, boolean hasFocus) {
                                if (hasFocus) {
                                    dateString = openDateDialog(editText);
                                }
                            }
                        });
                        editText.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                dateString = openDateDialog(editText);
                            }
                        });
                    } else if (jsonObject.getString("CONTROL").equalsIgnoreCase("11") ||
                            jsonObject.getString("CONTROL").equalsIgnoreCase("51")) {
                        editText.setInputType(InputType.TYPE_CLASS_PHONE);
                    } else if (jsonObject.getString("CONTROL").equalsIgnoreCase("12") ||
                            jsonObject.getString("CONTROL").equalsIgnoreCase("52")) {
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    } else if (jsonObject.getString("CONTROL").equalsIgnoreCase("13") ||
                            jsonObject.getString("CONTROL").equalsIgnoreCase("53")) {
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    Global_Variable.linearLayout.addView(editText);
                }
                textView.setTextColor(Color.BLUE);
                textView.setTextSize(16);
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }


    /**
     * Shows a date picker set to Global_Variable.myCalendar and writes the chosen date into
     * editText. The dialog does not block, so the returned dateString is the value the field held
     * at call time, not the date picked in this dialog.
     */
    String openDateDialog(final EditText editText) {
        try {
            DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // monthOfYear is zero-based, like Calendar.MONTH, so it is stored unchanged.
                    Global_Variable.myCalendar.set(Calendar.YEAR, year);
                    Global_Variable.myCalendar.set(Calendar.MONTH, monthOfYear);
                    Global_Variable.myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // Locale.US fixes the month as an English three-letter abbreviation; day 5 of
                    // month index 2 formats as "05/Mar/" followed by the four-digit year.
                    SimpleDateFormat sdf_1 = new SimpleDateFormat("dd/MMM/yyyy", Locale.US);
                    editText.setText("" + sdf_1.format(Global_Variable.myCalendar.getTime()));
                }
            };
            DatePickerDialog datePickerDialog = new DatePickerDialog(Global_Variable.context, date,
                    Global_Variable.myCalendar.get(Calendar.YEAR),
                    Global_Variable.myCalendar.get(Calendar.MONTH),
                    Global_Variable.myCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Returns the responseData column of the last row read from the profile table, or "" when the
     * table is empty or the query fails.
     */
    String getProfileData() {
        String str = "";
        try {
            Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery("Select * from profile", null);
            if (cursor.getCount() > 0) {
                // Each row overwrites str, so only the final row's value is returned.
                while (cursor.moveToNext()) {
                    str = cursor.getString(cursor.getColumnIndex("responseData"));
                }
            }
            cursor.close();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
        return str;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both paths call super.onBackPressed() and then go_back(), so the action bar and the back
        // key lead to the same screen.
        super.onBackPressed();
        go_back();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        go_back();
    }

    /**
     * Starts A0_act_UserPin and closes this screen; any exception is only logged.
     */
    void go_back() {
        try {
            Intent intent=new Intent(Global_Variable.context,A0_act_UserPin.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
