/*
 * Builds a profile form at run time from a JSON control list, fills it from the profile JSON
 * stored in the local database, checks the input on submit, and then either writes the values back
 * into that stored JSON or sends them to a server through Async_Register_SaveData. onCreate puts
 * shared state on Global_Variable (context, preferences, layout, button, database), and
 * createLayout, the submit listener and the helpers read that state afterwards, so those
 * assignments must come first. createLayout fills editTextList, spinnerList and map_2. The submit
 * handler turns these into map and then mapC, keyed by field position.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;
import quavadex.ayncApiFile.Async_Register;
import quavadex.ayncApiFile.Async_Register_SaveData;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class A4_Registration extends AppCompatActivity {

    /**
     * spinnerIDString and spinnerItemString hold the option last chosen in any spinner. dateString
     * is the value openDateDialog returns, but that method never assigns it.
     */
    String spinnerIDString, spinnerItemString, dateString;
    View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later call in this class passes Global_Variable.context rather than this, so it
        // must be set before the theme, action bar, dialogs or views are built.
        Global_Variable.context = A4_Registration.this;
        // Points the shared preferences global at "user_data" for the theme lookup. The local-save
        // branch of submit repoints the same global at "profile_hashmap".
        Global_Variable.sharedPreferences = A4_Registration.this.getSharedPreferences("user_data", MODE_PRIVATE);
        // Runs before setContentView, so any theme it applies is already in place when the layout
        // inflates.
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));

        setContentView(R.layout.a4_registration);

        // createLayout appends every label and input view to this container. The submit listener
        // is attached to the stored button further down.
        Global_Variable.linearLayout = (LinearLayout) findViewById(R.id.linearLayout1);
        Global_Variable.btn_1 = (Button) findViewById(R.id.submitButton);

        Global_Variable.actionBar = getSupportActionBar();
        // getExtras() must be non-null and carry "title", or this line throws NullPointerException
        // before the form is built.
        Global_Variable.constant_data_file.set_ActionBar(getIntent().getExtras().getString("title"));

        // A failure here is only printed. Later queries on a null database then throw inside their
        // own catch blocks.
        try {
            Global_Variable.sqLiteDatabase = openOrCreateDatabase("eduapp_database", MODE_PRIVATE, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // There are three outcomes. Online, the form definition is fetched through Async_Register.
        // Offline with the one package name checked here, the form is built from local data. In
        // any other case only a no-network notice appears and createLayout is not called.
        if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
            Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
            Global_Variable.progressDialog.setMessage("Please wait...");
            // v_text_1 is assigned before Async_Register is constructed, so the value is already
            // in place when that class is created.
            Global_Variable.v_text_1 = "getData";
            new Async_Register();
        } else if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.concepteducations")) {
            Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
            Global_Variable.progressDialog.setMessage("Please wait...");
            // These match the "true"/"true" pair the submit handler treats as a successful server
            // reply.
            Global_Variable.v_msg = "true";
            Global_Variable.v_loger = "true";
            try {
                // Only the last row's responseData survives the loop. For this package
                // createLayout then overwrites v_response_str with its built-in definition anyway.
                Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery("Select * from profile", null);
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        Global_Variable.v_response_str = cursor.getString(cursor.getColumnIndex("responseData"));
                    }
                }
                cursor.close();
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }
            // Called directly because there is no network fetch to wait for in this branch.
            createLayout();
        } else {
            Global_Variable.constant_data_file.no_network(getApplicationContext());
        }

        Global_Variable.btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loop goes on after a failure, so every invalid field gets its setError in
                // one pass. all_valid stays true only when no field fails.
                boolean all_valid = true;
                try {
                    // A fresh map is made on each submit, keyed by the field's index in
                    // editTextList. Each value is "CTRLID|text", where the id is the CTRLID that
                    // createLayout set on the view.
                    Global_Variable.map = new HashMap<Integer, String>();
                    for (int ar = 0; ar < Global_Variable.editTextList.size(); ar++) {
                        // The tag is the CONTROL code set in createLayout, and codes 11 and 51 are
                        // the phone-type inputs. Length is checked only after trimming, and the
                        // digits themselves are not checked. For example, " 0123456789 " passes as
                        // 10 characters, but the untrimmed text is what gets stored.
                        if ((Global_Variable.editTextList.get(ar).getTag().toString().equalsIgnoreCase("51") || Global_Variable.editTextList.get(ar).getTag().toString().equalsIgnoreCase("11"))) {
                            if (Global_Variable.editTextList.get(ar).getText().toString().trim().length() > 0 && !Global_Variable.editTextList.get(ar).getText().toString().equalsIgnoreCase("null")) {
                                if (Global_Variable.editTextList.get(ar).getText().toString().trim().length() == 10) {
                                    Global_Variable.map.put(ar, Global_Variable.editTextList.get(ar).getId() + "|" + Global_Variable.editTextList.get(ar).getText().toString());
                                } else {
                                    Global_Variable.editTextList.get(ar).setError("Enter 10 digit number");
                                    all_valid = false;
                                }
                            } else {
                                Global_Variable.editTextList.get(ar).setError("Field cannot be empty");
                                all_valid = false;
                            }
                        } else if (Global_Variable.editTextList.get(ar).getTag().toString().equalsIgnoreCase("12") || Global_Variable.editTextList.get(ar).getTag().toString().equalsIgnoreCase("52")) {
                            if (Global_Variable.editTextList.get(ar).getText().toString().trim().length() > 0 && !Global_Variable.editTextList.get(ar).getText().toString().equalsIgnoreCase("null")) {
                                if (Global_Variable.editTextList.get(ar).getText().toString().trim().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
                                    Global_Variable.map.put(ar, Global_Variable.editTextList.get(ar).getId() + "|" + Global_Variable.editTextList.get(ar).getText().toString());
                                } else {
                                    Global_Variable.editTextList.get(ar).setError("Enter Valid Email Address");
                                    all_valid = false;
                                }
                            } else {
                                Global_Variable.editTextList.get(ar).setError("Field cannot be empty");
                                all_valid = false;
                            }
                        } else {
                            // Non-empty fields are stored without any format check. Only tag 5 can
                            // reach the "Field cannot be empty" error below, so other codes are
                            // never flagged here.
                            if (!Global_Variable.editTextList.get(ar).getTag().toString().equalsIgnoreCase("5")) {
                                if (Global_Variable.editTextList.get(ar).getText().toString().trim().length() > 0 || !Global_Variable.editTextList.get(ar).getText().toString().equalsIgnoreCase("null")) {
                                    Global_Variable.map.put(ar, Global_Variable.editTextList.get(ar).getId() + "|" + Global_Variable.editTextList.get(ar).getText().toString());
                                }
                            } else if (Global_Variable.editTextList.get(ar).getText().toString().trim().length() > 0 || !Global_Variable.editTextList.get(ar).getText().toString().equalsIgnoreCase("null") && !Global_Variable.editTextList.get(ar).getText().toString().equalsIgnoreCase("")) {
                                Global_Variable.map.put(ar, Global_Variable.editTextList.get(ar).getId() + "|" + Global_Variable.editTextList.get(ar).getText().toString());
                            } else {
                                Global_Variable.editTextList.get(ar).setError("Field cannot be empty");
                                all_valid = false;
                            }
                        }
                    }

                    if (all_valid) {
                        // The same package check decides between rewriting the stored profile
                        // locally and sending the form to the server.
                        if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.concepteducations")) {
                            // This runs before the profile JSON is parsed. If a later step throws,
                            // the outer catch reports the error, but this status update has
                            // already been applied.
                            Global_Variable.sqLiteDatabase.execSQL("update profileUpdate set sts='1' where mid=?;", new Object[]{Global_Variable.v_mid});
                            HashMap<String, String> mapC = new LinkedHashMap<>();
                            Gson gson = new Gson();
                            // Gson writes the Integer keys as JSON strings. map_2 holds the
                            // spinner entries put there by the listeners in createLayout.
                            String hashString = gson.toJson(Global_Variable.map);
                            String hashString2 = gson.toJson(Global_Variable.map_2);
                            Global_Variable.sharedPreferences = Global_Variable.context.getSharedPreferences("profile_hashmap", MODE_PRIVATE);
                            // Two separate editors each apply one key. The shared preferences
                            // global now points at "profile_hashmap" rather than "user_data".
                            Global_Variable.sharedPreferences.edit().putString("hashString", hashString).apply();
                            Global_Variable.sharedPreferences.edit().putString("hashString2", hashString2).apply();

                            // This relies on map keys running 0..size-1 with no gaps. That holds
                            // once all_valid is true, because every EditText then has an entry.
                            // For example, with 10 text fields and 1 spinner, this loop gives
                            // fld-0..fld-9 and the next loop gives fld-10 from map_2 key 0.
                            for (int i = 0; i < Global_Variable.map.size(); i++) {
                                mapC.put("fld-" + i, Global_Variable.map.get(i));
                            }
                            // b walks the map_2 keys from 0 while c continues numbering after the
                            // text fields. This works because k in createLayout gives spinners the
                            // tags 0, 1, 2 in order. A spinner whose listener never fired has no
                            // key, so its slot in mapC holds null.
                            int b = 0;
                            for (int c = Global_Variable.map.size(); c < Global_Variable.map.size() + Global_Variable.map_2.size(); c++) {
                                mapC.put("fld-" + c, Global_Variable.map_2.get(b));
                                b++;
                            }

                            // The stored profile must have a "CANDIDATE INFORMATION" array whose
                            // first object holds "CANDVAL". Otherwise a JSONException goes to the
                            // outer catch and nothing below runs.
                            String responseStr = getProfileData();
                            JSONObject mainObject = new JSONObject(responseStr);
                            JSONArray arr1 = mainObject.getJSONArray("CANDIDATE INFORMATION");
                            JSONObject obj = arr1.getJSONObject(0);
                            JSONArray jsonArray1 = obj.getJSONArray("CANDVAL");

                            // Only parts 0 and 1 of the split are used, so any text after a second
                            // '|' is dropped. An emptied field such as "12|" splits to a single
                            // part because trailing empty strings are removed. idKey then stays
                            // "", and that control keeps its old stored VAL.
                            Set<String> keys = mapC.keySet();
                            for (String key : keys) {
                                String entry = mapC.get(key).toString();
                                String idKey = "";
                                String valKey = "";
                                if (mapC.get(key).toString().split("\\|").length > 1) {
                                    idKey = entry.split("\\|")[0];
                                    valKey = entry.split("\\|")[1];
                                }
                                if (idKey != "") {
                                    // Each entry scans the whole CANDVAL array, and every object
                                    // whose CTRLID matches gets its VAL replaced.
                                    for (int i = 0; i < jsonArray1.length(); i++) {
                                        JSONObject obj1 = jsonArray1.getJSONObject(i);
                                        if (obj1.getString("CTRLID").equalsIgnoreCase(idKey)) {
                                            obj1.put("VAL", valKey);
                                        }
                                    }
                                }
                            }
                            String profileResponse = mainObject.toString();
                            // The update has no WHERE clause, so it rewrites responseData in every
                            // row of the profile table.
                            Global_Variable.sqLiteDatabase.execSQL("update profile set responseData=?;", new Object[]{profileResponse});
                            Toast.makeText(Global_Variable.context, "Profile updated successfully.", Toast.LENGTH_LONG).show();
                            // After a local save the user goes to the home screen instead of back
                            // to the profile screen.
                            startActivity(new Intent(Global_Variable.context, Z1_Home.class));
                            finish();
                        } else {
                            if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                                Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                                Global_Variable.progressDialog.setMessage("Please Wait...");
                                // The return of call_api is used as the reply text, which must
                                // hold a "PROFILE SAVE" array with MSG, LOGERR and RESULT in its
                                // first object.
                                Global_Variable.v_response_str = new Async_Register_SaveData().call_api();

                                try {
                                    JSONObject object = new JSONObject(Global_Variable.v_response_str);
                                    JSONArray jsonArray1 = object.getJSONArray("PROFILE SAVE");
                                    JSONObject jsonObject1 = jsonArray1.getJSONObject(0);
                                    Global_Variable.v_msg = jsonObject1.getString("MSG");
                                    Global_Variable.v_loger = jsonObject1.getString("LOGERR");

                                    // Success needs both MSG and LOGERR to be "true". profile_call
                                    // is then written with commit, which is synchronous, before
                                    // the screen changes.
                                    if (Global_Variable.v_msg.equalsIgnoreCase("true") && Global_Variable.v_loger.equalsIgnoreCase("true")) {
                                        Toast.makeText(Global_Variable.context, "" + jsonObject1.getString("RESULT"), Toast.LENGTH_LONG).show();
                                        SharedPreferences.Editor editor = Global_Variable.sharedPreferences.edit();
                                        editor.putString("profile_call", "0");
                                        editor.commit();
                                        go_back();
                                    } else {
                                        Toast.makeText(Global_Variable.context, jsonObject1.getString("MSG"), Toast.LENGTH_LONG).show();
                                        // A LOGERR other than "true" is kept in v_log_err and
                                        // reported with a null exception. A failed MSG alone only
                                        // shows the toast.
                                        if (!jsonObject1.getString("LOGERR").equalsIgnoreCase("true")) {
                                            Global_Variable.v_log_err = jsonObject1.getString("LOGERR");
                                            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                                        }
                                    }
                                } catch (Exception e) {
                                    // A reply that cannot be parsed is only printed, and the user
                                    // sees no message.
                                    e.printStackTrace();
                                }
                            } else {
                                Global_Variable.constant_data_file.no_network(getApplicationContext());
                            }
                        }
                    } else {
                        Toast.makeText(Global_Variable.context, "Please fill mandatory form before submitting the form", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds a label and an input for each REGISTER entry. Entry i is paired by position with
     * CANDVAL entry i of the stored profile, and the input is prefilled only when the two CTRLIDs
     * match at that index. Before this runs, the database must be open and v_response_str must
     * hold the definition, except for the package that uses the built-in one.
     */
    public void createLayout() {
        try {
            if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.concepteducations")) {
                // A fixed definition of eleven fields: ten text inputs and one spinner (CONTROL 4,
                // CTRLID 12). Whatever v_response_str held before is replaced.
                Global_Variable.v_response_str = "{\"REGISTER\":[{\"CTRLID\":\"9\",\"CONTROL\":\"5\",\"LBLTTL\":\"NAME\",\"REGVAL\":[],\"MSG\":\"true\",\"LOGERR\":\"true\"},\n" +
                        "{\"CTRLID\":\"10\",\"CONTROL\":\"5\",\"LBLTTL\":\"FATHER NAME\",\"REGVAL\":[],\"MSG\":\"true\",\"LOGERR\":\"true\"},\n" +
                        "{\"CTRLID\":\"11\",\"CONTROL\":\"5\",\"LBLTTL\":\"MOTHER NAME\",\"REGVAL\":[],\"MSG\":\"true\",\"LOGERR\":\"true\"},\n" +
                        "{\"CTRLID\":\"12\",\"CONTROL\":\"4\",\"LBLTTL\":\"GENDER\",\"REGVAL\":[{\"ID\":\"1\",\"VAL\":\"M\"},{\"ID\":\"2\",\"VAL\":\"F\"}],\"MSG\":\"true\",\"LOGERR\":\"true\"},\n" +
                        "{\"CTRLID\":\"13\",\"CONTROL\":\"10\",\"LBLTTL\":\"BIRTH DATE\",\"REGVAL\":[],\"MSG\":\"true\",\"LOGERR\":\"true\"},\n" +
                        "{\"CTRLID\":\"14\",\"CONTROL\":\"5\",\"LBLTTL\":\"PERMANENT ADD\",\"REGVAL\":[],\"MSG\":\"true\",\"LOGERR\":\"true\"},\n" +
                        "{\"CTRLID\":\"15\",\"CONTROL\":\"5\",\"LBLTTL\":\"CURRENT ADD\",\"REGVAL\":[],\"MSG\":\"true\",\"LOGERR\":\"true\"},\n" +
                        "{\"CTRLID\":\"16\",\"CONTROL\":\"51\",\"LBLTTL\":\"PARENT PH\",\"REGVAL\":[],\"MSG\":\"true\",\"LOGERR\":\"true\"},\n" +
                        "{\"CTRLID\":\"17\",\"CONTROL\":\"51\",\"LBLTTL\":\"STUDENT PH\",\"REGVAL\":[],\"MSG\":\"true\",\"LOGERR\":\"true\"},\n" +
                        "{\"CTRLID\":\"18\",\"CONTROL\":\"52\",\"LBLTTL\":\"EMAIL\",\"REGVAL\":[],\"MSG\":\"true\",\"LOGERR\":\"true\"},\n" +
                        "{\"CTRLID\":\"24\",\"CONTROL\":\"5\",\"LBLTTL\":\"SCHOOL\",\"REGVAL\":[],\"MSG\":\"true\",\"LOGERR\":\"true\"}]}";
            }
            JSONObject jsonObject = new JSONObject(Global_Variable.v_response_str);
            JSONArray jsonArray = jsonObject.getJSONArray("REGISTER");
            // Clearing the shared lists keeps the submit loop from seeing fields left over from an
            // earlier build.
            Global_Variable.spinnerList.clear();
            Global_Variable.editTextList.clear();
            Global_Variable.v_arr_1.clear();

            // A new map_2 is made here, and only the spinner listeners fill it, keyed by the
            // spinner's tag.
            Global_Variable.map_2 = new HashMap<Integer, String>();
            // If the profile table is empty or the read fails, this is "" and new JSONObject("")
            // throws. The catch then reports the error and no fields are built.
            String responseStr = getProfileData();
            JSONObject mainObject = new JSONObject(responseStr);
            JSONArray arr1 = mainObject.getJSONArray("CANDIDATE INFORMATION");
            JSONObject obj = arr1.getJSONObject(0);
            JSONArray jsonArray1 = obj.getJSONArray("CANDVAL");

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so the spacing does not scale with screen density.
            layoutParams.setMargins(10, 10, 15, 15); // set layout params

            // k counts spinners only, so the spinners' tags run 0, 1, 2 regardless of how many
            // text fields come between them.
            int k = 0;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                ArrayList<String> arr2 = new ArrayList<String>();
                ArrayList<String> arr3 = new ArrayList<String>();
                // v_arr_1 ends up with every CONTROL code in definition order, one per REGISTER
                // entry.
                Global_Variable.v_arr_1.add(jsonObject1.getString("CONTROL"));

                // This throws if CANDVAL is shorter than REGISTER, and the catch then stops the
                // build part way through.
                JSONObject obj1 = jsonArray1.getJSONObject(i);
                TextView label = new TextView(Global_Variable.context);
                label.setText(jsonObject1.getString("LBLTTL"));
                label.setLayoutParams(layoutParams);
                Global_Variable.linearLayout.addView(label);

                // CONTROL codes 3 and 4 become spinners. Every other code becomes an EditText
                // whose input type is chosen below.
                if (jsonObject1.getString("CONTROL").equalsIgnoreCase("3") || jsonObject1.getString("CONTROL").equalsIgnoreCase("4")) {
                    final Spinner spinner = new Spinner(Global_Variable.context);
                    spinner.setPadding(0, 1, 0, 0);
                    Global_Variable.spinnerList.add(spinner);
                    // CTRLID must parse as an int, because it becomes the view id that submit
                    // later writes back as the CTRLID.
                    spinner.setId(Integer.parseInt(jsonObject1.getString("CTRLID")));
                    spinner.setTag(k);
                    JSONArray jsonArray2 = jsonObject1.getJSONArray("REGVAL");
                    if (jsonArray2.length() > 0) {
                        for (int j = 0; j < jsonArray2.length(); j++) {
                            JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
                            // arr2 (option IDs) and arr3 (shown texts) are parallel lists, and the
                            // adapter displays only arr3.
                            arr2.add(jsonObject2.getString("ID"));
                            arr3.add(jsonObject2.getString("VAL"));
                        }
                    }
                    ArrayAdapter spinnerAdapter = new ArrayAdapter(Global_Variable.context, android.R.layout.simple_spinner_dropdown_item, arr3);
                    spinner.setAdapter(spinnerAdapter);
                    Global_Variable.linearLayout.addView(spinner);

                    if (jsonObject1.getString("CTRLID").equalsIgnoreCase(obj1.getString("CTRLID"))) {
                        ArrayAdapter myAdapter = (ArrayAdapter) spinner.getAdapter(); //cast to an ArrayAdapter
                        // getPosition returns -1 when the stored VAL is not among the options;
                        // the first option then stays selected and is reported like any other.
                        int spinnerPosition = myAdapter.getPosition(obj1.getString("VAL"));
                        if (spinnerPosition >= 0) {
                            spinner.setSelection(spinnerPosition);
                        }
                    }
                    k++;

                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                            // position indexes both captured lists, so they must stay the same
                            // length as the adapter's data.
                            spinnerIDString = arr2.get(position);
                            spinnerItemString = arr3.get(position);
                            // Spinners with ids 12, 40 or 42 store the shown text, and all others
                            // store the option ID. For example, choosing "F" in the built-in
                            // GENDER spinner (id 12) stores "12|F" rather than "12|2".
                            if (spinner.getId() == 12 || spinner.getId() == 40 || spinner.getId() == 42) {
                                Global_Variable.map_2.put(Integer.parseInt(spinner.getTag().toString()), spinner.getId() + "|" + spinnerItemString);
                            } else {
                                Global_Variable.map_2.put(Integer.parseInt(spinner.getTag().toString()), spinner.getId() + "|" + spinnerIDString);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                } else {
                    final EditText editText = new EditText(Global_Variable.context);
                    editText.setPadding(0, 0, 0, 5);
                    Global_Variable.editTextList.add(editText);
                    // The id is the CTRLID and the tag is the CONTROL code as a string. The submit
                    // handler reads the tag to choose its validation.
                    editText.setId(Integer.parseInt(jsonObject1.getString("CTRLID")));
                    editText.setTag(jsonObject1.getString("CONTROL"));

                    // Prefill happens only when CANDVAL at the same index carries the same CTRLID,
                    // so a reordered profile leaves fields blank.
                    if (jsonObject1.getString("CTRLID").equalsIgnoreCase(obj1.getString("CTRLID"))) {
                        editText.setText(obj1.getString("VAL"));
                    }
                    // Date codes 10 and 50 open the picker from both focus and click. Once a date
                    // is set the field is no longer focusable, and from then on only the click
                    // path opens the picker.
                    if (jsonObject1.getString("CONTROL").equalsIgnoreCase("10") || jsonObject1.getString("CONTROL").equalsIgnoreCase("50")) {
                        editText.setInputType(InputType.TYPE_DATETIME_VARIATION_DATE);
                        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    dateString = openDateDialog(editText);
                                }
                            }
                        });

                        editText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openDateDialog(editText);
                            }
                        });
                    } else if (jsonObject1.getString("CONTROL").equalsIgnoreCase("11") || jsonObject1.getString("CONTROL").equalsIgnoreCase("51")) {
                        // Codes 11 and 51 get the phone keyboard and are the ones held to exactly
                        // 10 characters on submit.
                        editText.setInputType(InputType.TYPE_CLASS_PHONE);
                    } else if (jsonObject1.getString("CONTROL").equalsIgnoreCase("12") || jsonObject1.getString("CONTROL").equalsIgnoreCase("52")) {
                        // Codes 12 and 52 get the email keyboard, and submit checks them against
                        // its address pattern.
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    } else if (jsonObject1.getString("CONTROL").equalsIgnoreCase("13") || jsonObject1.getString("CONTROL").equalsIgnoreCase("53")) {
                        // Codes 13 and 53 get a numeric keyboard, but submit applies no further
                        // check to them.
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }

                    Global_Variable.linearLayout.addView(editText);
                }
                label.setTextColor(Color.BLUE);
                label.setTextSize(16f);
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * The dialog opens at the date held in the shared Global_Variable.myCalendar, and onDateSet
     * updates that calendar. So every date field next opens at the last date picked in any of
     * them. The chosen date reaches the caller only through the EditText text.
     */
    String openDateDialog(final EditText editText) {
        try {
            final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Global_Variable.myCalendar.set(Calendar.YEAR, year);
                    // monthOfYear is zero-based, the same as Calendar.MONTH, so it is set without
                    // adjustment.
                    Global_Variable.myCalendar.set(Calendar.MONTH, monthOfYear);
                    Global_Variable.myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    String myFormat = "dd-MMM-yyyy";
                    // Locale.US keeps the month abbreviation in English. For example, year 2005,
                    // month 0, day 7 formats as "07-Jan-2005".
                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                    // Making the field non-focusable stops the keyboard from opening on it. Later
                    // taps reach only the click listener.
                    editText.setFocusable(false);
                    editText.setText("" + sdf.format(Global_Variable.myCalendar.getTime()));
                }
            };

            new DatePickerDialog(Global_Variable.context, date, Global_Variable.myCalendar.get(Calendar.YEAR), Global_Variable.myCalendar.get(Calendar.MONTH), Global_Variable.myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Returns the responseData of the last row in the profile table, or "" when the table is empty
     * or the query fails.
     */
    String getProfileData() {
        String responseStr = "";
        try {
            Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery("Select * from profile", null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    responseStr = cursor.getString(cursor.getColumnIndex("responseData"));
                }
            }
            cursor.close();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
        return responseStr;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, is handled as a back press followed by the move
        // to the profile screen.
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
     * Opens H_frg_Profile and finishes this activity. This is used after a successful server save
     * and on every back or menu action.
     */
    void go_back() {
        try {
            startActivity(new Intent(Global_Variable.context, H_frg_Profile.class));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
