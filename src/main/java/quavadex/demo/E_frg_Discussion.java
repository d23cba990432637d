/*
 * Shows discussion topics as an expandable list and lets the user create topics and post responses
 * with attachments. Nearly all state lives in Global_Variable static fields, which this activity
 * and the async classes it constructs read and write in turn. onCreate shows the last response
 * cached in the SQLite table discussion and calls call_api only when the preference
 * discussion_call is "0". display_data turns that JSON into list headers and children, then writes
 * "1" back to the flag. Attachments come from the audio recorder, camera intents or a content
 * chooser, and reach setThumbnail, which keeps their paths in mediaArray and their thumbnails in
 * mediaLinear under a 1024 KB total.
 */
package quavadex.demo;

import quavadex.CommonFile.Check_Internet_Connectivity;
import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.TextMatter;
import quavadex.ayncApiFile.Async_CreateDiscussionTopic_Submit;
import quavadex.ayncApiFile.Async_Discussion;
import quavadex.ayncApiFile.Async_Discussion_Submit;
import quavadex.listViewAdapter.ExpandableListAdapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides the button and the constant, every value this activity works with is a Global_Variable
 * field, so Global_Variable.context must point at this activity before any method below runs.
 */
public class E_frg_Discussion extends AppCompatActivity {
    Button createTopicBtn;
    static final int REQUEST_IMAGE_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first because the database open, the dialogs, the toasts and the async classes all
        // take the context from this field.
        Global_Variable.context = this;

        Global_Variable.sharedPreferences=getSharedPreferences("user_data",MODE_PRIVATE);

        // Runs before setContentView; an empty string is passed when no ThemeType was ever saved.
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType",""));

        setContentView(R.layout.e_frg_discussion);

        // Views go into shared fields so display_data, setListViewHeight and the async classes can
        // reach them without a reference to this activity.
        Global_Variable.expandableListView=(ExpandableListView)findViewById(R.id.expandableListView);
        createTopicBtn =(Button)findViewById(R.id.btnCreateTopic);

        Global_Variable.linearLayout=(LinearLayout)findViewById(R.id.linearLayout1);
        Global_Variable.ads_layout=(RelativeLayout)findViewById(R.id.ads_relative_layout);
        Global_Variable.ads_scroll_linearLayout=(LinearLayout)findViewById(R.id.ads_linear_layout);
        Global_Variable.google_mAdView=(AdView)findViewById(R.id.adView);

        Global_Variable.main_ads_layout=(LinearLayout)findViewById(R.id.ads_layout);

        // The default is the empty string, not "0", so on a first launch with no saved flag the
        // check below does not call the API; only a stored "0" does.
        Global_Variable.v_call_api=Global_Variable.sharedPreferences.getString("discussion_call","");
        Global_Variable.v_cid=Global_Variable.sharedPreferences.getInt("cid",0);
        Global_Variable.v_mid=Global_Variable.sharedPreferences.getString("mid","");

        // Both tables are created here, so the query in show_data cannot fail for a missing table
        // on a fresh install; discussion holds whole responses and discussionResp holds responses
        // with a topic_id.
        Global_Variable.sqLiteDatabase=Global_Variable.context.openOrCreateDatabase("eduapp_database",MODE_PRIVATE,null);
        Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS discussion(response_data varchar);");
        Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS discussionResp(response_data varchar, topic_id varchar);");

        Global_Variable.actionBar=getSupportActionBar();

        Global_Variable.constant_data_file.set_ActionBar("Discussion");

