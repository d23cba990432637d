/*
 * Runs a class-register form in which the teacher narrows the selection through cascading
 * spinners: course, then admission year for one package, then class, period, paper, chapter and
 * topic. The form then opens K_act_Save_Attendance with those choices, a date and notes. Each
 * spinner choice stores an id in Global_Variable, sets v_text_1 (and sometimes v_Paper) to name
 * the next list, and calls call_api. display_data parses v_response_str by that same v_text_1,
 * fills parallel id and name lists, and gives the names to the next spinner. Static flags such as
 * spnrCourse and spnrClas keep each listener idle until its list exists, and spinnerDesign
 * restyles the spinners and clears the lists of those switched off. The group-rep button instead
 * collects a remark in a dialog and starts a submit task, and getGrpRepData reads the group-rep
 * reply.
 */
package quavadex.demo;

import quavadex.CommonFile.Check_Internet_Connectivity;
import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.TextMatter;
import quavadex.ayncApiFile.Async_Attendance;
import quavadex.ayncApiFile.Async_Attendance_Submit;
import quavadex.ayncApiFile.Async_Get_Attendance;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All working state lives in static Global_Variable fields rather than in this instance, so the
 * values outlive the activity and onCreate has to reset the flags its listeners depend on before
 * attaching them.
 */
public class K_act_Attendance extends AppCompatActivity {

    RelativeLayout ads_layout;
    LinearLayout ads_scroll_linearLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden when the window first gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Shared context used by the dialogs, toasts and list adapters in this class, so it must
        // point at this activity before any of them is built.
        Global_Variable.context = this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        String theme_type = Global_Variable.sharedPreferences.getString("ThemeType", "");
        // The theme is applied before setContentView so it is in place when the layout is
        // inflated. The same ThemeType preference later picks the spinner drawables in
        // spinnerDesign.
        Global_Variable.constant_data_file.setTheme(theme_type);
        setContentView(R.layout.k_frag_attendance);

        // These flags are static and keep their values from an earlier visit, so they are reset
        // before any listener is attached. Each listener checks its flag before acting. The flag
        // is turned on by display_data or by the parent spinner's listener once the list behind
        // that spinner exists or has been requested.
        Global_Variable.CheckAdmYear = false;
        Global_Variable.frstTime = false;
        Global_Variable.spnrCourse = false;
        Global_Variable.spnrAdmYr = false;
        Global_Variable.spnrClas = false;
        Global_Variable.spnrChaptr = false;
        Global_Variable.spnrPeriod = false;
        Global_Variable.spnrTopic = false;

        // View references go into Global_Variable rather than this class, because display_data and
        // spinnerDesign reach every spinner and field through those static fields.
        Global_Variable.btn_1 = (Button) findViewById(R.id.list_student);
        Global_Variable.indStudentBtn = (Button) findViewById(R.id.ind_list_student);
        Global_Variable.grpRepBtn = (Button) findViewById(R.id.groupRepBtn);
        Global_Variable.editText2 = (EditText) findViewById(R.id.notes_field);
        Global_Variable.editText1 = (EditText) findViewById(R.id.date_field);
        Global_Variable.editText3 = (EditText) findViewById(R.id.other_topics_field);

        // spinner_2 is the course list, spinner_1 the class or batch list, spinner_3 periods,
        // spinner_4 topics and spinner_5 chapters. Their parallel lists are v_arr_1 and v_arr_2
        // for courses, v_arr_3 and v_arr_4 for classes, v_arr_5 and v_arr_6 for periods, and
        // v_arr_7 and v_arr_8 for topics. v_arr_9 holds chapter names only.
        Global_Variable.spinner_2 = (Spinner) findViewById(R.id.course_spinner);
        Global_Variable.spinner_1 = (Spinner) findViewById(R.id.class_spinner);
        Global_Variable.spinner_AdmYear = (Spinner) findViewById(R.id.AdmYear_spinner);

        Global_Variable.spinner_paper = (Spinner) findViewById(R.id.paper_spinner);
        Global_Variable.spinner_3 = (Spinner) findViewById(R.id.period_spinner);
        Global_Variable.spinner_4 = (Spinner) findViewById(R.id.topics_spinner);
        Global_Variable.spinner_5 = (Spinner) findViewById(R.id.chapter_spinner);

