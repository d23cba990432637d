/*
 * Shows a feedback form as a list with sticky group headers, reading each row from parallel lists
 * on Global_Variable: v_arr_1 gives the displayed number, v_arr_2 the question id, v_arr_3 the
 * question text, v_arr_4 the group name, and option_id_list with option_name_list the choices.
 * Rows with choices become radio groups and rows without become free-text fields. Both kinds write
 * into one map keyed by question id, which getView also reads to restore answers when a row is
 * rebound. The constructor wires the shared submit button, which copies the map into
 * Global_Variable's saved lists, requires one answer per question, calls the upload API and closes
 * the activity on success.
 */
package quavadex.listViewAdapter;

import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.Save_OLT_OMR_FDBK;
import quavadex.demo.R;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Serves both the sticky-header contract (header views and ids) and SectionIndexer (section list
 * and position lookups) over the same v_arr_4 group names.
 */
public class Feedback_StickyListView extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    protected LayoutInflater inflater;
    /**
     * Group name to the first list position where it occurs, filled by initIndexer.
     */
    private HashMap<String, Integer> indexer;
    /**
     * Distinct group names in first-appearance order; an index into this list is a section number.
     */
    ArrayList<String> arr_grpheader_array;
    /**
     * Answers keyed by question id: for choice questions the full tag string of the clicked
     * option, for text questions the typed text. It outlives row recycling and is what the submit
     * handler uploads.
     */
    Map<Integer, String> map = new HashMap<Integer, String>();
    /**
     * Set by a comment field's focus listener and read by watcher; editingQid holds the id of the
     * field that last gained focus, which equals its question id.
     */
    boolean is_editable = false;
    int editingQid = 0;
    /**
     * Every comment field getView has created; each bind of a text row adds one, and the submit
     * handler reads all of them.
     */
    List<EditText> allEds = new ArrayList<EditText>();
    /**
     * One watcher is shared by every comment field. It writes to whichever question id was last
     * stored in editingQid by a focus event, and only while is_editable is true. A field
     * emptied again removes its answer.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (is_editable) {
                if (charSequence.length() > 0)
                    map.put(editingQid, charSequence.toString());
                else
                    map.remove(editingQid);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Per-row views kept across recycling; linearLayout is the container whose children getView
     * rebuilds on every bind.
     */
    private class ViewHolder {
        TextView titleTextView;
        EditText editTxt;
        LinearLayout linearLayout;
    }

    /**
     * Global_Variable.context, btn_1 and the v_arr lists must be set before construction; the
     * indexer is built only here, so later changes to v_arr_4 do not change the sections.
     */
    public Feedback_StickyListView() {

        inflater = (LayoutInflater) Global_Variable.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Global_Variable.btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Text answers are copied from the fields first, keyed by field id, which is the
                // question id; an empty field only gets an error mark and the loop keeps going.
                for (int i = 0; i < allEds.size(); i++) {
                    if (allEds.get(i).getText().toString().length() > 0) {
                        map.put(allEds.get(i).getId(), allEds.get(i).getText().toString());
                    } else {
                        allEds.get(i).setError("Field cannot be empty");
                    }
                }

                // The shared lists are emptied before refilling so answers from an earlier submit
                // do not carry over; arr_test_id and ans_txt are cleared here but not refilled.
                Global_Variable.arr_saved_qid.clear();
                Global_Variable.arr_saved_ans.clear();
                Global_Variable.arr_test_id.clear();
                Global_Variable.ans_txt.clear();

                // Each map entry becomes one pair at the same index in arr_saved_qid and
                // arr_saved_ans; HashMap gives no fixed order, but the two lists stay aligned.
                for (Integer qid : map.keySet()) {
                    try {
                        Global_Variable.arr_saved_qid.add("" + qid);
                        Global_Variable.arr_saved_ans.add("" + map.get(qid));

                    } catch (Exception e) {
                        Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);

                        e.printStackTrace();
                    }
                }

                // Uploads only when the count of answered questions equals the count of questions;
                // for example 5 questions with 4 answers opens the dialog below instead.
                if (Global_Variable.v_arr_3.size() == Global_Variable.arr_saved_qid.size()) {
                    if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {

                        // The type and id are stored on Global_Variable beside the saved answer
                        // lists before call_api runs; its returned string is parsed right after,
                        // on this same handler.
                        Global_Variable.v_test_type = "FEEDBACK";
                        Global_Variable.v_test_id = Global_Variable.v_feedback_id;
                        Save_OLT_OMR_FDBK save_olt = new Save_OLT_OMR_FDBK();
                        Global_Variable.v_response_str = save_olt.call_api();

                        try {
                            // Expects an object whose "UPLOAD ANS" array has a first element with
                            // MSG and RESULT; bad JSON or a missing key lands in the catch and is
                            // reported.
                            JSONObject obj = new JSONObject(Global_Variable.v_response_str);
                            JSONArray array = obj.getJSONArray("UPLOAD ANS");
                            JSONObject jsonObject = array.getJSONObject(0);
                            // MSG equal to true, ignoring case, shows RESULT and finishes the
                            // activity; otherwise RESULT is shown and the form stays open.
                            if (jsonObject.getString("MSG").equalsIgnoreCase("true")) {
                                Toast.makeText(Global_Variable.context, jsonObject.getString("RESULT"), Toast.LENGTH_LONG).show();
                                go_back();
                            } else {
                                Toast.makeText(Global_Variable.context, jsonObject.getString("RESULT"), Toast.LENGTH_LONG).show();
                                // A LOGERR other than true is stored in v_log_err and reported
                                // with a null exception.
                                if (!jsonObject.getString("LOGERR").equalsIgnoreCase("true")) {
                                    Global_Variable.v_log_err = jsonObject.getString("LOGERR");
                                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                                }
                            }
                        } catch (Exception e) {
                            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);

                            e.printStackTrace();
                        }
                    } else {
                        Global_Variable.constant_data_file.no_network(Global_Variable.context);
                    }
                } else {
                    // The dialog has only a cancel button, which just closes it; map keeps the
                    // answers already given.
                    new AlertDialog.Builder(Global_Variable.context)
                            .setTitle("Submit")
                            .setMessage("Feedback cannot be submit. Please select all question before submit feedback.")
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            }
        });

        initIndexer();
    }

    /**
     * Maps each distinct v_arr_4 value to the first position where it appears. The map keeps
     * insertion order, so arr_grpheader_array follows the list order. The indexer is built once,
     * in the constructor.
     */
    private void initIndexer() {
        indexer = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < Global_Variable.v_arr_4.size(); i++) {
            // The null check keeps only the first position of a repeated group name; for example
            // groups A, A, B, B give A at 0 and B at 2.
            if (indexer.get("" + Global_Variable.v_arr_4.get(i)) == null)
                indexer.put("" + Global_Variable.v_arr_4.get(i), i);
        }
        arr_grpheader_array = new ArrayList<String>(indexer.keySet());
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        DividerViewHolder holder;
        if (convertView == null) {
            holder = new DividerViewHolder();
            convertView = inflater.inflate(R.layout.stickylistview_header, parent, false);
            holder.groupName = (TextView) convertView.findViewById(R.id.list_view_header);
            convertView.setTag(holder);
        } else {
            holder = (DividerViewHolder) convertView.getTag();
        }
        // Header text is the group name of the row at this position.
        holder.groupName.setText(Global_Variable.v_arr_4.get(position));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Positions whose group names start with the same letter, ignoring case, get the same id,
        // and the library places consecutive rows with equal ids under one header.
        return Global_Variable.v_arr_4.get(position)
                .toUpperCase().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        try {
            // An out-of-range section throws on the list lookup; the catch reports it and position
            // 0 is returned.
            return indexer.get(arr_grpheader_array.get(section));
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);

            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section before the first one that starts after position; with starts 0, 3
        // and 7, position 4 stops at i = 2 and gives section 1.
        for (int i = 0; i < arr_grpheader_array.size(); i++) {
            if (position < indexer.get(arr_grpheader_array.get(i))) {
                return i - 1;
            }
        }
        // Positions at or after the last section start belong to the last section; with no groups
        // this returns -1.
        return arr_grpheader_array.size() - 1;
    }

    @Override
    public Object[] getSections() {
        return arr_grpheader_array.toArray();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // One row per v_arr_4 entry, so each parallel list read by getView needs at least that
        // many items.
        return Global_Variable.v_arr_4.size();
    }

    @Override
    public Object getItem(int position) {
        return Global_Variable.v_arr_4.get(position);
    }

    public static class DividerViewHolder {
        TextView groupName;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // A new row inflates the layout and creates the title view once; its color follows the
        // ThemeType preference, a darker blue for White.
        if (view == null) {
            view = inflater.inflate(R.layout.f_feedback_stickylistview, parent, false);
            holder = new ViewHolder();
            holder.linearLayout = (LinearLayout) view.findViewById(R.id.feed_layout);
            holder.editTxt = new EditText(Global_Variable.context);

            holder.titleTextView = new TextView(Global_Variable.context);

            String selectedTheme = Global_Variable.sharedPreferences.getString("ThemeType", "");
            if (selectedTheme.equalsIgnoreCase("White")) {
                holder.titleTextView.setTextColor(Global_Variable.context.getResources().getColor(R.color.Darkblue_color));
            } else {
                holder.titleTextView.setTextColor(Global_Variable.context.getResources().getColor(R.color.blue_color));
            }
            holder.titleTextView.setTypeface(null, Typeface.BOLD);
            holder.titleTextView.setPadding(10, 10, 5, 15);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Row content is rebuilt on every bind because a recycled row may have shown another
        // question.
        holder.linearLayout.removeAllViews();
        holder.titleTextView.setText("" + Global_Variable.v_arr_1.get(position) + ". " + Global_Variable.v_arr_3.get(position));
        holder.linearLayout.addView(holder.titleTextView);
        final RadioGroup radiogroup = new RadioGroup(Global_Variable.context);
        radiogroup.setOrientation(RadioGroup.VERTICAL);

        // The tag holds the question id used as the map key; the id is the displayed number plus
        // 1900, so number "3" gives 1903.
        radiogroup.setTag(Global_Variable.v_arr_2.get(position));
        radiogroup.setId(Integer.parseInt(Global_Variable.v_arr_1.get(position)) + 1900);
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The negative top margin goes only to buttons after the first, pulling the options closer
        // together.
        lp.setMargins(0, -5, 0, 0);

        List<String> option_ques_id_arr = Global_Variable.option_id_list.get(position);
        List<String> option_ques_name_arr = Global_Variable.option_name_list.get(position);
        // A question with options gets radio buttons; one with none gets a single comment field.
        if (option_ques_id_arr.size() > 0) {
            for (int i = 0; i < option_ques_id_arr.size(); i++) {
                RadioButton radioButton = new RadioButton(Global_Variable.context);
                radioButton.setText(option_ques_name_arr.get(i));
                radioButton.setTextColor(Color.parseColor("#000000"));
                // The button id is the part of the option string before the first semicolon and
                // must parse as an int; the tag keeps the whole string, which is what radio_click
                // saves.
                radioButton.setId(Integer.parseInt(option_ques_id_arr.get(i).split(";")[0]));
                radioButton.setTag(option_ques_id_arr.get(i));

                radioButton.setOnClickListener(radio_click(radioButton, radiogroup));
                if (i > 0) {
                    radioButton.setLayoutParams(lp);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    radioButton.setButtonTintList(ColorStateList.valueOf(Color.BLACK));
                }

                // restore the previously chosen option for this question
                try {
                    if (map.size() > 0) {
                        // The saved string is compared ignoring case; any exception from the parse
                        // or lookup is caught and reported, leaving the button unchecked.
                        if (map.get(Integer.parseInt(radiogroup.getTag().toString())).equalsIgnoreCase("" + option_ques_id_arr.get(i))) {
                            radioButton.setChecked(true);
                        }
                    }
                } catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);

                    e.printStackTrace();
                }
                radiogroup.addView(radioButton);
            }
        } else {

            LinearLayout.LayoutParams lp_edit = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp_edit.setMargins(10, 0, 10, 5);

            final EditText comment_edit = new EditText(Global_Variable.context);

            allEds.add(comment_edit);
            comment_edit.setHint("Please write here...");
            comment_edit.setHintTextColor(Color.GRAY);
            // Id and tag are the question id, so the submit loop and the focus listener key map
            // entries the same way as the radio answers.
            comment_edit.setId(Integer.parseInt(radiogroup.getTag().toString()));
            comment_edit.setTag(Integer.parseInt(radiogroup.getTag().toString()));
            comment_edit.setTextColor(Color.parseColor("#000000"));
            comment_edit.setLayoutParams(lp_edit);
            comment_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the field clears the empty-field error set by submit.
                    comment_edit.setError(null);
                }
            });
            comment_edit.getBackground().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
            comment_edit.removeTextChangedListener(watcher);
            // Kept false until the field gains focus, so the setText restore below does not write
            // back into map under a stale editingQid.
            is_editable = false;
            comment_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Gaining focus arms the shared watcher and points it at this question; losing
                    // focus changes nothing, so the watcher keeps writing to the last focused
                    // question.
                    if (hasFocus) {
                        is_editable = true;
                        editingQid = comment_edit.getId();
                    }
                }
            });
            comment_edit.addTextChangedListener(watcher);
            try {
                // Only the text stored for this row's question id is restored; with an empty map
                // nothing is set.
                if (map.size() > 0) {
                    Log.d("aaaa", map.get(Integer.parseInt(radiogroup.getTag().toString())) + "   " + map.get(Integer.parseInt(radiogroup.getTag().toString())));
                    if (Integer.parseInt(radiogroup.getTag().toString()) == Integer.parseInt(Global_Variable.v_arr_2.get(position))) {
                        comment_edit.setText(map.get(Integer.parseInt(radiogroup.getTag().toString())));
                    }
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);

                e.printStackTrace();
            }
            radiogroup.addView(comment_edit);
        }

        // The radio group or comment field follows the title as the row's second child.
        holder.linearLayout.addView(radiogroup);
        view.setTag(holder);
        return view;
    }

    /**
     * Each button gets its own listener holding its button and group; clicking a checked button
     * stores its full tag under the group's question id, replacing any earlier choice for that
     * question.
     */
    View.OnClickListener radio_click(final RadioButton radiobtn, final RadioGroup radiogrp) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                if (radiobtn.isChecked()) {
                    map.put(Integer.parseInt(radiogrp.getTag().toString()), radiobtn.getTag().toString());
                }
            }
        };
    }

    void go_back() {
        try {
            // Finishes the screen only when Global_Variable.context is an AppCompatActivity; any
            // other context makes the cast throw, which is reported and leaves the screen open.
            AppCompatActivity activity = (AppCompatActivity) Global_Variable.context;
            activity.finish();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);

            e.printStackTrace();
        }
    }
}