        // SwipeRefreshLayout
        Global_Variable.mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);

        Global_Variable.mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_color, R.color.green_color);

        // reload the topics when the layout is pulled down
        Global_Variable.mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // A pull starts a reload; the spinner is stopped in display_data or in the
                        // no-network branch of call_api.
                        call_api();
                    }
                }
        );

        // Cached topics are drawn before any network work; the API is then called only while the
        // flag is "0", which display_data overwrites with "1" after a successful parse.
        show_data();
        if(Global_Variable.v_call_api.equalsIgnoreCase("0")){
            call_api();
        }

        // The screen code is put in the shared field before fetch_data is called, so the ad fetch
        // sees this screen's value.
        Global_Variable.v_from_screen="46";
        new Ads_Class().fetch_data();

        // Collapse the last expanded group when another group expands
        Global_Variable.expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // -1 means no group is open; with group 2 open, expanding group 5 collapses 2 and
                // stores 5, while expanding the group that is already stored collapses nothing.
                if (Global_Variable.lastExpandedPosition != -1
                        && groupPosition != Global_Variable.lastExpandedPosition) {
                    Global_Variable.expandableListView.collapseGroup(Global_Variable.lastExpandedPosition);
                }
                Global_Variable.lastExpandedPosition = groupPosition;
            }
        });

        createTopicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_submit_dialog();
            }
        });
    }


    /**
     * Needs a network connection; it only prepares the shared ProgressDialog with its message,
     * without showing it, and then constructs Async_Discussion, so the dialog is in place before
     * that object starts. Without a network the spinner is stopped and a toast is shown instead.
     */
    public void call_api(){
        try {
            if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                Global_Variable.progressDialog.setMessage("Please Wait...");
                new Async_Discussion();
            } else {
                Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
            }
        }catch (Exception e){
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
            e.printStackTrace();
        }
    }


    /**
     * Walks every row and keeps only the last response_data, since each pass overwrites
     * v_response_str; an empty table leaves the string and the list as they were and skips
     * display_data.
     */
    void show_data(){
        try{
            Cursor cursor=Global_Variable.sqLiteDatabase.rawQuery("Select * from discussion",null);
            if(cursor.getCount()>0){
                while(cursor.moveToNext()){
                    Global_Variable.v_response_str=cursor.getString(cursor.getColumnIndex("response_data"));
                }
                display_data();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Parses v_response_str, which show_data fills from the table before calling. The first TOPICS
     * entry's MSG decides success, and on success every entry is read as a topic with TID, TOPIC,
     * TOPDT and TOPCNT. An empty TOPICS array throws at getJSONObject(0), so the catch sends an
     * error report, stops the spinner and shows the no-record toast.
     */
    public void display_data(){
        try{
            JSONObject jsonResponse = new JSONObject(Global_Variable.v_response_str);
            JSONArray jArray    = jsonResponse.getJSONArray("TOPICS");

            // Fresh collections on every call, so a reload does not append to the previous topics.
            Global_Variable.listDataHeader = new ArrayList<String>();
            Global_Variable.list_2=new ArrayList<String>();
            Global_Variable.listDataChild= new HashMap<String, List<String>>();

            // v_arr_2, v_arr_6 and listDataHeader are filled in the same order, so index i means the same
            // topic in all three.
            Global_Variable.v_arr_2.clear();
            Global_Variable.v_arr_6.clear();

            // Only element 0's MSG is checked; the rest are read as topics without their own MSG
            // check.
            JSONObject jsonObject=jArray.getJSONObject(0);
            if(jsonObject.getString("MSG").equalsIgnoreCase("true")){
                for(int i=0;i<jArray.length();i++){
                    jsonObject=jArray.getJSONObject(i);
                    Global_Variable.v_arr_2.add(jsonObject.getString("TID"));
                    Global_Variable.v_arr_6.add(jsonObject.getString("TOPIC"));

                    // The header is TOPDT, TOPIC and TOPCNT joined with "¡"; for example TOPDT
                    // "d", TOPIC "Math" and TOPCNT "3" give "d¡Math¡3".
                    Global_Variable.listDataHeader.add(jsonObject.getString("TOPDT")+"¡"+Global_Variable.v_arr_6.get(i)+"¡"+jsonObject.getString("TOPCNT"));
                    // A new list for each topic, so each header maps to its own single child "¡"
                    // plus the topic; reusing one list would give every header the same children.
                    Global_Variable.list_2=new ArrayList<String>();
                    Global_Variable.list_2.add("¡"+Global_Variable.v_arr_6.get(i));
                    // Two topics with identical keys leave one map entry, while listDataHeader still holds
                    // both.
                    Global_Variable.listDataChild.put(Global_Variable.listDataHeader.get(i),Global_Variable.list_2);
                }

                Global_Variable.v_text_1="Discussion";
                // The adapter is built only after listDataHeader, listDataChild and v_text_1 are
                // filled, since its constructor is given none of them.
                Global_Variable.expandableListView.setAdapter(new ExpandableListAdapter());
                // The container is shown only when at least one topic was read; its colour is the
                // AAA resource under the White theme and c555 under any other, read as a string
                // and parsed.
                if(Global_Variable.v_arr_2.size()>0){
                    Global_Variable.linearLayout.setVisibility(View.VISIBLE);

                    if(Global_Variable.sharedPreferences.getString("ThemeType","").equalsIgnoreCase("White")){
                        Global_Variable.linearLayout.setBackgroundColor(Color.parseColor(Global_Variable.context.getResources().getString(R.color.AAA)));
                    }
                    else{
                        Global_Variable.linearLayout.setBackgroundColor(Color.parseColor(Global_Variable.context.getResources().getString(R.color.c555)));
                    }
                }

                // Storing "1" makes the next onCreate use the cache instead of calling the API.
                SharedPreferences.Editor editor=Global_Variable.sharedPreferences.edit();
                editor.putString("discussion_call","1");
                editor.commit();

                // Each group click prepares a new shared ProgressDialog and recomputes the list
                // height; returning false lets the list still expand or collapse the group itself.
                Global_Variable.expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v,
                                                int groupPosition, long id) {

                        Global_Variable.progressDialog=new ProgressDialog(Global_Variable.context);
                        Global_Variable.progressDialog.setMessage("Please Wait...");
                        setListViewHeight(parent, groupPosition);
                        return false;
                    }

                });
                // Writes the flag "1" again; since it is not "0", no call_api follows.
                reset_sh_value("1");
            }else{
                // On failure MSG is shown as a toast, and an error report with no exception is
                // sent only when LOGERR is not "true", after LOGERR is copied to v_log_err.
                Toast.makeText(Global_Variable.context,jsonObject.getString("MSG"),Toast.LENGTH_LONG).show();
                if(!jsonObject.getString("LOGERR").equalsIgnoreCase("true")){
                    Global_Variable.v_log_err=jsonObject.getString("LOGERR");
                    Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),null);
                }
            }
            // Reached on both the success and the failure branch, so a pull-to-refresh never
            // leaves the spinner running after a parse.
            Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
        }catch(Exception e){
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
            Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
            Global_Variable.constant_data_file.no_record_toast(Global_Variable.context);
            e.printStackTrace();
        }
    }

    /**
     * Asks for a new topic name. The text is stored in Global_Variable.topicNM before
     * Async_CreateDiscussionTopic_Submit is constructed, and the dialog closes only on that path.
     * Empty text marks the field with an error, and no network shows a message; in both cases the
     * dialog stays open.
     */
    void open_submit_dialog() {
        try{
            final Dialog dialog=new Dialog(Global_Variable.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.a_act_creatediscussiontopic_submit_dialog);

            final Button submit_btn=(Button)dialog.findViewById(R.id.submit_btn);
            final EditText Topic_edittext=(EditText)dialog.findViewById(R.id.Topic_edittext);

            Topic_edittext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the field clears any earlier "Field cannot be empty" mark.
                    Topic_edittext.setError(null);
                }
            });

            submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Global_Variable.topicNM=Topic_edittext.getText().toString();

                    // Only an empty string is rejected; text of spaces has a length above zero and
                    // is sent.
                    if(Global_Variable.topicNM.length() >0){
                        if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                            Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                            Global_Variable.progressDialog.setMessage("Please Wait...");
                            new Async_CreateDiscussionTopic_Submit();
                            dialog.dismiss();
                        } else {
                            Global_Variable.constant_data_file.no_network(Global_Variable.context);
                        }
                    }else{
                        Topic_edittext.setError("Field cannot be empty");
                    }
                }
            });

            dialog.show();
        }catch(Exception e){
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
            e.printStackTrace();
        }
    }

    /**
     * Commits the given flag and, when it is "0" in any letter case, reloads at once through
     * call_api; any other value is only stored.
     */
    public void reset_sh_value(String str){
        try {
            SharedPreferences.Editor editor = Global_Variable.sharedPreferences.edit();
            editor.putString("discussion_call", str);

            editor.commit();
            if (str.equalsIgnoreCase("0")) {
                call_api();
            }
        }catch (Exception e){
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
            e.printStackTrace();
        }
    }

    /**
     * Sets the list's height to the total its rows will need once the click is handled. Every
     * group row is measured at exactly the list's width with an unspecified height, and children
     * are added only for groups that will be open after the click.
     */
    private void setListViewHeight(ExpandableListView listView,
                                   int group) {
        android.widget.ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.EXACTLY);
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            View groupItem = listAdapter.getGroupView(i, false, null, listView);
            groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += groupItem.getMeasuredHeight();

            // count the children of groups that will be expanded after this click
            if (((listView.isGroupExpanded(i)) && (i != group))
                    || ((!listView.isGroupExpanded(i)) && (i == group))) {
                for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                    View listItem = listAdapter.getChildView(i, j, false, null,
                            listView);
                    listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

                    totalHeight += listItem.getMeasuredHeight();

                }
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit between groups, so there is one fewer than the group count; four groups
        // with a divider height of 2 add 6.
        int height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));
        // Any total under 10, including a list with no groups, is replaced by 200.
        if (height < 10)
            height = 200;
        params.height = height;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Builds the response dialog for one topic. It resets mediaArray and the running size
     * v_file_len so attachments from an earlier dialog do not carry over, and it stores
     * v_topic_id, which getFileName puts into new file names. Sending needs text or at least one
     * attachment.
     */
    public void openDialog(String title, String topicID){
        try
        {
            final Dialog dialog =new Dialog(Global_Variable.context);
            // The keyboard stays hidden when the dialog opens.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            dialog.setContentView(R.layout.responsedialog);
            dialog.setTitle(title);

            final EditText editText=(EditText)dialog.findViewById(R.id.edResponse);
            Button button =(Button)dialog.findViewById(R.id.responseBtn);
            ImageButton addButton=(ImageButton)dialog.findViewById(R.id.attachBtn);
            // Shared so setThumbnail, reached later through onActivityResult or the audio stop
            // button, can add thumbnails to this dialog.
            Global_Variable.mediaLinear=(LinearLayout)dialog.findViewById(R.id.linearMedia);

            Global_Variable.mediaArray.clear();
            Global_Variable.v_file_len=0;
            // String concatenation turns a null topicID into the text "null" instead of leaving a
            // null.
            Global_Variable.v_topic_id=""+topicID;

            button.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v){

                    Global_Variable.v_text_2="";
                    // The text goes into v_text_2 before Async_Discussion_Submit is constructed,
                    // together with mediaArray and v_topic_id filled above.
                    Global_Variable.v_text_2=editText.getText().toString();

                    if(editText.getText().toString().length()>0 || Global_Variable.mediaArray.size()>0){
                        new Async_Discussion_Submit();

                        dialog.dismiss();
                    }else{
                        Toast.makeText(Global_Variable.context,"Please enter your response",Toast.LENGTH_LONG).show();
                    }
                }

            });

            addButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A second dialog offers four sources: record audio, record video, take a
                    // photo or pick an existing file.
                    final Dialog chooseMediaDialog =new Dialog(Global_Variable.context);
                    chooseMediaDialog.setContentView(R.layout.response_media_dialog);
                    chooseMediaDialog.setTitle("Attachments");

                    final Button audioButton=(Button)chooseMediaDialog.findViewById(R.id.record_audio);
                    final Button videoButton=(Button)chooseMediaDialog.findViewById(R.id.record_video);
                    final Button photoButton=(Button)chooseMediaDialog.findViewById(R.id.cature_photo);
                    final Button chooseButton=(Button)chooseMediaDialog.findViewById(R.id.choose_media);

                    audioButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            final Dialog audioRecord =new Dialog(Global_Variable.context);
                            audioRecord.setContentView(R.layout.response_dialog_audiorecord);
                            audioRecord.setTitle("Audio");

                            final Button startButton=(Button)audioRecord.findViewById(R.id.startBtn);
                            final Button stopBtn=(Button)audioRecord.findViewById(R.id.stopBtn);
                            // Stop stays disabled until a recording has actually started.
                            stopBtn.setEnabled(false);

                            final Chronometer chronometer=(Chronometer)audioRecord.findViewById(R.id.chronometer);

                            // One recorder per audio dialog. It is released on stop and when the
                            // dialog closes, so it cannot record a second time.
                            final MediaRecorder mediaRecorder=new MediaRecorder();

                            startButton.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    try
                                    {
                                        // MediaRecorder needs this order: audio source, then
                                        // output format, then encoder, with the output file set
                                        // before prepare.
                                        chronometer.setBase(SystemClock.elapsedRealtime());
                                        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                                        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                                        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                                        mediaRecorder.setAudioEncodingBitRate(16);
                                        mediaRecorder.setAudioSamplingRate(44100);
                                        // Called for its side effect: it sets v_media_path, which
                                        // the recorder writes to and setThumbnail reads after
                                        // stop.
                                        getFileName("audio");

                                        mediaRecorder.setOutputFile(Global_Variable.v_media_path);


                                        mediaRecorder.prepare();
                                        mediaRecorder.start();
                                        // The buttons swap only after start succeeds; if any step
                                        // throws, start stays enabled and stop stays disabled.
                                        stopBtn.setEnabled(true);
                                        chronometer.start();

                                        startButton.setEnabled(false);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            stopBtn.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    if(mediaRecorder!=null){
                                        // After stopping, the attachment is added with code 2, so
                                        // setThumbnail takes its path from v_media_path just as it
                                        // does for camera results.
                                        mediaRecorder.stop();
                                        mediaRecorder.release();
                                        chronometer.stop();
                                        audioRecord.dismiss();
                                        setThumbnail(2,null);
                                        startButton.setEnabled(true);
                                    }
                                }
                            });

                            // However the dialog closes, the recorder is released with it.
                            audioRecord.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    mediaRecorder.release();
                                }
                            });
                            audioRecord.show();
                            chooseMediaDialog.dismiss();
                        }
                    });

                    videoButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            try{
                                // The camera opens only after the user confirms; cancel does
                                // nothing and leaves the source dialog open.
                                new AlertDialog.Builder(Global_Variable.context)
                                        .setTitle("Alert")
                                        .setMessage("Please Set your Camera resolution lowest to capture image upto 1 MB.\n\nAre you sure, you want to Start?\n")
                                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .setPositiveButton("Start", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // getFileName sets v_media_path and the camera is
                                                // told to write to that same file; request code 2
                                                // later makes setThumbnail read v_media_path instead
                                                // of the returned intent.
                                                Intent cameraIntent =new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getFileName("video"))));
                                                cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                                ((AppCompatActivity) Global_Variable.context).startActivityForResult(cameraIntent, 2);

                                                chooseMediaDialog.dismiss();
                                            }
                                        })
                                        .setIcon(android.R.drawable.ic_dialog_alert).show();
                            }catch(Exception e){
                                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
                                e.printStackTrace();
                            }
                        }
                    });

                    photoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try{
                                new AlertDialog.Builder(Global_Variable.context)
                                        .setTitle("Alert")
                                        .setMessage("Please Set your Camera resolution lowest to capture image upto 1 MB.\n\nAre you sure, you want to Start?\n")
                                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .setPositiveButton("Start", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Same path handling as for video: the photo is
                                                // written to the path getFileName just stored, and
                                                // request code 2 is used.
                                                Intent cameraIntent =new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getFileName("image"))));
                                                ((AppCompatActivity) Global_Variable.context).startActivityForResult(cameraIntent, 2);

                                                chooseMediaDialog.dismiss();
                                            }
                                        })
                                        .setIcon(android.R.drawable.ic_dialog_alert).show();
                            }catch(Exception e){
                                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
                                e.printStackTrace();
                            }
                        }
                    });

                    chooseButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Request code 1 marks a chooser result, so setThumbnail reads the
                            // path from the returned Uri through getPath.
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/* video/* audio/*");
                            ((AppCompatActivity) Global_Variable.context).startActivityForResult(Intent.createChooser(intent, "Get Media"), 1);
                            chooseMediaDialog.dismiss();
                        }
                    });

                    chooseMediaDialog.show();
                }
            });

            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Any result code other than OK is ignored; the request code decides where setThumbnail finds
     * the file, with 1 for the chooser Uri and any other code for v_media_path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try
        {
            // A cancelled camera or chooser attaches nothing. Otherwise the request code alone
            // picks how setThumbnail finds the file.
            if (resultCode == RESULT_OK) {
                setThumbnail(requestCode,data);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the file path, adds its size to the running total and accepts the file while the
     * total stays under 1024 KB. An accepted file is added to mediaArray, and a frame with a
     * preview, a remove icon and, for video, a play icon is added to mediaLinear. Otherwise an
     * alert is shown instead.
     */
    void setThumbnail(int resCode, Intent data){
        try
        {
            Bitmap thumbnail=null;
            FrameLayout.LayoutParams frameParams;
            String path="";
            String type="";

            if(resCode==1){
                Uri uri=data.getData();
                path=getPath(uri);
            }else{
                path=Global_Variable.v_media_path;
            }

            Global_Variable.file_nm=null;
            Global_Variable.file_nm = new File(path);

            // total attachment size in KB
            Global_Variable.v_file_len=Global_Variable.v_file_len+(Global_Variable.file_nm.length()/1024);

            if(Global_Variable.v_file_len<1024){
                Global_Variable.mediaArray.add(path);

                // The type is guessed from the file name's extension alone, not from the file
                // content.
                type=URLConnection.guessContentTypeFromName(path);
                Log.d("aaaa",type+ "  "+Global_Variable.v_file_len);

                // An image is decoded and cropped to 128 by 128; a video gets a frame from
                // ThumbnailUtils. Other types leave thumbnail null and use an icon below.
                if(type.indexOf("image")!=-1){
                    thumbnail=BitmapFactory.decodeFile(path);
                    thumbnail = ThumbnailUtils.extractThumbnail(thumbnail, 128, 128);
                }else if(type.indexOf("video")!=-1){
                    thumbnail = ThumbnailUtils.createVideoThumbnail(path.replace("/mnt", ""), 128);
                }

                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(10, 10, 10, 10);

                Global_Variable.frameMedia=new FrameLayout(Global_Variable.context);

                final ImageView thumbImg = new ImageView(Global_Variable.context);
                // Audio gets the audio icon. A type that is neither video nor image gets the pdf
                // icon when it contains "pdf" and the generic file icon otherwise. Image and video
                // use the extracted bitmap scaled to 128 by 128.
                if(type.indexOf("audio")!=-1){
                    thumbImg.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Global_Variable.context.getResources(), R.drawable.icon_audio), 128, 128, true));
                }else if(type.indexOf("video")==-1 && type.indexOf("image")==-1) {
                    if(type.indexOf("pdf")!=-1){
                        thumbImg.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Global_Variable.context.getResources(), R.drawable.icon_pdf), 128, 128, true));
                    }else{
                        thumbImg.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Global_Variable.context.getResources(), R.drawable.icon_file), 128, 128, true));
                    }
                }
                else{
                    thumbImg.setImageBitmap(Bitmap.createScaledBitmap(thumbnail, 128, 128, true));
                }
                thumbImg.setLayoutParams(layoutParams);

                frameParams=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                frameParams.gravity = Gravity.RIGHT;
                layoutParams.setMargins(10, 10, 10, 10);

                // The remove icon is 24 by 24 and sits at the right edge of the frame, over the
                // preview.
                frameParams.width = 24;
                frameParams.height = 24;

                final ImageView removeImg = new ImageView(Global_Variable.context);
                // The id comes from the running counter v_i, and the tag holds the path so a click
                // can find this attachment in mediaArray.
                removeImg.setId(Global_Variable.v_i);
                removeImg.setTag(path);
                removeImg.setImageDrawable(Global_Variable.context.getResources().getDrawable(R.drawable.icon_cross));
                removeImg.setLayoutParams(frameParams);

                removeImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            // The path's position in mediaArray is used as the child position in
                            // mediaLinear, which holds only if both were filled in the same order;
                            // with a duplicate path, indexOf returns the first match.
                            int index=Global_Variable.mediaArray.indexOf(removeImg.getTag());

                            Log.d("aaa",index+"  "+removeImg.getTag());
                            Global_Variable.mediaArray.remove(removeImg.getTag());

                            Global_Variable.mediaLinear.removeViewAt(index);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                Global_Variable.frameMedia.setLayoutParams(layoutParams);
                Global_Variable.frameMedia.addView(thumbImg);
                Global_Variable.frameMedia.addView(removeImg);

                // Video previews get a play icon centred over the thumbnail.
                if(type.indexOf("video")!=-1) {
                    FrameLayout.LayoutParams layoutParams1= new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams1.gravity = Gravity.CENTER;

                    ImageView playButton = new ImageView(Global_Variable.context);
                    playButton.setImageDrawable(Global_Variable.context.getResources().getDrawable(R.drawable.icon_play));
                    playButton.setLayoutParams(layoutParams1);

                    Global_Variable.frameMedia.addView(playButton);
                }

                Global_Variable.mediaLinear.addView(Global_Variable.frameMedia);
                // Advanced after each added attachment, so the next remove icon gets a new id.
                Global_Variable.v_i += 1;
            }else{
                new AlertDialog.Builder(Global_Variable.context)
                        .setTitle("Alert")
                        .setMessage("You cannot upload file more than 1 MB")
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The alert's only button clears the running total, so after a
                                // refusal the size count starts again from 0.
                                Global_Variable.v_file_len=0;
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Builds a file path under external storage, in the appNM folder, then Images, Audio or Video,
     * and stores it in v_media_path as well as returning it. The name is the date (yyyyMMdd), a
     * letter P, A or V, the topic id, the time (hhmmss) and the extension; for topic 17 a photo
     * gets "<date>-P17<time>.jpg". Any other type string gives an empty path, which is stored the
     * same way.
     */
    public String getFileName(String v_type){
        String path="";
        try{
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat tf = new SimpleDateFormat("hhmmss");

            // The app folder is created first because mkdir makes only one level, and each media
            // folder inside it needs this parent.
            File eduDir = new File(Environment.getExternalStorageDirectory() + "/" + Global_Variable.sharedPreferences.getString("appNM","")); //app directory
            if(!eduDir.exists()){
                eduDir.mkdir();
            }

            if(v_type.equalsIgnoreCase("image")){
                File fileDir=new File(Environment.getExternalStorageDirectory() + "/" + Global_Variable.sharedPreferences.getString("appNM",""), "Images");
                if(!fileDir.exists()){
                    fileDir.mkdir(); //folder
                }
                path=fileDir+"/"+df.format(c.getTime()) + "-P" + Global_Variable.v_topic_id+tf.format(c.getTime()) + ".jpg";
            }else if(v_type.equalsIgnoreCase("audio")){
                File fileDir=new File(Environment.getExternalStorageDirectory() + "/" + Global_Variable.sharedPreferences.getString("appNM",""), "Audio");
                if(!fileDir.exists()){
                    fileDir.mkdir(); //folder
                }
                path=fileDir+"/"+df.format(c.getTime()) + "-A" + Global_Variable.v_topic_id+tf.format(c.getTime()) + ".amr";
            }else if(v_type.equalsIgnoreCase("video")){
                File fileDir=new File(Environment.getExternalStorageDirectory() + "/" + Global_Variable.sharedPreferences.getString("appNM",""), "Video");
                if(!fileDir.exists()){
                    fileDir.mkdir(); //folder
                }
                path=fileDir+"/"+df.format(c.getTime()) + "-V" + Global_Variable.v_topic_id+tf.format(c.getTime()) + ".mp4";
            }

            Global_Variable.v_media_path=path;
        }catch(Exception e){
            e.printStackTrace();
        }
        Log.d("aaa",""+path);

        return path;
    }

    /**
     * Asks the content resolver for the DATA column of the Uri and returns the first row's value.
     * A null Uri returns null, and a null cursor falls back to the Uri's own path.
     */
    public String getPath(Uri uri)
    {
        if( uri == null )
        {
            return null;
        }

        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = Global_Variable.context.getContentResolver().query(uri, projection, null, null, null);

        if(cursor != null)
        {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }

        return uri.getPath();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_help_icon, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and back both end in go_back; help first puts the message and title into the shared
        // fields that open_help_dialog is called after.
        if (item.getItemId() == android.R.id.home) {
            Global_Variable.constant_data_file.go_back();
        }
        else if (item.getItemId() == R.id.help) {
            Global_Variable.v_hlp_alt_msg= new TextMatter().getMessage("discussion");
            Global_Variable.v_hlp_alt_ttl= "About Discussion";
            Global_Variable.constant_data_file.open_help_dialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then go_back.
        super.onBackPressed();
        Global_Variable.constant_data_file.go_back();
    }

}
