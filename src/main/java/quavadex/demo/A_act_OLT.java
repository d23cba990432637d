/*
 * Runs one sitting of an online test: it resumes or starts the attempt in the save_test table,
 * reads the test's ExSettings, and then shows one question at a time from JSON kept in
 * save_test_qno. load_test reads a question's content into static Global_Variable lists and fixes
 * its input style through setOptionsCntrol, and display_question must follow it to build the
 * option, text or matrix views, restore the saved answer and start the countdown. Answers, time
 * spent and status codes (0 unattempted, 1 answered, 4 marked with an answer, 5 marked blank, 6
 * dumped) go to test_save_ans through save_answer_in_sqlite and upd_qsts. A horizontal strip of
 * buttons whose ids are question numbers drives navigation, and v_arr_12 holds those numbers in
 * strip order, parallel by position to the saved-answer lists arrls_4 to arrls_7. Spinners filter
 * by status, subject and question set, and a CountDownTimer stores the time left every second and
 * moves between timed sections or ends the test.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the current question's views and input-style flags in instance fields, while question
 * numbers, saved answers, test ids, durations and settings are static fields of Global_Variable
 * that the methods here read and write and that constant_data_file also uses.
 */
public class A_act_OLT extends AppCompatActivity {

    Spinner subject_spinner, all_ques_spinner, set_spinner;
    ImageButton imgbtn_nxt, imgbtn_prev;
    Button submit_btn;
    HorizontalScrollView horScrollView;
    TextView tv_q_no;
    EditText Qno_txtRsp, matTxt1, matTxt2, matTxt3, matTxt4, matTxt5, matTxt6, matTxt7, matTxt8, matTxt9, matTxt10;
    /**
     * int_ques_no holds a question number at some steps and a position in v_arr_12 at others; the
     * navigation handlers convert between the two with indexOf and get, so read each use in its
     * context before changing it.
     */
    int id = 1, int_ques_no = 1;
    /**
     * vc_is_submit becomes 1 when this open raises the attempt count to 4. check counts selection
     * callbacks from the subject and set spinners plus the jump in LoadTestSettings, and the
     * listeners rebuild the screen only once it passes 1. matTxtCnt is the number of matrix rows
     * for the current question, taken from MATROW.
     */
    int vc_is_submit = 0, check = 0, matTxtCnt = 0;
    /**
     * Labels for the status filter spinner. Its listener maps positions to qstatus values: 1 to 0,
     * 2 to 1, 3 to 4, 4 to 5 and 5 to 6, while position 0 applies no status condition. MyAdapter
     * pairs each label with the icon at the same index in arr_images, so both arrays must keep the
     * same length and order.
     */
    String[] question_type = {"All Questions", "Unattempted", "Answered", "Review Marked", "Review Blank", "Dump"};
    /**
     * group_1 is recreated for every shown question and holds its input views; ques_no_rgrp is the
     * strip of question-number buttons, replaced whole by create_ques_no_radio.
     */
    RadioGroup group_1, ques_no_rgrp;
    ArrayList<String> arrSubject = new ArrayList<>();
    RadioButton radioButton_1, radioButton_2, radioButton_3, radioButton_4, radioButton_5;
    /**
     * These flags record which option views exist for the current question, so review, dump and
     * save never read a missing button or one left from an earlier question.
     */
    boolean rbtn1 = false, rbtn2 = false, rbtn3 = false, rbtn4 = false, rbtn5 = false;
    /**
     * Checkbox counterparts of the rbtn flags; load_test clears chk3 to chk5 and display_question
     * sets each one as it creates that checkbox.
     */
    boolean chk1 = false, chk2 = false, chk3 = false, chk4 = false, chk5 = false;
    /**
     * After setOptionsCntrol at most one of these is true, and the answer, review, dump, clear and
     * display paths all branch on them, so they must describe the question whose views are
     * currently shown.
     */
    boolean RBTN = false, CHKBOX = false, TXTBOX = false, MATRIX = false;
    CheckBox chkBox_1, chkBox_2, chkBox_3, chkBox_4, chkBox_5;
    LinearLayout radio_linear_layout_1;
    /**
     * The question grid dialog; it stays null until show_all_que_dialog first runs, which
     * onRadioClick handles by catching the exception.
     */
    Dialog all_ques_dialog;
    /**
     * start_timer creates a timer only while mCountDownTimer is null, so code that needs a fresh
     * countdown with a new duration cancels it and sets it to null before display_question runs
     * again.
     */
    CountDownTimer mCountDownTimer, mSecCountDwnTimer;
    TableLayout tbl_layout_allques;
    ScrollView scrollView;
    /**
     * Matrix answer cells in row order. editText appends each new cell and display_question clears
     * the list before building a matrix, and validation, saving and restoring all walk it in this
     * same order, so position k is row k.
     */
    private List<EditText> editTextList = new ArrayList<EditText>();
    /**
     * tymWhnClkd is the remaining seconds at the last save, or 0 when nothing has been saved since
     * the current countdown began; save_answer_in_sqlite uses it to charge each question only the
     * time since the previous save, and time_taken holds that result.
     */
    static int time_taken, tymWhnClkd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The context is stored first because the database open and the spinner adapters below
        // take it from Global_Variable rather than from this activity directly.
        Global_Variable.context = this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", MODE_PRIVATE);
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));
        setContentView(R.layout.a_act_olt);
        // The language is the qset value used by the filter queries and by the full load in
        // load_test, so it starts from the default here and is changed only by the set spinner.
        Global_Variable.SelctdLanguage = "ENGLISH";

        radio_linear_layout_1 = (LinearLayout) findViewById(R.id.radio_linear_layout_1);
        scrollView = (ScrollView) findViewById(R.id.radio_scrollView);
        subject_spinner = (Spinner) findViewById(R.id.subject_spinner);
        set_spinner = (Spinner) findViewById(R.id.set_spinner);
        all_ques_spinner = (Spinner) findViewById(R.id.all_ques_spinner);
        tv_q_no = (TextView) findViewById(R.id.q_no_txtview);
        horScrollView = (HorizontalScrollView) findViewById(R.id.horScrollView);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        imgbtn_nxt = (ImageButton) findViewById(R.id.nxt_btn);
        imgbtn_prev = (ImageButton) findViewById(R.id.prev_btn);
        // Every query in this activity goes through this shared database handle.
        Global_Variable.sqLiteDatabase = Global_Variable.context.openOrCreateDatabase("eduapp_database", MODE_PRIVATE, null);

        // The duration read from preferences is in minutes at this point; a saved row below may
        // replace it with milliseconds.
        Global_Variable.v_test_duration = Global_Variable.sharedPreferences.getString("test_duration", "");
        Global_Variable.v_test_name = Global_Variable.sharedPreferences.getString("test_name", "");
        Global_Variable.v_test_id = Global_Variable.sharedPreferences.getString("test_id", "");
        Global_Variable.v_test_ques_no = Global_Variable.sharedPreferences.getString("test_ques_no", "");
        // Spaces are removed because the duration later goes through Integer.parseInt, which
        // rejects them; a stored "30 " becomes "30".
        Global_Variable.v_test_duration = Global_Variable.v_test_duration.replace(" ", "");
        Global_Variable.v_refid = Global_Variable.sharedPreferences.getString("refid", "");

        Global_Variable.actionBar = getSupportActionBar();
        // The title shows the question count and the duration in minutes as read from preferences,
        // before any resumed time replaces the duration below.
        Global_Variable.constant_data_file.set_ActionBar("Que: " + Global_Variable.v_test_ques_no + " (" + Global_Variable.v_test_duration + " min)");

        try {
            // A saved row means the test was opened before. Its time_left replaces the duration;
            // start_timer's onTick writes that column in milliseconds, which is why
            // display_question treats the duration as milliseconds once the attempt count is above
            // 1.
            Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery("Select * from save_test where test_id = ?", new String[]{Global_Variable.v_test_id});
            if (cursor != null && cursor.getCount() > 0) {
                // With several rows for the test, the values of the last row read are the ones
                // kept.
                while (cursor.moveToNext()) {
                    Global_Variable.v_test_duration = cursor.getString(cursor.getColumnIndex("time_left"));
                    Global_Variable.test_attempted = cursor.getString(cursor.getColumnIndex("test_attempt"));
                }

                // The stored attempt count is raised by one for this open, so a stored "0" makes
                // this attempt 1 and a stored "3" makes it 4.
                Global_Variable.v_test_attempted = Integer.parseInt(Global_Variable.test_attempted);
                Global_Variable.v_test_attempted++;

                // Reaching the fourth attempt marks the test as submitted in the update below; any
                // other count writes 0.
                if (Global_Variable.v_test_attempted == 4)
                    vc_is_submit = 1;
                else
                    vc_is_submit = 0;

                // Start and end time are both stamped with the same current moment when the test
                // is opened, in yyyy-MM-dd HH:mm:ss form.
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String ExStTime = sdf.format(cal.getTime());
                String ExEndTime = sdf.format(cal.getTime());
                Global_Variable.sqLiteDatabase.execSQL("Update save_test set test_attempt = ?, is_submitted = ? ,ExStTime = ?, ExEndTime=? where test_id = ?",
                        new Object[]{String.valueOf(Global_Variable.v_test_attempted), String.valueOf(vc_is_submit), ExStTime, ExEndTime, Global_Variable.v_test_id});

                // Settings are parsed only when a save_test row exists; without one the
                // Global_Variable settings keep the values they already held.
                LoadTestSettings();
            }
            cursor.close();

        } catch (Exception e) {
            // Failures here are reported through sendErrorReport and printed, and onCreate carries
            // on wiring the listeners below.
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }

        // Next saves a typed answer once it passes the checks and shows the question after the one
        // checked in the strip. Option answers need no save here because each radio button and
        // checkbox saves on its own click.
        imgbtn_nxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String Allchars = "";
                    // The checked strip button's id is its question number, because
                    // create_ques_no_radio sets it so; indexOf turns that number into a position
                    // in v_arr_12. With the strip 3, 7, 9 and 7 checked, the result is 1.
                    int_ques_no = ques_no_rgrp.getCheckedRadioButtonId();
                    int_ques_no = Global_Variable.v_arr_12.indexOf(int_ques_no + "");
                    if (TXTBOX || MATRIX) {
                        try {
                            // Hiding the keyboard can fail, for example when getCurrentFocus
                            // returns null, and that failure is ignored so the answer is still
                            // checked and saved.
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (MATRIX) {
                            // Builds the allowed letters, one per matrix column, counting from
                            // char 80, which is 'P'; with MATCOL 4 the string is "PQRS".
                            for (int i = 80; i < (Integer.parseInt(Global_Variable.v_MATCOL) + 80); i++) {
                                String element = Character.toString((char) i);
                                Allchars += element;
                            }
                            // Each non-empty cell must hold only allowed letters, and a cell with
                            // several must list them in non-decreasing order: "PR" passes, "RP"
                            // fails as an invalid sequence and "P1" as invalid input. The first
                            // failing cell is cleared and flagged, and the handler returns without
                            // saving or moving. Empty cells pass.
                            for (EditText et : editTextList) {
                                String str = et.getText().toString();
                                if (str.length() > 0) {
                                    if (str.length() == 1) {
                                        if (Character.isDigit(str.charAt(0))) {
                                            et.getText().clear();
                                            et.setError("Invalid Input!");
                                            return;
                                        } else {
                                            if (!Allchars.contains(str.toUpperCase())) {
                                                et.getText().clear();
                                                et.setError("Invalid Input!");
                                                return;
                                            }
                                        }
                                    } else {
                                        char prevch = 0;
                                        for (int idx = 0; idx < str.length(); ++idx) {
                                            char ch = str.charAt(idx);
                                            if (Character.isDigit(ch)) {
                                                et.getText().clear();
                                                et.setError("Invalid Input!");
                                                return;
                                            }
                                            if (!Allchars.contains(Character.toString(ch).toUpperCase())) {
                                                et.getText().clear();
                                                et.setError("Invalid Input!");
                                                return;
                                            }
                                            if (idx > 0) {
                                                if (ch < prevch) {
                                                    et.getText().clear();
                                                    et.setError("Invalid Sequence!");
                                                    return;
                                                }
                                            }
                                            prevch = ch;
                                        }
                                    }
                                }
                            }
                        }
                        // Only text and matrix answers are saved here, and only after every cell
                        // has passed the checks.
                        save_answer_in_sqlite();
                    }
                    // The position moves one forward and get turns it back into a question number:
                    // position 1 in the strip 3, 7, 9 becomes 2 and then 9. load_test with flag 1
                    // reloads only that question's content and input style, and display_question
                    // then builds its views, so the two calls must stay in this order.
                    int_ques_no++;
                    if (int_ques_no != -1) {
                        int_ques_no = Integer.parseInt(Global_Variable.v_arr_12.get(int_ques_no));
                        load_test(int_ques_no, 1);
                        display_question(int_ques_no);
                    }
                } catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                    e.printStackTrace();
                }

                // After 100 ms the strip scrolls to half the x position of the child at
                // int_ques_no, which by now holds a question number. A failed lookup or cast is
                // caught and reported.
                horScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            float getx = ((RadioButton) ques_no_rgrp.getChildAt(int_ques_no)).getX();
                            getx = getx / 2;
                            horScrollView.smoothScrollTo(Math.round(getx), 0);
                        } catch (Exception e) {
                            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                            e.printStackTrace();
                        }
                    }
                }, 100L);
            }
        });

        // Previous runs the same keyboard, matrix checks and save as Next and then shows the
        // question before the checked one.
        imgbtn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String Allchars = "";
                    int_ques_no = ques_no_rgrp.getCheckedRadioButtonId();
                    int_ques_no = Global_Variable.v_arr_12.indexOf(int_ques_no + "");
                    if (TXTBOX || MATRIX) {
                        try {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (MATRIX) {
                            for (int i = 80; i < (Integer.parseInt(Global_Variable.v_MATCOL) + 80); i++) {
                                String element = Character.toString((char) i);
                                Allchars += element;
                            }
                            for (EditText et : editTextList) {
                                String str = et.getText().toString();
                                if (str.length() > 0) {
                                    if (str.length() == 1) {
                                        if (Character.isDigit(str.charAt(0))) {
                                            et.getText().clear();
                                            et.setError("Invalid Input!");
                                            return;
                                        } else {
                                            if (!Allchars.contains(str.toUpperCase())) {
                                                et.getText().clear();
                                                et.setError("Invalid Input!");
                                                return;
                                            }
                                        }
                                    } else {
                                        char prevch = 0;
                                        for (int idx = 0; idx < str.length(); ++idx) {
                                            char ch = str.charAt(idx);
                                            if (Character.isDigit(ch)) {
                                                et.getText().clear();
                                                et.setError("Invalid Input!");
                                                return;
                                            }
                                            if (!Allchars.contains(Character.toString(ch).toUpperCase())) {
                                                et.getText().clear();
                                                et.setError("Invalid Input!");
                                                return;
                                            }
                                            if (idx > 0) {
                                                if (ch < prevch) {
                                                    et.getText().clear();
                                                    et.setError("Invalid Sequence!");
                                                    return;
                                                }
                                            }
                                            prevch = ch;
                                        }
                                    }
                                }
                            }
                        }
                        save_answer_in_sqlite();
                    }
                    // From index 0 there is no earlier question, and the first one stays shown.
                    if (int_ques_no > 0) {
                        int_ques_no--;
                        // As in the Next handler, the earlier position is turned back into a
                        // question number before loading: position 2 in the strip 3, 7, 9 becomes
                        // 1 and then 7.
                        int_ques_no = Integer.parseInt(Global_Variable.v_arr_12.get(int_ques_no));
                        load_test(int_ques_no, 1);
                        display_question(int_ques_no);
                    }
                } catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                    e.printStackTrace();
                }
                horScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolling is skipped when no question was checked.
                        if (int_ques_no != -1) {
                            try {
                                float getx = ((RadioButton) ques_no_rgrp.getChildAt(int_ques_no)).getX();
                                // Subtracting 70 pixels keeps some of the strip left of the chosen
                                // button in view; a button at x 300 scrolls to 230.
                                getx = getx - 70;
                                horScrollView.smoothScrollTo(Math.round(getx), 0);
                            } catch (Exception e) {
                                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                                e.printStackTrace();
                            }
                        }
                    }
                }, 100L);
            }
        });

        tv_q_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the question-number label opens the grid of all questions in v_arr_12
                // with their status colours.
                show_all_que_dialog();
            }
        });

        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submit button goes through the same checks and summary as the menu save
                // item.
                ShowSaveConfirmationAlert();
            }
        });

        // MyAdapter draws each status label with its icon in both the closed spinner and its
        // drop-down.
        all_ques_spinner.setAdapter(new MyAdapter(this, R.layout.spinner_design, question_type));
        all_ques_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> adapterView, final View view, final int i, long l) {

                final int status;
                String wheresubject = "";

                // Positions 0 and 1 both map to status 0, but position 0 builds a query without
                // the status condition, so only position 1 filters to unattempted questions.
                switch (i) {
                    case 0:
                    case 1:
                        status = 0;
                        break;
                    case 2:
                        status = 1;
                        break;
                    case 3:
                        status = 4;
                        break;
                    case 4:
                        status = 5;
                        break;
                    case 5:
                        status = 6;
                        break;
                    default:
                        status = 0;
                }

                // wheresubject stays empty for "All Sections", which selects the branch below that
                // limits only by test and question set.
                if (!subject_spinner.getSelectedItem().toString().equalsIgnoreCase("All Sections"))
                    wheresubject = subject_spinner.getSelectedItem().toString();

                // Arguments are added in the same order as the ? placeholders are appended to the
                // query, so any new condition must add its argument at the same point.
                List<String> queryArgs = new ArrayList<String>();
                String query = "";
                if (i == 0) {
                    query = "Select qstatus, ans_txt, ans_id, qid  from test_save_ans where test_id = ? ";
                    queryArgs.add(Global_Variable.v_test_id);
                } else {
                    query = "Select qstatus, ans_txt, ans_id, qid  from test_save_ans where qstatus = ? and test_id = ? ";
                    queryArgs.add(String.valueOf(status));
                    queryArgs.add(Global_Variable.v_test_id);
                }

                // The subquery keeps only questions listed in save_test_qno for this test and the
                // selected language set, and for the chosen subject when one is picked.
                if (!wheresubject.isEmpty()) {
                    query += " and qid in(Select qid from save_test_qno where test_id=? and qsub=? ";
                    query += " and qset=?) ";
                    queryArgs.add(Global_Variable.v_test_id);
                    queryArgs.add(wheresubject);
                    queryArgs.add(Global_Variable.SelctdLanguage);
                } else {
                    query += " and qid in(Select qid from save_test_qno where test_id=? and qset=?) ";
                    queryArgs.add(Global_Variable.v_test_id);
                    queryArgs.add(Global_Variable.SelctdLanguage);
                }

                Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery(query, queryArgs.toArray(new String[0]));
                // v_arr_12 is emptied even when nothing matches, while the saved-answer lists are
                // cleared and refilled only when rows come back; each row adds the same qid to
                // v_arr_12 and arrls_4, which keeps the lists parallel by position.
                Global_Variable.v_arr_12.clear();
                if (cursor.getCount() > 0) {
                    clearArrayList();
                    while (cursor.moveToNext()) {
                        Global_Variable.v_arr_12.add(cursor.getString(cursor.getColumnIndex("qid")) + "");
                        Global_Variable.arrls_4.add(cursor.getString(cursor.getColumnIndex("qid")) + "");
                        Global_Variable.arrls_5.add(cursor.getString(cursor.getColumnIndex("ans_id")) + "");
                        Global_Variable.arrls_6.add(cursor.getString(cursor.getColumnIndex("ans_txt")) + "");
                        Global_Variable.arrls_7.add(cursor.getString(cursor.getColumnIndex("qstatus")) + "");
                    }
                }
                cursor.close();

                // The first matching question's content is loaded and the strip rebuilt, which
                // shows that first question through create_ques_no_radio.
                if (Global_Variable.v_arr_12.size() > 0) {
                    load_test(Integer.parseInt(Global_Variable.v_arr_12.get(0)), 1);
                    create_ques_no_radio();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Subject names come from arrls_2, filled before this activity starts; LoadTestSettings
        // may drop its first entry and install a new adapter when sections are timed.
        ArrayAdapter<String> subject_arrayAdpter = new ArrayAdapter<String>(Global_Variable.context, android.R.layout.simple_spinner_dropdown_item, Global_Variable.arrls_2);
        subject_spinner.setAdapter(subject_arrayAdpter);

        subject_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, long l) {

                final TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setTextColor(Color.WHITE);
                try {
                    // Picking a subject resets the status filter to All Questions, and the
                    // question list is rebuilt after a one-second delay.
                    all_ques_spinner.setSelection(0);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // position is the index chosen when the callback fired, and v_type
                            // records it in Global_Variable for other code.
                            String wheresubject = Global_Variable.arrls_2.get(position);
                            Global_Variable.v_type = position;

                            Log.d("aaaaa", Global_Variable.arrls_2.size() + "   " + Global_Variable.arrls_3.size());
                            Log.d("size", Global_Variable.arrls_3.size() + "  " + Global_Variable.v_arr_12.size());

                            String qry = "", qry1 = "";
                            List<String> qryArgs = new ArrayList<String>();

                            qry1 = " and qset=? ";

                            // Without section timing, position 0 selects every question of the
                            // set. With section timing LoadTestSettings has removed the first
                            // entry, so position 0 is a real section and the qsub condition is
                            // added.
                            if (position == 0) {
                                qry = "Select qstatus, ans_txt, ans_id, qid  from test_save_ans where test_id=?"
                                        + " and qid in(Select qid  from save_test_qno where test_id = ?";
                                qryArgs.add(Global_Variable.v_test_id);
                                qryArgs.add(Global_Variable.v_test_id);

                                if (Global_Variable.IsActiveSecTime) {
                                    qry += " and qsub = ? ";
                                    qryArgs.add(wheresubject);
                                }

                                qry += " " + qry1;
                                qryArgs.add(Global_Variable.SelctdLanguage);

                                qry += ")";
                            } else {
                                // Any other position limits the questions to that subject within
                                // the selected set.
                                qry = "Select qstatus, ans_txt, ans_id, qid  from test_save_ans where test_id=?"
                                        + " and qid in(Select qid  from save_test_qno where qsub = ?"
                                        + " and test_id = ? " + qry1 + ")";
                                qryArgs.add(Global_Variable.v_test_id);
                                qryArgs.add(wheresubject);
                                qryArgs.add(Global_Variable.v_test_id);
                                qryArgs.add(Global_Variable.SelctdLanguage);
                            }

                            // Each matching row fills v_arr_12 and the saved-answer lists with its
                            // qid, ans_id, ans_txt and qstatus, position by position.
                            Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery(qry, qryArgs.toArray(new String[0]));
                            Global_Variable.v_arr_12.clear();
                            Global_Variable.arrls_4.clear();
                            if (cursor.getCount() > 0) {
                                clearArrayList();
                                while (cursor.moveToNext()) {
                                    Global_Variable.v_arr_12.add(cursor.getString(cursor.getColumnIndex("qid")) + "");
                                    Global_Variable.arrls_4.add(cursor.getString(cursor.getColumnIndex("qid")) + "");
                                    Global_Variable.arrls_5.add(cursor.getString(cursor.getColumnIndex("ans_id")) + "");
                                    Global_Variable.arrls_6.add(cursor.getString(cursor.getColumnIndex("ans_txt")) + "");
                                    Global_Variable.arrls_7.add(cursor.getString(cursor.getColumnIndex("qstatus")) + "");
                                }
                            }
                            cursor.close();
                            // A subject with no questions in this set loads nothing, and the
                            // strip below is rebuilt empty.
                            if (Global_Variable.v_arr_12.size() > 0)
                                load_test(Integer.parseInt(Global_Variable.v_arr_12.get(0)), 1);
                            // check is shared with the set spinner listener and LoadTestSettings;
                            // nothing below runs until it exceeds 1, so the early selection
                            // callbacks only load the list and the first question's content.
                            check = check + 1;
                            if (check > 1) {

                                // With timed sections, choosing a section that has a result entry
                                // and is not the current one makes the selection jump to the next
                                // position, whose callback runs this code again, and return stops
                                // this run. On the last position the jump is skipped and the code
                                // below runs. Otherwise the section is recorded in
                                // HmpSectionTimeRes as its time followed by "|false", for example
                                // "1200000|false".
                                if (Global_Variable.IsActiveSecTime) {
                                    if (Global_Variable.HmpSectionTimeRes.containsKey(subject_spinner.getSelectedItem().toString()) && !Global_Variable.v_CurrentSec.equalsIgnoreCase(subject_spinner.getSelectedItem().toString())) {
                                        int position = subject_spinner.getSelectedItemPosition();
                                        position++;
                                        if (position < subject_spinner.getAdapter().getCount()) {
                                            tymWhnClkd = 0;
                                            subject_spinner.setSelection(position, true);
                                            return;
                                        }
                                    } else
                                        Global_Variable.HmpSectionTimeRes.put(subject_spinner.getSelectedItem().toString(), Global_Variable.HmpSectionTime.get(subject_spinner.getSelectedItem().toString()) + "|false");

                                    // Moving to a different section loads that section's time in
                                    // milliseconds as the duration, resets tymWhnClkd so the next
                                    // save counts from the new full time, and drops the running
                                    // timer so display_question starts a new one.
                                    if (!Global_Variable.v_CurrentSec.equalsIgnoreCase(subject_spinner.getSelectedItem().toString())) {
                                        if (Global_Variable.HmpSectionTime.containsKey(subject_spinner.getSelectedItem().toString()))
                                            Global_Variable.v_test_duration = Global_Variable.HmpSectionTime.get(subject_spinner.getSelectedItem().toString());

                                        tymWhnClkd = 0;
                                        mCountDownTimer.cancel();
                                        mCountDownTimer = null;
                                    }
                                }

                                // The current section is updated before the saved answers are
                                // reloaded and the strip rebuilt, since create_ques_no_radio ends
                                // in display_question, which starts the timer for this section.
                                Global_Variable.v_CurrentSec = subject_spinner.getSelectedItem().toString();
                                load_saved_ans("");
                                create_ques_no_radio();
                            }
                        }
                    }, 1000L);
                } catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Question set names come from arrls_1; the chosen one becomes SelctdLanguage.
        ArrayAdapter<String> set_arrayAdpter = new ArrayAdapter<String>(Global_Variable.context, android.R.layout.simple_spinner_dropdown_item, Global_Variable.arrls_1);
        set_spinner.setAdapter(set_arrayAdpter);

        set_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, long l) {

                final TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setTextColor(Color.WHITE);
                try {
                    // The checked strip id is a question number, kept so the same question is
                    // shown again in the new set.
                    int_ques_no = ques_no_rgrp.getCheckedRadioButtonId();
                    Global_Variable.SelctdLanguage = Global_Variable.arrls_1.get(position);
                    check = check + 1;
                    if (check > 1) {
                        // create_ques_no_radio rebuilds the strip and shows its first question;
                        // the calls after it then load and show the previously checked number from
                        // the new set.
                        create_ques_no_radio();
                        load_test(int_ques_no, 1);
                        load_saved_ans("");
                        display_question(int_ques_no);
                    }
                } catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A progress dialog covers the first full load. load_test with flag 0 reads question 1,
        // rebuilds v_arr_12 from save_test_qno, seeds empty answer rows when needed and dismisses
        // the dialog when the load completes.
        if (Global_Variable.v_test_attempted >= 0) {
            Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
            Global_Variable.progressDialog.setMessage("Please wait...");
            Global_Variable.progressDialog.show();
            this.load_test(1, 0);
        }
    }

    /**
     * Writes a qstatus for question ques_no of the current test; both arguments are strings
     * because they go straight into SQL arguments.
     */
    void upd_qsts(String status, String ques_no) {
        try {
            // Status "3" is passed by display_question for a viewed question. The row is touched
            // only when its status is "0" and is written back as 0, so answered, marked and dumped
            // questions keep their status when viewed.
            if (status.equalsIgnoreCase("3")) {
                Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery("Select qstatus from test_save_ans where qid = ? and test_id = ? ", new String[]{ques_no, Global_Variable.v_test_id});
                if (cursor.getCount() > 0) {
                    if (cursor.moveToNext()) {
                        if (cursor.getString(cursor.getColumnIndex("qstatus")).equalsIgnoreCase("0"))
                            Global_Variable.sqLiteDatabase.execSQL("Update test_save_ans set qstatus = '" + 0 + "' where qid = ? and test_id = ? ", new Object[]{ques_no, Global_Variable.v_test_id});
                    }
                }
                cursor.close();
            } else
                Global_Variable.sqLiteDatabase.execSQL("Update test_save_ans set qstatus = ? where qid = ? and test_id = ? ", new Object[]{status, ques_no, Global_Variable.v_test_id});

        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * All four settings are first reset to 0, and question and section timing to off with no
     * section times, so nothing carries over from a test opened earlier. Then ExSettings for this
     * test is parsed as "KEY:value" entries separated by '|' or '#'. Keys are case-insensitive and
     * empty values are skipped. For example, "QUESTIONJUMP:1|SECTIONTIME:20,30" sets GQuestionJump
     * to 1 and two section times.
     */
    void LoadTestSettings() {
        try {

            Global_Variable.GQuestionJump = 0;
            Global_Variable.GSectionJump = 0;
            Global_Variable.GQuestionTime = 0;
            Global_Variable.GOptionType = 0;
            Global_Variable.IsActiveQueTime = false;
            Global_Variable.IsActiveSecTime = false;
            Global_Variable.HmpSectionTime.clear();

            String Settings;

            // The settings lists are parallel by index: the entry of v_arr_EXID equal to the test
            // id selects the ExSettings, subject ids and subject names at the same index.
            for (int i = 0; i < Global_Variable.v_arr_EXID.size(); i++) {
                if (Global_Variable.v_arr_EXID.get(i).equals(Global_Variable.v_test_id)) {
                    // Turning '|' into '#' lets one split handle both separators.
                    Settings = Global_Variable.v_arr_ExSettings.get(i).replace("|", "#");
                    String[] sets = Settings.split("#");
                    String[] strSubIDs = Global_Variable.v_arr_SubIDs.get(i).split(",");
                    String[] subNM = Global_Variable.v_arr_subNM.get(i).split(",");
                    if (sets.length > 0) {
                        for (int j = 0; j < sets.length; j++) {
                            // Entries with no ':' are ignored, and the text between the first and
                            // any second ':' is the value used.
                            if (sets[j].contains(":")) {
                                String[] setting = sets[j].split(":");
                                if (!setting[1].equalsIgnoreCase("")) {
                                    // Unknown keys fall through the switch untouched. A value that
                                    // is not a whole number throws from parseInt, which ends the
                                    // parse in the catch below with later entries unread.
                                    switch (setting[0].toUpperCase()) {
                                        case "OPTIONTYPE":
                                            Global_Variable.GOptionType = Integer.parseInt(setting[1]);
                                            break;
                                        case "QUESTIONJUMP":
                                            Global_Variable.GQuestionJump = Integer.parseInt(setting[1]);
                                            break;
                                        case "SECTIONJUMP":
                                            Global_Variable.GSectionJump = Integer.parseInt(setting[1]);
                                            break;
                                        // A positive QUESTIONTIME turns per-question timing on; 0
                                        // or a negative value leaves it off.
                                        case "QUESTIONTIME":
                                            Global_Variable.GQuestionTime = Integer.parseInt(setting[1]);
                                            Global_Variable.IsActiveQueTime = false;
                                            if (Global_Variable.GQuestionTime > 0)
                                                Global_Variable.IsActiveQueTime = true;
                                            break;
                                        // The comma list must have one entry per subject name,
                                        // matched by position, or section timing stays off.
                                        // Minutes become millisecond strings: "20,30" with two
                                        // subjects stores 1200000 for the first and 1800000 for
                                        // the second. A value of "0" also leaves it off.
                                        case "SECTIONTIME":
                                            Global_Variable.IsActiveSecTime = false;
                                            if (!setting[1].equalsIgnoreCase("0")) {
                                                if (setting[1].split(",").length == subNM.length) {
                                                    for (int k = 0; k < setting[1].split(",").length; k++) {
                                                        Global_Variable.HmpSectionTime.put(subNM[k], String.valueOf(TimeUnit.MINUTES.toMillis(Integer.parseInt(setting[1].split(",")[k]))));
                                                    }
                                                    Global_Variable.IsActiveSecTime = true;
                                                }
                                            }
                                            break;
                                    }

                                }
                            }
                        }

                        // Question timing wins over section timing: when both are set, the section
                        // times are dropped.
                        if (Global_Variable.IsActiveQueTime) {
                            Global_Variable.IsActiveSecTime = false;
                            Global_Variable.HmpSectionTime.clear();
                        }

                        // Section jumps apply only to timed sections, so the value is forced to 0
                        // otherwise.
                        if (!Global_Variable.IsActiveSecTime)
                            Global_Variable.GSectionJump = 0;

                    }
                }
            }

            // With timed sections the first subject entry is removed and the adapter replaced, so
            // the spinner lists only sections and its first item becomes the current section.
            if (Global_Variable.IsActiveSecTime) {
                Global_Variable.HmpSectionTimeRes.clear();
                Global_Variable.arrls_2.remove(0);
                Global_Variable.v_CurrentSec = "";
                Global_Variable.v_SecSubmitted = "";

                ArrayAdapter<String> subject_arrayAdpter = new ArrayAdapter<String>(Global_Variable.context, android.R.layout.simple_spinner_dropdown_item, Global_Variable.arrls_2);
                subject_spinner.setAdapter(subject_arrayAdpter);

                Global_Variable.v_CurrentSec = subject_spinner.getSelectedItem().toString();
                if (Global_Variable.HmpSectionTime.containsKey(subject_spinner.getSelectedItem().toString()) && Global_Variable.v_CurrentSec.equalsIgnoreCase(subject_spinner.getSelectedItem().toString())) {

                    // test_attempted still holds the stored count from before this open; "0" means
                    // a first open, which starts with the first section's full time in
                    // milliseconds.
                    if (Global_Variable.test_attempted.equalsIgnoreCase("0"))
                        Global_Variable.v_test_duration = Global_Variable.HmpSectionTime.get(subject_spinner.getSelectedItem().toString());
                    else {
                        // On a resumed test, the rows onTick flagged 'true' name the sections
                        // already timed. Read in id order, the last row's time left and name win,
                        // and each listed section is entered in HmpSectionTimeRes so the subject
                        // listener treats it as visited. Without such rows the selected section's
                        // full time is used.
                        Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery("Select id, time_left, sec_name, is_submitted from test_section where test_id = ? and is_submitted='true' order by id", new String[]{Global_Variable.v_test_id});
                        if (cursor != null && cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                Global_Variable.v_test_duration = cursor.getString(cursor.getColumnIndex("time_left"));
                                Global_Variable.v_CurrentSec = cursor.getString(cursor.getColumnIndex("sec_name"));
                                Global_Variable.v_SecSubmitted = cursor.getString(cursor.getColumnIndex("is_submitted"));
                                Global_Variable.HmpSectionTimeRes.put(Global_Variable.v_CurrentSec, Global_Variable.HmpSectionTime.get(Global_Variable.v_CurrentSec) + "|false");
                            }
                        } else
                            Global_Variable.v_test_duration = Global_Variable.HmpSectionTime.get(subject_spinner.getSelectedItem().toString());

                        cursor.close();

                        // Timer state is reset so the next display_question starts a countdown
                        // from the resumed time.
                        tymWhnClkd = 0;
                        mCountDownTimer = null;

                        // When a section was resumed the spinner moves to it. check is raised
                        // first so the listener, once it fires, goes on to rebuild the screen, and
                        // return skips recording the first section.
                        if (Global_Variable.v_SecSubmitted.equalsIgnoreCase("true")) {
                            @SuppressWarnings("unchecked")
                            int spinnerPosition = ((ArrayAdapter<String>) subject_spinner.getAdapter()).getPosition(Global_Variable.v_CurrentSec);
                            check = check + 1;
                            subject_spinner.setSelection(spinnerPosition, true);
                            return;
                        }
                    }
                    Global_Variable.HmpSectionTimeRes.put(subject_spinner.getSelectedItem().toString(), Global_Variable.HmpSectionTime.get(subject_spinner.getSelectedItem().toString()) + "|false");
                }

                // The title and timer state are reset for the section's duration, which
                // start_timer later takes as milliseconds.
                if (Global_Variable.IsActiveSecTime) {
                    Global_Variable.constant_data_file.set_ActionBar("Que: " + Global_Variable.v_test_ques_no + " (" + Global_Variable.v_test_duration + " min)");
                    tymWhnClkd = 0;
                    mCountDownTimer = null;
                    int timeset = Integer.parseInt(Global_Variable.v_test_duration);
                }
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Chooses one input style from BLKTYP.
     */
    void setOptionsCntrol() {

        // All flags start false so a question whose type matches no branch below gets no input
        // views at all.
        RBTN = false;
        CHKBOX = false;
        TXTBOX = false;
        MATRIX = false;
        matTxtCnt = 0;

        // BLKTYP "0" is an option question: OPTIONTYPE 0 gives radio buttons, 1 checkboxes, and 2
        // lets the answer key decide, so a key "AC" gives checkboxes and "B" radio buttons. Any
        // other OPTIONTYPE leaves every flag false.
        if (Global_Variable.v_BlkTyp.equalsIgnoreCase("0")) {
            if (Global_Variable.GOptionType == 0)
                RBTN = true;
            else if (Global_Variable.GOptionType == 1)
                CHKBOX = true;
            else if (Global_Variable.GOptionType == 2) {
                if (Global_Variable.v_AnsKey.length() > 1)
                    CHKBOX = true;
                else
                    RBTN = true;
            }
        } else if (Global_Variable.v_BlkTyp.equalsIgnoreCase("1") || Global_Variable.v_BlkTyp.equalsIgnoreCase("11"))
            TXTBOX = true;
        else if (Global_Variable.v_BlkTyp.equalsIgnoreCase("2") || Global_Variable.v_BlkTyp.equalsIgnoreCase("8")) {
            // Types "2" and "8" are both matrices with one row per MATROW; MATCOL sets the allowed
            // letters when answers are checked.
            MATRIX = true;
            if (Global_Variable.v_BlkTyp.equalsIgnoreCase("2"))
                matTxtCnt = Integer.parseInt(Global_Variable.v_MATROW);
            else if (Global_Variable.v_BlkTyp.equalsIgnoreCase("8"))
                matTxtCnt = Integer.parseInt(Global_Variable.v_MATROW);
        }

    }

    /**
     * Reads one question of the current test. selected_id is a question number, matched to qno in
     * the set chosen in set_spinner. flag 1 only loads the question's content and input style;
     * flag 0 also rebuilds the question-number lists, inserts empty answer rows when needed and
     * dismisses the progress dialog.
     */
    void load_test(long selected_id, int flag) {
        try {
            String test_qno = "Select * from save_test_qno where test_id = ? and qno=? and qset=? ";
            Cursor rs_cursor = Global_Variable.sqLiteDatabase.rawQuery(test_qno, new String[]{Global_Variable.v_test_id, String.valueOf(selected_id), set_spinner.getSelectedItem().toString()});
            if (rs_cursor != null) {
                if (rs_cursor.getCount() > 0) {
                    rs_cursor.moveToFirst();
                    // response_data holds the whole question JSON, stored in the shared
                    // v_response_str before it is parsed.
                    Global_Variable.v_response_str = rs_cursor.getString(rs_cursor.getColumnIndex("response_data"));
                }
            }

            if (Global_Variable.v_response_str != null) {

                JSONArray jArray = new JSONObject(Global_Variable.v_response_str).getJSONArray("ONLINE TEST QUESTIONS");

                // The option lists are emptied before the parse, so afterwards index 0 holds this
                // question's content, which display_question reads.
                Global_Variable.v_arr_INSTR.clear();
                Global_Variable.v_arr_1.clear();
                Global_Variable.v_arr_2.clear();
                Global_Variable.v_arr_3.clear();
                Global_Variable.v_arr_4.clear();
                Global_Variable.v_arr_5.clear();
                Global_Variable.v_arr_6.clear();
                Global_Variable.v_arr_7.clear();
                Global_Variable.v_arr_8.clear();
                Global_Variable.v_arr_9.clear();
                Global_Variable.v_arr_10.clear();
                Global_Variable.v_arr_11.clear();

                Global_Variable.v_BlkTyp = "";
                Global_Variable.v_AnsKey = "";
                Global_Variable.v_MATROW = "";
                Global_Variable.v_MATCOL = "";

                // Clearing these stops the review, dump and save handlers from reading option
                // buttons left from an earlier question that had more options.
                rbtn3 = false;
                rbtn4 = false;
                rbtn5 = false;
                chk3 = false;
                chk4 = false;
                chk5 = false;

                // select_cursor only tells whether this question already has a saved row; its
                // count decides below whether empty rows are inserted for the test.
                Cursor select_cursor = Global_Variable.sqLiteDatabase.rawQuery("Select * from test_save_ans where test_id = ? and qid=?", new String[]{Global_Variable.v_test_id, String.valueOf(selected_id)});

                // Every entry whose QSET equals the selected set is appended; the block type,
                // answer key and matrix sizes come from the last such entry.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject objects = jArray.getJSONObject(i);

                    if (set_spinner.getSelectedItem().toString().equalsIgnoreCase(objects.getString("QSET"))) {
                        Global_Variable.v_arr_1.add(objects.getString("QUESTION"));
                        Global_Variable.v_arr_INSTR.add(objects.getString("INSTR"));
                        Global_Variable.v_arr_2.add(objects.getString("OP1"));
                        Global_Variable.v_arr_3.add(objects.getString("OP2"));
                        Global_Variable.v_arr_4.add(objects.getString("OP3"));
                        Global_Variable.v_arr_5.add(objects.getString("OP4"));
                        Global_Variable.v_arr_6.add(objects.getString("OP5"));
                        Global_Variable.v_arr_7.add(objects.getString("OPLBL1"));
                        Global_Variable.v_arr_8.add(objects.getString("OPLBL2"));
                        Global_Variable.v_arr_9.add(objects.getString("OPLBL3"));
                        Global_Variable.v_arr_10.add(objects.getString("OPLBL4"));
                        Global_Variable.v_arr_11.add(objects.getString("OPLBL5"));
                        Global_Variable.v_BlkTyp = objects.getString("BLKTYP");
                        Global_Variable.v_AnsKey = objects.getString("ANSKEY");
                        Global_Variable.v_MATROW = objects.getString("MATROW");
                        Global_Variable.v_MATCOL = objects.getString("MATCOL");
                    }
                }

                // The input style is fixed here, before display_question builds any view for it.
                setOptionsCntrol();

                if (flag == 1) {
                    return;
                }

                // A full load rebuilds v_arr_12 and arrls_3 with every question number of the set,
                // in query order.
                Global_Variable.v_arr_12.clear();
                Global_Variable.arrls_3.clear();
                String quer = "Select qno,qsub,qset,BLKTYP,ANSKEY,MATROW,MATCOL from save_test_qno where test_id = ? and qset=? ";
                Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery(quer, new String[]{Global_Variable.v_test_id, Global_Variable.SelctdLanguage});

                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        Global_Variable.v_arr_12.add(cursor.getString(cursor.getColumnIndex("qno")));
                        Global_Variable.arrls_3.add(cursor.getString(cursor.getColumnIndex("qno")));
                        // Empty answer rows, with ans_id '0', qtime '0' and status '0', are
                        // inserted only when the loaded question had no saved row, which seeds the
                        // table on a first open and leaves saved answers alone afterwards.
                        if (select_cursor.getCount() == 0) {
                            String insert_quer = "Insert into test_save_ans(qid, ans_txt, ans_id, qtime, qstatus, test_id, blktyp,anskey,matrow,matcol)" +
                                    " values(?, '', '0','0', '0', ?, ?, ?, ?, ?)";
                            Global_Variable.sqLiteDatabase.execSQL(insert_quer, new Object[]{
                                    String.valueOf(cursor.getString(cursor.getColumnIndex("qno"))),
                                    Global_Variable.v_test_id,
                                    String.valueOf(cursor.getString(cursor.getColumnIndex("BLKTYP"))),
                                    String.valueOf(cursor.getString(cursor.getColumnIndex("ANSKEY"))),
                                    String.valueOf(cursor.getString(cursor.getColumnIndex("MATROW"))),
                                    String.valueOf(cursor.getString(cursor.getColumnIndex("MATCOL")))});
                        }
                    }
                }
                select_cursor.close();

                // Only the flag 0 path reaches this dismissal, since flag 1 returned earlier.
                Global_Variable.progressDialog.dismiss();
            } else
                Global_Variable.progressDialog.dismiss();

        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Builds the horizontal strip of question numbers from v_arr_12, then shows its first
     * question.
     */
    void create_ques_no_radio() {
        try {
            RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            rprms.gravity = Gravity.CENTER;
            rprms.setMargins(10, 0, 5, 0);

            // A HorizontalScrollView holds a single child, so the old group is removed before a
            // new RadioGroup takes its place.
            horScrollView.removeAllViews();
            ques_no_rgrp = new RadioGroup(this);
            ques_no_rgrp.setOrientation(RadioGroup.HORIZONTAL);

            Log.d("size", Global_Variable.v_arr_12.size() + "");

            for (int i = 0; i < Global_Variable.v_arr_12.size(); i++) {
                final RadioButton ques_no_radio = new RadioButton(this);

                ques_no_radio.setText(Global_Variable.v_arr_12.get(i) + "");
                // The button id and tag are the question number, which is how
                // getCheckedRadioButtonId and RadioGroup.check deal in question numbers across
                // this class. The string must parse as an int or the catch below stops the build.
                ques_no_radio.setId(Integer.parseInt(Global_Variable.v_arr_12.get(i)));
                ques_no_radio.setTag(Global_Variable.v_arr_12.get(i));
                ques_no_radio.setGravity(Gravity.CENTER);
                ques_no_radio.setMinEms(2);
                ques_no_radio.setButtonDrawable(android.R.color.transparent);
                ques_no_radio.setTextColor(Color.BLACK);

                // The first button starts checked; every button starts white and display_question
                // recolours them by status.
                if (i == 0) {
                    ques_no_radio.setBackgroundColor(Color.WHITE);
                    ques_no_radio.setChecked(true);
                } else
                    ques_no_radio.setBackgroundColor(Color.WHITE);

                ques_no_radio.setPadding(10, 5, 10, 5);
                ques_no_radio.setOnClickListener(onRadioClick(ques_no_radio));
                ques_no_radio.setLayoutParams(rprms);

                ques_no_rgrp.addView(ques_no_radio);
            }

            // With no questions the empty group is not attached, and display_question(0) still
            // runs to clear and refill the question area.
            if (Global_Variable.v_arr_12.size() > 0) {
                horScrollView.addView(ques_no_rgrp);
                display_question(Integer.parseInt(Global_Variable.v_arr_12.get(0)));
            } else {
                display_question(0);
            }

            // After 100 ms the strip scrolls back to its left edge, once the new buttons are in
            // place.
            horScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    horScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
                }
            }, 100L);

        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Returns the click handler for one strip button; it closes the question grid if open, hides
     * the keyboard and shows that button's question.
     */
    View.OnClickListener onRadioClick(final RadioButton rb) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                int i = rb.getId();

                try {
                    if (all_ques_dialog.isShowing()) {
                        all_ques_dialog.dismiss();
                    }
                } catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                    e.printStackTrace();
                }

                try {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // load_test must run before display_question so the views are built for this
                // question's type.
                load_test(i, 1);
                Log.d("aaaaa", Global_Variable.v_arr_12.indexOf(i + "") + "  " + i);
                display_question(i);
            }
        };
    }

    /**
     * Shows question no.
     */
    void display_question(final int no) {
        try {
            // Each newly shown question starts scrolled to the top.
            scrollView.scrollTo(0, 0);
            if (no >= 0)
                tv_q_no.setText(no + "");
            else
                tv_q_no.setText(0 + "");

            LinearLayout.LayoutParams lp_lnr = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp_lnr.gravity = Gravity.CENTER;
            lp_lnr.setMargins(0, 10, 0, 20);

            try {
                // Refreshes arrls_4 to arrls_7 from test_save_ans in v_arr_12 order, so the
                // colours and the restored answer below reflect the latest saves.
                load_saved_ans(no + "");
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }

            try {
                Log.d("attempt_qid.length", Global_Variable.v_arr_12.size() + "  " + Global_Variable.arrls_4.size());
                // Each strip button is coloured by its saved status: 4 the status-4 colour, 5
                // yellow, 6 gray, 1 green and anything else white. Lists are matched by position,
                // so a button is coloured only when arrls_4 holds the same question at its
                // position.
                for (int i = 0; i < Global_Variable.v_arr_12.size(); i++) {
                    if (Global_Variable.arrls_4.get(i).equalsIgnoreCase(Global_Variable.v_arr_12.get(i))) {
                        if (Global_Variable.arrls_5.get(i) != null) {
                            if (Global_Variable.arrls_7.get(i).equalsIgnoreCase("4")) {
                                ((RadioButton) ques_no_rgrp.getChildAt(i)).setBackgroundColor(Color.parseColor("#551a8b"));
                            } else if (Global_Variable.arrls_7.get(i).equalsIgnoreCase("5")) {
                                ((RadioButton) ques_no_rgrp.getChildAt(i)).setBackgroundColor(Color.YELLOW);
                            } else if (Global_Variable.arrls_7.get(i).equalsIgnoreCase("6")) {
                                ((RadioButton) ques_no_rgrp.getChildAt(i)).setBackgroundColor(Color.GRAY);
                            } else if (Global_Variable.arrls_7.get(i).equalsIgnoreCase("1")) {
                                ((RadioButton) ques_no_rgrp.getChildAt(i)).setBackgroundColor(Color.GREEN);
                            } else {
                                ((RadioButton) ques_no_rgrp.getChildAt(i)).setBackgroundColor(Color.WHITE);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }
            // bak_no keeps the question number, and i = no - 1 is the position that number has
            // when questions run 1, 2, 3 in strip order; the fallback paths below use these
            // values.
            int bak_no = no;
            int i = no - 1;
            try {
                int index = Collections.binarySearch(Global_Variable.v_arr_12, no + "");
                try {
                    // check selects the strip button whose id equals the question number; the
                    // position from binarySearch is used only if that call throws.
                    ques_no_rgrp.check(bak_no);
                } catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                    ques_no_rgrp.check(index);
                }

                // The checked id minus one is taken as that button's position, which matches when
                // questions are numbered from 1 in strip order: question 5 gives position 4.
                int last_checked_id = ques_no_rgrp.getCheckedRadioButtonId() - 1;

                Log.d("aaaa2", "" + Global_Variable.arrls_7.get(last_checked_id) + "");
                if (Global_Variable.arrls_7.get(last_checked_id).equalsIgnoreCase("4")) {
                    ((RadioButton) ques_no_rgrp.getChildAt(last_checked_id)).setBackgroundColor(Color.parseColor("#551a8b"));
                } else if (Global_Variable.arrls_7.get(last_checked_id).equalsIgnoreCase("5")) {
                    ((RadioButton) ques_no_rgrp.getChildAt(last_checked_id)).setBackgroundColor(Color.YELLOW);
                } else if (Global_Variable.arrls_7.get(last_checked_id).equalsIgnoreCase("6")) {
                    ((RadioButton) ques_no_rgrp.getChildAt(last_checked_id)).setBackgroundColor(Color.GRAY);

                } else if (Global_Variable.arrls_7.get(last_checked_id).equalsIgnoreCase("1")) {
                    ((RadioButton) ques_no_rgrp.getChildAt(last_checked_id)).setBackgroundColor(Color.GREEN);
                } else {
                    ((RadioButton) ques_no_rgrp.getChildAt(last_checked_id)).setBackgroundColor(Color.WHITE);
                }
                // Status "3" records the view without changing an existing status.
                upd_qsts("3", no + "");
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }

            radio_linear_layout_1.removeAllViews();

            // INSTR arrives as the text "null" when the question has no instruction; otherwise its
            // image and a divider are added above the question.
            if (!Global_Variable.v_arr_INSTR.get(0).equalsIgnoreCase("null")) {
                ImageView imgView = new ImageView(this);
                imgView.setImageBitmap(Global_Variable.constant_data_file.get_bitmap(Global_Variable.v_arr_INSTR.get(0)));
                imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                radio_linear_layout_1.addView(imgView);
                View v = new View(this);
                LinearLayout.LayoutParams ViewLp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                v.setBackgroundColor(Color.parseColor("#000088"));
                v.setLayoutParams(ViewLp);
                v.setMinimumHeight(5);
                radio_linear_layout_1.addView(v);
            }

            ImageView imgView = new ImageView(this);
            // The question itself is shown as an image built by get_bitmap from the JSON string.
            imgView.setImageBitmap(Global_Variable.constant_data_file.get_bitmap(Global_Variable.v_arr_1.get(0)));
            imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            radio_linear_layout_1.addView(imgView);

            // group_1's id and tag carry the question number, which the clear, review and dump
            // menu items read to find the row to update.
            group_1 = new RadioGroup(this);
            group_1.setOrientation(RadioGroup.VERTICAL);
            group_1.setTag(no);
            group_1.setId(no);
            group_1.setPadding(5, 0, 0, 0);

            LinearLayout linear1 = null;
            linear1 = new LinearLayout(this);
            linear1.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams lp_linear = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp_linear.gravity = Gravity.CENTER;
            lp_linear.setMargins(5, 10, 0, 10);

            // Each option sits in its own LinearLayout beside its image, so RadioGroup cannot
            // enforce one choice across them; each click handler calls uncheck_all_function to do
            // so before saving.
            if (RBTN) {
                // Options 1 and 2 are built for every radio question; options 3 to 5 only when
                // their content is present and not the text "null".
                rbtn1 = true;
                radioButton_1 = new RadioButton(this);
                radioButton_1.setText(Global_Variable.v_arr_7.get(0));
                radioButton_1.setTextColor(Color.BLACK);
                radioButton_1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        uncheck_all_function("checked", no, radioButton_1);
                        save_answer_in_sqlite();
                    }
                });

                // The option's id is its number, 1 to 5, and save_answer_in_sqlite stores that id
                // as ans_id.
                radioButton_1.setId(1);
                // setButtonTintList exists only from Lollipop, so older devices keep the default
                // button colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ColorStateList colorStateList = ColorStateList.valueOf(Color.BLACK);
                    radioButton_1.setButtonTintList(colorStateList);
                }
                radioButton_1.setLayoutParams(lp_linear);

                ImageView imgView_1 = new ImageView(this);
                imgView_1.setScaleType(ImageView.ScaleType.FIT_START);
                imgView_1.setLayoutParams(lp_linear);
                imgView_1.setImageBitmap(Global_Variable.constant_data_file.get_bitmap(Global_Variable.v_arr_2.get(0)));
                linear1.addView(radioButton_1);
                linear1.addView(imgView_1);
                group_1.addView(linear1);

                LinearLayout linear2 = null;
                linear2 = new LinearLayout(this);
                linear2.setOrientation(LinearLayout.HORIZONTAL);
                rbtn2 = true;
                radioButton_2 = new RadioButton(this);

                radioButton_2.setId(2);
                radioButton_2.setText(Global_Variable.v_arr_8.get(0));
                radioButton_2.setTextColor(Color.BLACK);
                radioButton_2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        uncheck_all_function("checked", no, radioButton_2);
                        save_answer_in_sqlite();
                    }
                });
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ColorStateList colorStateList = ColorStateList.valueOf(Color.BLACK);
                    radioButton_2.setButtonTintList(colorStateList);
                }
                radioButton_2.setLayoutParams(lp_linear);

                ImageView imgView_2 = new ImageView(this);
                imgView_2.setScaleType(ImageView.ScaleType.FIT_START);
                imgView_2.setLayoutParams(lp_linear);
                imgView_2.setImageBitmap(Global_Variable.constant_data_file.get_bitmap(Global_Variable.v_arr_3.get(0)));
                linear2.addView(radioButton_2);
                linear2.addView(imgView_2);
                group_1.addView(linear2);

                if (Global_Variable.v_arr_4.size() > 0) {
                    if (!Global_Variable.v_arr_4.get(0).equalsIgnoreCase("null")) {
                        LinearLayout linear3 = null;
                        linear3 = new LinearLayout(this);
                        linear3.setOrientation(LinearLayout.HORIZONTAL);
                        rbtn3 = true;
                        radioButton_3 = new RadioButton(this);

                        radioButton_3.setId(3);
                        radioButton_3.setText(Global_Variable.v_arr_9.get(0));
                        radioButton_3.setTextColor(Color.BLACK);
                        radioButton_3.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                uncheck_all_function("checked", no, radioButton_3);
                                save_answer_in_sqlite();
                            }
                        });

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ColorStateList colorStateList = ColorStateList.valueOf(Color.BLACK);
                            radioButton_3.setButtonTintList(colorStateList);
                        }

                        radioButton_3.setLayoutParams(lp_linear);
                        ImageView imgView_3 = new ImageView(this);
                        imgView_3.setScaleType(ImageView.ScaleType.FIT_START);
                        imgView_3.setLayoutParams(lp_linear);
                        imgView_3.setImageBitmap(Global_Variable.constant_data_file.get_bitmap(Global_Variable.v_arr_4.get(0)));
                        linear3.addView(radioButton_3);
                        linear3.addView(imgView_3);
                        group_1.addView(linear3);
                    }
                }

                if (Global_Variable.v_arr_5.size() > 0) {
                    if (!Global_Variable.v_arr_5.get(0).equalsIgnoreCase("null")) {
                        LinearLayout linear4 = null;
                        linear4 = new LinearLayout(this);
                        linear4.setOrientation(LinearLayout.HORIZONTAL);
                        rbtn4 = true;
                        radioButton_4 = new RadioButton(this);

                        radioButton_4.setId(4);
                        radioButton_4.setText(Global_Variable.v_arr_10.get(0));
                        radioButton_4.setTextColor(Color.BLACK);
                        radioButton_4.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                uncheck_all_function("checked", no, radioButton_4);
                                save_answer_in_sqlite();
                            }
                        });

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ColorStateList colorStateList = ColorStateList.valueOf(Color.BLACK);
                            radioButton_4.setButtonTintList(colorStateList);
                        }

                        radioButton_4.setLayoutParams(lp_linear);
                        ImageView imgView_4 = new ImageView(this);
                        imgView_4.setScaleType(ImageView.ScaleType.FIT_START);
                        imgView_4.setLayoutParams(lp_linear);
                        imgView_4.setImageBitmap(Global_Variable.constant_data_file.get_bitmap(Global_Variable.v_arr_5.get(0)));
                        linear4.addView(radioButton_4);
                        linear4.addView(imgView_4);
                        group_1.addView(linear4);
                    }
                }

                if (Global_Variable.v_arr_6.size() > 0) {
                    if (!Global_Variable.v_arr_6.get(0).equalsIgnoreCase("null")) {
                        LinearLayout linear5 = null;
                        linear5 = new LinearLayout(this);
                        linear5.setOrientation(LinearLayout.HORIZONTAL);
                        rbtn5 = true;
                        radioButton_5 = new RadioButton(this);

                        radioButton_5.setId(5);
                        radioButton_5.setText(Global_Variable.v_arr_11.get(0));
                        radioButton_5.setTextColor(Color.BLACK);
                        radioButton_5.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                uncheck_all_function("checked", no, radioButton_5);
                                save_answer_in_sqlite();
                            }
                        });

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ColorStateList colorStateList = ColorStateList.valueOf(Color.BLACK);
                            radioButton_5.setButtonTintList(colorStateList);
                        }

                        radioButton_5.setLayoutParams(lp_linear);
                        ImageView imgView_5 = new ImageView(this);
                        imgView_5.setScaleType(ImageView.ScaleType.FIT_START);
                        imgView_5.setLayoutParams(lp_linear);
                        imgView_5.setImageBitmap(Global_Variable.constant_data_file.get_bitmap(Global_Variable.v_arr_6.get(0)));
                        linear5.addView(radioButton_5);
                        linear5.addView(imgView_5);
                        group_1.addView(linear5);
                    }
                }

                radio_linear_layout_1.addView(group_1);

            } else if (CHKBOX) {

                // Checkbox options save on every click with nothing unchecked first, so several
                // may be chosen and their ids are joined into ans_id.
                chk1 = true;
                chkBox_1 = new CheckBox(this);
                chkBox_1.setText(Global_Variable.v_arr_7.get(0));
                chkBox_1.setTextColor(Color.BLACK);
                chkBox_1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        save_answer_in_sqlite();
                    }
                });

                chkBox_1.setId(1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ColorStateList colorStateList = ColorStateList.valueOf(Color.BLACK);
                    chkBox_1.setButtonTintList(colorStateList);
                }

                chkBox_1.setLayoutParams(lp_linear);
                ImageView imgView_1 = new ImageView(this);
                imgView_1.setScaleType(ImageView.ScaleType.FIT_START);
                imgView_1.setLayoutParams(lp_linear);
                imgView_1.setImageBitmap(Global_Variable.constant_data_file.get_bitmap(Global_Variable.v_arr_2.get(0)));

                linear1.addView(chkBox_1);
                linear1.addView(imgView_1);
                group_1.addView(linear1);

                LinearLayout linear2 = null;
                linear2 = new LinearLayout(this);
                linear2.setOrientation(LinearLayout.HORIZONTAL);
                chk2 = true;
                chkBox_2 = new CheckBox(this);

                chkBox_2.setId(2);
                chkBox_2.setText(Global_Variable.v_arr_8.get(0));
                chkBox_2.setTextColor(Color.BLACK);
                chkBox_2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        save_answer_in_sqlite();
                    }
                });

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ColorStateList colorStateList = ColorStateList.valueOf(Color.BLACK);
                    chkBox_2.setButtonTintList(colorStateList);
                }

                chkBox_2.setLayoutParams(lp_linear);

                ImageView imgView_2 = new ImageView(this);
                imgView_2.setScaleType(ImageView.ScaleType.FIT_START);
                imgView_2.setLayoutParams(lp_linear);
                imgView_2.setImageBitmap(Global_Variable.constant_data_file.get_bitmap(Global_Variable.v_arr_3.get(0)));
                linear2.addView(chkBox_2);
                linear2.addView(imgView_2);
                group_1.addView(linear2);

                if (Global_Variable.v_arr_4.size() > 0) {
                    if (!Global_Variable.v_arr_4.get(0).equalsIgnoreCase("null")) {
                        LinearLayout linear3 = null;
                        linear3 = new LinearLayout(this);
                        linear3.setOrientation(LinearLayout.HORIZONTAL);
                        chk3 = true;
                        chkBox_3 = new CheckBox(this);
                        chkBox_3.setId(3);
                        chkBox_3.setText(Global_Variable.v_arr_9.get(0));
                        chkBox_3.setTextColor(Color.BLACK);
                        chkBox_3.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                save_answer_in_sqlite();
                            }
                        });

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ColorStateList colorStateList = ColorStateList.valueOf(Color.BLACK);
                            chkBox_3.setButtonTintList(colorStateList);
                        }

                        chkBox_3.setLayoutParams(lp_linear);
                        ImageView imgView_3 = new ImageView(this);
                        imgView_3.setScaleType(ImageView.ScaleType.FIT_START);
                        imgView_3.setLayoutParams(lp_linear);
                        imgView_3.setImageBitmap(Global_Variable.constant_data_file.get_bitmap(Global_Variable.v_arr_4.get(0)));
                        linear3.addView(chkBox_3);
                        linear3.addView(imgView_3);
                        group_1.addView(linear3);
                    }
                }

                if (Global_Variable.v_arr_5.size() > 0) {
                    if (!Global_Variable.v_arr_5.get(0).equalsIgnoreCase("null")) {
                        LinearLayout linear4 = null;
                        linear4 = new LinearLayout(this);
                        linear4.setOrientation(LinearLayout.HORIZONTAL);
                        chk4 = true;
                        chkBox_4 = new CheckBox(this);

                        chkBox_4.setId(4);
                        chkBox_4.setText(Global_Variable.v_arr_10.get(0));
                        chkBox_4.setTextColor(Color.BLACK);
                        chkBox_4.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                save_answer_in_sqlite();
                            }
                        });

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ColorStateList colorStateList = ColorStateList.valueOf(Color.BLACK);
                            chkBox_4.setButtonTintList(colorStateList);
                        }

                        chkBox_4.setLayoutParams(lp_linear);
                        ImageView imgView_4 = new ImageView(this);
                        imgView_4.setScaleType(ImageView.ScaleType.FIT_START);
                        imgView_4.setLayoutParams(lp_linear);
                        imgView_4.setImageBitmap(Global_Variable.constant_data_file.get_bitmap(Global_Variable.v_arr_5.get(0)));
                        linear4.addView(chkBox_4);
                        linear4.addView(imgView_4);
                        group_1.addView(linear4);
                    }
                }

                if (Global_Variable.v_arr_6.size() > 0) {
                    if (!Global_Variable.v_arr_6.get(0).equalsIgnoreCase("null")) {
                        LinearLayout linear5 = null;
                        linear5 = new LinearLayout(this);
                        linear5.setOrientation(LinearLayout.HORIZONTAL);
                        chk5 = true;
                        chkBox_5 = new CheckBox(this);

                        chkBox_5.setId(5);
                        chkBox_5.setText(Global_Variable.v_arr_11.get(0));
                        chkBox_5.setTextColor(Color.BLACK);
                        chkBox_5.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                save_answer_in_sqlite();
                            }
                        });

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ColorStateList colorStateList = ColorStateList.valueOf(Color.BLACK);
                            chkBox_5.setButtonTintList(colorStateList);
                        }

                        chkBox_5.setLayoutParams(lp_linear);
                        ImageView imgView_5 = new ImageView(this);
                        imgView_5.setScaleType(ImageView.ScaleType.FIT_START);
                        imgView_5.setLayoutParams(lp_linear);
                        imgView_5.setImageBitmap(Global_Variable.constant_data_file.get_bitmap(Global_Variable.v_arr_6.get(0)));
                        linear5.addView(chkBox_5);
                        linear5.addView(imgView_5);
                        group_1.addView(linear5);
                    }
                }

                radio_linear_layout_1.addView(group_1);
            } else if (TXTBOX) {

                // A single text box answers the question and is saved on navigation rather than on
                // each keystroke.
                Qno_txtRsp = new EditText(this);

                LinearLayout linear_txt = null;
                linear_txt = new LinearLayout(this);
                linear_txt.setOrientation(LinearLayout.HORIZONTAL);

                Qno_txtRsp.setLayoutParams(lp_linear);
                Qno_txtRsp.setPadding(5, 0, 0, 0);
                Qno_txtRsp.setClickable(true);
                Qno_txtRsp.setEms(10);
                Qno_txtRsp.setBackgroundResource(R.drawable.edittext_bg);
                Qno_txtRsp.setImeOptions(EditorInfo.IME_ACTION_DONE);
                Qno_txtRsp.setTextColor(Color.BLACK);
                Qno_txtRsp.setText("");
                Qno_txtRsp.setVisibility(View.VISIBLE);

                // BLKTYP "1" takes whole numbers of up to 10 characters; "11" also allows a
                // decimal point.
                if (Global_Variable.v_BlkTyp.equalsIgnoreCase("1")) {
                    Qno_txtRsp.setInputType(InputType.TYPE_CLASS_NUMBER);
                    Qno_txtRsp.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                } else {
                    Qno_txtRsp.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }

                linear_txt.addView(Qno_txtRsp);
                group_1.addView(linear_txt);
                radio_linear_layout_1.addView(group_1);
            } else if (MATRIX) {
                if (matTxtCnt > 0) {
                    LinearLayout linear_mat = null;
                    linear_mat = new LinearLayout(this);
                    LinearLayout.LayoutParams lp_sample = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp_sample.gravity = Gravity.LEFT;
                    lp_sample.setMargins(5, 10, 0, 10);
                    // Cells of the previous matrix are dropped before tableLayout adds the new
                    // ones, so editTextList holds only this question's cells.
                    editTextList.clear();
                    linear_mat.setLayoutParams(lp_sample);
                    linear_mat.setOrientation(LinearLayout.VERTICAL);

                    TableLayout tableLayout = tableLayout(matTxtCnt);

                    linear_mat.addView(tableLayout);
                    group_1.addView(linear_mat);
                    radio_linear_layout_1.addView(group_1);
                }
            }

            // checked_id is the question's position in v_arr_12, used to read its saved answer
            // from the parallel lists; ans_id "0" means nothing is saved and the inputs stay
            // empty.
            int checked_id = Global_Variable.v_arr_12.indexOf(bak_no + "");
            Log.d("group_1.getId()", checked_id + "  " + no);
            try {
                if (Global_Variable.arrls_5.get(checked_id).equalsIgnoreCase("0")) {

                } else {
                    // A radio answer is a single option number, so "3" checks the third option.
                    if (RBTN) {
                        if (Global_Variable.arrls_5.get(checked_id).equalsIgnoreCase("1"))
                            radioButton_1.setChecked(true);
                        else if (Global_Variable.arrls_5.get(checked_id).equalsIgnoreCase("2"))
                            radioButton_2.setChecked(true);
                        else if (Global_Variable.arrls_5.get(checked_id).equalsIgnoreCase("3"))
                            radioButton_3.setChecked(true);
                        else if (Global_Variable.arrls_5.get(checked_id).equalsIgnoreCase("4"))
                            radioButton_4.setChecked(true);
                        else if (Global_Variable.arrls_5.get(checked_id).equalsIgnoreCase("5"))
                            radioButton_5.setChecked(true);
                    } else if (CHKBOX) {
                        // A checkbox answer lists option numbers, so "134" checks options 1, 3 and
                        // 4.
                        if (Global_Variable.arrls_5.get(checked_id).contains("1"))
                            chkBox_1.setChecked(true);

                        if (Global_Variable.arrls_5.get(checked_id).contains("2"))
                            chkBox_2.setChecked(true);

                        if (Global_Variable.arrls_5.get(checked_id).contains("3"))
                            chkBox_3.setChecked(true);

                        if (Global_Variable.arrls_5.get(checked_id).contains("4"))
                            chkBox_4.setChecked(true);

                        if (Global_Variable.arrls_5.get(checked_id).contains("5"))
                            chkBox_5.setChecked(true);
                    } else if (TXTBOX) {
                        Qno_txtRsp.setText(Global_Variable.arrls_6.get(checked_id));
                    } else if (MATRIX) {
                        // Matrix answers are stored as cells joined by '-', with "X" for an empty
                        // cell: "PQ-X-R" fills the three rows with PQ, nothing and R.
                        String[] valstring = Global_Variable.arrls_6.get(checked_id).split("-");
                        if (valstring.length > 0) {
                            int idx = 0;
                            for (EditText et : editTextList) {
                                et.setText(valstring[idx].equalsIgnoreCase("X") ? "" : valstring[idx]);
                                ++idx;
                            }
                        } else {
                            for (EditText et : editTextList) {
                                et.setText("");
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // When the lookup by position fails, the saved answer is read at position no - 1
                // instead and the error is reported afterwards.
                if (Global_Variable.arrls_5.get(i).equalsIgnoreCase("0")) {

                } else {
                    if (RBTN) {
                        if (Global_Variable.arrls_5.get(i).equalsIgnoreCase("1"))
                            radioButton_1.setChecked(true);
                        else if (Global_Variable.arrls_5.get(i).equalsIgnoreCase("2"))
                            radioButton_2.setChecked(true);
                        else if (Global_Variable.arrls_5.get(i).equalsIgnoreCase("3"))
                            radioButton_3.setChecked(true);
                        else if (Global_Variable.arrls_5.get(i).equalsIgnoreCase("4"))
                            radioButton_4.setChecked(true);
                        else if (Global_Variable.arrls_5.get(i).equalsIgnoreCase("5"))
                            radioButton_5.setChecked(true);
                    } else if (CHKBOX) {
                        if (Global_Variable.arrls_5.get(i).contains("1"))
                            chkBox_1.setChecked(true);

                        if (Global_Variable.arrls_5.get(i).contains("2"))
                            chkBox_2.setChecked(true);

                        if (Global_Variable.arrls_5.get(i).contains("3"))
                            chkBox_3.setChecked(true);

                        if (Global_Variable.arrls_5.get(i).contains("4"))
                            chkBox_4.setChecked(true);

                        if (Global_Variable.arrls_5.get(i).contains("5"))
                            chkBox_5.setChecked(true);
                    } else if (TXTBOX) {
                        Qno_txtRsp.setText(Global_Variable.arrls_6.get(checked_id));
                    } else if (MATRIX) {
                        String[] valstring = Global_Variable.arrls_6.get(checked_id).split("-");
                        if (valstring.length > 0) {
                            int idx = 0;
                            for (EditText et : editTextList) {
                                et.setText(valstring[idx].equalsIgnoreCase("X") ? "" : valstring[idx]);
                                ++idx;
                            }
                        } else {
                            for (EditText et : editTextList) {
                                et.setText("");
                            }
                        }
                    }
                }
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), ex);
                ex.printStackTrace();
            }

            // Timed sections already hold milliseconds, and on attempts after the first the
            // duration was resumed from time_left in milliseconds; otherwise the minutes from
            // preferences are converted, so 30 becomes 1800000. start_timer ignores the call while
            // a timer exists, so showing another question does not restart it.
            if (Global_Variable.IsActiveSecTime)
                start_timer(Integer.parseInt(Global_Variable.v_test_duration));
            else if (Global_Variable.v_test_attempted > 1)
                start_timer(Integer.parseInt(Global_Variable.v_test_duration));
            else {
                start_timer(TimeUnit.MINUTES.toMillis(Integer.parseInt(Global_Variable.v_test_duration)));
            }

        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Builds RowLyCount rows labelled from 'A' (char 65) upward, so 3 rows are labelled A, B and
     * C.
     */
    private TableLayout tableLayout(int RowLyCount) {

        TableLayout tableLayout = new TableLayout(this);

        for (int i = 0; i < RowLyCount; i++) {
            tableLayout.addView(createOneFullRow(i, Character.toString((char) (65 + i))));
        }
        return tableLayout;
    }

    /**
     * One row holds a label and one answer cell; the loop runs once, and the cell id is the row
     * index plus 1.
     */
    private TableRow createOneFullRow(int id, String Txt) {

        TableRow tablerow = new TableRow(this);
        tablerow.setPadding(2, 10, 0, 0);
        LinearLayout.LayoutParams tableRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tablerow.setLayoutParams(tableRowParams);

        for (int i = 1; i <= 1; i++) {
            tablerow.addView(txtView(Txt));
            tablerow.addView(editText(String.valueOf(id + i)));
        }

        return tablerow;
    }

    /**
     * Creates a plain text cell with the given numeric id and appends it to editTextList, which is
     * how row order is kept for saving and restoring. Letters are upper-cased only when the answer
     * is saved.
     */
    private EditText editText(String Cellid) {
        final EditText editText = new EditText(this);
        editText.setId(Integer.valueOf(Cellid));
        editText.setHint("");
        editText.setClickable(true);
        editText.setEms(10);
        editText.setGravity(Gravity.LEFT);
        editText.setPadding(5, 0, 0, 0);
        editText.setFilters(new InputFilter[]{});
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setBackgroundResource(R.drawable.edittext_bg);
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editText.setTextColor(Color.BLACK);
        editTextList.add(editText);
        return editText;
    }

    /**
     * Row label shown to the left of a matrix cell.
     */
    private TextView txtView(String Text) {

        final TextView view = new TextView(this);

        view.setText(Text);
        view.setPadding(5, 0, 5, 0);
        view.setTextColor(Color.BLACK);

        return view;
    }

    /**
     * Saves the shown question's answer into test_save_ans with the time spent on it, setting its
     * status to 1, or to 4 when it was marked for review.
     */
    void save_answer_in_sqlite() {
        try {
            String ques_answer_id = "";
            String ques_answer = "";

            // With radio buttons the last checked option wins, though uncheck_all_function keeps
            // at most one checked. Options 3 to 5 are read only when the shown question has them,
            // so a button left checked on an earlier question adds nothing.
            if (RBTN) {
                if (radioButton_1.isChecked()) {
                    ques_answer_id = radioButton_1.getId() + "";
                    ques_answer = "A";
                }
                if (radioButton_2.isChecked()) {
                    ques_answer_id = radioButton_2.getId() + "";
                    ques_answer = "B";
                }
                if (rbtn3) {
                    if (radioButton_3.isChecked()) {
                        ques_answer_id = radioButton_3.getId() + "";
                        ques_answer = "C";
                    }
                }
                if (rbtn4) {
                    if (radioButton_4.isChecked()) {
                        ques_answer_id = radioButton_4.getId() + "";
                        ques_answer = "D";
                    }
                }
                if (rbtn5) {
                    if (radioButton_5.isChecked()) {
                        ques_answer_id = radioButton_5.getId() + "";
                        ques_answer = "E";
                    }
                }
            } else if (CHKBOX) {
                // Checkbox answers are concatenated in option order: options 1 and 3 give ans_id
                // "13" and answer "AC".
                if (chkBox_1.isChecked()) {
                    ques_answer_id = chkBox_1.getId() + "";
                    ques_answer = "A";
                }
                if (chkBox_2.isChecked()) {
                    ques_answer_id += chkBox_2.getId() + "";
                    ques_answer += "B";
                }
                if (chk3) {
                    if (chkBox_3.isChecked()) {
                        ques_answer_id += chkBox_3.getId() + "";
                        ques_answer += "C";
                    }
                }
                if (chk4) {
                    if (chkBox_4.isChecked()) {
                        ques_answer_id += chkBox_4.getId() + "";
                        ques_answer += "D";
                    }
                }
                if (chk5) {
                    if (chkBox_5.isChecked()) {
                        ques_answer_id += chkBox_5.getId() + "";
                        ques_answer += "E";
                    }
                }
            } else if (TXTBOX) {
                if (Qno_txtRsp.getVisibility() == View.VISIBLE) {
                    if (Qno_txtRsp.getText().length() > 0) {
                        String number = Qno_txtRsp.getText().toString();
                        // The number checks only log text that does not parse; the typed text is
                        // saved either way.
                        if (Global_Variable.v_BlkTyp.equalsIgnoreCase("1")) {
                            try {
                                int d = Integer.parseInt(number);
                            } catch (NumberFormatException nfe) {
                                Log.i("", number + " is not a number");
                            }
                        } else if (Global_Variable.v_BlkTyp.equalsIgnoreCase("11")) {
                            try {
                                Double d = Double.valueOf(Double.parseDouble(number));
                            } catch (NumberFormatException nfe) {
                                Log.i("", number + " is not a number");
                            }
                        }
                    }
                    ques_answer = Qno_txtRsp.getText() + "";
                    // a non-zero ans_id lets display_question restore the typed answer
                    ques_answer_id = "1";
                }
            } else if (MATRIX) {
                // Cells are joined with '-' and an empty cell is written as "X", so cells "pq",
                // "", "r" give "PQ-X-R"; display_question reverses this when restoring.
                String str = "";
                for (EditText et : editTextList) {
                    if (et.getText().toString().isEmpty())
                        str = str.isEmpty() ? "X" : str + "-X";
                    else
                        str = str.isEmpty() ? et.getText().toString().trim().toUpperCase() : str + "-" + et.getText().toString().trim().toUpperCase();
                }
                ques_answer += "" + str;
                ques_answer_id = "1";
            }

            // The row to update is found from the checked strip button's position in arrls_3 plus
            // 1, which equals the question number when questions run 1, 2, 3 in order; an
            // int_ques_no of -1 uses 0.
            int int_old_ques_no = int_ques_no == -1 ? 0 : Global_Variable.arrls_3.indexOf(ques_no_rgrp.getCheckedRadioButtonId() + "") + 1;
            Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery("Select qstatus from test_save_ans where qid = " + int_old_ques_no + " and test_id = ? ", new String[]{Global_Variable.v_test_id});
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {

                    // Time taken is in seconds. On the first save of a countdown it is the full
                    // duration minus the remaining seconds: a section of 1800000 ms with 1650 s
                    // left gives 150. A first attempt converts minutes instead, so "30" is 1800 s.
                    // Later saves subtract from the previous remaining value: 1650 then 1600 gives
                    // 50.
                    time_taken = 0;

                    if (tymWhnClkd == 0)
                        if (Global_Variable.IsActiveSecTime)
                            time_taken = Integer.parseInt(TimeUnit.MILLISECONDS.toSeconds(Integer.parseInt(Global_Variable.v_test_duration)) + "") - Integer.parseInt(Global_Variable.v_remainig_time);
                        else
                            time_taken = Integer.parseInt(
                                    (Global_Variable.v_test_attempted > 1 ? TimeUnit.MILLISECONDS.toSeconds(Integer.parseInt(Global_Variable.v_test_duration))
                                            : TimeUnit.MINUTES.toSeconds(Integer.parseInt(Global_Variable.v_test_duration))) + "") - Integer.parseInt(Global_Variable.v_remainig_time);
                    else
                        time_taken = tymWhnClkd - Integer.parseInt(Global_Variable.v_remainig_time);

                    // The remaining seconds are kept so the next save charges only the time since
                    // this one.
                    tymWhnClkd = Integer.parseInt(Global_Variable.v_remainig_time);

                    // A question marked for review, blank or answered, becomes status 4 and its
                    // strip button takes the status-4 colour; any other question becomes status 1.
                    if (cursor.getString(cursor.getColumnIndex("qstatus")).equalsIgnoreCase("4") || cursor.getString(cursor.getColumnIndex("qstatus")).equalsIgnoreCase("5")) {
                        String update_quer = "Update test_save_ans set ans_txt = ?, qstatus = '" + 4 + "', qtime = '" + time_taken + "', ans_id = ? where qid = " + int_old_ques_no + " and test_id=? ";
                        Global_Variable.sqLiteDatabase.execSQL(update_quer, new Object[]{ques_answer, ques_answer_id, Global_Variable.v_test_id});
                        try {
                            int_old_ques_no = Global_Variable.v_arr_12.indexOf(int_old_ques_no + "");
                            ((RadioButton) ques_no_rgrp.getChildAt(int_old_ques_no)).setBackgroundColor(Color.parseColor("#551a8b"));
                        } catch (Exception e) {
                            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                            e.printStackTrace();
                        }
                    } else {
                        String update_quer = "Update test_save_ans set ans_txt = ?, qstatus = '" + 1 + "', qtime = '" + time_taken + "',  ans_id = ? where qid = " + int_old_ques_no + " and test_id=? ";
                        Global_Variable.sqLiteDatabase.execSQL(update_quer, new Object[]{ques_answer, ques_answer_id, Global_Variable.v_test_id});
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Makes the given radio option the only checked one, since the options are not direct children
     * of one RadioGroup. Options 3 to 5 are null-checked because a question may never have created
     * them.
     */
    void uncheck_all_function(final String checked_flag, final int bak_no, final RadioButton radioButton) {
        try {
            radioButton_1.setChecked(false);
            radioButton_2.setChecked(false);

            if (radioButton_3 != null)
                radioButton_3.setChecked(false);

            if (radioButton_4 != null)
                radioButton_4.setChecked(false);

            if (radioButton_5 != null)
                radioButton_5.setChecked(false);

            radioButton.setChecked(true);

            // The strip button of the current question is rechecked and turned green to show it
            // has an answer.
            if (checked_flag.equalsIgnoreCase("checked")) {
                int checked_id = ques_no_rgrp.getCheckedRadioButtonId();
                int last_checked_id = Global_Variable.v_arr_12.indexOf(checked_id + "");

                ((RadioButton) ques_no_rgrp.getChildAt(last_checked_id)).setChecked(true);
                ((RadioButton) ques_no_rgrp.getChildAt(last_checked_id)).setBackgroundColor(Color.GREEN);
            }

        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Checkbox form of the same step: clears every checkbox, checks only chkBox and, with flag
     * "checked", turns the current strip button green.
     */
    void uncheck_all_function(final String checked_flag, final int bak_no, final CheckBox chkBox) {
        try {
            chkBox_1.setChecked(false);
            chkBox_2.setChecked(false);

            if (chkBox_3 != null)
                chkBox_3.setChecked(false);

            if (chkBox_4 != null)
                chkBox_4.setChecked(false);

            if (chkBox_5 != null)
                chkBox_5.setChecked(false);

            chkBox.setChecked(true);

            if (checked_flag.equalsIgnoreCase("checked")) {
                int checked_id = ques_no_rgrp.getCheckedRadioButtonId();
                int last_checked_id = Global_Variable.v_arr_12.indexOf(checked_id + "");

                ((RadioButton) ques_no_rgrp.getChildAt(last_checked_id)).setChecked(true);
                ((RadioButton) ques_no_rgrp.getChildAt(last_checked_id)).setBackgroundColor(Color.GREEN);
            }

        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the question numbers five per row, coloured by freshly loaded statuses. Tapping one
     * loads it and closes the dialog. totalrows is size / 5 rounded up, so 23 questions give 5
     * rows, the last with 3.
     */
    void show_all_que_dialog() {
        try {
            all_ques_dialog = new Dialog(Global_Variable.context);
            all_ques_dialog.setContentView(R.layout.all_ques_help_dlg);
            all_ques_dialog.setTitle("All Questions");

            tbl_layout_allques = (TableLayout) all_ques_dialog.findViewById(R.id.tableLayout1);
            RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 40);
            rprms.gravity = Gravity.CENTER;
            rprms.setMargins(10, 0, 5, 3);
            int totalrows = ((Global_Variable.v_arr_12.size() + 4) / 5);

            TableLayout.LayoutParams tll = new TableLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            TableRow.LayoutParams rowlayout_param = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
            TableRow.LayoutParams line2lparam = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            line2lparam.setMargins(10, 10, 10, 10);

            TableLayout tl_allque = new TableLayout(this);
            tl_allque.setLayoutParams(tll);
            tl_allque.setBackgroundColor(0xFF7434A6);

            int count = 0;
            // Statuses are reloaded so the grid shows the latest saves.
            load_saved_ans("");
            for (int i = 0; i < totalrows; i++) {
                TableRow row = new TableRow(this);
                row.setLayoutParams(rowlayout_param);
                // count runs across rows, and the inner loop stops at the end of the list, which
                // leaves the last row short.
                for (int k = 0; k < 5 && count < Global_Variable.v_arr_12.size(); k++) {
                    Log.d("aaaaa", count + "  " + Global_Variable.arrls_7.get(count) + "");

                    final RadioButton ques_no_radio_1 = new RadioButton(this);

                    ques_no_radio_1.setText(Global_Variable.v_arr_12.get(count) + "");
                    ques_no_radio_1.setId(Integer.parseInt(Global_Variable.v_arr_12.get(count)));
                    ques_no_radio_1.setTag(Global_Variable.v_arr_12.get(count));
                    ques_no_radio_1.setGravity(Gravity.CENTER_HORIZONTAL);
                    ques_no_radio_1.setMinEms(2);

                    ques_no_radio_1.setButtonDrawable(android.R.color.transparent);
                    ques_no_radio_1.setTextColor(Color.BLACK);
                    ques_no_radio_1.setPadding(10, 10, 10, 10);

                    if (count == 0) {
                        ques_no_radio_1.setChecked(true);
                    }
                    ques_no_radio_1.setBackgroundColor(Color.WHITE);

                    // A tap loads and shows the tapped question and then closes the grid.
                    ques_no_radio_1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            load_test(ques_no_radio_1.getId(), 1);
                            display_question(ques_no_radio_1.getId());
                            all_ques_dialog.dismiss();
                        }
                    });
                    ques_no_radio_1.setLayoutParams(rprms);
                    // The second setLayoutParams replaces the first, so the buttons use the
                    // weighted row parameters with 10-pixel margins.
                    ques_no_radio_1.setLayoutParams(line2lparam);

                    // Colours match the strip: 1 green, 4 the status-4 colour, 5 yellow, 6 gray;
                    // other statuses stay white.
                    if (Global_Variable.arrls_7.get(count).equalsIgnoreCase("1")) {
                        ques_no_radio_1.setBackgroundColor(Color.GREEN);
                    } else if (Global_Variable.arrls_7.get(count).equalsIgnoreCase("4")) {
                        ques_no_radio_1.setBackgroundColor(Color.parseColor("#551a8b"));
                    } else if (Global_Variable.arrls_7.get(count).equalsIgnoreCase("5")) {
                        ques_no_radio_1.setBackgroundColor(Color.YELLOW);
                    } else if (Global_Variable.arrls_7.get(count).equalsIgnoreCase("6")) {
                        ques_no_radio_1.setBackgroundColor(Color.GRAY);
                    }
                    row.addView(ques_no_radio_1);
                    count = count + 1;
                }
                tbl_layout_allques.addView(row);
            }
            all_ques_dialog.show();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Refills arrls_4 to arrls_7 with one test_save_ans row per question, in v_arr_12 order. A
     * question with no row adds nothing, so positions match v_arr_12 only while every question has
     * a row.
     */
    void load_saved_ans(String selected_qid) {
        try {
            clearArrayList();
            Cursor cursor = null;
            for (int i = 0; i < Global_Variable.v_arr_12.size(); i++) {
                cursor = Global_Variable.sqLiteDatabase.rawQuery("Select * from test_save_ans where qid =? and test_id = ? ", new String[]{Global_Variable.v_arr_12.get(i), Global_Variable.v_test_id});
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        Global_Variable.arrls_4.add(cursor.getString(cursor.getColumnIndex("qid")));
                        Global_Variable.arrls_5.add(cursor.getString(cursor.getColumnIndex("ans_id")));
                        Global_Variable.arrls_6.add(cursor.getString(cursor.getColumnIndex("ans_txt")));
                        Global_Variable.arrls_7.add(cursor.getString(cursor.getColumnIndex("qstatus")));
                        // Only the first row per question is taken.
                        break;
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Empties the four parallel saved-answer lists together so they stay aligned by position.
     */
    void clearArrayList() {
        try {
            Global_Variable.arrls_4.clear();
            Global_Variable.arrls_5.clear();
            Global_Variable.arrls_6.clear();
            Global_Variable.arrls_7.clear();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Saves the shown answer, marks the test submitted, and shows a dialog that cannot be
     * cancelled, whose only button calls SaveFinalTest.
     */
    public void show_time_expired_alert() {
        try {

            save_answer_in_sqlite();
            Global_Variable.sqLiteDatabase.execSQL("Update save_test set is_submitted = 1 where test_id = ?", new Object[]{Global_Variable.v_test_id});
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Time Expired!");
            builder.setCancelable(false);
            builder.setMessage("Your time has been expired. Please click submit to upload answer.");
            builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    Global_Variable.constant_data_file.SaveFinalTest();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Starts a countdown of time_out milliseconds with one tick per second, unless a timer already
     * exists.
     */
    void start_timer(final long time_out) {
        try {
            if (mCountDownTimer == null) {
                mCountDownTimer = new CountDownTimer(time_out, 1000) {
                    public void onTick(long millisUntilFinished) {

                        Date date = new Date(millisUntilFinished);
                        // Formatting the remaining milliseconds as a UTC time shows them as a
                        // duration: 3723000 ms reads 01:02:03.
                        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

                        getSupportActionBar().setSubtitle("Que: " + Global_Variable.v_test_ques_no + " (" + formatter.format(date) + ")");
                        // The remaining seconds feed save_answer_in_sqlite, and time_left is
                        // written in milliseconds on every tick so a reopened test can resume from
                        // it.
                        Global_Variable.v_remainig_time = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + "";
                        Global_Variable.sqLiteDatabase.execSQL("Update save_test set time_left = " + millisUntilFinished + " where test_id = ?", new Object[]{Global_Variable.v_test_id});

                        // With timed sections the current section's row also gets the time left
                        // and is flagged 'true', which LoadTestSettings reads when resuming.
                        if (Global_Variable.IsActiveSecTime)
                            Global_Variable.sqLiteDatabase.execSQL("Update test_section set time_left = " + millisUntilFinished + ", is_submitted='true' where test_id = ? and sec_name=?",
                                    new Object[]{Global_Variable.v_test_id, subject_spinner.getSelectedItem().toString()});
                    }

                    // When time runs out in a timed section, the next section is selected if one
                    // remains, and its listener starts that section's timer; otherwise the test
                    // expires. With three sections, finishing the second moves to position 2,
                    // while finishing the third gives 3, not below 3, so the test expires. Untimed
                    // tests expire at once.
                    public void onFinish() {
                        if (Global_Variable.IsActiveSecTime) {
                            if (Global_Variable.HmpSectionTime.containsKey(subject_spinner.getSelectedItem().toString()) && !Global_Variable.v_CurrentSec.equalsIgnoreCase(subject_spinner.getSelectedItem().toString())) {
                                int position = subject_spinner.getSelectedItemPosition();
                                position++;
                                if (subject_spinner.getAdapter().getCount() >= position) {
                                    if (position < Global_Variable.HmpSectionTime.size())
                                        subject_spinner.setSelection(position, true);
                                    else {
                                        getSupportActionBar().setSubtitle("Que: " + Global_Variable.v_test_ques_no + " ( 00:00:00 )");
                                        show_time_expired_alert();
                                    }
                                }
                            } else if (Global_Variable.HmpSectionTimeRes.containsKey(subject_spinner.getSelectedItem().toString()) && Global_Variable.v_CurrentSec.equalsIgnoreCase(subject_spinner.getSelectedItem().toString())) {
                                int position = subject_spinner.getSelectedItemPosition();
                                position++;
                                if (subject_spinner.getAdapter().getCount() >= position) {
                                    if (position < Global_Variable.HmpSectionTime.size())
                                        subject_spinner.setSelection(position, true);
                                    else {
                                        getSupportActionBar().setSubtitle("Que: " + Global_Variable.v_test_ques_no + " ( 00:00:00 )");
                                        show_time_expired_alert();
                                    }
                                } else {
                                    getSupportActionBar().setSubtitle("Que: " + Global_Variable.v_test_ques_no + " ( 00:00:00 )");
                                    show_time_expired_alert();
                                }
                            } else {
                                getSupportActionBar().setSubtitle("Que: " + Global_Variable.v_test_ques_no + " ( 00:00:00 )");
                                show_time_expired_alert();
                            }
                        } else {
                            getSupportActionBar().setSubtitle("Que: " + Global_Variable.v_test_ques_no + " ( 00:00:00 )");
                            show_time_expired_alert();
                        }
                    }
                }.start();
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Checks and saves the shown answer as the Next button does, then counts statuses over all
     * questions of the test and passes a summary to final_submit_test.
     */
    void ShowSaveConfirmationAlert() {
        try {
            if (TXTBOX || MATRIX) {
                try {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (MATRIX) {
                    String Allchars = "";
                    for (int i = 80; i < (Integer.parseInt(Global_Variable.v_MATCOL) + 80); i++) {
                        String element = Character.toString((char) i);
                        Allchars += element;
                    }
                    for (EditText et : editTextList) {
                        String str = et.getText().toString();
                        if (str.length() > 0) {
                            if (str.length() == 1) {
                                if (Character.isDigit(str.charAt(0))) {
                                    et.getText().clear();
                                    et.setError("Invalid Input!");
                                    return;
                                } else {
                                    if (!Allchars.contains(str.toUpperCase())) {
                                        et.getText().clear();
                                        et.setError("Invalid Input!");
                                        return;
                                    }
                                }
                            } else {
                                char prevch = 0;
                                for (int idx = 0; idx < str.length(); ++idx) {
                                    char ch = str.charAt(idx);
                                    if (Character.isDigit(ch)) {
                                        et.getText().clear();
                                        et.setError("Invalid Input!");
                                        return;
                                    }
                                    if (!Allchars.contains(Character.toString(ch).toUpperCase())) {
                                        et.getText().clear();
                                        et.setError("Invalid Input!");
                                        return;
                                    }
                                    if (idx > 0) {
                                        if (ch < prevch) {
                                            et.getText().clear();
                                            et.setError("Invalid Sequence!");
                                            return;
                                        }
                                    }
                                    prevch = ch;
                                }
                            }
                        }
                    }
                }
            }

            save_answer_in_sqlite();
            List<String> ques_statuses = new ArrayList<String>();
            List<String> un_answered_ques = new ArrayList<String>();
            List<String> marked_ques = new ArrayList<String>();
            Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery("Select qstatus from test_save_ans where test_id = ? ", new String[]{Global_Variable.v_test_id});
            if (cursor.getCount() > 0) {
                ques_statuses.clear();
                un_answered_ques.clear();
                marked_ques.clear();
                while (cursor.moveToNext()) {
                    ques_statuses.add(cursor.getString(cursor.getColumnIndex("qstatus")) + "");
                }
                // Only status 5 counts as marked and only status 0 as unanswered; the lists hold
                // row indexes, and only their sizes are used.
                for (int i = 0; i < ques_statuses.size(); i++) {
                    if (ques_statuses.get(i).equalsIgnoreCase("5")) {
                        marked_ques.add(i + "");
                    }
                    if (ques_statuses.get(i).equalsIgnoreCase("0")) {
                        un_answered_ques.add(i + "");
                    }
                }
                int un_answer = un_answered_ques.size();

                // The message wording depends on which of the two counts are non-zero and on
                // whether each equals 1.
                if (marked_ques.size() > 0 && un_answer > 0) {
                    if (marked_ques.size() == 1 && un_answer == 1) {
                        Global_Variable.constant_data_file.final_submit_test(marked_ques.size() + " Questions marked for Review. \n" + un_answer + " Questions is unanswered.");
                    } else {
                        Global_Variable.constant_data_file.final_submit_test(marked_ques.size() + " Questions marked for Review. \n" + un_answer + " Questions are unanswered.");
                    }
                } else if (marked_ques.size() == 0 && un_answer > 0) {
                    if (un_answer == 1) {
                        Global_Variable.constant_data_file.final_submit_test(un_answer + " Question is unanswered.");
                    } else {
                        Global_Variable.constant_data_file.final_submit_test(un_answer + " Questions are unanswered.");
                    }
                } else if (marked_ques.size() > 0 && un_answer == 0) {
                    if (marked_ques.size() == 1) {
                        Global_Variable.constant_data_file.final_submit_test(marked_ques.size() + " Question marked for Review. ");
                    } else {
                        Global_Variable.constant_data_file.final_submit_test(marked_ques.size() + " Questions marked for Review. ");
                    }
                } else {
                    // With nothing marked or unanswered, a plain confirmation is passed on.
                    Global_Variable.v_text_1 = "Do you want to submit your test?";
                    Global_Variable.constant_data_file.final_submit_test(Global_Variable.v_text_1 + "");
                }
            } else {
                Global_Variable.constant_data_file.final_submit_test("Do you want to submit your test?");
            } // end if for cursor

            cursor.close();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }   // end for ShowSaveConfirmationAlert()

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.olt_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is left to the superclass call at the end of this method.
        if (item.getItemId() == android.R.id.home) {

        } else if (item.getItemId() == R.id.op_btn) {
            Global_Variable.constant_data_file.op_instruction("frm_olt");
        } else if (item.getItemId() == R.id.ts_btn) {
            Global_Variable.constant_data_file.ts_instruction();
        } else if (item.getItemId() == R.id.clear_btn) {
            try {
                // Clear empties the inputs, turns the strip button white and resets the row to
                // ans_id '0' and status 0. group_1's id gives the question number, and get_btn_id
                // turns the checked strip id into its position.
                if (RBTN) {

                    radioButton_1.setChecked(false);
                    radioButton_2.setChecked(false);
                    if (radioButton_3 != null)
                        radioButton_3.setChecked(false);
                    if (radioButton_4 != null)
                        radioButton_4.setChecked(false);
                    if (radioButton_5 != null)
                        radioButton_5.setChecked(false);

                    int qid = group_1.getId();
                    int last_checked_id = get_btn_id(ques_no_rgrp.getCheckedRadioButtonId());
                    try {
                        ((RadioButton) ques_no_rgrp.getChildAt(last_checked_id)).setBackgroundColor(Color.WHITE);
                    } catch (Exception e) {
                        Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                        e.printStackTrace();
                    }
                    Log.d("qid", qid + "  " + last_checked_id + "  " + group_1.getId());
                    Global_Variable.sqLiteDatabase.execSQL("Update test_save_ans set ans_txt = '',  ans_id = '0', qstatus='0' where test_id=? and qid = '" + qid + "'", new Object[]{Global_Variable.v_test_id});
                } else if (CHKBOX) {

                    chkBox_1.setChecked(false);
                    chkBox_2.setChecked(false);
                    if (chkBox_3 != null)
                        chkBox_3.setChecked(false);
                    if (chkBox_4 != null)
                        chkBox_4.setChecked(false);
                    if (chkBox_5 != null)
                        chkBox_5.setChecked(false);

                    int qid = group_1.getId();
                    int last_checked_id = get_btn_id(ques_no_rgrp.getCheckedRadioButtonId());
                    try {
                        ((RadioButton) ques_no_rgrp.getChildAt(last_checked_id)).setBackgroundColor(Color.WHITE);
                    } catch (Exception e) {
                        Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                        e.printStackTrace();
                    }
                    Log.d("qid", qid + "  " + last_checked_id + "  " + group_1.getId());
                    Global_Variable.sqLiteDatabase.execSQL("Update test_save_ans set ans_txt = '',  ans_id = '0', qstatus='0' where test_id=? and qid = '" + qid + "'", new Object[]{Global_Variable.v_test_id});
                } else if (TXTBOX) {

                    Qno_txtRsp.setText("");
                    int qid = group_1.getId();
                    int last_checked_id = get_btn_id(ques_no_rgrp.getCheckedRadioButtonId());
                    try {
                        ((RadioButton) ques_no_rgrp.getChildAt(last_checked_id)).setBackgroundColor(Color.WHITE);
                    } catch (Exception e) {
                        Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                        e.printStackTrace();
                    }
                    Log.d("qid", qid + "  " + last_checked_id + "  " + group_1.getId());
                    Global_Variable.sqLiteDatabase.execSQL("Update test_save_ans set ans_txt = '',  ans_id = '0', qstatus='0' where test_id=? and qid = '" + qid + "'", new Object[]{Global_Variable.v_test_id});
                } else if (MATRIX) {

                    for (EditText et : editTextList)
                        et.setText("");
                    int qid = group_1.getId();
                    int last_checked_id = get_btn_id(ques_no_rgrp.getCheckedRadioButtonId());
                    try {
                        ((RadioButton) ques_no_rgrp.getChildAt(last_checked_id)).setBackgroundColor(Color.WHITE);
                    } catch (Exception e) {
                        Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                        e.printStackTrace();
                    }
                    Log.d("qid", qid + "  " + last_checked_id + "  " + group_1.getId());
                    Global_Variable.sqLiteDatabase.execSQL("Update test_save_ans set ans_txt = '',  ans_id = '0', qstatus='0' where test_id=? and qid = '" + qid + "'", new Object[]{Global_Variable.v_test_id});
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        } else if (item.getItemId() == R.id.review_btn) {
            try {

                // Review sets status 4 when the shown question has an answer and 5 when it is
                // blank, colours its strip button to match, and writes the status through
                // upd_qsts. The rbtn and chk flags keep options that were not built for this
                // question out of the check.
                String qid = group_1.getTag().toString();
                int last_checked_id = ques_no_rgrp.getCheckedRadioButtonId();
                int qstatus = 0;

                if (RBTN) {

                    boolean change = false;
                    boolean check_radiobutton_1 = rbtn1 && radioButton_1.isChecked() ? true : false;
                    boolean check_radiobutton_2 = rbtn2 && radioButton_2.isChecked() ? true : false;
                    boolean check_radiobutton_3 = rbtn3 && radioButton_3.isChecked() ? true : false;
                    boolean check_radiobutton_4 = rbtn4 && radioButton_4.isChecked() ? true : false;
                    boolean check_radiobutton_5 = rbtn5 && radioButton_5.isChecked() ? true : false;

                    if (check_radiobutton_1 || check_radiobutton_2 || check_radiobutton_3 || check_radiobutton_4 || check_radiobutton_5) {
                        change = true;
                        qstatus = 4;
                    }

                    if (change) {
                        try {
                            last_checked_id = get_btn_id(last_checked_id);
                            ((RadioButton) ques_no_rgrp.getChildAt(last_checked_id)).setBackgroundColor(Color.parseColor("#551a8b"));
                        } catch (Exception e) {
                            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            last_checked_id = get_btn_id(last_checked_id);
                            ((RadioButton) ques_no_rgrp.getChildAt(last_checked_id)).setBackgroundColor(Color.YELLOW);
                        } catch (Exception e) {
                            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                            e.printStackTrace();
                        }
                        qstatus = 5;
                    }
                } else if (CHKBOX) {

                    boolean change = false;
                    boolean check_chkbox_1 = chk1 && chkBox_1.isChecked() ? true : false;
                    boolean check_chkbox_2 = chk2 && chkBox_2.isChecked() ? true : false;
                    boolean check_chkbox_3 = chk3 && chkBox_3.isChecked() ? true : false;
                    boolean check_chkbox_4 = chk4 && chkBox_4.isChecked() ? true : false;
                    boolean check_chkbox_5 = chk5 && chkBox_5.isChecked() ? true : false;

                    if (check_chkbox_1 || check_chkbox_2 || check_chkbox_3 || check_chkbox_4 || check_chkbox_5) {
                        change = true;
                        qstatus = 4;
                    }

                    if (change) {
                        try {
                            last_checked_id = get_btn_id(last_checked_id);
                            ((RadioButton) ques_no_rgrp.getChildAt(last_checked_id)).setBackgroundColor(Color.parseColor("#551a8b"));
                        } catch (Exception e) {
                            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            last_checked_id = get_btn_id(last_checked_id);
                            ((RadioButton) ques_no_rgrp.getChildAt(last_checked_id)).setBackgroundColor(Color.YELLOW);
                        } catch (Exception e) {
                            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                            e.printStackTrace();
                        }
                        qstatus = 5;
                    }
                } else if (TXTBOX) {
                    if (Qno_txtRsp.getText().length() > 0) {
                        try {
                            last_checked_id = get_btn_id(last_checked_id);
                            ((RadioButton) ques_no_rgrp.getChildAt(last_checked_id)).setBackgroundColor(Color.parseColor("#551a8b"));
                        } catch (Exception e) {
                            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                            e.printStackTrace();
                        }
                        qstatus = 4;
                    } else {
                        try {
                            last_checked_id = get_btn_id(last_checked_id);
                            ((RadioButton) ques_no_rgrp.getChildAt(last_checked_id)).setBackgroundColor(Color.YELLOW);
                        } catch (Exception e) {
                            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                            e.printStackTrace();
                        }
                        qstatus = 5;
                    }
                } else if (MATRIX) {
                    // leading empty cells are skipped, so an all-empty matrix counts as blank
                    String str = "";
                    for (EditText et : editTextList)
                        if (et.getText().toString().isEmpty())
                            str = str.isEmpty() ? "" : str + "-X";
                        else
                            str = str.isEmpty() ? et.getText().toString().trim().toUpperCase() : str + "-" + et.getText().toString().trim().toUpperCase();

                    if (str.length() > 0) {
                        try {
                            last_checked_id = get_btn_id(last_checked_id);
                            ((RadioButton) ques_no_rgrp.getChildAt(last_checked_id)).setBackgroundColor(Color.parseColor("#551a8b"));
                        } catch (Exception e) {
                            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                            e.printStackTrace();
                        }
                        qstatus = 4;
                    } else {
                        try {
                            last_checked_id = get_btn_id(last_checked_id);
                            ((RadioButton) ques_no_rgrp.getChildAt(last_checked_id)).setBackgroundColor(Color.YELLOW);
                        } catch (Exception e) {
                            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                            e.printStackTrace();
                        }
                        qstatus = 5;
                    }
                }
                // qstatus stays 0 when no input style is active, and upd_qsts then writes 0.
                upd_qsts(qstatus + "", qid);
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        } else if (item.getItemId() == R.id.dump_btn) {
            try {
                // Dump sets status 6 and a gray button only for option questions with nothing
                // selected; text and matrix questions are dumped whatever they hold.
                String qid = group_1.getTag().toString();
                if (RBTN) {
                    boolean check_radiobutton_1 = rbtn1 && radioButton_1.isChecked() ? true : false;
                    boolean check_radiobutton_2 = rbtn2 && radioButton_2.isChecked() ? true : false;
                    boolean check_radiobutton_3 = rbtn3 && radioButton_3.isChecked() ? true : false;
                    boolean check_radiobutton_4 = rbtn4 && radioButton_4.isChecked() ? true : false;
                    boolean check_radiobutton_5 = rbtn5 && radioButton_5.isChecked() ? true : false;

                    if (!check_radiobutton_1 && !check_radiobutton_2 && !check_radiobutton_3 && !check_radiobutton_4 && !check_radiobutton_5) {
                        int last_checked_id = ques_no_rgrp.getCheckedRadioButtonId();
                        try {
                            last_checked_id = get_btn_id(last_checked_id);
                            Log.d("last_checked_id", last_checked_id + "");
                            ((RadioButton) ques_no_rgrp.getChildAt(last_checked_id)).setBackgroundColor(Color.GRAY);
                        } catch (Exception e) {
                            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                            e.printStackTrace();
                        }
                        upd_qsts("" + 6, qid);
                    }
                } else if (CHKBOX) {

                    boolean check_chkbox_1 = chk1 && chkBox_1.isChecked() ? true : false;
                    boolean check_chkbox_2 = chk2 && chkBox_2.isChecked() ? true : false;
                    boolean check_chkbox_3 = chk3 && chkBox_3.isChecked() ? true : false;
                    boolean check_chkbox_4 = chk4 && chkBox_4.isChecked() ? true : false;
                    boolean check_chkbox_5 = chk5 && chkBox_5.isChecked() ? true : false;
                    if (!check_chkbox_1 && !check_chkbox_2 && !check_chkbox_3 && !check_chkbox_4 && !check_chkbox_5) {
                        int last_checked_id = ques_no_rgrp.getCheckedRadioButtonId();
                        try {
                            last_checked_id = get_btn_id(last_checked_id);
                            Log.d("last_checked_id", last_checked_id + "");
                            ((RadioButton) ques_no_rgrp.getChildAt(last_checked_id)).setBackgroundColor(Color.GRAY);
                        } catch (Exception e) {
                            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                            e.printStackTrace();
                        }
                        upd_qsts("" + 6, qid);
                    }
                } else if (TXTBOX || MATRIX) {

                    int last_checked_id = ques_no_rgrp.getCheckedRadioButtonId();
                    try {
                        last_checked_id = get_btn_id(last_checked_id);
                        Log.d("last_checked_id", last_checked_id + "");
                        ((RadioButton) ques_no_rgrp.getChildAt(last_checked_id)).setBackgroundColor(Color.GRAY);
                    } catch (Exception e) {
                        Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                        e.printStackTrace();
                    }
                    upd_qsts("" + 6, qid);
                }

            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        } else if (item.getItemId() == R.id.save_btn) {
            try {
                // The menu save item opens the same checks and summary as the submit button.
                ShowSaveConfirmationAlert();
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the position in v_arr_12 of the given question number, or the number unchanged when
     * it is not listed: with the strip 3, 7, 9, 7 gives 1 and 5 gives 5. A non-numeric entry
     * throws and is reported, and the value is returned as it stood.
     */
    int get_btn_id(int ques_id) {
        try {
            for (int i = 0; i < Global_Variable.v_arr_12.size(); i++) {
                if (ques_id == Integer.parseInt(Global_Variable.v_arr_12.get(i))) {
                    ques_id = i;
                }
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
        return ques_id;
    }

    @Override
    public void onBackPressed() {
        // Back is routed to showAlertTest and the default finish is skipped, since
        // super.onBackPressed is not called.
        Global_Variable.constant_data_file.showAlertTest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown is cancelled so its ticks stop writing time_left once the activity is
        // gone.
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
    }

    /**
     * Spinner adapter that shows each status label with its icon, in the closed view and the
     * drop-down alike.
     */
    public class MyAdapter extends ArrayAdapter<String> {
        /**
         * One icon per status label, in the order of question_type.
         */
        int[] arr_images = {R.drawable.white_border_box, R.drawable.white_square, R.drawable.green_square, R.drawable.icon_magenta, R.drawable.yellow_square, R.drawable.gray_square};

        public MyAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            // A new row is inflated on every call, without reusing convertView.
            View row = inflater.inflate(R.layout.spinner_design, parent, false);

            TextView tv_type = (TextView) row.findViewById(R.id.textView);
            tv_type.setText(question_type[position]);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(5, 0, 0, 3);
            tv_type.setLayoutParams(lp);

            ImageView icon = (ImageView) row.findViewById(R.id.icon);
            // position indexes arr_images directly, so it must stay below its length of six.
            icon.setImageResource(arr_images[position]);

            return row;
        }
    }
}
