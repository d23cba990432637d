/*
 * Runs a timed answer-sheet screen: a test's question list is parsed from JSON stored in the
 * save_test table, one row of lettered option boxes plus review and dump marks is built per
 * question, and mark changes are written at once to test_save_ans. onCreate counts the opening in
 * save_test, then load_test fills the shared Global_Variable lists and seeds answer rows, and each
 * section chosen in the spinner runs display_options, which rebuilds the rows, restores saved
 * letters and starts the countdown. Click listeners call set_answer_check, which rebuilds
 * saved_ans_hsh for the clicked row and hands it to save_answer_in_sqlite. The countdown stores
 * the remaining time on every tick; expiry and the submit button both save first and then show a
 * dialog handled by Global_Variable.constant_data_file. Most state lives in static Global_Variable
 * fields shared with that helper, so the order load_test, load_answer, display_options matters.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class A_act_OMR extends AppCompatActivity {
    /**
     * One checkbox per option letter plus the review and dump marks. display_options reassigns
     * them for every row it builds, so after it runs they refer to the last row's boxes; each
     * listener gets its own row's boxes through the factory arguments instead.
     */
    CheckBox btn_a, btn_b, btn_c, btn_d, btn_e, btn_f, btn_review , btn_dump;
    Button submit_button;
    /**
     * Written to save_test.is_submitted in onCreate: 1 when this opening makes the attempt count
     * reach 4, otherwise 0.
     */
    int vc_is_submit;
    RadioGroup group_1, group_2;
    /**
     * Entries for the row clicked last, keyed "<question id>q<box id>" with the box id as value,
     * or 0 for a cleared mark. The linked map keeps insertion order (boxes A to F, then review,
     * then dump), which save_answer_in_sqlite relies on because the first entry overwrites rval
     * and the rest append to it.
     */
    HashMap<String, Integer> saved_ans_hsh = new LinkedHashMap<String, Integer>();
    /**
     * Parallel arrays: load_answer fills them with one slot per stored answer row in cursor order,
     * while save_answer_in_sqlite replaces arr_saved_que and arr_saved_ans with one slot per map
     * entry, so their meaning depends on which of the two ran last.
     */
    String[] arr_saved_que, arr_saved_ans, arr_test_id;
    CountDownTimer mCountDownTimer;
    LinearLayout radio_linear_layout_1, radio_linear_layout_2;
    /**
     * Static, so they keep their values across activity instances in the same process. time_taken
     * and tymWhnClkd are in seconds; tymWhnClkd holds the remaining time at the previous save, 0
     * before the first. call_spinner counts section selections, and review_item_chk and
     * dump_item_chk back the review and dump count labels.
     */
    static int time_taken, tymWhnClkd, call_spinner, review_item_chk , dump_item_chk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The shared helper in Global_Variable works through these static fields, so the context,
        // preferences and views must be set before any of its methods are called.
        Global_Variable.context = A_act_OMR.this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // Applied before setContentView so the layout is inflated with the stored theme.
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));
        setContentView(R.layout.a_act_omr);
        radio_linear_layout_1 = (LinearLayout) findViewById(R.id.radio_linear_layout_1);
        radio_linear_layout_2 = (LinearLayout) findViewById(R.id.radio_linear_layout_2);
        submit_button = (Button) findViewById(R.id.submit_button);
        Global_Variable.spinner_1 = (Spinner) findViewById(R.id.section_spinner);
        Global_Variable.txtvw_unattempted = (TextView) findViewById(R.id.unattempted_textview);
        Global_Variable.txtvw_attempted = (TextView) findViewById(R.id.attempted_textview);
        Global_Variable.txtvw_dump = (TextView) findViewById(R.id.dump_textview);
        Global_Variable.txtvw_review = (TextView) findViewById(R.id.review_textview);
        Global_Variable.context = A_act_OMR.this;
        // Both tables used in this class, save_test and test_save_ans, live in this database, and
        // every query keys on Global_Variable.v_test_id, which is read here before anything in
        // this class assigns it.
        Global_Variable.sqLiteDatabase = Global_Variable.context.openOrCreateDatabase("eduapp_database", MODE_PRIVATE, null);
        Global_Variable.sharedPreferences = Global_Variable.context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // Question count and duration come from preferences; the duration is replaced by
        // save_test.time_left below when the test row exists.
        Global_Variable.v_test_ques_no = Global_Variable.sharedPreferences.getString("test_ques_no", "");
        Global_Variable.v_test_duration = Global_Variable.sharedPreferences.getString("test_duration", "");
        Global_Variable.actionBar = getSupportActionBar();
        // The title starts with the duration in minutes; once the countdown runs, onTick replaces
        // it with the remaining time.
        Global_Variable.constant_data_file.set_ActionBar("Que: " + Global_Variable.v_test_ques_no + " (" + Global_Variable.v_test_duration + " min)");
        try {
            // Reads the stored state of this test; if several rows match, the loop keeps the last
            // row's values.
            Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery("Select * from save_test where test_id = " + Global_Variable.v_test_id, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Global_Variable.v_test_duration = cursor.getString(cursor.getColumnIndex("time_left"));
                    Global_Variable.test_attempted = cursor.getString(cursor.getColumnIndex("test_attempt"));
                    Global_Variable.v_response_str = cursor.getString(cursor.getColumnIndex("response_data"));
                }
                // Each opening adds one to test_attempt. Example: a stored "0" becomes 1, the
                // first opening, where the duration is still in minutes; a stored "3" becomes 4
                // and flags the test as submitted in the same update.
                Global_Variable.v_test_attempted = Integer.parseInt(Global_Variable.test_attempted);
                Global_Variable.v_test_attempted = Global_Variable.v_test_attempted + 1;
                if (Global_Variable.v_test_attempted == 4) {
                    vc_is_submit = 1;
                } else {
                    vc_is_submit = 0;
                }
                // Writes the new count back at once, so the next opening sees it even if this one
                // ends early.
                Global_Variable.sqLiteDatabase.execSQL("Update save_test set test_attempt = '" + Global_Variable.v_test_attempted + "', is_submitted = '" + vc_is_submit + "' where test_id = '" + Global_Variable.v_test_id + "'");
            } else {
                // With no save_test row nothing here changes v_test_attempted or v_response_str,
                // so the values already held in Global_Variable are used below.
                Toast.makeText(Global_Variable.context, "Test Not Found", Toast.LENGTH_LONG).show();
            }
            cursor.close();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }

        // The progress dialog shown here is dismissed at the end of load_test.
        if (Global_Variable.v_test_attempted >= 0) {
            Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
            Global_Variable.progressDialog.setMessage("Please wait...");
            Global_Variable.progressDialog.show();
            load_test();
        }

        // Runs for each section chosen, including the first selection reported after load_test
        // sets the adapter; it rebuilds arrls_3, the question numbers to show, and redraws the
        // rows.
        Global_Variable.spinner_1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) view).setGravity(Gravity.CENTER_VERTICAL);
                ((TextView) view).setTextColor(Color.WHITE);
                // arrls_3 is filled in sheet order. Example: with sections "All Sections",
                // "Physics" and "Chemistry" and Physics chosen, only QNO values of rows whose TNM1
                // equals Physics, case ignored, are kept; "All Sections" keeps every row. Each QNO
                // passes through parseInt, so "07" is stored as "7".
                Global_Variable.arrls_3.clear();
                String selected = Global_Variable.arrls_2.get(position);
                for (int m = 0; m < Global_Variable.v_arr_12.size(); m++) {
                    if (selected.equalsIgnoreCase(Global_Variable.v_arr_12.get(m))) {
                        Global_Variable.arrls_3.add(Integer.parseInt(Global_Variable.arrls_1.get(m)) + "");
                    } else if (selected.equalsIgnoreCase("All Sections")) {
                        Global_Variable.arrls_3.add(Integer.parseInt(Global_Variable.arrls_1.get(m)) + "");
                    }

                }
                // The first selection skips load_answer because load_test has just run it; later
                // ones reload the saved letters so the rows drawn for the new section show what
                // was stored.
                if (call_spinner > 0) {
                    load_answer("frm_spinner");
                }
                display_options();
                // Counted after display_options, so on the first call display_options still sees 0
                // and, when the attempt count is also 0 or less, draws every box blank.
                call_spinner++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving first writes the entries of the most recent click and the remaining time,
                // so the counts read by ShowSaveConfirmationAlert come from the current table.
                save_answer_in_sqlite();
                ShowSaveConfirmationAlert();
            }
        });
    }

    /**
     * Parses the stored test JSON into the parallel Global_Variable lists v_arr_1 to v_arr_12 and
     * arrls_1 (QNO), all indexed by the question's place in the JSON array, and collects section
     * names into arrls_2 for the spinner. It seeds test_save_ans on the first load, loads saved
     * answers, then sets the spinner adapter, whose selection listener draws the rows.
     */
    void load_test() {
        try {
            JSONObject jobj = new JSONObject(Global_Variable.v_response_str);
            JSONArray jarray = jobj.getJSONArray("ONLINE TEST VALUES");
            // All lists are cleared first so a reload does not append a second copy of the sheet.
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
            Global_Variable.v_arr_12.clear();
            Global_Variable.arrls_1.clear();
            Global_Variable.arrls_2.clear();
            // Placed at index 0 so the spinner's first position shows every question.
            Global_Variable.arrls_2.add("All Sections");

            // Queried once before the loop: its count tells whether answer rows already exist for
            // this test.
            Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery("Select * from test_save_ans where test_id =" + Global_Variable.v_test_id, null);

            for (int i = 0; i < jarray.length(); i++) {
                JSONObject obj = jarray.getJSONObject(i);
                Global_Variable.v_arr_1.add(obj.getString("VLID"));
                Global_Variable.v_arr_2.add(obj.getString("BLOCKID"));
                Global_Variable.v_arr_3.add(obj.getString("QORDER"));
                Global_Variable.v_arr_4.add(obj.getString("QTIME"));
                Global_Variable.v_arr_5.add(obj.getString("QSTATUS"));
                Global_Variable.v_arr_6.add(obj.getString("QTID"));
                Global_Variable.v_arr_7.add(obj.getString("QTYPE"));
                Global_Variable.v_arr_8.add(obj.getString("TID1"));
                Global_Variable.v_arr_9.add(obj.getString("BLOCKTYPE"));
                // HOR is read later by display_options as the number of option boxes for the
                // question.
                Global_Variable.v_arr_10.add(obj.getString("HOR"));
                Global_Variable.v_arr_11.add(obj.getString("VER"));
                Global_Variable.v_arr_12.add(obj.getString("TNM1"));
                // Keeps section names distinct in first-seen order, so the spinner lists each
                // section once.
                if (Global_Variable.arrls_2.indexOf(obj.getString("TNM1")) == -1) {
                    Global_Variable.arrls_2.add(obj.getString("TNM1"));
                }
                Global_Variable.arrls_1.add(obj.getString("QNO"));
                // Seeds one row per question only when the test has no rows at all: qid is the
                // question's place plus one, matching the row ids display_options assigns, rval
                // '0' means no answer, and qtime and qstatus start at 0. Later loads leave the
                // rows as they are.
                if (cursor.getCount() == 0) {
                    Global_Variable.sqLiteDatabase.execSQL("INSERT INTO test_save_ans(qid, rval, qtime, qstatus, test_id) VALUES('" + (i + 1) + "', '" + 0 + "', '" + 0 + "', '" + 0 + "', '" + Global_Variable.v_test_id + "');");
                }
            }
            cursor.close();
            // Runs before the adapter is set so arr_saved_ans is filled when display_options
            // restores checked boxes.
            load_answer("load_test");

            ArrayAdapter adapter = new ArrayAdapter(Global_Variable.context, android.R.layout.simple_spinner_dropdown_item, Global_Variable.arrls_2);
            Global_Variable.spinner_1.setAdapter(adapter);
            try {
                // Kept in its own try so a failure to dismiss is reported without undoing the
                // adapter step, which has already run.
                Global_Variable.progressDialog.dismiss();
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds both column layouts for the questions in arrls_3: for each one a group_1 row
     * holding its number and up to six lettered boxes, and a group_2 row holding the review and
     * dump marks. Boxes are checked from arr_saved_ans unless both the attempt count and
     * call_spinner are 0 or less. It then recounts attempted, review and dump totals from the
     * saved letters and starts the countdown.
     */
    void display_options() {
        try {
            if (Global_Variable.v_response_str.length() > 0) {
                radio_linear_layout_1.removeAllViews();
                radio_linear_layout_2.removeAllViews();
                for (int j = 0; j < Global_Variable.arrls_3.size(); j++) {
                    // i is the row's place in the whole sheet (the section filter skips rows)
                    int i = Global_Variable.arrls_1.indexOf(Global_Variable.arrls_3.get(j));
                    // n_opt comes from the HOR field; the chain below adds one box per option, A
                    // first, stopping at n_opt or at six.
                    int n_opt = Integer.parseInt(Global_Variable.v_arr_10.get(i));
                    group_1 = new RadioGroup(this); //create the RadioGroup
                    group_1.setOrientation(RadioGroup.HORIZONTAL);//or RadioGroup.VERTICAL
                    // The row's id and tag are its question id, the same qid as its answer row;
                    // set_answer_check reads the tag as the question id and builds map keys from
                    // the id.
                    group_1.setId(i + 1);
                    group_1.setTag(i + 1);

                    group_2 = new RadioGroup(this); //create the RadioGroup
                    // Shares the id of group_1 so review and dump entries land under the same
                    // question id; the different tag keeps the two groups apart.
                    group_2.setId(i + 1);
                    group_2.setTag("rev_grp");
                    group_2.setOrientation(RadioGroup.HORIZONTAL);//or RadioGroup.VERTICAL

                    // The number label is the first child of group_1, which is why the click
                    // handlers start scanning its children at index 1.
                    TextView text_view = new TextView(this);
                    text_view.setMinEms(2);
                    group_1.addView(text_view);
                    text_view.setGravity(Gravity.CENTER);
                    text_view.setText(Global_Variable.arrls_3.get(j) + "");
                    // Screen density turns dp into pixels below.
                    final float scale = getApplicationContext().getResources().getDisplayMetrics().density;
                    RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                    rprms.setMargins((int) (1.8f * scale), (int) (1.8f * scale), (int) (1.8f * scale), (int) (1.8f * scale));

                    if (n_opt > 4) {
                        rprms.weight = 1f;
                    }

                    try {
                        Log.d("arr_saved_ans[i]", "" + arr_saved_ans[i]);
                    } catch (Exception e) {
                        Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                        e.printStackTrace();
                    }

                    // n_boxes counts the boxes added for this row and next_box_id is the id of the
                    // next one, so ids run from 1 for A up to 6 for F; save_answer_in_sqlite maps
                    // those ids back to letters.
                    int n_boxes = 0;
                    int next_box_id = 1;
                    if (n_opt > 0) {
                        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // The checkbox layout must inflate to a CheckBox root, as the cast below
                        // requires.
                        View viewLayout = layoutInflater.inflate(R.layout.checkbox_layout, null);

                        btn_a = (CheckBox) viewLayout;
                        group_1.addView(btn_a);
                        btn_a.setId(1);
                        // The blank state is used only before any attempt and before the first
                        // section selection; otherwise the box is checked when this question's
                        // saved letters contain A. The same test repeats for B to F, R and X
                        // below.
                        if (Global_Variable.v_test_attempted <= 0 && call_spinner <= 0) {
                            btn_a.setButtonDrawable(R.drawable.unchecked_a);
                        } else {
                            // arr_saved_ans[i] is looked up by position, relying on the answer
                            // rows coming back in the order they were seeded.
                            if (arr_saved_ans[i].indexOf("A") >= 0) {
                                btn_a.setChecked(true);
                                btn_a.setButtonDrawable(getResources().getDrawable(R.drawable.checked_a));
                            } else {
                                btn_a.setButtonDrawable(R.drawable.unchecked_a);
                            }
                        }
                        btn_a.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                        btn_a.setTag(i);
                        // Adds 10 dp, rounded, to the left, top and bottom padding. Example: at
                        // density 2.0, 10 * 2.0 + 0.5 = 20.5, cast to 20 px.
                        btn_a.setPadding(btn_a.getPaddingLeft() + (int) (10 * scale + 0.5f), btn_a.getPaddingTop() + (int) (10 * scale + 0.5f), btn_a.getPaddingRight(), btn_a.getPaddingBottom() + (int) (10 * scale + 0.5f));
                        n_boxes = 1;
                        next_box_id = 2;
                    }
                    // Each later box is added only while fewer than n_opt exist. Example: n_opt 4
                    // gives A(1), B(2), C(3) and D(4) and skips the E and F steps; n_opt 0 gives
                    // no boxes at all.
                    if (n_boxes < n_opt) {
                        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View viewLayout = layoutInflater.inflate(R.layout.checkbox_layout, null);

                        btn_b = (CheckBox) viewLayout;
                        group_1.addView(btn_b);
                        btn_b.setTag(i);
                        btn_b.setId(next_box_id);
                        btn_b.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                        if (Global_Variable.v_test_attempted <= 0 && call_spinner <= 0) {
                            btn_b.setButtonDrawable(R.drawable.unchecked_b);
                        } else {
                            if (arr_saved_ans[i].indexOf("B") >= 0) {
                                btn_b.setChecked(true);
                                btn_b.setButtonDrawable(getResources().getDrawable(R.drawable.checked_b));
                            } else {
                                btn_b.setButtonDrawable(R.drawable.unchecked_b);
                            }
                        }
                        btn_b.setPadding(btn_b.getPaddingLeft() + (int) (10 * scale + 0.5f), btn_b.getPaddingTop() + (int) (10 * scale + 0.5f), btn_b.getPaddingRight(), btn_b.getPaddingBottom() + (int) (10 * scale + 0.5f));
                        n_boxes = n_boxes + 1;
                        next_box_id = next_box_id + 1;
                    }
                    if (n_boxes < n_opt) {
                        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View viewLayout = layoutInflater.inflate(R.layout.checkbox_layout, null);
                        btn_c = (CheckBox) viewLayout;
                        group_1.addView(btn_c);
                        btn_c.setTag(i);
                        btn_c.setId(next_box_id);
                        btn_c.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                        if (Global_Variable.v_test_attempted <= 0 && call_spinner <= 0) {
                            btn_c.setButtonDrawable(R.drawable.unchecked_c);
                        } else {
                            if (arr_saved_ans[i].indexOf("C") >= 0) {
                                btn_c.setChecked(true);
                                btn_c.setButtonDrawable(getResources().getDrawable(R.drawable.checked_c));
                            } else {
                                btn_c.setButtonDrawable(R.drawable.unchecked_c);
                            }
                        }
                        btn_c.setPadding(btn_c.getPaddingLeft() + (int) (10 * scale + 0.5f), btn_c.getPaddingTop() + (int) (10 * scale + 0.5f), btn_c.getPaddingRight(), btn_c.getPaddingBottom() + (int) (10 * scale + 0.5f));
                        n_boxes = n_boxes + 1;
                        next_box_id = next_box_id + 1;
                    }
                    if (n_boxes < n_opt) {
                        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View viewLayout = layoutInflater.inflate(R.layout.checkbox_layout, null);
                        btn_d = (CheckBox) viewLayout;
                        group_1.addView(btn_d);
                        btn_d.setTag(i);
                        btn_d.setId(next_box_id);
                        btn_d.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                        if (Global_Variable.v_test_attempted <= 0 && call_spinner <= 0) {
                            btn_d.setButtonDrawable(R.drawable.unchecked_d);
                        } else {
                            if (arr_saved_ans[i].indexOf("D") >= 0) {
                                btn_d.setChecked(true);
                                btn_d.setButtonDrawable(getResources().getDrawable(R.drawable.checked_d));
                            } else {
                                btn_d.setButtonDrawable(R.drawable.unchecked_d);
                            }
                        }
                        btn_d.setPadding(btn_d.getPaddingLeft() + (int) (10 * scale + 0.5f), btn_d.getPaddingTop() + (int) (10 * scale + 0.5f), btn_d.getPaddingRight(), btn_d.getPaddingBottom() + (int) (10 * scale + 0.5f));
                        n_boxes = n_boxes + 1;
                        next_box_id = next_box_id + 1;
                    }
                    if (n_boxes < n_opt) {
                        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View viewLayout = layoutInflater.inflate(R.layout.checkbox_layout, null);
                        btn_e = (CheckBox) viewLayout;
                        group_1.addView(btn_e);
                        btn_e.setTag(i);
                        btn_e.setId(next_box_id);
                        btn_e.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                        if (Global_Variable.v_test_attempted <= 0 && call_spinner <= 0) {
                            btn_e.setButtonDrawable(R.drawable.unchecked_e);
                        } else {
                            if (arr_saved_ans[i].indexOf("E") >= 0) {
                                btn_e.setChecked(true);
                                btn_e.setButtonDrawable(getResources().getDrawable(R.drawable.checked_e));
                            } else {
                                btn_e.setButtonDrawable(R.drawable.unchecked_e);
                            }
                        }
                        btn_e.setPadding(btn_e.getPaddingLeft() + (int) (10 * scale + 0.5f), btn_e.getPaddingTop() + (int) (10 * scale + 0.5f), btn_e.getPaddingRight(), btn_e.getPaddingBottom() + (int) (10 * scale + 0.5f));
                        n_boxes = n_boxes + 1;
                        next_box_id = next_box_id + 1;
                    }
                    if (n_boxes < n_opt) {
                        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View viewLayout = layoutInflater.inflate(R.layout.checkbox_layout, null);
                        btn_f = (CheckBox) viewLayout;
                        group_1.addView(btn_f);
                        btn_f.setTag(i);
                        btn_f.setId(next_box_id);
                        btn_f.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                        if (Global_Variable.v_test_attempted <= 0 && call_spinner <= 0) {
                            btn_f.setButtonDrawable(R.drawable.unchecked_f);
                        } else {
                            if (arr_saved_ans[i].indexOf("F") >= 0) {
                                btn_f.setChecked(true);
                                btn_f.setButtonDrawable(getResources().getDrawable(R.drawable.checked_f));
                            } else {
                                btn_f.setButtonDrawable(R.drawable.unchecked_f);
                            }
                        }
                        btn_f.setPadding(btn_f.getPaddingLeft() + (int) (10 * scale + 0.5f), btn_f.getPaddingTop() + (int) (10 * scale + 0.5f), btn_f.getPaddingRight(), btn_f.getPaddingBottom() + (int) (10 * scale + 0.5f));
                    }
                    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View viewLayout = layoutInflater.inflate(R.layout.checkbox_layout, null);
                    // The review mark gets id 7 and the dump mark id 8; save_answer_in_sqlite
                    // turns those ids into R and X, the letters tested here when restoring.
                    btn_review = (CheckBox) viewLayout;
                    group_2.addView(btn_review);
                    btn_review.setTag(9);
                    btn_review.setId(7);
                    btn_review.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    if (Global_Variable.v_test_attempted <= 0 && call_spinner <= 0) {
                        btn_review.setButtonDrawable(R.drawable.unchecked_review);
                    } else {
                        if (arr_saved_ans[i].indexOf("R") >= 0) {
                            btn_review.setChecked(true);
                            btn_review.setButtonDrawable(getResources().getDrawable(R.drawable.checked_review));
                        } else {
                            btn_review.setButtonDrawable(R.drawable.unchecked_review);
                        }
                    }
                    btn_review.setPadding(btn_review.getPaddingLeft() + (int) (10 * scale + 0.5f), btn_review.getPaddingTop() + (int) (10 * scale + 0.5f), btn_review.getPaddingRight(), btn_review.getPaddingBottom() + (int) (10 * scale + 0.5f));

                    LayoutInflater layoutInflater3 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View viewLayout3 = layoutInflater3.inflate(R.layout.checkbox_layout, null);
                    // Added after the review box, so it is the last child of group_2, which the
                    // dump handler relies on when it leaves that child out of its scan.
                    btn_dump = (CheckBox) viewLayout3;
                    group_2.addView(btn_dump);
                    btn_dump.setTag(8);
                    btn_dump.setId(8);
                    btn_dump.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    if (Global_Variable.v_test_attempted <= 0 && call_spinner <= 0) {
                        btn_dump.setButtonDrawable(R.drawable.unchecked_dump);
                    } else {
                        if (arr_saved_ans[i].indexOf("X") >= 0) {
                            btn_dump.setChecked(true);
                            btn_dump.setButtonDrawable(getResources().getDrawable(R.drawable.checked_dump));
                        } else {
                            btn_dump.setButtonDrawable(R.drawable.unchecked_dump);
                        }
                    }
                    btn_dump.setPadding(btn_dump.getPaddingLeft() + (int) (10 * scale + 0.5f), btn_dump.getPaddingTop() + (int) (10 * scale + 0.5f), btn_dump.getPaddingRight(), btn_dump.getPaddingBottom() + (int) (10 * scale + 0.5f));

                    // Each listener captures this row's groups and dump box, so a click updates
                    // only its own question even though the btn_ fields move on to later rows.
                    btn_a.setOnClickListener(chk_btn_a_click(btn_a, group_1, group_2, btn_dump));
                    btn_b.setOnClickListener(chk_btn_b_click(btn_b, group_1, group_2, btn_dump));
                    // A box beyond this row's n_opt is one left from an earlier row, so it keeps
                    // that row's listener.
                    if (n_opt > 2) {
                        btn_c.setOnClickListener(chk_btn_c_click(btn_c, group_1, group_2, btn_dump));
                    }
                    if (n_opt > 3) {
                        btn_d.setOnClickListener(chk_btn_d_click(btn_d, group_1, group_2, btn_dump));
                    }
                    if (n_opt > 4) {
                        btn_e.setOnClickListener(chk_btn_e_click(btn_e, group_1, group_2, btn_dump));
                    }
                    if (n_opt > 5) {
                        btn_f.setOnClickListener(chk_btn_f_click(btn_f, group_1, group_2, btn_dump));
                    }
                    btn_review.setOnClickListener(chk_btn_review_click(btn_review, group_1, group_2, btn_dump));
                    btn_dump.setOnClickListener(chk_dump_btn_click(btn_dump, group_1, group_2));
                    // The two layouts get one group per question in the same order, so the j-th
                    // group of each column belongs to the same question.
                    radio_linear_layout_1.addView(group_1);
                    radio_linear_layout_2.addView(group_2);
                }
                // Before any restore every shown question counts as unattempted; the block below
                // overwrites this when saved answers are in play.
                Global_Variable.txtvw_unattempted.setText(Global_Variable.arrls_3.size() + "");
            } else {
                Global_Variable.constant_data_file.no_record_toast(getApplicationContext());
            }
            // Runs when saved answers may exist: arrls_4, arrls_5 and arrls_6 are rebuilt with the
            // question ids whose stored letters contain an option letter A to F, an R, or an X,
            // over every stored row rather than only the current section.
            if (Global_Variable.v_test_attempted > 0 || call_spinner > 0) {
                Global_Variable.arrls_4.clear();
                Global_Variable.arrls_5.clear();
                Global_Variable.arrls_6.clear();
                for (int k = 0; k < arr_saved_ans.length; k++) {
                    // A question whose stored letters hold only R or X is not counted as
                    // attempted.
                    if (arr_saved_ans[k].indexOf("A") != -1 || arr_saved_ans[k].indexOf("B") != -1 || arr_saved_ans[k].indexOf("C") != -1 || arr_saved_ans[k].indexOf("D") != -1 || arr_saved_ans[k].indexOf("E") != -1 || arr_saved_ans[k].indexOf("F") != -1) {
                        Global_Variable.arrls_4.add(arr_saved_que[k]);
                    }
                    if (arr_saved_ans[k].indexOf("R") != -1) {
                        Global_Variable.arrls_5.add(arr_saved_que[k]);
                    }
                    if (arr_saved_ans[k].indexOf("X") != -1) {
                        Global_Variable.arrls_6.add(arr_saved_que[k]);
                    }
                }
                Global_Variable.txtvw_attempted.setText(Global_Variable.arrls_4.size() + "");
                // Example: 10 questions in the chosen section and 3 ids in arrls_4 give 7
                // unattempted.
                int n_unattempt = Global_Variable.arrls_3.size() - Global_Variable.arrls_4.size();

                Global_Variable.txtvw_unattempted.setText(n_unattempt + "");
                // The click handlers adjust these counters from here on, so they must start from
                // the stored totals.
                review_item_chk = Global_Variable.arrls_5.size();
                dump_item_chk = Global_Variable.arrls_6.size();


                Global_Variable.txtvw_review.setText(Global_Variable.arrls_5.size() + "");
                Global_Variable.txtvw_dump.setText(Global_Variable.arrls_6.size() + "");
                // The unit depends on the attempt: after the first opening time_left holds
                // milliseconds written by onTick, while the first opening uses minutes. Example:
                // "30" on attempt 1 gives 1,800,000 ms; a stored "1200000" on attempt 2 gives 20
                // minutes. start_timer ignores repeat calls once a timer exists.
                if (Global_Variable.v_test_attempted > 1) {
                    start_timer(Integer.parseInt(Global_Variable.v_test_duration));
                } else {
                    start_timer(TimeUnit.MINUTES.toMillis(Integer.parseInt(Global_Variable.v_test_duration)));
                }
            }

        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Factory for the A box listener; the B to F factories below differ only in the drawables they
     * set.
     */
    OnClickListener chk_btn_a_click(final CheckBox chkbtn, final RadioGroup radioGroup, final RadioGroup radioGroup_dump, final CheckBox dump_chkbtn) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox flips its state before its click listener runs, so isChecked is the
                // state after this tap.
                if (chkbtn.isChecked()) {
                    chkbtn.setButtonDrawable(R.drawable.checked_a);
                    set_answer_check(radioGroup, "add", radioGroup_dump);
                    // Answering a question clears its dump mark and lowers the dump count shown.
                    if (dump_chkbtn.isChecked()) {
                        remove_dumptextview();
                        dump_chkbtn.setChecked(false);
                        dump_chkbtn.setButtonDrawable(R.drawable.unchecked_dump);
                    }
                } else {
                    chkbtn.setButtonDrawable(R.drawable.unchecked_a);
                    // Unchecking passes "remove", which writes zero entries for unchecked boxes so
                    // the stored letters are rebuilt without this option.
                    set_answer_check(radioGroup, "remove", radioGroup_dump);
                }
            }
        };
    }

    OnClickListener chk_btn_b_click(final CheckBox chkbtn, final RadioGroup radioGroup, final RadioGroup radioGroup_dump, final CheckBox dump_chkbtn) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkbtn.isChecked()) {
                    chkbtn.setButtonDrawable(R.drawable.checked_b);
                    set_answer_check(radioGroup, "add", radioGroup_dump);
                    if (dump_chkbtn.isChecked()) {
                        remove_dumptextview();
                        dump_chkbtn.setChecked(false);
                        dump_chkbtn.setButtonDrawable(R.drawable.unchecked_dump);
                    }
                } else {
                    chkbtn.setButtonDrawable(R.drawable.unchecked_b);
                    set_answer_check(radioGroup, "remove", radioGroup_dump);
                }
            }
        };
    }

    OnClickListener chk_btn_c_click(final CheckBox chkbtn, final RadioGroup radioGroup, final RadioGroup radioGroup_dump, final CheckBox dump_chkbtn) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkbtn.isChecked()) {
                    chkbtn.setButtonDrawable(R.drawable.checked_c);
                    set_answer_check(radioGroup, "add", radioGroup_dump);
                    if (dump_chkbtn.isChecked()) {
                        remove_dumptextview();
                        dump_chkbtn.setChecked(false);
                        dump_chkbtn.setButtonDrawable(R.drawable.unchecked_dump);
                    }
                } else {
                    chkbtn.setButtonDrawable(R.drawable.unchecked_c);
                    set_answer_check(radioGroup, "remove", radioGroup_dump);
                }
            }
        };
    }

    OnClickListener chk_btn_d_click(final CheckBox chkbtn, final RadioGroup radioGroup, final RadioGroup radioGroup_dump, final CheckBox dump_chkbtn) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkbtn.isChecked()) {
                    chkbtn.setButtonDrawable(R.drawable.checked_d);
                    set_answer_check(radioGroup, "add", radioGroup_dump);
                    if (dump_chkbtn.isChecked()) {
                        remove_dumptextview();
                        dump_chkbtn.setChecked(false);
                        dump_chkbtn.setButtonDrawable(R.drawable.unchecked_dump);
                    }
                } else {
                    chkbtn.setButtonDrawable(R.drawable.unchecked_d);
                    set_answer_check(radioGroup, "remove", radioGroup_dump);
                }
            }
        };
    }

    OnClickListener chk_btn_e_click(final CheckBox chkbtn, final RadioGroup radioGroup, final RadioGroup radioGroup_dump, final CheckBox dump_chkbtn) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkbtn.isChecked()) {
                    chkbtn.setButtonDrawable(R.drawable.checked_e);
                    set_answer_check(radioGroup, "add", radioGroup_dump);
                    if (dump_chkbtn.isChecked()) {
                        remove_dumptextview();
                        dump_chkbtn.setChecked(false);
                        dump_chkbtn.setButtonDrawable(R.drawable.unchecked_dump);
                    }
                } else {
                    chkbtn.setButtonDrawable(R.drawable.unchecked_e);
                    set_answer_check(radioGroup, "remove", radioGroup_dump);
                }
            }
        };
    }

    OnClickListener chk_btn_f_click(final CheckBox chkbtn, final RadioGroup radioGroup, final RadioGroup radioGroup_dump, final CheckBox dump_chkbtn) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkbtn.isChecked()) {
                    chkbtn.setButtonDrawable(R.drawable.checked_f);
                    set_answer_check(radioGroup, "add", radioGroup_dump);
                    if (dump_chkbtn.isChecked()) {
                        remove_dumptextview();
                        dump_chkbtn.setChecked(false);
                        dump_chkbtn.setButtonDrawable(R.drawable.unchecked_dump);
                    }
                } else {
                    chkbtn.setButtonDrawable(R.drawable.unchecked_f);
                    set_answer_check(radioGroup, "remove", radioGroup_dump);
                }
            }
        };
    }

    /**
     * Review handler: keeps the review count itself, since set_answer_check changes the attempted
     * labels only for "add" and "remove".
     */
    OnClickListener chk_btn_review_click(final CheckBox chkbtn, final RadioGroup radioGroup, final RadioGroup radioGroup_dump, final CheckBox dump_chkbtn) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkbtn.isChecked()) {
                    chkbtn.setButtonDrawable(R.drawable.checked_review);
                    review_item_chk++;
                    set_answer_check(radioGroup, "add_rev", radioGroup_dump);
                    if (dump_chkbtn.isChecked()) {
                        remove_dumptextview();
                        dump_chkbtn.setChecked(false);
                        dump_chkbtn.setButtonDrawable(R.drawable.unchecked_dump);
                    }
                } else {
                    chkbtn.setButtonDrawable(R.drawable.unchecked_review);
                    // The label check keeps the counter from going below zero when the label
                    // already reads 0.
                    if (!Global_Variable.txtvw_review.getText().toString().equalsIgnoreCase("0")) {
                        review_item_chk--;
                    }
                    // Unchecking review passes "remove_dump", which makes set_answer_check write a
                    // zero entry for each unchecked mark in group_2.
                    set_answer_check(radioGroup, "remove_dump", radioGroup_dump);
                }
                // The label is refreshed on both paths from the static counter.
                Global_Variable.txtvw_review.setText(review_item_chk + "");
            }
        };
    }

    /**
     * Dump handler: the dump mark counts only when the question has nothing else checked;
     * otherwise the counter, the drawable and the stored letters are left as they were.
     */
    OnClickListener chk_dump_btn_click(final CheckBox chkbtn, final RadioGroup radioGroup, final RadioGroup radioGroup_dump) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // the dump mark is only toggled when no answer option and no review mark is checked
                boolean ans_checked = false;
                // Index 0 of group_1 is the number label, so option boxes start at 1.
                for (int index = 1; index < radioGroup.getChildCount(); index++) {
                    CheckBox chk = (CheckBox) radioGroup.getChildAt(index);
                    if (chk.isChecked()) {
                        ans_checked = true;
                    }
                }
                Log.d("aaa", radioGroup_dump.getChildCount() + "");
                // The bound stops before the last child, the dump box itself, so only the review
                // mark is tested here.
                for (int index = 0; index < radioGroup_dump.getChildCount() - 1; index++) {
                    CheckBox chk = (CheckBox) radioGroup_dump.getChildAt(index);

                    if (chk.isChecked()) {
                        ans_checked = true;
                    }
                }
                if (ans_checked == false) {
                    if (chkbtn.isChecked()) {
                        chkbtn.setButtonDrawable(R.drawable.checked_dump);
                        dump_item_chk++;
                        set_answer_check(radioGroup, "add_dump", radioGroup_dump);
                    } else {
                        chkbtn.setButtonDrawable(R.drawable.unchecked_dump);
                        if (!Global_Variable.txtvw_dump.getText().toString().equalsIgnoreCase("0")) {
                            dump_item_chk--;
                        }
                        set_answer_check(radioGroup, "remove_dump", radioGroup_dump);
                    }
                    // Only counts of zero or more reach the label.
                    if (dump_item_chk >= 0) {
                        Global_Variable.txtvw_dump.setText(dump_item_chk + "");
                    }
                }
            }
        };
    }

    /**
     * Lowers the dump count by one when it is above 0 and shows the result; called when an answer
     * or review mark displaces the dump mark.
     */
    void remove_dumptextview() {
        try {
            if (dump_item_chk > 0) {
                dump_item_chk--;
                Global_Variable.txtvw_dump.setText(dump_item_chk + "");
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Records one click on a row: updates the attempted list arrls_4, rebuilds saved_ans_hsh from
     * the current state of that row's boxes and marks, refreshes the attempted and unattempted
     * labels when mode and state agree, and saves. ans_val is one of "add", "remove", "add_rev",
     * "add_dump" or "remove_dump".
     */
    void set_answer_check(RadioGroup radioGroup, String ans_val, RadioGroup radioGroup_dump) {
        // The group_1 tag is the question id as a string, the same form the load and display code
        // put into arrls_4.
        String que_id = radioGroup.getTag().toString();
        // arrls_4 holds each answered question id once: "add" inserts a missing id and "remove"
        // deletes a present one; the other modes leave it alone.
        if (Global_Variable.arrls_4.indexOf(que_id) == -1) {
            if (ans_val.equalsIgnoreCase("add")) {
                Global_Variable.arrls_4.add(que_id);
            }
        } else {
            if (ans_val.equalsIgnoreCase("remove")) {
                Global_Variable.arrls_4.remove(que_id);
            }
        }
        boolean ans_checked = false;
        // Cleared on each click, so the map only ever holds entries for the row just clicked.
        saved_ans_hsh.clear();
        // keys have the form "<question id>q<option id>"
        for (int index = 1; index < radioGroup.getChildCount(); index++) {
            CheckBox chk = (CheckBox) radioGroup.getChildAt(index);
            if (chk.isChecked()) {
                // Example: question 5 with A and C checked adds "5q1" with value 1 and "5q3" with
                // value 3.
                if (!saved_ans_hsh.containsKey(radioGroup.getId() + "q" + chk.getId())) {
                    Log.d("aaa", radioGroup.getId() + "q" + chk.getId() + "  " + chk.getId());
                    saved_ans_hsh.put(radioGroup.getId() + "q" + chk.getId(), chk.getId());

                    if (saved_ans_hsh.containsKey(radioGroup.getId() + "q8")) {
                        saved_ans_hsh.put(radioGroup.getId() + "q8" + chk.getId(), 0);
                    }
                }
                // Set by any checked box, including the review and dump marks below, and used to
                // decide the label update.
                ans_checked = true;
            } else {
                // Only in "remove" mode do unchecked option boxes add a 0 entry; its letter is
                // empty, and when it is the row's first entry it clears the stored letters before
                // the checked ones are appended.
                if (ans_val.equalsIgnoreCase("remove")) {
                    saved_ans_hsh.put(radioGroup.getId() + "q" + chk.getId(), 0);
                }
            }
        }
        // group_2 holds the review mark (id 7) and then the dump mark (id 8), keyed with the same
        // question id.
        for (int index = 0; index < radioGroup_dump.getChildCount(); index++) {
            CheckBox chk_dmp = (CheckBox) radioGroup_dump.getChildAt(index);
            if (chk_dmp.isChecked()) {
                if (!saved_ans_hsh.containsKey(radioGroup_dump.getId() + "q" + chk_dmp.getId())) {
                    Log.d("dump_btn", radioGroup_dump.getId() + "q" + chk_dmp.getId() + "  " + chk_dmp.getId());
                    saved_ans_hsh.put(radioGroup_dump.getId() + "q" + chk_dmp.getId(), chk_dmp.getId());
                    // A checked review mark also adds a zero entry under "<id>q87", which adds no
                    // letter when saved.
                    if (chk_dmp.getId() == 7) {
                        saved_ans_hsh.put(radioGroup_dump.getId() + "q8" + chk_dmp.getId(), 0);
                    }
                }
                ans_checked = true;
            } else {
                if (ans_val.equalsIgnoreCase("remove_dump")) {
                    Log.d("aaa", radioGroup_dump.getId() + "q" + chk_dmp.getId());
                    // Example: for question 5 this writes "5q87" or "5q88" with 0; splitting on
                    // "q" still yields 5 as the question id, and the entry adds no letter.
                    saved_ans_hsh.put(radioGroup_dump.getId() + "q" + 8 + chk_dmp.getId(), 0);
                }
            }
        }

        // Labels change only when an "add" leaves something checked or a "remove" leaves nothing
        // checked. Example: with 10 questions shown and arrls_4 grown to 4, attempted reads 4 and
        // unattempted 6.
        if (ans_checked == true && ans_val.equalsIgnoreCase("add")) {
            int n_attempt = Global_Variable.arrls_4.size();
            Global_Variable.txtvw_attempted.setText(n_attempt + "");
            int n_unattempt = Global_Variable.arrls_3.size() - Global_Variable.arrls_4.size();
            Global_Variable.txtvw_unattempted.setText(n_unattempt + "");
        } else if (ans_checked == false && ans_val.equalsIgnoreCase("remove")) {
            int n_attempt = Global_Variable.arrls_4.size();
            Global_Variable.txtvw_attempted.setText(n_attempt + "");
            int n_unattempt = Global_Variable.arrls_3.size() - Global_Variable.arrls_4.size();
            Global_Variable.txtvw_unattempted.setText(n_unattempt + "");
        }
        // Every click is persisted at once, before the next click clears the map.
        save_answer_in_sqlite();
    }

    /**
     * Turns saved_ans_hsh into parallel arrays of question id and letter, writes each letter into
     * that question's rval along with the seconds spent since the previous save, then stores the
     * remaining time in save_test. With an empty map only the remaining time is written.
     */
    void save_answer_in_sqlite() {
        try {
            Set ky_set = saved_ans_hsh.keySet();
            arr_saved_que = new String[saved_ans_hsh.size()];
            arr_saved_ans = new String[saved_ans_hsh.size()];
            Global_Variable.arrls_7.clear();
            Iterator iterator = ky_set.iterator();
            int p = 0;
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                // filling arr_saved_que by all keys.

                String[] splitString = key.split("q");
                // Example: key "5q3" splits into "5" and "3", so the question id is 5; the letter
                // comes from the value, not from the key.
                arr_saved_que[p] = splitString[0];
                // Values 1 to 6 are the option box ids A to F, 7 is the review mark and 8 the dump
                // mark; 0 and any other value give an empty letter.
                if (saved_ans_hsh.get(key) == 1) {
                    arr_saved_ans[p] = "A";
                } else if (saved_ans_hsh.get(key) == 2) {
                    arr_saved_ans[p] = "B";
                } else if (saved_ans_hsh.get(key) == 3) {
                    arr_saved_ans[p] = "C";
                } else if (saved_ans_hsh.get(key) == 4) {
                    arr_saved_ans[p] = "D";
                } else if (saved_ans_hsh.get(key) == 5) {
                    arr_saved_ans[p] = "E";
                } else if (saved_ans_hsh.get(key) == 6) {
                    arr_saved_ans[p] = "F";
                } else if (saved_ans_hsh.get(key) == 7) {
                    arr_saved_ans[p] = "R";
                } else if (saved_ans_hsh.get(key) == 8) {
                    arr_saved_ans[p] = "X";
                } else {
                    arr_saved_ans[p] = "";
                }
                p++;
            }
            for (int i = 0; i < arr_saved_que.length; i++) {
                int que_id = Integer.parseInt(arr_saved_que[i]);
                if (Global_Variable.arrls_7.indexOf(que_id + "") == -1) {
                    if (arr_saved_ans[i] == "R" && Global_Variable.arrls_7.indexOf(que_id + "") == -1) {
                        Global_Variable.arrls_7.add(que_id + "");
                    }
                }
                // The update runs only when the question has a stored row; a question id without
                // one is passed over.
                Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery("Select rval from test_save_ans where qid = '" + que_id + "' and test_id =" + Global_Variable.v_test_id, null);
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        time_taken = 0;
                        // Time spent, in seconds: on the first save it is the full duration minus
                        // the remaining seconds, later it is the remaining seconds at the previous
                        // save minus the current ones. Example: on attempt 1 with 30 minutes, 1800
                        // - 1740 = 60 at the first save; a later save at 1700 gives 1740 - 1700 =
                        // 40.
                        if (tymWhnClkd == 0) {
                            // After the first opening the duration holds milliseconds, so it is
                            // converted to seconds from milliseconds rather than from minutes.
                            if (Global_Variable.v_test_attempted > 1) {
                                time_taken = Integer.parseInt("" + TimeUnit.MILLISECONDS.toSeconds(Integer.parseInt(Global_Variable.v_test_duration))) - Integer.parseInt(Global_Variable.v_remainig_time);
                            } else {
                                time_taken = Integer.parseInt("" + TimeUnit.MINUTES.toSeconds(Integer.parseInt(Global_Variable.v_test_duration))) - Integer.parseInt(Global_Variable.v_remainig_time);
                            }
                        } else {
                            time_taken = tymWhnClkd - Integer.parseInt(Global_Variable.v_remainig_time);
                        }
                        // Updated for every entry, so each measurement starts where the previous
                        // one ended.
                        tymWhnClkd = Integer.parseInt(Global_Variable.v_remainig_time);
                        // The entries hold every box of the clicked row, so the row's first entry
                        // replaces rval and the later ones are appended to it. An empty letter (a
                        // cleared box) adds nothing.
                        if (i > 0) {
                            Global_Variable.sqLiteDatabase.execSQL("Update test_save_ans set rval = rval||'" + arr_saved_ans[i] + "', qtime = '" + time_taken + "' where qid = '" + que_id + "' and test_id = '" + Global_Variable.v_test_id + "';");
                        } else {
                            Log.d("aaaaa", arr_saved_ans[i] + "  " + arr_saved_que[i] + "  " + time_taken);
                            Global_Variable.sqLiteDatabase.execSQL("Update test_save_ans set rval = '" + arr_saved_ans[i] + "', qtime = '" + time_taken + "' where qid = '" + que_id + "' and test_id = '" + Global_Variable.v_test_id + "';");
                        }
                    }
                }
                cursor.close();
            }
            // The remaining time of the last tick, in milliseconds as onTick stores it.
            Global_Variable.sqLiteDatabase.execSQL("Update save_test set time_left = ? where test_id = ?", new Object[]{String.valueOf(TimeUnit.SECONDS.toMillis(Long.parseLong(Global_Variable.v_remainig_time))), Global_Variable.v_test_id});
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Reloads every stored answer row of the test into arr_saved_que, arr_saved_ans and
     * arr_test_id in cursor order, and rebuilds arrls_7 from rows whose letters contain R. Except
     * when called from the spinner, it also clears both layouts and reloads the response JSON,
     * test id and remaining time from save_test.
     */
    void load_answer(String load_frm) {
        try {

            int indx = 0;
            Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery("Select * from test_save_ans where test_id = " + Global_Variable.v_test_id, null);
            // With no rows the arrays have length 0 and arrls_7 keeps its previous contents.
            arr_saved_que = new String[cursor.getCount()];
            arr_saved_ans = new String[cursor.getCount()];
            arr_test_id = new String[cursor.getCount()];
            if (cursor.getCount() > 0) {
                Global_Variable.arrls_7.clear();
                while (cursor.moveToNext()) {
                    arr_saved_que[indx] = cursor.getString(cursor.getColumnIndex("qid"));
                    arr_saved_ans[indx] = cursor.getString(cursor.getColumnIndex("rval"));
                    arr_test_id[indx] = cursor.getString(cursor.getColumnIndex("test_id"));
                    int i = Integer.parseInt(arr_saved_que[indx]);
                    // arrls_7 stores qid plus one, not qid; ShowSaveConfirmationAlert reads only
                    // its size, so there the count of review marks is what is used.
                    int q_nbr = i + 1;
                    if (Global_Variable.arrls_7.indexOf(q_nbr + "") == -1) {
                        if (arr_saved_ans[indx].indexOf("R") != -1) {
                            Global_Variable.arrls_7.add(q_nbr + "");
                        }
                    }
                    indx++;
                }
            }
            cursor.close();
            // The spinner path skips this block; display_options clears the layouts itself.
            if (!load_frm.equalsIgnoreCase("frm_spinner")) {
                radio_linear_layout_1.removeAllViews();
                radio_linear_layout_2.removeAllViews();
                Cursor cursor1 = Global_Variable.sqLiteDatabase.rawQuery("Select * from save_test where test_id = " + Global_Variable.v_test_id, null);
                if (cursor1.getCount() > 0 && cursor1.moveToNext()) {
                    Global_Variable.v_response_str = cursor1.getString(cursor1.getColumnIndex("response_data"));
                    Global_Variable.v_test_id = cursor1.getString(cursor1.getColumnIndex("test_id"));
                    // v_test_duration is taken from time_left, the value whose unit
                    // display_options chooses by attempt count before starting the timer.
                    Global_Variable.v_test_duration = cursor1.getString(cursor1.getColumnIndex("time_left"));
                }
                cursor1.close();
            }

        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Starts a one-second countdown only when none exists, so later calls from section changes
     * keep the running timer and their argument is ignored.
     */
    public void start_timer(long duration) {
        try {
            if (mCountDownTimer == null) {

                mCountDownTimer = new CountDownTimer(duration, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The remaining milliseconds are formatted as a time of day in UTC so no
                        // local offset shifts the hours. Example: 1,234,000 ms shows 00:20:34. HH
                        // wraps at 24 hours.
                        Date date = new Date(millisUntilFinished);
                        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

                        Global_Variable.constant_data_file.set_ActionBar("Que: " + Global_Variable.v_test_ques_no + " ( " + formatter.format(date) + " )");
                        // Remaining time is kept two ways: seconds in v_remainig_time for
                        // save_answer_in_sqlite, and milliseconds in time_left so a later opening
                        // can resume from it.
                        Global_Variable.v_remainig_time = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + "";
                        Global_Variable.sqLiteDatabase.execSQL("Update save_test set time_left = '" + millisUntilFinished + "' where test_id = " + Global_Variable.v_test_id);

                    }

                    @Override
                    public void onFinish() {
                        // On expiry the title shows zero and the expiry dialog saves and flags the
                        // test.
                        Global_Variable.constant_data_file.set_ActionBar("Que: " + Global_Variable.v_test_ques_no + " ( 00:00:00 )");
                        show_time_expired_alert();
                    }

                }.start();
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Saves the last click's entries and the remaining time, marks the test submitted, then shows
     * a dialog that back and outside taps cannot close and whose only button, Submit, hands over
     * to SaveFinalTest.
     */
    public void show_time_expired_alert() {
        try {
            save_answer_in_sqlite();
            // Set after saving, so the final letters are stored before the test is flagged.
            Global_Variable.sqLiteDatabase.execSQL("Update save_test set is_submitted = 1 where test_id = " + Global_Variable.v_test_id);

            AlertDialog.Builder builder_spec = new AlertDialog.Builder(Global_Variable.context);
            builder_spec.setTitle("Time Expired!");
            builder_spec.setCancelable(false);
            builder_spec.setMessage("Your time has been expired. Please click submit to upload answer.");
            builder_spec.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Global_Variable.constant_data_file.SaveFinalTest();
                }
            });

            AlertDialog expired_dialog = builder_spec.create();
            expired_dialog.show();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Builds the submit prompt from two counts: answered questions are distinct qids whose rval is
     * not "0", unanswered ones are all stored rows minus those, and the review count is the size
     * of arrls_7. The wording picks singular or plural forms, and final_submit_test shows the
     * message.
     */
    void ShowSaveConfirmationAlert() {
        try {
            ArrayList<String> answted_que_lst = new ArrayList<>();
            Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery("Select * from test_save_ans where test_id =" + Global_Variable.v_test_id, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int que_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("qid")));
                    // rval "0" is the seeded no-answer value; the list keeps each qid once.
                    if (answted_que_lst.indexOf(que_id + "") == -1 && !cursor.getString(cursor.getColumnIndex("rval")).equalsIgnoreCase("0")) {
                        answted_que_lst.add(que_id + "");
                    }
                }
            }
            int n_unattend_que_size = cursor.getCount() - answted_que_lst.size();
            // Branch order matters: the one-and-one case is tested first, so the next two only see
            // mixed counts. Example: 2 review marks and 1 unanswered give "2 Questions marked for
            // Review." and "1 Question is unanswered."; 0 and 0 fall through to the plain
            // question.
            if (Global_Variable.arrls_7.size() > 0 && n_unattend_que_size > 0) {
                if (Global_Variable.arrls_7.size() == 1 && n_unattend_que_size == 1) {
                    Global_Variable.constant_data_file.final_submit_test(Global_Variable.arrls_7.size() + " Question marked for Review. \n" + n_unattend_que_size + " Question is unanswered.");
                } else if (Global_Variable.arrls_7.size() >= 1 && n_unattend_que_size == 1) {
                    Global_Variable.constant_data_file.final_submit_test(Global_Variable.arrls_7.size() + " Questions marked for Review. \n" + n_unattend_que_size + " Question is unanswered.");
                } else if (Global_Variable.arrls_7.size() == 1 && n_unattend_que_size >= 1) {
                    Global_Variable.constant_data_file.final_submit_test(Global_Variable.arrls_7.size() + " Question marked for Review. \n" + n_unattend_que_size + " Questions are unanswered.");
                } else {
                    Global_Variable.constant_data_file.final_submit_test(Global_Variable.arrls_7.size() + " Questions marked for Review. \n" + n_unattend_que_size + " Questions are unanswered.");
                }
            } else if (Global_Variable.arrls_7.size() == 0 && n_unattend_que_size > 0) {
                if (n_unattend_que_size == 1) {
                    Global_Variable.constant_data_file.final_submit_test(n_unattend_que_size + " Question is unanswered.");
                } else {
                    Global_Variable.constant_data_file.final_submit_test(n_unattend_que_size + " Questions are unanswered.");
                }
            } else if (Global_Variable.arrls_7.size() > 0 && n_unattend_que_size == 0) {
                if (Global_Variable.arrls_7.size() == 1) {
                    Global_Variable.constant_data_file.final_submit_test(Global_Variable.arrls_7.size() + " Question marked for Review. ");
                } else {
                    Global_Variable.constant_data_file.final_submit_test(Global_Variable.arrls_7.size() + " Questions marked for Review. ");
                }
            } else {
                Global_Variable.constant_data_file.final_submit_test("Do you want to submit your test?");
            }
            cursor.close();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the options menu whose two instruction entries are handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.omr_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button is consumed with no action, so it does not leave the test.
        if (item.getItemId() == android.R.id.home) {
            return true;
        } else if (item.getItemId() == R.id.op_btn) {
            Global_Variable.constant_data_file.op_instruction("frm_omr");
        } else if (item.getItemId() == R.id.ts_btn) {
            Global_Variable.constant_data_file.ts_instruction();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does nothing by itself; the shared helper's alert decides
        // what happens next.
        Global_Variable.constant_data_file.showAlertTest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks no longer write to the database after the activity is
        // gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