        // Only the rgacademy package shows the admission-year spinner. The course listener and the
        // list button run their admission-year steps behind the same package check.
        if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.rgacademy")) {
            Global_Variable.spinner_AdmYear.setVisibility(View.VISIBLE);
        }else {
            Global_Variable.spinner_AdmYear.setVisibility(View.GONE);
        }

        // For jiwajiuniversity the topic and chapter spinners are hidden and the paper spinner is
        // shown. The Period branch of display_data also asks for papers only for this package.
        if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity")){
            Global_Variable.spinner_4.setVisibility(View.GONE);
            Global_Variable.spinner_5.setVisibility(View.GONE);
            Global_Variable.spinner_paper.setVisibility(View.VISIBLE);
        }

        // For brillianteducationcenter only the main list button stays visible, and the individual
        // and group-rep buttons are hidden.
        if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.brillianteducationcenter")) {
            Global_Variable.indStudentBtn.setVisibility(View.GONE);
            Global_Variable.grpRepBtn.setVisibility(View.GONE);
        }


        Global_Variable.ads_layout = (RelativeLayout) findViewById(R.id.ads_relative_layout);
        Global_Variable.ads_scroll_linearLayout = (LinearLayout) findViewById(R.id.ads_linear_layout);


        //for showing google ads
        Global_Variable.google_mAdView = (AdView) findViewById(R.id.adView);
        Global_Variable.main_ads_layout = (LinearLayout) findViewById(R.id.ads_layout);

        // Reads the user values kept in the user_data preferences. A missing key gives an empty
        // string, or 0 for cid.
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        Global_Variable.v_mob_no = Global_Variable.sharedPreferences.getString("mob", "");
        Global_Variable.v_cid = Global_Variable.sharedPreferences.getInt("cid", 0);
        Global_Variable.v_mid = Global_Variable.sharedPreferences.getString("mid", "");
        Global_Variable.v_mod_id = Global_Variable.sharedPreferences.getString("modid", "");



        Global_Variable.actionBar = getSupportActionBar();
        // The title is built from v_st_name as it is already held in Global_Variable.
        Global_Variable.constant_data_file.set_ActionBar("Class Register: " + Global_Variable.v_st_name);

        Global_Variable.v_from_screen = "53";

        //class for call api and set data for show ads in app
        new Ads_Class().fetch_data();

        // The first request is for courses, since v_text_1 Course selects the Course branch of
        // display_data. v_Paper is cleared so a Paper value left from an earlier visit cannot
        // divert a later Period response into the paper branch.
        if (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {
            Global_Variable.v_Paper = "";
            Global_Variable.v_text_1 = "Course";
            call_api();
        } else {
            // Without a network no request is sent, and every spinner keeps its one-entry
            // placeholder.
            Global_Variable.constant_data_file.no_network(Global_Variable.context);
        }

        Log.d("aaaa", "" + Global_Variable.v_arr_3.size() + "  " + Global_Variable.v_arr_5.size());

        // Initial styling turns course on and everything else off. The zeros also clear the class
        // and period lists, and in the White theme the paper lists, so stale entries from a
        // previous visit are dropped before any listener can index into them.
        spinnerDesign(0, 1, 0, 0, 0, 0, 0);

        ArrayAdapter adapter = null;

        // A single placeholder entry stays until display_data swaps in the course names from
        // v_arr_2.
        String[] course = new String[]{"Select Course"};

        adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, course);
        Global_Variable.spinner_2.setAdapter(adapter);

        Global_Variable.spinner_2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignored until display_data has parsed the course list and set spnrCourse.
                if (Global_Variable.spnrCourse) {
                    // A real course at position p takes its id from v_arr_1 at the same index:
                    // position 2 parses v_arr_1.get(2). The class listener is armed and the batch
                    // list is requested.
                    if (position != 0) {
                        Global_Variable.spnrClas = true;
                        Global_Variable.v_course_id = Integer.parseInt(Global_Variable.v_arr_1.get(position));
                        //Based on your course , get class of user
                        if (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {
                            Global_Variable.v_text_1 = "Batch";
                            call_api();
                        } else {
                            Global_Variable.constant_data_file.no_network(Global_Variable.context);
                        }
                        // Class goes on and period and later spinners go off. The zero for period
                        // also clears v_arr_5 and v_arr_6, so period ids from the previous course
                        // are dropped.
                        spinnerDesign(1, 1, 0, 0, 0, 0, 0);
                    } else if (position == 0) {
                        if (Global_Variable.spnrAdmYr) {
                            Global_Variable.spnrAdmYr = true;
                            Global_Variable.spnrClas = false;
                            // The id and value lists are cleared before the request, so the
                            // admission-year listener cannot read ids from an earlier load.
                            if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.rgacademy") && Global_Variable.spinner_AdmYear.getVisibility() == View.VISIBLE) {
                                if (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {
                                    Global_Variable.v_text_1 = "AdmYear";
                                    Global_Variable.v_Paper = "";
                                    Global_Variable.v_arr_AdmYearID.clear();
                                    Global_Variable.v_arr_AdmYearVal.clear();
                                    call_api();
                                } else {
                                    Global_Variable.constant_data_file.no_network(Global_Variable.context);
                                }
                            }
                        }

                        // Every downstream spinner is reset to a disabled one-entry placeholder.
                        // The closing spinnerDesign(0, ...) then clears the class and period
                        // lists, and leaves only course and admission year styled as active.
                        spinnerDesign(1, 1, 0, 0, 0, 0, 1);
                        ArrayAdapter adapter = null;
                        String[] class_nm = new String[]{"Select Class"};
                        adapter = new ArrayAdapter(K_act_Attendance.this, android.R.layout.simple_spinner_dropdown_item, class_nm);
                        Global_Variable.spinner_1.setAdapter(adapter);
                        Global_Variable.spinner_1.setEnabled(false);

                        ArrayAdapter adapter1 = null;
                        String[] paper = new String[]{"Select Paper"};
                        adapter1 = new ArrayAdapter(K_act_Attendance.this, android.R.layout.simple_spinner_dropdown_item, paper);
                        Global_Variable.spinner_paper.setAdapter(adapter1);
                        Global_Variable.spinner_paper.setEnabled(false);

                        ArrayAdapter adapter3 = null;
                        String[] period = new String[]{"Select Periods"};
                        adapter3 = new ArrayAdapter(K_act_Attendance.this, android.R.layout.simple_spinner_dropdown_item, period);
                        Global_Variable.spinner_3.setAdapter(adapter3);
                        Global_Variable.spinner_3.setEnabled(false);

                        ArrayAdapter adapter5 = null;
                        String[] chptr = new String[]{"Select Chapter"};
                        adapter5 = new ArrayAdapter(K_act_Attendance.this, android.R.layout.simple_spinner_dropdown_item, chptr);
                        Global_Variable.spinner_5.setAdapter(adapter5);
                        Global_Variable.spinner_5.setEnabled(false);

                        ArrayAdapter adaptr = null;
                        String[] topic = new String[]{"Select Topics"};

                        adaptr = new ArrayAdapter(K_act_Attendance.this, android.R.layout.simple_spinner_dropdown_item, topic);
                        Global_Variable.spinner_4.setAdapter(adaptr);
                        Global_Variable.spinner_4.setEnabled(false);

                        spinnerDesign(0, 1, 0, 0, 0, 0, 1);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Placeholder year entry, replaced when the AdmYear branch of display_data loads
        // v_arr_AdmYearVal.
        ArrayAdapter adapt = null;

        String[] admyr = new String[]{"Select Year"};

        adapt = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, admyr);
        Global_Variable.spinner_AdmYear.setAdapter(adapt);

        Global_Variable.spinner_AdmYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Armed through spnrAdmYr by the Course or AdmYear branch of display_data.
                if (Global_Variable.spnrAdmYr) {
                    // A year at position p takes its id from v_arr_AdmYearID at p. The class
                    // listener is armed and the batch list is requested, as the course listener
                    // does.
                    if (position != 0) {
                        Global_Variable.spnrClas = true;
                        Global_Variable.v_AdmYearID = Integer.parseInt(Global_Variable.v_arr_AdmYearID.get(position));

                        if (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {
                            Global_Variable.v_text_1 = "Batch";
                            call_api();
                        } else {
                            Global_Variable.constant_data_file.no_network(Global_Variable.context);
                        }
                        spinnerDesign(1, 1, 0, 0, 0, 0, 1);
                    }else if (position == 0) {
                        // With no year chosen, the class listener is disarmed and every spinner
                        // below is put back to its disabled placeholder. This is the same reset
                        // the course listener performs.
                        Global_Variable.spnrClas = false;
                        ArrayAdapter adapter = null;
                        String[] class_nm = new String[]{"Select Class"};
                        adapter = new ArrayAdapter(K_act_Attendance.this, android.R.layout.simple_spinner_dropdown_item, class_nm);
                        Global_Variable.spinner_1.setAdapter(adapter);
                        Global_Variable.spinner_1.setEnabled(false);

                        ArrayAdapter adapter1 = null;
                        String[] paper = new String[]{"Select Paper"};
                        adapter1 = new ArrayAdapter(K_act_Attendance.this, android.R.layout.simple_spinner_dropdown_item, paper);
                        Global_Variable.spinner_paper.setAdapter(adapter1);
                        Global_Variable.spinner_paper.setEnabled(false);

                        ArrayAdapter adapter3 = null;
                        String[] period = new String[]{"Select Periods"};
                        adapter3 = new ArrayAdapter(K_act_Attendance.this, android.R.layout.simple_spinner_dropdown_item, period);
                        Global_Variable.spinner_3.setAdapter(adapter3);
                        Global_Variable.spinner_3.setEnabled(false);

                        ArrayAdapter adapter5 = null;
                        String[] chptr = new String[]{"Select Chapter"};
                        adapter5 = new ArrayAdapter(K_act_Attendance.this, android.R.layout.simple_spinner_dropdown_item, chptr);
                        Global_Variable.spinner_5.setAdapter(adapter5);
                        Global_Variable.spinner_5.setEnabled(false);

                        ArrayAdapter adaptr = null;
                        String[] topic = new String[]{"Select Topics"};

                        adaptr = new ArrayAdapter(K_act_Attendance.this, android.R.layout.simple_spinner_dropdown_item, topic);
                        Global_Variable.spinner_4.setAdapter(adaptr);
                        Global_Variable.spinner_4.setEnabled(false);

                        spinnerDesign(0, 1, 0, 0, 0, 0, 1);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Class placeholder until the Batch branch sets an adapter backed by v_arr_4.
        ArrayAdapter adapter1 = null;

        String[] class_nm = new String[]{"Select Class"};

        adapter1 = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, class_nm);
        Global_Variable.spinner_1.setAdapter(adapter1);

        Global_Variable.spinner_1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Armed by the course or admission-year listener when a batch request is sent.
                if (Global_Variable.spnrClas) {
                    // v_arr_3 holds batch ids at the same positions as the names in spinner_1, so
                    // position p parses v_arr_3.get(p).
                    if (position != 0) {
                        Global_Variable.spnrPeriod = true;
                        Global_Variable.v_class_id = Integer.parseInt(Global_Variable.v_arr_3.get(position));
                        if (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {
                            if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu") ||Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity")) {
                                Global_Variable.v_text_1 = "Period";
                                call_api();
                            } else {
                                Global_Variable.v_text_1 = "Period";
                                call_api();
                            }
                        } else {
                            Global_Variable.constant_data_file.no_network(Global_Variable.context);
                        }
                        // Class, course, period, paper and admission year are styled on. Topic and
                        // chapter stay off until a period is chosen.
                        spinnerDesign(1, 1, 1, 0, 0, 1, 1);
                    } else if (position == 0) {
                        // With no class, the period listener is disarmed and v_class_id falls back
                        // to 0, which is what the buttons would then bundle as batch.
                        Global_Variable.spnrPeriod = false;
                        Global_Variable.v_class_id = 0;

                        ArrayAdapter adapter1 = null;
                        String[] paper = new String[]{"Select Paper"};
                        adapter1 = new ArrayAdapter(K_act_Attendance.this, android.R.layout.simple_spinner_dropdown_item, paper);
                        Global_Variable.spinner_paper.setAdapter(adapter1);
                        Global_Variable.spinner_paper.setEnabled(false);

                        ArrayAdapter adapter3 = null;
                        String[] periods = new String[]{"Select Periods"};
                        adapter3 = new ArrayAdapter(K_act_Attendance.this, android.R.layout.simple_spinner_dropdown_item, periods);
                        Global_Variable.spinner_3.setAdapter(adapter3);
                        Global_Variable.spinner_3.setEnabled(false);

                        ArrayAdapter adapter5 = null;
                        String[] chptr = new String[]{"Select Chapter"};
                        adapter5 = new ArrayAdapter(K_act_Attendance.this, android.R.layout.simple_spinner_dropdown_item, chptr);
                        Global_Variable.spinner_5.setAdapter(adapter5);
                        Global_Variable.spinner_5.setEnabled(false);

                        ArrayAdapter adaptr = null;
                        String[] topic = new String[]{"Select Topics"};
                        adaptr = new ArrayAdapter(K_act_Attendance.this, android.R.layout.simple_spinner_dropdown_item, topic);
                        Global_Variable.spinner_4.setAdapter(adaptr);
                        Global_Variable.spinner_4.setEnabled(false);
                        // Restyling happens only while a class list is loaded. After a course
                        // reset v_arr_3 is already empty, and the disabled styling set there is
                        // kept.
                        if (Global_Variable.v_arr_3.size() > 0) {
                            spinnerDesign(1, 1, 0, 0, 0, 0, 1);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Period placeholder until the Period branch sets an adapter backed by v_arr_6.
        ArrayAdapter adapter3 = null;

        String[] period = new String[]{"Select Periods"};

        adapter3 = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, period);
        Global_Variable.spinner_3.setAdapter(adapter3);

        Global_Variable.spinner_3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Armed by the class listener when a period request is sent.
                if (Global_Variable.spnrPeriod) {
                    if (position != 0) {
                        Global_Variable.spnrChaptr = true;
                        // The period id comes from v_arr_5 at the chosen position. spnrChaptr arms
                        // the chapter listener before the chapter request goes out.
                        Global_Variable.v_period_id = Integer.parseInt(Global_Variable.v_arr_5.get(position));

                        if (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {
                            Global_Variable.v_text_1 = "Chapter";
                            call_api();
                        } else {
                            Global_Variable.constant_data_file.no_network(Global_Variable.context);
                        }
                        // All seven spinners are styled active. Nothing is cleared because every
                        // flag is 1.
                        spinnerDesign(1, 1, 1, 1, 1, 1, 1);
                    } else if (position == 0) {
                        // With no period, the chapter listener is disarmed, v_period_id returns to
                        // 0, and the chapter and topic spinners go back to disabled placeholders.
                        Global_Variable.spnrChaptr = false;
                        Global_Variable.v_period_id = 0;
                        ArrayAdapter adapter5 = null;
                        String[] chptr = new String[]{"Select Chapter"};
                        adapter5 = new ArrayAdapter(K_act_Attendance.this, android.R.layout.simple_spinner_dropdown_item, chptr);
                        Global_Variable.spinner_5.setAdapter(adapter5);
                        Global_Variable.spinner_5.setEnabled(false);

                        ArrayAdapter adaptr = null;
                        String[] topic = new String[]{"Select Topics"};
                        adaptr = new ArrayAdapter(K_act_Attendance.this, android.R.layout.simple_spinner_dropdown_item, topic);
                        Global_Variable.spinner_4.setAdapter(adaptr);
                        Global_Variable.spinner_4.setEnabled(false);
                        // Restyling runs only while a period list is loaded, and keeps class,
                        // period and paper on with topic and chapter off.
                        if (Global_Variable.v_arr_5.size() > 0) {
                            spinnerDesign(1, 1, 1, 0, 0, 1, 1);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Global_Variable.spinner_paper.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Acts only when frstTime is true. onCreate sets it false; the drawn paper list
                // sets it true.
                if (Global_Variable.frstTime) {

                    if (position != 0) {
                        // The paper id comes from v_arr_PaperId by position. Choosing a paper
                        // sends no request and only restyles every spinner as active.
                        Global_Variable.v_paper_id = Integer.parseInt(Global_Variable.v_arr_PaperId.get(position));
                        spinnerDesign(1, 1, 1, 1, 1, 1, 1);
                    } else if (position == 0) {
                        // Position 0 sets v_paper_id to 0, meaning no paper.
                        Global_Variable.v_paper_id = 0;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Chapter placeholder until the Chapter branch loads v_arr_9.
        ArrayAdapter adapter5 = null;

        String[] chptr = new String[]{"Select Chapter"};
        adapter5 = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, chptr);
        Global_Variable.spinner_5.setAdapter(adapter5);

        Global_Variable.spinner_5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Armed by the period listener when a chapter request is sent.
                if (Global_Variable.spnrChaptr) {
                    if (position != 0) {
                        Global_Variable.spnrTopic = true;
                        // Chapters carry only names, so the name from v_arr_9 is what gets stored
                        // before the topic request. Position 0 does nothing here, so topics loaded
                        // earlier stay in place.
                        Global_Variable.v_chapter_nm = Global_Variable.v_arr_9.get(position);
                        if (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {
                            Global_Variable.v_text_1 = "Topic";
                            call_api();
                        } else {
                            Global_Variable.constant_data_file.no_network(Global_Variable.context);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Topic placeholder until the Topic branch sets an adapter backed by v_arr_8.
        ArrayAdapter adapter4 = null;

        String[] topic = new String[]{"Select Topics"};

        adapter4 = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, topic);
        Global_Variable.spinner_4.setAdapter(adapter4);

        Global_Variable.spinner_4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Armed by the chapter listener when a topic request is sent.
                if (Global_Variable.spnrTopic) {
                    if (position != 0) {
                        // Topic ids stay strings from v_arr_7. The list and individual buttons
                        // later use this id to find the topic name in v_arr_8.
                        Global_Variable.v_topic_id = Global_Variable.v_arr_7.get(position);
                        // topic id "0" means a free-text topic entered in editText3
                        if (Global_Variable.v_topic_id.equalsIgnoreCase("0")) {
                            Global_Variable.editText3.setVisibility(View.VISIBLE);
                        } else {
                            Global_Variable.editText3.setVisibility(View.GONE);
                        }
                    } else if (position == 0) {
                        // Position 0 hides the free-text field but leaves v_topic_id as it was, so
                        // a topic id chosen earlier is kept.
                        Global_Variable.editText3.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Writes the picked date into the shared myCalendar and shows it in the date field.
        // DatePicker months are zero-based like Calendar.MONTH, so no offset is needed.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Global_Variable.myCalendar.set(Calendar.YEAR, year);
                Global_Variable.myCalendar.set(Calendar.MONTH, monthOfYear);
                Global_Variable.myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        // The picker opens on taps here, and the focus listener below opens it when the field
        // gains focus. Both start from myCalendar, so the picker reopens on the last date chosen.
        Global_Variable.editText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(K_act_Attendance.this, date, Global_Variable.myCalendar
                        .get(Calendar.YEAR), Global_Variable.myCalendar.get(Calendar.MONTH),
                        Global_Variable.myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        Global_Variable.editText1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    new DatePickerDialog(K_act_Attendance.this, date, Global_Variable.myCalendar
                            .get(Calendar.YEAR), Global_Variable.myCalendar.get(Calendar.MONTH),
                            Global_Variable.myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                }
            }
        });

        // Validates the form in the order course, admission year for rgacademy, class, period and
        // date, then resolves the topic name. It opens K_act_Save_Attendance with btnNm Att and
        // every choice as a string extra. Any exception, such as an index into a list that was
        // never loaded, is passed to sendErrorReport and the screen stays as it is.
        Global_Variable.btn_1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                String v_course_nm = "";
                String v_class_nm = "";

                String v_admYear_nm = "";

                String v_period_nm = "";

                String v_date = "";

                try {
                    // ArrayAdapter item ids equal positions, so this is the selected position.
                    // With nothing selected it is INVALID_ROW_ID, which does not fit an int, so
                    // parseInt throws and the outer catch takes over.
                    Long v_spinner_id = Global_Variable.spinner_2.getSelectedItemId();
                    int v_loop_spin_2 = Integer.parseInt("" + v_spinner_id);

                    // The name at that position is compared with the placeholder text ignoring
                    // case, so both Select course and Select Course match. An empty v_arr_2 makes
                    // get throw instead.
                    v_course_nm = "" + Global_Variable.v_arr_2.get(v_loop_spin_2);

                    if (v_course_nm.equalsIgnoreCase("Select course")) {
                        alert_show("course");
                        return;
                    }
                    // For rgacademy, the chosen entry in v_arr_AdmYearVal must not be Select Year,
                    // or an alert is shown and the click ends here.
                    if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.rgacademy")) {

                        Long v_spinner_admYear = Global_Variable.spinner_AdmYear.getSelectedItemId();
                        int v_loop_AdmYear = Integer.parseInt("" + v_spinner_admYear);

                        v_admYear_nm = "" + Global_Variable.v_arr_AdmYearVal.get(v_loop_AdmYear);

                        if (v_admYear_nm.equalsIgnoreCase("Select Year")) {
                            alert_show("Year");
                            return;
                        }
                    }
                    // The class name is read only once a course list exists. With v_arr_4 empty,
                    // get throws and the outer catch reports it.
                    if (Global_Variable.v_arr_2.size() > 0) {
                        Long v_spinner_id_1 = Global_Variable.spinner_1.getSelectedItemId();
                        int v_loop_spin_1 = Integer.parseInt("" + v_spinner_id_1);

                        v_class_nm = "" + Global_Variable.v_arr_4.get(v_loop_spin_1);
                    }
                    // Periods are read only when a period list is loaded. Otherwise v_period_nm
                    // stays empty, which does not match Select periods and so passes on to the
                    // date check.
                    if (Global_Variable.v_arr_6.size() > 0) {
                        Long v_spinner_id_3 = Global_Variable.spinner_3.getSelectedItemId();
                        int v_loop_spin_3 = Integer.parseInt("" + v_spinner_id_3);

                        v_period_nm = "" + Global_Variable.v_arr_6.get(v_loop_spin_3);
                    }

                    v_date = Global_Variable.editText1.getText().toString();

                    if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.rgacademy")) {
                        if (v_admYear_nm.equalsIgnoreCase("Select Year")) {
                            alert_show("Year");
                        }
                    }
                    // Only the first failing check shows an alert, and the rest are skipped. A
                    // date is required, and the picker fills it in MM/dd/yy form.
                    if (v_course_nm.equalsIgnoreCase("Select course")) {
                        alert_show("course");
                    } else if (v_class_nm.equalsIgnoreCase("Select Class")) {
                        alert_show("Class");
                    } else if (v_period_nm.equalsIgnoreCase("Select periods")) {
                        alert_show("periods");
                    } else if (v_date.length() > 0) {
                        try {
                            // With a topic list loaded, id 0 takes the typed text from editText3.
                            // Any other id finds its name in v_arr_8 at the index of the id in
                            // v_arr_7: an id found at index 3 gives v_arr_8.get(3). An unknown id
                            // gives index -1 and a null id fails at equalsIgnoreCase, and either
                            // way the catch blanks v_topic_id and carries on while v_topic_nm
                            // keeps its previous value.
                            if (Global_Variable.v_arr_8.size() > 0) {
                                if (Global_Variable.v_topic_id.equalsIgnoreCase("0")) {
                                    Global_Variable.v_topic_nm = Global_Variable.editText3.getText().toString();
                                } else {
                                    Global_Variable.v_topic_nm = Global_Variable.v_arr_8.get(Global_Variable.v_arr_7.indexOf(Global_Variable.v_topic_id));
                                }
                            }
                        } catch (Exception exe) {
                            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), exe);
                            Global_Variable.v_topic_id = "";
                            exe.printStackTrace();
                        }
                        // btnNm is set to Att here and to IndNoty by the individual button, so the
                        // two entry points leave different marks in shared state before
                        // K_act_Save_Attendance starts. Notes go along as typed, and empty notes
                        // are allowed.
                        String v_notes = Global_Variable.editText2.getText().toString();
                        Global_Variable.btnNm = "Att";
                        Intent intent = new Intent(K_act_Attendance.this, K_act_Save_Attendance.class);
                        Bundle bundle = new Bundle();
                        // The "" + prefix turns each value into a string, so ids arrive as decimal
                        // text and a null topic name would arrive as the text null. The AdmYear
                        // extra is added only for rgacademy.
                        bundle.putString("course", "" + Global_Variable.v_course_id);
                        if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.rgacademy")) {
                            bundle.putString("AdmYear", "" + Global_Variable.v_AdmYearID);
                        }
                        bundle.putString("period", "" + Global_Variable.v_period_id);
                        bundle.putString("batch", "" + Global_Variable.v_class_id);
                        bundle.putString("date", "" + v_date);
                        bundle.putString("topics_nm", "" + Global_Variable.v_topic_nm);
                        bundle.putString("topics_id", "" + Global_Variable.v_topic_id);
                        bundle.putString("notes", "" + v_notes);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        alert_show("date");
                    }
                } catch (Exception exe) {
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), exe);
                    exe.printStackTrace();
                }


            }
        });

        // Runs the same course and class checks as the list button, but does not take the period
        // or date from the form. The date is today's in MM/dd/yy and the period is forced to 0.
        Global_Variable.indStudentBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                try {
                    String v_course_nm = "";
                    String v_class_nm = "";

                    String v_date = "";

                    Long v_spinner_id = Global_Variable.spinner_2.getSelectedItemId();
                    int v_loop_spin_2 = Integer.parseInt("" + v_spinner_id);

                    v_course_nm = "" + Global_Variable.v_arr_2.get(v_loop_spin_2);
                    if (v_course_nm.equalsIgnoreCase("Select course")) {
                        alert_show("course");
                        return;
                    }
                    if (Global_Variable.v_arr_2.size() > 0) {
                        Long v_spinner_id_1 = Global_Variable.spinner_1.getSelectedItemId();
                        int v_loop_spin_1 = Integer.parseInt("" + v_spinner_id_1);
                        v_class_nm = Global_Variable.v_arr_4.get(v_loop_spin_1);
                    }
                    // No Locale argument is given, so the default locale formats today's date,
                    // while updateLabel uses Locale.US for the same pattern.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy");
                    v_date = dateFormat.format(new Date());

                    if (v_course_nm.equalsIgnoreCase("Select course")) {
                        alert_show("course");
                    } else if (v_class_nm.equalsIgnoreCase("Select Class")) {
                        alert_show("Class");
                    } else if (v_date.length() > 0) {
                        try {
                            if (Global_Variable.v_arr_8.size() > 0) {
                                if (Global_Variable.v_topic_id.equalsIgnoreCase("0")) {
                                    Global_Variable.v_topic_nm = Global_Variable.editText3.getText().toString();
                                } else {
                                    Global_Variable.v_topic_nm = Global_Variable.v_arr_8.get(Global_Variable.v_arr_7.indexOf(Global_Variable.v_topic_id));
                                }
                            }
                        } catch (Exception exe) {
                            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), exe);
                            Global_Variable.v_topic_id="";
                            exe.printStackTrace();
                        }
                        String v_notes = Global_Variable.editText2.getText().toString();
                        Global_Variable.btnNm = "IndNoty";
                        // This writes 0 into the shared v_period_id, not only the bundle, so the
                        // period chosen on screen is no longer held there until the period spinner
                        // is used again.
                        Global_Variable.v_period_id = 0;
                        Intent intent = new Intent(K_act_Attendance.this, K_act_Save_Attendance.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("course", "" + Global_Variable.v_course_id);
                        bundle.putString("period", "" + Global_Variable.v_period_id);
                        bundle.putString("batch", "" + Global_Variable.v_class_id);
                        bundle.putString("date", "" + v_date);
                        bundle.putString("topics_nm", "" + Global_Variable.v_topic_nm);
                        bundle.putString("topics_id", "" + Global_Variable.v_topic_id);
                        bundle.putString("notes", "" + v_notes);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } catch (Exception exe) {
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), exe);
                    exe.printStackTrace();
                }

            }
        });

        // Checks only the course, then tags the request as a group-rep notification and asks for a
        // remark. Nothing is sent until the dialog's submit button is pressed with text in it.
        Global_Variable.grpRepBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                try {
                    String v_course_nm = "";
                    String v_class_nm = "";

                    Long v_spinner_id = Global_Variable.spinner_2.getSelectedItemId();
                    int v_loop_spin_2 = Integer.parseInt("" + v_spinner_id);

                    v_course_nm = "" + Global_Variable.v_arr_2.get(v_loop_spin_2);
                    if (v_course_nm.equalsIgnoreCase("Select course")) {
                        alert_show("course");
                        return;
                    }
                    if (Global_Variable.v_arr_2.size() > 0) {
                        Long v_spinner_id_1 = Global_Variable.spinner_1.getSelectedItemId();
                        int v_loop_spin_1 = Integer.parseInt("" + v_spinner_id_1);
                        v_class_nm = Global_Variable.v_arr_4.get(v_loop_spin_1);
                    }
                    if (v_course_nm.equalsIgnoreCase("Select course")) {
                        alert_show("course");
                    } else {
                        // actTxt selects the group-rep parser in getGrpRepData. The period id list
                        // stays, since the period spinner still shows its names.
                        Global_Variable.actTxt = "GetGrpRep";
                        Global_Variable.notificationType = "GROUP";
                        open_submit_dialog();
                    }
                } catch (Exception exe) {
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), exe);
                    exe.printStackTrace();
                }
            }
        });

        // Closes any progress dialog still showing through the shared field, so a dialog left open
        // from earlier work does not cover the new screen.
        if (Global_Variable.progressDialog != null && Global_Variable.progressDialog.isShowing()) {
            Global_Variable.progressDialog.dismiss();
        }

    }

    /**
     * Shows a title-less dialog for the group-rep remark. A non-empty remark is stored in
     * notificationRemark, v_text_1 becomes Notification_List, a fresh progress dialog is prepared
     * and Async_Attendance_Submit is constructed. The dialog closes only after that, so with no
     * network it stays open for another try.
     */
    void open_submit_dialog() {
        try {
            // Built on Global_Variable.context, which onCreate set to this activity.
            final Dialog dialog = new Dialog(Global_Variable.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.a_act_notificaion_submit_dialog);

            Button submit_btn = (Button) dialog.findViewById(R.id.noty_submit_btn);
            final EditText noty_edittext = (EditText) dialog.findViewById(R.id.noty_edittext);
            noty_edittext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the field clears the error left by an empty submit.
                    noty_edittext.setError(null);
                }
            });

            submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Global_Variable.notificationRemark = noty_edittext.getText().toString();
                    // An empty remark only marks the field with an error and sends nothing.
                    if (Global_Variable.notificationRemark.length() > 0) {
                        if (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {
                            Global_Variable.v_text_1 = "Notification_List";
                            Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                            Global_Variable.progressDialog.setMessage("Please Wait...");
                            new Async_Attendance_Submit();
                            dialog.dismiss();
                        } else {
                            Global_Variable.constant_data_file.no_network(Global_Variable.context);
                        }
                    } else {
                        noty_edittext.setError("Field cannot be empty");
                    }
                }
            });
            dialog.show();
        } catch (Exception exe) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), exe);
            exe.printStackTrace();
        }

    }

    /**
     * Starts Async_Get_Attendance when online. The progress dialog made here is not shown by this
     * method, so the dismiss check acts only if it is already showing. Offline, it parses the
     * response string already held through getGrpRepData, stops
     * Global_Variable.mSwipeRefreshLayout refreshing and shows the no-network notice, so that
     * field must be non-null.
     */
    public void get_attendance_api_call() {
        try {
            if (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {
                Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                Global_Variable.progressDialog.setMessage("Please Wait...");
                new Async_Get_Attendance();
                if (Global_Variable.progressDialog != null && Global_Variable.progressDialog.isShowing()) {
                    Global_Variable.progressDialog.dismiss();
                }
            } else {
                getGrpRepData();
                Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                Global_Variable.constant_data_file.no_network(Global_Variable.context);
            }
        } catch (Exception e) {
            // Failures here are only printed, not passed to sendErrorReport as in the other
            // methods.
            e.printStackTrace();
        }

    }

    /**
     * Styles the seven spinners from on/off flags in the order class, course, period, topic,
     * chapter, paper, admission year. A 1 picks the normal drawable and a 0 the disabled one, and
     * a ThemeType of White picks the _white set. A 0 for class or period also clears that
     * spinner's id and name lists, and in the White theme a 0 for paper clears the paper lists.
     * Callers must therefore pass 1 for any list they have just filled.
     */
    void spinnerDesign(int class_on, int course_on, int period_on, int topic_on, int chapter_on, int paper_on, int AdmYear_on) {
        try {
            String str = Global_Variable.sharedPreferences.getString("ThemeType", "");
            if (str.equalsIgnoreCase("White")) {
                if (class_on == 0) {
                    Global_Variable.v_arr_3.clear();
                    Global_Variable.v_arr_4.clear();
                    Global_Variable.spinner_1.setBackgroundResource(R.drawable.disabled_spinner_design_white);
                } else {
                    Global_Variable.spinner_1.setBackgroundResource(R.drawable.spinner_design_white);
                }
                if (course_on == 0) {
                    Global_Variable.spinner_2.setBackgroundResource(R.drawable.disabled_spinner_design_white);
                } else {
                    Global_Variable.spinner_2.setBackgroundResource(R.drawable.spinner_design_white);
                }
                if (period_on == 0) {
                    Global_Variable.v_arr_5.clear();
                    Global_Variable.v_arr_6.clear();
                    Global_Variable.spinner_3.setBackgroundResource(R.drawable.disabled_spinner_design_white);
                } else {
                    Global_Variable.spinner_3.setBackgroundResource(R.drawable.spinner_design_white);
                }
                if (paper_on == 0) {
                    Global_Variable.v_arr_PaperId.clear();
                    Global_Variable.v_arr_PaperNm.clear();
                    Global_Variable.spinner_paper.setBackgroundResource(R.drawable.disabled_spinner_design_white);
                } else {
                    Global_Variable.spinner_paper.setBackgroundResource(R.drawable.spinner_design_white);
                }
                if (AdmYear_on == 0) {
                    Global_Variable.spinner_AdmYear.setBackgroundResource(R.drawable.disabled_spinner_design_white);
                } else {
                    Global_Variable.spinner_AdmYear.setBackgroundResource(R.drawable.spinner_design_white);
                }
                if (topic_on == 0) {
                    Global_Variable.spinner_4.setBackgroundResource(R.drawable.disabled_spinner_design_white);
                } else {
                    Global_Variable.spinner_4.setBackgroundResource(R.drawable.spinner_design_white);
                }
                if (chapter_on == 0) {
                    Global_Variable.spinner_5.setBackgroundResource(R.drawable.disabled_spinner_design_white);
                } else {
                    Global_Variable.spinner_5.setBackgroundResource(R.drawable.spinner_design_white);
                }
            } else {
                // In other themes the class and period lists are cleared the same way. Paper is
                // neither restyled nor cleared in this branch, and the admission-year spinner
                // takes the _white drawables here too.
                if (class_on == 0) {
                    Global_Variable.v_arr_3.clear();
                    Global_Variable.v_arr_4.clear();
                    Global_Variable.spinner_1.setBackgroundResource(R.drawable.disabled_spinner_design);
                } else {
                    Global_Variable.spinner_1.setBackgroundResource(R.drawable.spinner_design);
                }
                if (course_on == 0) {
                    Global_Variable.spinner_2.setBackgroundResource(R.drawable.disabled_spinner_design);
                } else {
                    Global_Variable.spinner_2.setBackgroundResource(R.drawable.spinner_design);
                }
                if (period_on == 0) {
                    Global_Variable.v_arr_5.clear();
                    Global_Variable.v_arr_6.clear();
                    Global_Variable.spinner_3.setBackgroundResource(R.drawable.disabled_spinner_design);
                } else {
                    Global_Variable.spinner_3.setBackgroundResource(R.drawable.spinner_design);
                }
                if (topic_on == 0) {
                    Global_Variable.spinner_4.setBackgroundResource(R.drawable.disabled_spinner_design);
                } else {
                    Global_Variable.spinner_4.setBackgroundResource(R.drawable.spinner_design);
                }
                if (chapter_on == 0) {
                    Global_Variable.spinner_5.setBackgroundResource(R.drawable.disabled_spinner_design);
                } else {
                    Global_Variable.spinner_5.setBackgroundResource(R.drawable.spinner_design);
                }
                if (AdmYear_on == 0) {
                    Global_Variable.spinner_AdmYear.setBackgroundResource(R.drawable.disabled_spinner_design_white);
                } else {
                    Global_Variable.spinner_AdmYear.setBackgroundResource(R.drawable.spinner_design_white);
                }
            }
        } catch (Exception exe) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), exe);
            exe.printStackTrace();
        }

    }

    /**
     * Sends the request named by v_text_1, and by v_Paper for papers, through Async_Attendance.
     * Callers set those fields first, and display_data parses v_response_str by the same fields.
     */
    public void call_api() {

        try {
            // Each call replaces the shared ProgressDialog, so only the newest one can be reached
            // through Global_Variable. It is not shown here, so the dismiss that follows runs only
            // if it is already showing.
            Global_Variable.progressDialog = new ProgressDialog(this);
            Global_Variable.progressDialog.setMessage("Please Wait...");
            new Async_Attendance();
            if (Global_Variable.progressDialog != null && Global_Variable.progressDialog.isShowing()) {
                Global_Variable.progressDialog.dismiss();
            }
        } catch (Exception exe) {
            // On failure any showing dialog is closed before the report, so the screen is not left
            // covered.
            if (Global_Variable.progressDialog != null && Global_Variable.progressDialog.isShowing()) {
                Global_Variable.progressDialog.dismiss();
            }
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), exe);
            exe.printStackTrace();
        }
    }

    /**
     * Shows Oops! with the words Please select the followed by the given text: alert_show("Class")
     * gives Please select the Class. Its only button, labelled Cancel, just closes the alert.
     */
    void alert_show(String alrt_value) {
        try {

            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle("Oops!")
                    .setMessage("Please select the " + alrt_value)
                    .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
            adb.show();
        } catch (Exception exe) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), exe);
            exe.printStackTrace();
        }

    }

    /**
     * Formats myCalendar as MM/dd/yy in Locale.US, giving two digits for each part, so month index
     * 0 from the picker shows as 01.
     */
    private void updateLabel() {
        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        Global_Variable.editText1.setText(sdf.format(Global_Variable.myCalendar.getTime()));
    }

    /**
     * Parses v_response_str for the list named by v_text_1, or for papers while v_Paper is Paper.
     * Each reply holds a JSON array under a fixed key, and its first object carries MSG. When MSG
     * is true, every object, the first included, becomes an entry of the id and name lists, and
     * the names back the next spinner. Position 0 is therefore that first entry, which the
     * listeners treat as no choice. Otherwise MSG is toasted, and a LOGERR other than true is
     * saved to v_log_err and reported. A null response only shows the no-record toast.
     */
    public void display_data() {
        try {
            if (Global_Variable.v_response_str != null) {
                // For admission years, spnrAdmYr arms the year listener. The styling keeps class
                // on and turns period and below off, which also clears the period lists.
                if (Global_Variable.v_text_1.equalsIgnoreCase("AdmYear")) {

                    Global_Variable.CheckAdmYear = false;
                    Global_Variable.spnrAdmYr = true;
                    Global_Variable.v_arr_AdmYearID.clear();
                    Global_Variable.v_arr_AdmYearVal.clear();

                    // The reply must be a JSON object with a non-empty array under this key. A
                    // missing key or an empty array throws, and the outer catch handles it.
                    JSONObject jsonObj = new JSONObject(Global_Variable.v_response_str);

                    JSONArray json_array_1 = jsonObj.getJSONArray("ADMISSION YEAR DETAILS");
                    JSONObject json_obj_1 = json_array_1.getJSONObject(0);
                    if (json_obj_1.getString("MSG").equalsIgnoreCase("true")) {
                        for (int i = 0; i < json_array_1.length(); i++) {
                            JSONObject anObj_1 = json_array_1.getJSONObject(i);
                            Global_Variable.v_arr_AdmYearID.add(anObj_1.getString("ID"));
                            Global_Variable.v_arr_AdmYearVal.add(anObj_1.getString("NAME"));

                        }
                        ArrayAdapter admYr = new ArrayAdapter(Global_Variable.context, android.R.layout.simple_spinner_dropdown_item, Global_Variable.v_arr_AdmYearVal);
                        Global_Variable.spinner_AdmYear.setAdapter(admYr);
                        spinnerDesign(1, 1, 0, 0, 0, 0, 1);
                    } else {
                        Toast.makeText(Global_Variable.context, "" + json_obj_1.getString("MSG"), Toast.LENGTH_LONG).show();

                        if (!json_obj_1.getString("LOGERR").equalsIgnoreCase("true")) {
                            Global_Variable.v_log_err = json_obj_1.getString("LOGERR");
                            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                        }
                    }
                } else if (Global_Variable.v_text_1.equalsIgnoreCase("Course")) {

                    // Courses arm both the course and the admission-year listeners. CheckAdmYear
                    // is set true here and false by the AdmYear branch.
                    Global_Variable.CheckAdmYear = true;

                    Global_Variable.spnrCourse = true;
                    Global_Variable.spnrAdmYr = true;
                    Global_Variable.v_arr_1.clear();
                    Global_Variable.v_arr_2.clear();

                    JSONObject jsonObj = new JSONObject(Global_Variable.v_response_str);

                    JSONArray json_array_1 = jsonObj.getJSONArray("COURSE DETAILS");
                    JSONObject json_obj_1 = json_array_1.getJSONObject(0);
                    if (json_obj_1.getString("MSG").equalsIgnoreCase("true")) {
                        for (int i = 0; i < json_array_1.length(); i++) {
                            JSONObject anObj_1 = json_array_1.getJSONObject(i);
                            Global_Variable.v_arr_1.add(anObj_1.getString("ID"));
                            Global_Variable.v_arr_2.add(anObj_1.getString("NAME"));

                        }
                        ArrayAdapter crse = new ArrayAdapter(Global_Variable.context, android.R.layout.simple_spinner_dropdown_item, Global_Variable.v_arr_2);
                        Global_Variable.spinner_2.setAdapter(crse);
                        spinnerDesign(1, 1, 0, 0, 0, 0, 0);
                    } else {
                        Toast.makeText(Global_Variable.context, "" + json_obj_1.getString("MSG"), Toast.LENGTH_LONG).show();

                        if (!json_obj_1.getString("LOGERR").equalsIgnoreCase("true")) {
                            Global_Variable.v_log_err = json_obj_1.getString("LOGERR");
                            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                        }
                    }
                } else if (Global_Variable.v_text_1.equalsIgnoreCase("Batch")) {

                    Global_Variable.v_arr_3.clear();
                    Global_Variable.v_arr_4.clear();

                    JSONObject jsonObj = new JSONObject(Global_Variable.v_response_str);

                    JSONArray json_array_3 = jsonObj.getJSONArray("BATCH DETAILS");
                    JSONObject json_obj_3 = json_array_3.getJSONObject(0);
                    // An array of three objects with MSG true on the first yields three ids and
                    // three names, and class position 1 then maps to v_arr_3.get(1).
                    if (json_obj_3.getString("MSG").equalsIgnoreCase("true")) {
                        for (int i = 0; i < json_array_3.length(); i++) {
                            JSONObject anObj_3 = json_array_3.getJSONObject(i);
                            Global_Variable.v_arr_3.add(anObj_3.getString("ID"));
                            Global_Variable.v_arr_4.add(anObj_3.getString("NAME"));

                        }
                        // spinnerDesign runs after the lists are filled, with class_on 1. A 0
                        // there would clear the v_arr_3 and v_arr_4 entries that now back the
                        // adapter.
                        Global_Variable.spinner_1.setEnabled(true);
                        spinnerDesign(1, 1, 1, 0, 0, 1, 1);
                        ArrayAdapter adapter1 = new ArrayAdapter(Global_Variable.context, android.R.layout.simple_spinner_dropdown_item, Global_Variable.v_arr_4);
                        Global_Variable.spinner_1.setAdapter(adapter1);

                    } else {

                        Toast.makeText(Global_Variable.context, "" + json_obj_3.getString("MSG"), Toast.LENGTH_LONG).show();

                        if (!json_obj_3.getString("LOGERR").equalsIgnoreCase("true")) {
                            Global_Variable.v_log_err = json_obj_3.getString("LOGERR");
                            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                        }

                    }
                } else if (Global_Variable.v_Paper.equalsIgnoreCase("Paper")) {

                    Global_Variable.v_arr_PaperId.clear();
                    Global_Variable.v_arr_PaperNm.clear();

                    JSONObject jsonObj = new JSONObject(Global_Variable.v_response_str);

                    JSONArray json_array_3 = jsonObj.getJSONArray("PAPER DETAILS");
                    JSONObject json_obj_3 = json_array_3.getJSONObject(0);
                    if (json_obj_3.getString("MSG").equalsIgnoreCase("true")) {
                        for (int i = 0; i < json_array_3.length(); i++) {
                            JSONObject anObj_3 = json_array_3.getJSONObject(i);
                            Global_Variable.v_arr_PaperId.add(anObj_3.getString("ID"));
                            Global_Variable.v_arr_PaperNm.add(anObj_3.getString("NAME"));
                        }

                        Global_Variable.spinner_paper.setEnabled(true);
                        spinnerDesign(1, 1, 1, 1, 0, 1, 1);
                        ArrayAdapter papr = new ArrayAdapter(Global_Variable.context, android.R.layout.simple_spinner_dropdown_item, Global_Variable.v_arr_PaperNm);
                        Global_Variable.spinner_paper.setAdapter(papr);
                        // frstTime arms the paper listener only after its adapter holds the parsed
                        // papers.
                        Global_Variable.frstTime = true;

                    } else {
                        Toast.makeText(Global_Variable.context, "" + json_obj_3.getString("MSG"), Toast.LENGTH_LONG).show();

                        if (!json_obj_3.getString("LOGERR").equalsIgnoreCase("true")) {
                            Global_Variable.v_log_err = json_obj_3.getString("LOGERR");
                            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                        }
                    }
                    // Cleared after success and failure alike, so only one reply is parsed as
                    // papers and the next Period reply goes to the Period branch.
                    Global_Variable.v_Paper = "";
                } else if (Global_Variable.v_text_1.equalsIgnoreCase("Period")) {

                    Global_Variable.v_arr_5.clear();
                    Global_Variable.v_arr_6.clear();

                    JSONObject jsonObj = new JSONObject(Global_Variable.v_response_str);

                    JSONArray json_array_3 = jsonObj.getJSONArray("PERIODS DETAILS");
                    JSONObject json_obj_3 = json_array_3.getJSONObject(0);
                    if (json_obj_3.getString("MSG").equalsIgnoreCase("true")) {
                        for (int i = 0; i < json_array_3.length(); i++) {
                            JSONObject anObj_3 = json_array_3.getJSONObject(i);
                            Global_Variable.v_arr_5.add(anObj_3.getString("ID"));
                            Global_Variable.v_arr_6.add(anObj_3.getString("NAME"));

                        }

                        if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity")) {
                            Global_Variable.v_Paper = "Paper";

                        }
                        // Papers are requested only when v_Paper was set just above, so other
                        // packages do not request the periods again.
                        if (Global_Variable.v_Paper.equalsIgnoreCase("Paper")) call_api();
                        // The paper request goes out before the period spinner gets its adapter.
                        // The period lists filled above survive because period_on is 1 in this
                        // spinnerDesign call.
                        Global_Variable.spinner_3.setEnabled(true);
                        spinnerDesign(1, 1, 1, 1, 0, 1, 1);

                        ArrayAdapter adapter3 = new ArrayAdapter(Global_Variable.context, android.R.layout.simple_spinner_dropdown_item, Global_Variable.v_arr_6);
                        Global_Variable.spinner_3.setAdapter(adapter3);
                    } else {

                        Toast.makeText(Global_Variable.context, "" + json_obj_3.getString("MSG"), Toast.LENGTH_LONG).show();

                        if (!json_obj_3.getString("LOGERR").equalsIgnoreCase("true")) {
                            Global_Variable.v_log_err = json_obj_3.getString("LOGERR");
                            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                        }

                    }
                } else if (Global_Variable.v_text_1.equalsIgnoreCase("Topic")) {

                    // Topic ids stay strings in v_arr_7, and every spinner is styled active once
                    // the topics load.
                    Global_Variable.v_arr_7.clear();
                    Global_Variable.v_arr_8.clear();

                    JSONObject jsonObj = new JSONObject(Global_Variable.v_response_str);

                    JSONArray json_array_4 = jsonObj.getJSONArray("TOPIC DETAILS");
                    JSONObject json_obj_4 = json_array_4.getJSONObject(0);
                    if (json_obj_4.getString("MSG").equalsIgnoreCase("true")) {

                        for (int i = 0; i < json_array_4.length(); i++) {
                            JSONObject anObj_4 = json_array_4.getJSONObject(i);
                            Global_Variable.v_arr_7.add(anObj_4.getString("ID"));
                            Global_Variable.v_arr_8.add(anObj_4.getString("NAME"));

                        }

                        Global_Variable.spinner_4.setEnabled(true);
                        spinnerDesign(1, 1, 1, 1, 1, 1, 1);
                        ArrayAdapter adapter4 = new ArrayAdapter(Global_Variable.context, android.R.layout.simple_spinner_dropdown_item, Global_Variable.v_arr_8);
                        Global_Variable.spinner_4.setAdapter(adapter4);

                    } else {

                        Toast.makeText(Global_Variable.context, "" + json_obj_4.getString("MSG"), Toast.LENGTH_LONG).show();

                        if (!json_obj_4.getString("LOGERR").equalsIgnoreCase("true")) {
                            Global_Variable.v_log_err = json_obj_4.getString("LOGERR");
                            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                        }

                    }
                } else if (Global_Variable.v_text_1.equalsIgnoreCase("Chapter")) {

                    // Chapters carry only NAME, so no id list is kept. There is no spinnerDesign
                    // call here, and the styling stays as the period listener left it, all active.
                    Global_Variable.v_arr_9.clear();

                    JSONObject jsonObj = new JSONObject(Global_Variable.v_response_str);

                    JSONArray json_array_5 = jsonObj.getJSONArray("CHAPTER DETAILS");
                    JSONObject json_obj_5 = json_array_5.getJSONObject(0);
                    if (json_obj_5.getString("MSG").equalsIgnoreCase("true")) {

                        for (int i = 0; i < json_array_5.length(); i++) {
                            JSONObject anObj_5 = json_array_5.getJSONObject(i);
                            Global_Variable.v_arr_9.add(anObj_5.getString("NAME"));

                        }

                        Global_Variable.spinner_5.setEnabled(true);
                        ArrayAdapter adap5 = new ArrayAdapter(Global_Variable.context, android.R.layout.simple_spinner_dropdown_item, Global_Variable.v_arr_9);
                        Global_Variable.spinner_5.setAdapter(adap5);

                    } else {

                        Toast.makeText(Global_Variable.context, "" + json_obj_5.getString("MSG"), Toast.LENGTH_LONG).show();

                        if (!json_obj_5.getString("LOGERR").equalsIgnoreCase("true")) {
                            Global_Variable.v_log_err = json_obj_5.getString("LOGERR");
                            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                        }

                    }
                }
            } else {
                Global_Variable.constant_data_file.no_record_toast(Global_Variable.context);
            }
        } catch (Exception e) {
            // Any parse error, such as a missing key or a non-object element, closes the shared
            // progress dialog before it is reported.
            Global_Variable.progressDialog.dismiss();
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }

    }

    /**
     * Reads the reply only when actTxt is GetGrpRep, which the group-rep button sets. MSG true on
     * the first object stores that object's MID in grpRepMid. Otherwise MSG is toasted, and a
     * LOGERR other than true is reported as in display_data.
     */
    public void getGrpRepData() {
        try {
            if (Global_Variable.v_response_str != null) {
                if (Global_Variable.actTxt.equalsIgnoreCase("GetGrpRep")) {
                    JSONObject jsonObj = new JSONObject(Global_Variable.v_response_str);
                    JSONArray json_array_6 = jsonObj.getJSONArray("GROUPREP DETAILS");
                    JSONObject json_obj_6 = json_array_6.getJSONObject(0);
                    if (json_obj_6.getString("MSG").equalsIgnoreCase("true")) {
                        Global_Variable.grpRepMid = json_obj_6.getString("MID");
                    } else {
                        Toast.makeText(Global_Variable.context, "" + json_obj_6.getString("MSG"), Toast.LENGTH_LONG).show();

                        if (!json_obj_6.getString("LOGERR").equalsIgnoreCase("true")) {
                            Global_Variable.v_log_err = json_obj_6.getString("LOGERR");
                            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                        }
                    }
                }
            } else {
                Global_Variable.constant_data_file.no_record_toast(Global_Variable.context);
            }
        } catch (Exception exe) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), exe);
            exe.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_help_icon, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            Global_Variable.constant_data_file.go_back();
        } else if (item.getItemId() == R.id.help) {
            TextMatter textMatter = new TextMatter();
            Global_Variable.v_hlp_alt_msg = textMatter.getMessage("Attendance");
            if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu") || Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity")) {
                Global_Variable.v_hlp_alt_ttl = "About Classroom";
            } else {
                Global_Variable.v_hlp_alt_ttl = "About Attendance";
            }

            Global_Variable.constant_data_file.open_help_dialog();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Global_Variable.constant_data_file.go_back();
    }
}
