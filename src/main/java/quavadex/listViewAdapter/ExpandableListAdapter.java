/*
 * Feeds an Android expandable list whose look and behaviour depend on the screen mode held in the
 * global Global_Variable.v_text_1, such as QuizPad, ScoreBoard, Discussion, issue, attendance,
 * download and link modes. Group titles come from Global_Variable.listDataHeader and child strings
 * from listDataChild; each string holds fields joined by the ¡ separator that the view methods
 * split apart, and per-group details are read by group position from the parallel lists v_arr_1 to
 * v_arr_9. Child views build action buttons whose handlers open web views, queue downloads through
 * DownloadManager, launch the test instruction screen, or call get_test and upload_test. Those two
 * methods move test data between the server and the local SQLite tables created in the
 * constructor. State passes through Global_Variable fields, so the mode, test id and response
 * string must be set before these methods run.
 */
package quavadex.listViewAdapter;

import quavadex.CommonFile.Check_Internet_Connectivity;
import quavadex.CommonFile.Get_Save_Test_Data;
import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.Save_OLT_OMR_FDBK;
import quavadex.ayncApiFile.Async_Discussion_Resp;
import quavadex.ayncApiFile.Async_Register_SaveData;
import quavadex.ayncApiFile.Async_TSInstruction;
import quavadex.demo.A_act_OpInstruction;
import quavadex.demo.C_frg_Quizpad;
import quavadex.demo.D_frg_ScoreBoard;
import quavadex.demo.E_frg_Discussion;
import quavadex.demo.R;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
	/**
	 * Progress bar of the most recently opened web view dialog; open_webview assigns it and
	 * myWebClient shows and hides it, so only the latest dialog's bar is driven.
	 */
	ProgressBar wbVw_progressBar;
	/**
	 * These references are overwritten each time a ScoreBoard or QuizPad button row is built;
	 * btn_take_test is also reassigned on a Download tap so the background thread in get_test
	 * updates the button that was tapped.
	 */
	Button close_btn,sheet_btn,analysis_btn,solution_btn,btn_take_test;
	/**
	 * Started on buttons when tapped, fading from full opacity to 0.8 as visual feedback.
	 */
	private AlphaAnimation buttonClick = new AlphaAnimation(1.0F, 0.8F);
	/**
	 * v_test_name is set from a ScoreBoard group's first child and read later by the sheet and
	 * solution click handlers; v_response_frm_server keeps the last upload reply between calls to
	 * upload_test.
	 */
	String v_test_name,v_response_frm_server,v_remainig_time;
	/**
	 * Filled from the save_test row of the QuizPad group being drawn, or reset to 0 when no row
	 * exists; is_submit then decides between the start handler and the upload handler.
	 */
	int test_attempt = 0,is_submit = 0;
	/**
	 * URLs indexed by child position: cleared when child 0 of a group is drawn and appended as
	 * each child is drawn, so the position tags on the text views index into it only while
	 * children are drawn in order from 0.
	 */
	ArrayList<String> link_array = new ArrayList<>();
	/**
	 * File names kept in step with link_array, one entry per drawn child.
	 */
	ArrayList<String> file_nm_array = new ArrayList<>();

	/**
	 * Requires Global_Variable.context to be set beforehand. Opens the app database and creates
	 * the three test tables if absent, so the later queries in getChildView, get_test and
	 * upload_test find them, and caches the user_data preferences in the global.
	 */
	public ExpandableListAdapter() {
		Global_Variable.sqLiteDatabase = Global_Variable.context.openOrCreateDatabase("eduapp_database",Context.MODE_PRIVATE,null);
		Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS test_save_ans(qid varchar, rval varchar, qstatus varchar, qtime varchar, test_id varchar, ans_txt varchar, ans_id varchar, BLKTYP varchar,ANSKEY varchar, MATROW varchar, MATCOL varchar);");
		Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS save_test(response_data varchar, time_left varchar, test_id varchar, test_attempt varchar, is_submitted, ExStTime varchar, ExEndTime varchar);");
		Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS save_test_qno(test_id varchar, qno varchar, response_data varchar, qorder varchar, qid varchar, mqno varchar,time_left varchar, test_attempt varchar, is_submitted, qsub varchar, qset varchar, BLKTYP varchar,ANSKEY varchar, MATROW varchar, MATCOL varchar);");
		Global_Variable.sharedPreferences = Global_Variable.context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
	}

	/**
	 * Children are found by the group's title in listDataHeader, so titles must match the keys of
	 * listDataChild.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return Global_Variable.listDataChild.get(Global_Variable.listDataHeader.get(groupPosition)).get(childPosition);
	}

	/**
	 * Child ids are plain positions, matching hasStableIds returning false.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		// Each child string holds two fields split on the separator, e.g. Duration¡60 gives text_1
		// Duration and text_2 60; a string without the separator throws here because strArr[1]
		// does not exist.
		String[] strArr = ((String) getChild(groupPosition, childPosition)).split("¡");
		String text_1 = strArr[0],text_2 = strArr[1];

		// Remembered for the ScoreBoard buttons, which build the sheet title and the solution PDF
		// name from it when tapped.
		if(childPosition == 0 && Global_Variable.v_text_1.equalsIgnoreCase("ScoreBoard")){
			v_test_name = text_2;
		}

		//Issue Activity
		if(Global_Variable.v_text_1.equalsIgnoreCase("frm_issue_activity") || Global_Variable.v_text_1.equalsIgnoreCase("Discussion") || Global_Variable.v_text_1.equalsIgnoreCase("frm_attendance")){
			// Issue, attendance and discussion children always inflate a fresh row and ignore
			// convertView, so no recycled state carries over between rows.
			LayoutInflater infalInflater = (LayoutInflater) Global_Variable.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.exp_list_issue_item,null);

			TextView txVw_value = (TextView)convertView.findViewById(R.id.textView1);
			txVw_value.setText(text_2);

			//Discussion
			if(Global_Variable.v_text_1.equalsIgnoreCase("Discussion")){
				// The discussion request reads the topic id from this global, so it is set from
				// the group's v_arr_2 entry before call_api. The call runs for every child drawn,
				// but only the last child uses the response.
				Global_Variable.v_topic_id = Global_Variable.v_arr_2.get(groupPosition);
				Async_Discussion_Resp objDisResp =new Async_Discussion_Resp();
				String response = objDisResp.call_api();

				// Only the last child of a discussion group is replaced by the full thread: a grey
				// topic header, one block per message, a divider after each, and a Respond button.
				if(isLastChild){
					infalInflater = (LayoutInflater) Global_Variable.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = infalInflater.inflate(R.layout.exp_list_item_discussion,null);

					//dynamic view adding with response...
					LinearLayout linearlayout = (LinearLayout) convertView.findViewById(R.id.linearLayout2);
					// Shared by every message line; the 5 px left margin indents the text.
					LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams1.setMargins(5, 0, 0, 0);

					//topic
					TextView txt_topic = new TextView(Global_Variable.context);
					txt_topic.setText(Global_Variable.v_arr_6.get(groupPosition));
					txt_topic.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.grey_color));
					txt_topic.setPadding(5,5,5,5);
					linearlayout.addView(txt_topic);

					try {
						// Expects a DISCUSSION array whose first object carries MSG; an empty
						// array, a missing key or bad JSON throws into the catch below, leaving
						// the thread with only its topic header and no Respond button.
						JSONArray jsonArr_1 = new JSONObject(response).getJSONArray("DISCUSSION");
						JSONObject jsonObj_0 = jsonArr_1.getJSONObject(0);

						// MSG true means every entry in the array is a message to show; otherwise
						// the first entry is an error whose MSG text is shown as a toast.
						if (jsonObj_0.getString("MSG").equalsIgnoreCase("true")) {
							for (int idx = 0; idx < jsonArr_1.length(); ++idx) {
								// Declared final so the click handlers below can read this
								// message's attachment fields when they are tapped.
								final JSONObject jsonObject = jsonArr_1.getJSONObject(idx);

								LinearLayout linearlayout_1 = new LinearLayout(Global_Variable.context);

								//for display message
								TextView txt = new TextView(Global_Variable.context);
								txt.setText("["+jsonObject.getString("MEM")+"]: "+jsonObject.getString("TOPIC"));
								txt.setLayoutParams(layoutParams1);
								linearlayout_1.addView(txt);

								LinearLayout linearlayout_2 = new LinearLayout(Global_Variable.context);
								LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
								layoutParams3.setMargins(5, 0, 0, 0);

								//Image
								if(jsonObject.getString("IMGNM").length() > 0){
									// Attachments are optional: each is shown only when its name
									// field is non-empty, and each sits in its own try so one bad
									// attachment does not stop the others.
									try {
										//image
										ImageButton imgbutton = new ImageButton(Global_Variable.context);
										// IMGFL carries the image data that get_bitmap turns into
										// a bitmap; it is shrunk to a 128 by 128 thumbnail, and
										// the tap handler passes the same data with IMGNM to
										// zoomImageFromThumb for the full-size view.
										Bitmap rImg= Global_Variable.constant_data_file.get_bitmap(jsonObject.getString("IMGFL"));
										rImg = Bitmap.createScaledBitmap(rImg, 128, 128, true);
										imgbutton.setImageBitmap(rImg);
										imgbutton.setAdjustViewBounds(true);
										imgbutton.setLayoutParams(layoutParams3);
										imgbutton.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												try {
													zoomImageFromThumb(jsonObject.getString("IMGFL"),jsonObject.getString("IMGNM"));
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										});
										linearlayout_2.addView(imgbutton);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								//audio
								if(jsonObject.getString("AUDIONM").length() > 0){
									// The audio button shows a fixed icon; tapping it hands
									// AUDIONM as the file name and AUDIOFL as the URL to
									// DownloadFile, whose name rules choose the target folder.
									try {
										//audio
										ImageButton audiobutton = new ImageButton(Global_Variable.context);
										audiobutton.setAdjustViewBounds(true);
										Bitmap audio_bitmap = BitmapFactory.decodeResource(Global_Variable.context.getResources(), R.drawable.icon_audio);
										audio_bitmap = Bitmap.createScaledBitmap(audio_bitmap, 128, 128, true);
										audiobutton.setImageBitmap(audio_bitmap);
										audiobutton.setLayoutParams(layoutParams3);
										audiobutton.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												try {
													DownloadFile(jsonObject.getString("AUDIONM"),jsonObject.getString("AUDIOFL"));
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										});
										linearlayout_2.addView(audiobutton);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								//Video
								if(jsonObject.getString("VIDEONM").length() > 0){
									// Same pattern as audio, with VIDEONM as the file name and
									// VIDEOFL as the URL.
									try {
										ImageButton videobutton = new ImageButton(Global_Variable.context);
										videobutton.setAdjustViewBounds(true);
										Bitmap video_bitmap = BitmapFactory.decodeResource(Global_Variable.context.getResources(), R.drawable.icon_vid_down);
										video_bitmap = Bitmap.createScaledBitmap(video_bitmap, 128, 128, true);
										videobutton.setImageBitmap(video_bitmap);
										videobutton.setLayoutParams(layoutParams3);
										videobutton.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												try {
													DownloadFile(jsonObject.getString("VIDEONM"),jsonObject.getString("VIDEOFL"));
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										});
										linearlayout_2.addView(videobutton);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								// A 1 px high full-width line separates one message block from the
								// next.
								LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
								View view = new View(Global_Variable.context);
								view.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.data_background_color));
								view.setLayoutParams(layoutParams2);

								linearlayout.addView(linearlayout_1);
								linearlayout.addView(linearlayout_2);
								linearlayout.addView(view);
							}
						}else{
							// On failure, a LOGERR value other than the string true is stored in
							// v_log_err and sendErrorReport is called with no exception.
							Toast.makeText(Global_Variable.context, jsonObj_0.getString("MSG"), Toast.LENGTH_LONG).show();
							if (!jsonObj_0.getString("LOGERR").equalsIgnoreCase("true")) {
								Global_Variable.v_log_err = jsonObj_0.getString("LOGERR");
								Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),null);
							}
						}

						// Button for Response
						final Button btn_res = new Button(Global_Variable.context);
						// The Respond button is added whether or not messages were found, as long
						// as parsing did not throw; its listener carries this group's topic text
						// from v_arr_6 and id from v_arr_2.
						btn_res.setTextColor(Color.parseColor("#ffffff"));
						btn_res.setText("Respond");
						linearlayout.addView(btn_res);

						btn_res.setOnClickListener(sendResponse(Global_Variable.v_arr_6.get(groupPosition), Global_Variable.v_arr_2.get(groupPosition)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}else if(Global_Variable.v_text_1.equalsIgnoreCase("frm_download") || Global_Variable.v_text_1.equalsIgnoreCase("frm_usefulLinks")){
			// Child 0 starts a group, so the link and name lists are cleared before this group's
			// children are appended.
			if (childPosition == 0){
				file_nm_array.clear();
				link_array.clear();
			}

			if(Global_Variable.v_text_1.equalsIgnoreCase("frm_usefulLinks")){
				file_nm_array.add(text_1);
			}else{
				// Download children hold a name and a second part joined by %&, e.g. Notes%&X
				// gives the stored name Notes and the shown text Notes with (X) on a new line; a
				// value without %& throws at arr[1].
				String arr[] = text_1.split("%&");
				file_nm_array.add(arr[0]);
				text_1 = arr[0]+"\n("+arr[1]+")";
			}
			link_array.add(text_2);

			LayoutInflater infalInflater = (LayoutInflater) Global_Variable.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.dwnld_exp_list_item,null);

			TextView txVw_value = (TextView)convertView.findViewById(R.id.textView1);
			// The child position tag lets click_textView look up the URL and file name in
			// link_array and file_nm_array.
			txVw_value.setTag(childPosition);
			txVw_value.setOnClickListener(click_textView(txVw_value));
			txVw_value.setText(text_1);
		}else {
			LayoutInflater infalInflater = (LayoutInflater) Global_Variable.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.exp_list_item, null);

			TextView txVw_title = (TextView) convertView.findViewById(R.id.textView1);
			TextView txVw_value = (TextView) convertView.findViewById(R.id.textView2);

			txVw_title.setText(text_1);
			txVw_value.setText(text_2);
			//Score Board
			if(isLastChild && Global_Variable.v_text_1.equalsIgnoreCase("ScoreBoard")){
				// For ScoreBoard the last child is replaced by a row of Sheet, Analysis and
				// Solution buttons; each is tagged with the group position so its handler reads
				// that group's URL from v_arr_7, v_arr_8 or v_arr_9 at tap time.
				LayoutInflater infalInflater_btn = (LayoutInflater) Global_Variable.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View convertView_btn = infalInflater_btn.inflate(R.layout.exp_list_scorebd_btn,null);
				sheet_btn = (Button) convertView_btn.findViewById(R.id.sheet);
				analysis_btn = (Button) convertView_btn.findViewById(R.id.analysis);
				solution_btn = (Button) convertView_btn.findViewById(R.id.solution);
				View View_3 = convertView_btn.findViewById(R.id.view3);

				//set Tag
				sheet_btn.setTag(groupPosition);
				analysis_btn.setTag(groupPosition);
				solution_btn.setTag(groupPosition);

				String v_analysis_data_tag = Global_Variable.v_arr_8.get(groupPosition);
				String v_sheet_data_tag = Global_Variable.v_arr_7.get(groupPosition);
				String v_solution_data_tag = Global_Variable.v_arr_9.get(groupPosition);

				if (v_analysis_data_tag.equalsIgnoreCase("http://NA/")) {
					analysis_btn.setEnabled(false);
					analysis_btn.setBackgroundColor(Color.GRAY);
				}

				// A v_arr_3 value of 0 hides Solution and its divider, and the other two buttons
				// share the row with equal weights of 1.5. The height 35 here is raw pixels, while
				// the later branch converts 35 dp.
				if(Global_Variable.v_arr_3.get(groupPosition).equalsIgnoreCase("0")){
					//Solution BTN disabled
					solution_btn.setVisibility(View.GONE);
					View_3.setVisibility(View.GONE);
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, 35, 1.5f);
					param.setMargins(5,0,5,0);
					sheet_btn.setLayoutParams(param);
					analysis_btn.setLayoutParams(param);
					LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(0, 35, 0.0f);
					solution_btn.setLayoutParams(param1);
				}else{
					solution_btn.setText(Global_Variable.v_arr_4.get(groupPosition));
				}

				//SHEET BTN
				if (Global_Variable.v_arr_2.get(groupPosition).equalsIgnoreCase("OMR")) {
					// Sheet shows only for OMR tests; MANUAL and CCE tests hide all three buttons;
					// any other type hides Sheet and gives Analysis and Solution equal weights.
					sheet_btn.setVisibility(View.VISIBLE);
				}else if(Global_Variable.v_arr_2.get(groupPosition).equalsIgnoreCase("MANUAL") || Global_Variable.v_arr_2.get(groupPosition).equalsIgnoreCase("CCE")){
					sheet_btn.setVisibility(View.GONE);
					//Analysis BTn
					analysis_btn.setVisibility(View.GONE);
					//Solution BTN
					solution_btn.setVisibility(View.GONE);
				}else{
					sheet_btn.setVisibility(View.GONE);
					// Converts 35 dp to pixels for the screen density, e.g. 70 px at a density of
					// 2.0.
					int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,35,Global_Variable.context.getResources().getDisplayMetrics());
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, pixels, 1.5f);
					param.setMargins(5,0,5,0);
					solution_btn.setLayoutParams(param);
					analysis_btn.setLayoutParams(param);
				}

				if (v_sheet_data_tag.equalsIgnoreCase("http://NA/")) {
					sheet_btn.setEnabled(false);
					sheet_btn.setBackgroundColor(Color.GRAY);
				}

				if (v_solution_data_tag.equalsIgnoreCase("http://NA/")) {
					solution_btn.setEnabled(false);
					solution_btn.setBackgroundColor(Color.GRAY);
				}

				// The button row replaces the child view that is returned to the list.
				convertView = convertView_btn;
				sheet_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {
							v.startAnimation(buttonClick);
							// The tag yields the group position, used to pick the sheet URL from
							// v_arr_7 and the id shown in the dialog subtitle from v_arr_1.
							open_webview(Global_Variable.v_arr_7.get(Integer.parseInt(v.getTag().toString())),Global_Variable.v_arr_1.get(Integer.parseInt(v.getTag().toString())),v_test_name,"sheet","");
						} else {
							Global_Variable.constant_data_file.no_network(Global_Variable.context);
						}
					}
				});

				analysis_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {
							v.startAnimation(buttonClick);
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(Global_Variable.v_arr_8.get(Integer.parseInt(v.getTag().toString()))));
							Global_Variable.context.startActivity(intent);
						} else {
							Global_Variable.constant_data_file.no_network(Global_Variable.context);
						}
					}
				});

				solution_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {
							v.startAnimation(buttonClick);
							// The solution file is saved as the test name plus .pdf, using the
							// v_test_name field as it stands at tap time.
							download_file(v_test_name+".pdf",Global_Variable.v_arr_9.get(Integer.parseInt(v.getTag().toString())));
						} else {
							Global_Variable.constant_data_file.no_network(Global_Variable.context);
						}
					}
				});
			}else if(childPosition == 4 && Global_Variable.v_text_1.equalsIgnoreCase("QuizPad")){
				//Quizpad button.
				LayoutInflater infalInflater_btn = (LayoutInflater) Global_Variable.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// For QuizPad the fifth child, at position 4, is replaced by the take-test button
				// row; earlier children keep the plain two-column layout.
				View convertView_btn = infalInflater_btn.inflate(R.layout.exp_list_qzpad_btn,null);

				btn_take_test = (Button) convertView_btn.findViewById(R.id.take_test);
				String v_status_tag = Global_Variable.v_arr_4.get(groupPosition);
				// The button starts enabled only when the test is both ACCESS and REG, or already
				// SOLVED; later checks in this method can still disable or re-enable it.
				if ((Global_Variable.v_arr_5.get(groupPosition).equalsIgnoreCase("ACCESS") && Global_Variable.v_arr_6.get(groupPosition).equalsIgnoreCase("REG")) || v_status_tag.equalsIgnoreCase("SOLVED")) {
					btn_take_test.setEnabled(true);
				}else{
					btn_take_test.setEnabled(false);
					btn_take_test.setClickable(false);
					btn_take_test.setBackgroundColor(Color.GRAY);
				}

				// OMR tests stay disabled unless SOLVED, so they can only be opened for their
				// result.
				if(Global_Variable.v_arr_1.get(groupPosition).equalsIgnoreCase("OMR")){
					if(!v_status_tag.equalsIgnoreCase("SOLVED")) {
						btn_take_test.setEnabled(false);
						btn_take_test.setBackgroundColor(Color.GRAY);
					}
				}
				btn_take_test.setTag(groupPosition);
				// This group's test id, captured for the click handlers, which fire later when
				// drawing other rows may have changed the shared globals.
				final String v_tst_id_tag = Global_Variable.v_arr_3.get(groupPosition);

				//for concept.eduapplet
				if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.concepteducations")){
					// These globals are overwritten each time a QuizPad button row is drawn for
					// this package. A Download tap sets them again from its own row before
					// get_test reads them, and v_test_Qqnt must parse as an integer.
					Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
					set_test_from_row(groupPosition, v_tst_id_tag);

					//btn display Open Test
					String sql = "Select * from save_test_qno where test_id = ? and qno=1";
					// A row with qno 1 in save_test_qno means the questions are already stored
					// locally, so the button reads Open Test; with no such row an ACTIVE test
					// reads Download after any partial rows for it are deleted.
					Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery(sql, new String[]{v_tst_id_tag});

					if (cursor != null) {
						if(cursor.getCount() == 0){
							//btn display Download
							if (v_status_tag.equalsIgnoreCase("ACTIVE")) {
								String sql_1 = "delete from save_test_qno where test_id = ?";
								// set_test_from_row has just set Global_Variable.v_test_id to this
								// row's id, so the delete targets the same test that was queried.
								Global_Variable.sqLiteDatabase.execSQL(sql_1, new Object[]{Global_Variable.v_test_id});
								btn_take_test.setText("Download");
								btn_take_test.setEnabled(true);
							}
						}else{
							btn_take_test.setText("Open Test");
							btn_take_test.setEnabled(true);
						}
					}
					cursor.close();
				}

				// The status from v_arr_4 overrides earlier labels: Coming, Missed and Started
				// disable the button, SOLVED opens the score board, BUYTEST opens the purchase
				// page, and any other status goes on to the attempt checks.
				if(v_status_tag.equalsIgnoreCase("Coming")){
					btn_take_test.setEnabled(false);
					btn_take_test.setBackgroundColor(Color.GRAY);
					btn_take_test.setText("Coming");
				}else if(v_status_tag.equalsIgnoreCase("MISSED")){
					btn_take_test.setEnabled(false);
					btn_take_test.setBackgroundColor(Color.GRAY);
					btn_take_test.setText("Missed");
				}else if(v_status_tag.equalsIgnoreCase("STARTED")){
					btn_take_test.setEnabled(false);
					btn_take_test.setBackgroundColor(Color.GRAY);
					btn_take_test.setText("Started");
				}else if (v_status_tag.equalsIgnoreCase("SOLVED")) {
					btn_take_test.setText("View Result");
					// Flow E disabled view result button
					if(Global_Variable.v_service_str.equalsIgnoreCase("E")){
						// When v_service_str is E the View Result button is shown but disabled.
						btn_take_test.setEnabled(false);
						btn_take_test.setBackgroundColor(Color.GRAY);
					}else{
						btn_take_test.setEnabled(true);
					}

					btn_take_test.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							try {
								Global_Variable.context.startActivity(new Intent(Global_Variable.context, D_frg_ScoreBoard.class));
							} catch (Exception e) {
								Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),e);
								e.printStackTrace();
							}
						}
					});
				}
				else if (v_status_tag.equalsIgnoreCase("BUYTEST")) {
					btn_take_test.setText("Buy Test");
					btn_take_test.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							try {
								// The buy-test URL, test number and name come from their own lists
								// by group position; open_webview's BUYTEST mode makes the
								// dialog's close button call the quiz list's call_api.
								String V_URL = Global_Variable.v_arr_BuyTestUrl.get(groupPosition);
								String V_EXNO = Global_Variable.v_arr_exNo.get(groupPosition);
								String V_EXNM = Global_Variable.v_arr_EXNM.get(groupPosition);
								if (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {
									view.startAnimation(buttonClick);
									open_webview(V_URL, V_EXNO,V_EXNM,"sheet","BUYTEST");
								} else {
									Global_Variable.constant_data_file.no_network(Global_Variable.context);
								}
							} catch (Exception e) {
								Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),e);
								e.printStackTrace();
							}
						}
					});
				}
				else {
					//during max attempt
					Global_Variable.v_lgnCnt = "";
					// v_lgnCnt is reset for every row drawn and set to MAXATT here; that relabels
					// the button and later routes it to the upload handler instead of the start
					// handler.
					if (v_status_tag.equalsIgnoreCase("MAXATT")) {
						btn_take_test.setEnabled(true);
						Global_Variable.v_lgnCnt = "MAXATT";
						btn_take_test.setText("Upload Test");
					}

					// For user type 1 the test's v_arr_9 entry, found through the id's index in
					// v_arr_3, must be 10; otherwise the button is disabled and v_type_msg is
					// shown as a toast each time the row is drawn.
					if (Global_Variable.v_user_typ == 1) {
						if (!(Global_Variable.v_arr_9.get(Global_Variable.v_arr_3.indexOf(v_tst_id_tag)).equalsIgnoreCase("10"))) {
							btn_take_test.setEnabled(false);
							btn_take_test.setBackgroundColor(Color.GRAY);
							Toast.makeText(Global_Variable.context,Global_Variable.v_type_msg, Toast.LENGTH_LONG).show();
						}
					}

					// Get test_attempt,is_submitted value from save_test
					String sql = "Select test_attempt, is_submitted, time_left, ExStTime, ExEndTime from save_test where test_id = ?";
					// Reads any locally saved progress; without a row the values reset to zero and
					// empty, so values from a previously drawn row do not carry into this one.
					Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery(sql, new String[]{v_tst_id_tag});

					if(cursor.getCount()>0){
						if (cursor.moveToNext()) {
							// test_attempt and is_submitted are stored as text and parsed here; a
							// non-numeric value throws out of getChildView.
							test_attempt = Integer.parseInt(cursor.getString(cursor.getColumnIndex("test_attempt")));
							is_submit = Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_submitted")));
							v_remainig_time = cursor.getString(cursor.getColumnIndex("time_left"));
							Global_Variable.v_ExStTime = cursor.getString(cursor.getColumnIndex("ExStTime"));
							Global_Variable.v_ExEndTime = cursor.getString(cursor.getColumnIndex("ExEndTime"));
						}
					}else{
						//if no record
						test_attempt = 0;
						is_submit = 0;
						v_remainig_time = "0";
						Global_Variable.v_ExStTime = "";
						Global_Variable.v_ExEndTime = "";
					}

					Log.d("saaa", ""+is_submit + "  " + test_attempt);
					// A test that is neither submitted nor at maximum attempts gets the start
					// handler; otherwise the button reads Upload Test and sends the saved answers.
					if (is_submit == 0 && (!(Global_Variable.v_lgnCnt.equalsIgnoreCase("MAXATT")))){
						btn_take_test.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The handler branches on the button's label at tap time, so the
								// Download and Open Test labels set earlier in this method choose
								// the action.
								v.startAnimation(buttonClick);
								//for concept.eduapplet
								if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.concepteducations") && ((Button) v).getText().toString().equalsIgnoreCase("Download")){
									if (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {
										// get_test reads the test and its button from these
										// shared fields, so they are set again from this row.
										set_test_from_row(groupPosition, v_tst_id_tag);
										btn_take_test = (Button) v;
										get_test();
									}else{
										Global_Variable.constant_data_file.no_network(Global_Variable.context);
									}
								}
								else if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.concepteducations") && ((Button) v).getText().toString().equalsIgnoreCase("Open Test")){
									try {
										//if ProfileUpdate
										String sql = "Select * from profileUpdate where mid=?";
										// Reads the profileUpdate row for the current member; with
										// several rows the last sts wins. A missing row or an sts
										// of 0 blocks the test with a toast.
										Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(Global_Variable.v_mid)});
										String sts="";
										if (cursor.getCount() > 0) {
											while (cursor.moveToNext()) {
												sts = cursor.getString(cursor.getColumnIndex("sts"));
											}
										}
										cursor.close();
										if(!"".equals(sts)){
											if(sts.equalsIgnoreCase("0")){
												Toast.makeText(Global_Variable.context, "Update profile first!", Toast.LENGTH_LONG).show();
												return;
											}else{
												// The test name and question count come from
												// children 0 and 1 and the duration from v_arr_2;
												// everything is committed before the instruction
												// screen starts.
												SharedPreferences.Editor editor = Global_Variable.sharedPreferences.edit();
												editor.putString("test_name", get_child_values(groupPosition, 0));
												editor.putString("test_ques_no", get_child_values(groupPosition, 1));
												editor.putString("test_duration", Global_Variable.v_arr_2.get(groupPosition));
												editor.putString("test_id", v_tst_id_tag);
												editor.putString("TestID", v_tst_id_tag);
												Intent intent = new Intent(Global_Variable.context, A_act_OpInstruction.class);

												// The test type tells the next screen how to open
												// the test: APP OMR as omr_open, CBT and OMR+CBT+APP
												// as image_open, for which getData also loads the
												// set and subject lists. Any other type writes no
												// test_type, so the stored value stays as it was.
												if (Global_Variable.v_arr_1.get(groupPosition).equalsIgnoreCase("APP OMR")) {
													editor.putString("test_type", "omr_open");
												}else if(Global_Variable.v_arr_1.get(groupPosition).equalsIgnoreCase("OMR+CBT+APP") || Global_Variable.v_arr_1.get(groupPosition).equalsIgnoreCase("CBT")){ //for CBT & Image_Mcqs
													editor.putString("test_type", "image_open");
													Global_Variable.v_test_id = v_tst_id_tag;
													getData();
												}
												editor.commit();
												Global_Variable.context.startActivity(intent);
											}
										}else{
											Toast.makeText(Global_Variable.context, "Update profile first!", Toast.LENGTH_LONG).show();
											return;
										}
									}catch (Exception e){
										Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),e);
										e.printStackTrace();
									}
								}
								else{
									// All remaining cases need a connection; the preferences
									// written and the screen started match the Open Test path,
									// without the profile check.
									if (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {
										SharedPreferences.Editor editor = Global_Variable.sharedPreferences.edit();
										editor.putString("test_name", get_child_values(groupPosition, 0));
										editor.putString("test_ques_no", get_child_values(groupPosition, 1));
										editor.putString("test_duration", Global_Variable.v_arr_2.get(groupPosition));
										editor.putString("test_id", v_tst_id_tag);
										editor.putString("TestID", v_tst_id_tag);
										Intent intent = new Intent(Global_Variable.context, A_act_OpInstruction.class);

										if (Global_Variable.v_arr_1.get(groupPosition).equalsIgnoreCase("APP OMR")) {
											editor.putString("test_type", "omr_open");
										}else if(Global_Variable.v_arr_1.get(groupPosition).equalsIgnoreCase("OMR+CBT+APP") || Global_Variable.v_arr_1.get(groupPosition).equalsIgnoreCase("CBT")){ //for CBT & Image_Mcqs
											editor.putString("test_type", "image_open");
											Global_Variable.v_test_id = v_tst_id_tag;
											getData();
										}
										editor.commit();
										Global_Variable.context.startActivity(intent);
									} else {
										Global_Variable.constant_data_file.no_network(Global_Variable.context);
									}
								}
							}
						});
					} else {
						btn_take_test.setText("Upload Test");
						btn_take_test.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									if (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {
										// Passes this group's EXTYPE from v_arr_1 and its start
										// and end data from v_arr_7 and v_arr_8; when the server
										// accepts, upload_test deletes the local copy and restarts
										// the quiz list.
										upload_test(v_tst_id_tag, Global_Variable.v_arr_1.get(groupPosition), Global_Variable.v_arr_7.get(groupPosition), Global_Variable.v_arr_8.get(groupPosition));
									} else {
										Global_Variable.constant_data_file.no_network(Global_Variable.context);
									}
								}catch (Exception e){
									Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),e);
									e.printStackTrace();
								}
							}
						});
					}
				}
				convertView = convertView_btn;
			}
		}
		return convertView;
	}

	/**
	 * Uploads the saved answers of one test (the Quiz Pad's "Upload Test" and the test screens'
	 * final submit). exType is the test's EXTYPE. True when the server accepted the answers.
	 */
	public boolean upload_test(String testId, String exType, String startData, String endData) {
		// The global id is set first because the query below and the deletes after a successful
		// upload both read it.
		boolean uploaded = false;
		Global_Variable.v_test_id = testId;
		//Check Db
		String sql = "Select * from test_save_ans where test_id = ?";
		Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery(sql, new String[]{Global_Variable.v_test_id});

		// The six global lists are rebuilt only when saved rows exist; with none, they are left
		// unchanged before the upload call.
		if (cursor.getCount() > 0) {
			Global_Variable.arr_saved_qid.clear();
			Global_Variable.arr_saved_ans.clear();
			Global_Variable.arr_test_id.clear();
			Global_Variable.ans_txt.clear();
			Global_Variable.qstatus.clear();
			Global_Variable.qtime.clear();
			while (cursor.moveToNext()) {
				Global_Variable.arr_saved_qid.add(cursor.getString(cursor.getColumnIndex("qid")));
				Global_Variable.arr_test_id.add(cursor.getString(cursor.getColumnIndex("test_id")));

				// The answer sent depends on the test type: rval for APP OMR, ans_txt for CBT and
				// OMR+CBT+APP. Other types add no answer, so arr_saved_ans can be shorter than
				// arr_saved_qid.
				if (exType.equalsIgnoreCase("APP OMR")) {
					Global_Variable.arr_saved_ans.add(cursor.getString(cursor.getColumnIndex("rval")));
				}else if (exType.equalsIgnoreCase("CBT") || exType.equalsIgnoreCase("OMR+CBT+APP")) {
					Global_Variable.arr_saved_ans.add(cursor.getString(cursor.getColumnIndex("ans_txt")));
				}

				// Null or empty answer text is sent as two spaces, and empty qtime or qstatus as
				// 0, so each of these lists gets one entry per row, e.g. a row with qtime null
				// adds 0.
				if (cursor.getString(cursor.getColumnIndex("ans_txt")) != null){
					if (cursor.getString(cursor.getColumnIndex("ans_txt")).length() > 0){
						Global_Variable.ans_txt.add(cursor.getString(cursor.getColumnIndex("ans_txt")));
					}else{
						Global_Variable.ans_txt.add("  ");
					}
				}else{
					Global_Variable.ans_txt.add("  ");
				}

				if (cursor.getString(cursor.getColumnIndex("qtime")) == null || cursor.getString(cursor.getColumnIndex("qtime")).length() <= 0){
					Global_Variable.qtime.add("0");
				}else{
					Global_Variable.qtime.add(cursor.getString(cursor.getColumnIndex("qtime")));
				}

				if (cursor.getString(cursor.getColumnIndex("qstatus")) == null || cursor.getString(cursor.getColumnIndex("qstatus")).length() <= 0){
					Global_Variable.qstatus.add("0");
				}else{
					Global_Variable.qstatus.add(cursor.getString(cursor.getColumnIndex("qstatus")));
				}
			}
		}
		Log.d("aaaaa11",""+Global_Variable.qtime+"  "+Global_Variable.qstatus+"  "+Global_Variable.arr_saved_ans+"  "+Global_Variable.arr_saved_qid);
		// Save_OLT_OMR_FDBK is given the start and end data and a v_test_type of OMR or OLT. Only
		// APP OMR, CBT and OMR+CBT+APP send anything; for other types v_response_frm_server keeps
		// its earlier value.
		Save_OLT_OMR_FDBK objSaveResp = new Save_OLT_OMR_FDBK();
		Global_Variable.v_start_data = startData;
		Global_Variable.v_end_data = endData;
		if (exType.equalsIgnoreCase("APP OMR")) {
			Global_Variable.v_test_type = "OMR";
			v_response_frm_server = objSaveResp.call_api();
		}else if (exType.equalsIgnoreCase("CBT") || exType.equalsIgnoreCase("OMR+CBT+APP")){
			Global_Variable.v_test_type = "OLT";
			v_response_frm_server = objSaveResp.call_api();
		}

		Log.d("aaaa", "" + v_response_frm_server);
		try {
			// For one package name the profile is saved first, and its reply must contain a
			// PROFILE SAVE array; if it does not, the exception skips the upload result check and
			// false is returned.
			if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.concepteducations")){
				Global_Variable.v_response_str = new Async_Register_SaveData().call_api();
				JSONObject rootObj = new JSONObject(Global_Variable.v_response_str);
				rootObj.getJSONArray("PROFILE SAVE");
			}
			// The upload reply must hold an UPLOAD ANS array whose first object has MSG true for
			// the upload to count as accepted.
			JSONObject rootObj_1 = new JSONObject(v_response_frm_server);
			JSONArray jsonArray = rootObj_1.getJSONArray("UPLOAD ANS");
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			if (jsonObject.getString("MSG").equalsIgnoreCase("true")) {
				uploaded = true;
				Toast.makeText(Global_Variable.context, ""+ jsonObject.getString("RESULT"), Toast.LENGTH_LONG).show();

				// After acceptance every local record of the test is deleted from all four tables,
				// so a redraw finds no saved question, answer, progress or section row for it.
				Global_Variable.sqLiteDatabase.execSQL("delete from save_test_qno where test_id = ?", new Object[]{Global_Variable.v_test_id});
				Global_Variable.sqLiteDatabase.execSQL("delete from test_save_ans where test_id = ?", new Object[]{Global_Variable.v_test_id});
				Global_Variable.sqLiteDatabase.execSQL("delete from save_test where test_id = ?", new Object[]{Global_Variable.v_test_id});
				Global_Variable.sqLiteDatabase.execSQL("delete from test_section where test_id=?", new Object[]{Global_Variable.v_test_id});

				// Resets the flags in user_data; test_id and TestID become empty so no test is
				// marked as current.
				SharedPreferences.Editor editor = Global_Variable.sharedPreferences.edit();
				editor.putString("quizpad_call", "0");
				editor.putString("scorebooard_call", "0");
				editor.putString("TestSubmit", "1");
				editor.putString("test_id", "");
				editor.commit();

				// The preferences handle is fetched again, then TestID is removed and written back
				// as an empty string.
				Global_Variable.sharedPreferences = Global_Variable.context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor1 = Global_Variable.sharedPreferences.edit();
				editor1.remove("TestID");
				editor1.putString("TestID","");
				editor1.commit();

				try {
					if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.concepteducations")) {
						// For that package name the quizpad table is emptied before the Quiz Pad
						// screen is started again.
						String sql1 = "delete from quizpad";
						Global_Variable.sqLiteDatabase.execSQL(sql1);
					}
					Global_Variable.context.startActivity(new Intent(Global_Variable.context, C_frg_Quizpad.class));
				} catch (Exception e) {
					Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
					e.printStackTrace();
				}
			} else {
				Toast.makeText(Global_Variable.context, jsonObject.getString("MSG"), Toast.LENGTH_LONG).show();
				if (!jsonObject.getString("LOGERR").equalsIgnoreCase("true")) {
					Global_Variable.v_log_err = jsonObject.getString("LOGERR");
					Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),null);
				}
			}
		}catch (Exception e){
			Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),e);
			e.printStackTrace();
		}
		return uploaded;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Like getChild, finds the child list through the group's title, so each title must be a
		// key of listDataChild.
		return Global_Variable.listDataChild.get(Global_Variable.listDataHeader.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return Global_Variable.listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return Global_Variable.listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}


	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		try {
			// Group titles carry several fields joined by the separator; each mode below splits
			// and shows them differently.
			String headerTitle = (String) getGroup(groupPosition);
			String color_code = "";
			// The White theme uses the darker green; color_code holds a colour resource read as a
			// string so Color.parseColor can use it.
			if (Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
				color_code = Global_Variable.context.getResources().getString(R.color.darkgreen_color);
			} else {
				color_code = Global_Variable.context.getResources().getString(R.color.green_color);
			}

			//for set values
			if (Global_Variable.v_text_1.equalsIgnoreCase("frm_issue_activity") || Global_Variable.v_text_1.equalsIgnoreCase("frm_attendance")) {
				// Issue and attendance headers need three fields, e.g. T¡12¡X. A recycled
				// convertView is reused; otherwise the mode's layout is inflated.
				String[] str_value = headerTitle.split("¡");
				if (convertView == null) {
					LayoutInflater infalInflater = (LayoutInflater) Global_Variable.context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					if (Global_Variable.v_text_1.equalsIgnoreCase("frm_issue_activity")){
						convertView = infalInflater.inflate(R.layout.exp_list_issue_grp, null);
					}else{
						convertView = infalInflater.inflate(R.layout.exp_list_atttendance, null);
					}
				}

				TextView txVw_title = (TextView) convertView.findViewById(R.id.textView1);
				TextView txVw_value = (TextView) convertView.findViewById(R.id.textView2);

				String v_title = str_value[0];
				// Issue rows show the second field as (ID: 12) and the third as the time;
				// attendance rows show the third field as the status instead.
				String v_value1 = "(ID: " + str_value[1] +")";
				String v_value2 = str_value[2];


				if (Global_Variable.v_text_1.equalsIgnoreCase("frm_attendance")){
					v_title = str_value[0];
					v_value1 = str_value[2];
				}else if (Global_Variable.v_text_1.equalsIgnoreCase("frm_issue_activity")) {
					// Issues marked Resolved in v_arr_2 use the green colour and all others blue,
					// each darker in the White theme.
					if (Global_Variable.v_arr_2.get(groupPosition).equalsIgnoreCase("Resolved")) {
						txVw_title.setTextColor(Color.parseColor(color_code));
						txVw_value.setTextColor(Color.parseColor(color_code));
					} else {
						if (Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
							int color = Global_Variable.context.getResources().getColor(R.color.Darkblue_color);
							txVw_title.setTextColor(color);
							txVw_value.setTextColor(color);
						} else {
							int color = Global_Variable.context.getResources().getColor(R.color.blue_color);
							txVw_title.setTextColor(color);
							txVw_value.setTextColor(color);
						}
					}
				}

				txVw_title.setText(v_title);

				//Attendance
				if(Global_Variable.v_text_1.equalsIgnoreCase("frm_attendance")){
					// PRESENT is shown in green and ABSENT in red; any other value leaves the
					// status text as the layout or recycled view had it.
					if(v_value1.equalsIgnoreCase("PRESENT")){
						txVw_value.setText(v_value1);

						if (Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
							int color_green1 = Global_Variable.context.getResources().getColor(R.color.Darkgreen_color);
							txVw_value.setTextColor(color_green1);
						} else {
							int color_green5 = Global_Variable.context.getResources().getColor(R.color.green_color);
							txVw_value.setTextColor(color_green5);
						}
					}else if(v_value1.equalsIgnoreCase("ABSENT")){
						txVw_value.setText(v_value1);
						txVw_value.setTextColor(Color.RED);
					}
					ImageView imgVw_value = (ImageView) convertView.findViewById(R.id.imageView1);
					// The arrow shows only for groups that have children: up when expanded, down
					// otherwise.
					if(getChildrenCount(groupPosition) == 0){
						imgVw_value.setImageDrawable(null);
					}else{
						if(isExpanded){
							imgVw_value.setImageDrawable(Global_Variable.context.getResources().getDrawable(R.drawable.icon_up_arrow));
						}else{
							imgVw_value.setImageDrawable(Global_Variable.context.getResources().getDrawable(R.drawable.icon_down_arrow));
						}
					}
				}

				//for Issue Activity
				if (Global_Variable.v_text_1.equalsIgnoreCase("frm_issue_activity")) {
					txVw_value.setText(v_value1);
					TextView txVw_time = (TextView) convertView.findViewById(R.id.textView3);
					txVw_time.setText(v_value2);
				}
			}else if(Global_Variable.v_text_1.equalsIgnoreCase("frm_download") || Global_Variable.v_text_1.equalsIgnoreCase("frm_usefulLinks")){
				// Download and link groups show the plain title in bold without splitting it.
				String title_value = (String) getGroup(groupPosition);
				if (convertView == null) {
					LayoutInflater infalInflater = (LayoutInflater) Global_Variable.context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = infalInflater.inflate(R.layout.dwnld_exp_list_group, null);
				}

				TextView txVw_title = (TextView) convertView.findViewById(R.id.textView1);
				txVw_title.setTypeface(null, Typeface.BOLD);
				txVw_title.setText(title_value);
			} else {
				// Other modes expect three fields; fewer throws at the array access, and the catch
				// reports it.
				String[] str_value = headerTitle.split("¡");
				if (convertView == null) {
					LayoutInflater infalInflater = (LayoutInflater) Global_Variable.context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = infalInflater.inflate(R.layout.exp_list_group, null);
				}

				TextView txVw_title = (TextView) convertView.findViewById(R.id.textView1);
				TextView txVw_value1 = (TextView) convertView.findViewById(R.id.textView2);
				TextView txVw_value2 = (TextView) convertView.findViewById(R.id.textView3);

				String v_title = str_value[0];
				String v_value1 = str_value[1];
				String v_value2 = str_value[2];

				txVw_title.setText(v_title);
				txVw_value1.setText(v_value1);
				txVw_value2.setText(v_value2);

				// Column weights differ per mode, e.g. Discussion gives 0.7, 1.7 and 0.6, so the
				// middle column takes 1.7 of the total 3.0.
				if (Global_Variable.v_text_1.equalsIgnoreCase("Discussion")) {
					txVw_title.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.7f));
					txVw_value1.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.7f));
					txVw_value2.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.6f));
				} else {
					txVw_title.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.6f));
					txVw_value1.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
					txVw_value2.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.4f));
				}

				//for color indicator
				TextView color_indicator = (TextView) convertView.findViewById(R.id.color_text);
				// color indicator for QuizPad
				if (Global_Variable.v_text_1.equalsIgnoreCase("QuizPad")) {
					// The colour strip marks the test type from v_arr_1, and the status text
					// colour follows the status in v_arr_4.
					String quiz_status = Global_Variable.v_arr_4.get(groupPosition);

					// color indicateor start
					if (Global_Variable.v_arr_1.get(groupPosition).equalsIgnoreCase("APP OMR")) {
						if (Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
							color_indicator.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.Darkblue_color)); //color for image mcqs
						} else {
							color_indicator.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.blue_color)); //color for image mcqs
						}
					} else if (Global_Variable.v_arr_1.get(groupPosition).equalsIgnoreCase("OMR")) {
						color_indicator.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.grey_color)); //color for OMR
					} else if (Global_Variable.v_arr_1.get(groupPosition).equalsIgnoreCase("CBT")) {
						if (Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
							color_indicator.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.Darkgreen_color)); //color for CBT Mcqs
						} else {
							color_indicator.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.green_color)); // color for CBT
						}

					} else if (Global_Variable.v_arr_1.get(groupPosition).equalsIgnoreCase("OMR+CBT+APP")) {
						if (Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
							color_indicator.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.Darkgreen_color)); //color for CBT
						} else {
							color_indicator.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.green_color)); //color for CBT
						}
					}

					// status text color
					if (quiz_status.equalsIgnoreCase("COMING")) {
						txVw_value1.setTextColor(Color.WHITE);
					} else if (quiz_status.equalsIgnoreCase("MISSED")) {
						txVw_value1.setTextColor(Color.GRAY);
					} else if (quiz_status.equalsIgnoreCase("SOLVED")) {
						txVw_value1.setTextColor(Color.parseColor(color_code));
					} else if(quiz_status.equalsIgnoreCase("ACTIVE") || quiz_status.equalsIgnoreCase("BUYTEST")) {
						if (Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
							txVw_value1.setTextColor(Global_Variable.context.getResources().getColor(R.color.Darkblue_color)); //blue
						} else {
							txVw_value1.setTextColor(Global_Variable.context.getResources().getColor(R.color.blue_color)); //blue
						}
					}

					// For user type 1, a test whose v_arr_9 entry is 10 gets the footer colour;
					// the title is looked up in v_arr_3, so a title missing from that list gives
					// index -1, which throws and is reported.
					if (Global_Variable.v_user_typ == 1) {
						if ((Global_Variable.v_arr_9.get(Global_Variable.v_arr_3.indexOf(v_title)).equalsIgnoreCase("10"))) {
							convertView.setBackgroundColor(Color.parseColor(Global_Variable.context.getResources().getString(R.color.footer_color)));
						}
					}
				}else{
					//for Score Board on group
					if(Global_Variable.v_text_1.equalsIgnoreCase("ScoreBoard")){

						// ScoreBoard groups use weights 0.6, 1.0 and 1.6 and colour the strip by
						// the test type in v_arr_2, with MANUAL and CCE sharing the OMR grey.
						txVw_title.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.6f));
						txVw_value1.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
						txVw_value2.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.6f));

						//Color indicator - output option
						TextView color_txt = (TextView) convertView.findViewById(R.id.color_text);
						if (Global_Variable.v_arr_2.get(groupPosition).equalsIgnoreCase("APP OMR")) {
							if (Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
								color_txt.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.Darkblue_color)); //color for image mcqs
							} else {
								color_txt.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.blue_color)); //color for image mcqs
							}
						} else if (Global_Variable.v_arr_2.get(groupPosition).equalsIgnoreCase("OMR") || Global_Variable.v_arr_2.get(groupPosition).equalsIgnoreCase("MANUAL") || Global_Variable.v_arr_2.get(groupPosition).equalsIgnoreCase("CCE")) {
							color_txt.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.grey_color)); //color for OMR
						} else if (Global_Variable.v_arr_2.get(groupPosition).equalsIgnoreCase("CBT")) {
							if (Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
								color_txt.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.Darkgreen_color)); //color for CBT Mcqs
							} else {
								color_txt.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.green_color)); // color for CBT
							}
						} else if (Global_Variable.v_arr_2.get(groupPosition).equalsIgnoreCase("OMR+CBT+APP")) {
							if (Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
								color_txt.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.Darkgreen_color)); //color for CBT
							} else {
								color_txt.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.green_color)); //color for CBT
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Errors while filling the group are reported, and execution continues to the
			// background step and the return.
			Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),e);
			e.printStackTrace();
		}

		// The group background is set last, from the theme, after any background chosen above.
		if (Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
			convertView.setBackgroundColor(Color.parseColor(Global_Variable.context.getResources().getString(R.color.EEE)));
		}else{
			convertView.setBackgroundColor(Color.parseColor(Global_Variable.context.getResources().getString(R.color.data_background_color)));
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they are not kept across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Loads the instructions for Global_Variable.v_test_id into test_Instruction through the
	 * GetTestInst SOAP method and stores the reply in test_instruction.
	 */
	void getInstructions(){
		try{
			Global_Variable.sqLiteDatabase = Global_Variable.context.openOrCreateDatabase("eduapp_database", Context.MODE_PRIVATE, null);
			Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS test_instruction(test_id varchar, responseData varchar);");
			// Deleting this test's row first means the select below finds nothing, so the server
			// is asked each time and the fresh reply is inserted.
			Global_Variable.sqLiteDatabase.execSQL("delete from test_instruction where test_id = ?", new Object[]{Global_Variable.v_test_id});

			String sql = "Select responseData from test_instruction where test_id = ?";
			Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery(sql, new String[]{Global_Variable.v_test_id});
			if (cursor != null) {
				if(cursor.getCount() > 0){
					Global_Variable.test_Instruction = cursor.getString(cursor.getColumnIndex("responseData"));
				}else{
					// cid, mid and exID are sent typed as double; setting dotNet to true makes
					// ksoap2 serialise the request in the .NET style.
					SoapObject soapObject = new SoapObject(Global_Variable.api_file.getNAMESPACE(),Global_Variable.api_file.getMETHOD_NAME("GetTestInst"));
					PropertyInfo property = new PropertyInfo();
					property.setName("cid");
					property.setValue(Global_Variable.v_cid);
					property.setType(double.class);
					soapObject.addProperty(property);

					PropertyInfo property1 = new PropertyInfo();
					property1.setName("mid");
					property1.setValue(Global_Variable.v_mid);
					property1.setType(double.class);
					soapObject.addProperty(property1);

					PropertyInfo property2 = new PropertyInfo();
					property2.setName("exID");
					property2.setValue(Global_Variable.v_test_id);
					property2.setType(double.class);
					soapObject.addProperty(property2);

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.dotNet=true;
					envelope.setOutputSoapObject(soapObject);

					HttpTransportSE transportSE = new HttpTransportSE(Global_Variable.api_file.getURL());
					transportSE.call(Global_Variable.api_file.getSOAP_ACTION("GetTestInst"), envelope);
					// The reply is a single primitive whose text becomes the instruction data
					// stored below.
					SoapPrimitive primitive = (SoapPrimitive) envelope.getResponse();
					Global_Variable.test_Instruction = primitive.toString();
					SQLiteStatement stmt = Global_Variable.sqLiteDatabase.compileStatement("INSERT INTO test_instruction(test_id,responseData) VALUES( ?, ?)");
					stmt.bindString(1, Global_Variable.v_test_id);
					stmt.bindString(2, Global_Variable.test_Instruction);
					stmt.execute();
				}
			}
		}catch (Exception e){
			Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),e);
			e.printStackTrace();
		}
	}

	/**
	 * Empties the quizpad table and starts the Quiz Pad screen again; get_test calls it from its
	 * worker thread after a complete download and after a setup error.
	 */
	void getRefreshQuizpad(){
		try{
			Global_Variable.sqLiteDatabase.execSQL("delete from quizpad");
			Global_Variable.context.startActivity(new Intent(Global_Variable.context, C_frg_Quizpad.class));
		}catch (Exception e){
			Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),e);
			e.printStackTrace();
		}
	}

	/**
	 * Downloads the current test's questions for offline use. It needs v_test_id, v_test_name,
	 * v_test_Qqnt, v_test_type and progressDialog set beforehand, as set_test_from_row and
	 * getChildView do.
	 */
	void get_test() {
		try {
			//for Attempt
			String v_attempt = "0";
			Global_Variable.test_attempted = v_attempt;
			// A saved attempt other than 0 means the test was already started, so nothing is
			// downloaded; with no row the attempt stays 0 and the download proceeds.
			Cursor attempt = Global_Variable.sqLiteDatabase.rawQuery("Select test_attempt from save_test where test_id = ?", new String[]{Global_Variable.v_test_id});
			if(attempt != null){
				if((attempt.getCount() > 0)){
					while (attempt.moveToNext()) {
						v_attempt = attempt.getString(attempt.getColumnIndex("test_attempt"));
					}
					Global_Variable.test_attempted=v_attempt;
				}
			}
			attempt.close();
			if(Global_Variable.test_attempted != null && (!Global_Variable.test_attempted.equalsIgnoreCase("0"))){
				return;
			}
			//end for Attempt

			if (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {
				// The dialog's maximum is the question count, e.g. 50 for a 50-question test.
				Global_Variable.progressDialog.setMax(Global_Variable.v_test_Qqnt);
				Global_Variable.progressDialog.setMessage("Downloading....");
				Global_Variable.progressDialog.setTitle(Global_Variable.v_test_name+" ("+Global_Variable.v_test_id+")");
				Global_Variable.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				Global_Variable.progressDialog.show();
				Global_Variable.progressDialog.setCanceledOnTouchOutside(false);

				// store section timings for tests other than OMR
				if (!Global_Variable.v_test_type.equalsIgnoreCase("omr_open")) {
					// For tests other than omr_open, the section times in this test's settings
					// string are stored in test_section before downloading.
					for (int xx = 0; xx < Global_Variable.v_arr_EXID.size(); xx++) {
						String v_curr_exid = Global_Variable.v_arr_EXID.get(xx);
						if (v_curr_exid.equals(Global_Variable.v_test_id)) {
							Global_Variable.HmpSectionTimeTemp.clear();

							// Settings entries are separated by | or # and hold key:value pairs.
							// E.g. A:1|SECTIONTIME:30,45 with subjects Maths,Physics maps Maths to
							// 30 and Physics to 45; a SECTIONTIME of 0, or a count not matching
							// the subjects, stores nothing.
							String[] arr_ExT = Global_Variable.v_arr_ExSettings.get(xx).replace("|", "#").split("#");
							String[] arr_subID = Global_Variable.v_arr_SubIDs.get(xx).split(",");
							String[] arr_subName = Global_Variable.v_arr_subNM.get(xx).split(",");

							if (arr_ExT.length > 0) {
								for (int yy = 0; yy < arr_ExT.length; yy++){
									if (arr_ExT[yy].contains(":")){
										String[] arr_tmp = arr_ExT[yy].split(":");
										if (arr_tmp.length == 2) {
											if(!arr_tmp[1].equalsIgnoreCase("")){
												switch (arr_tmp[0].toUpperCase()) {
													case "SECTIONTIME": {
														if(arr_tmp[1].equalsIgnoreCase("0")){
														}else{
															String[] arr_tmmp = arr_tmp[1].split(",");
															if (arr_tmmp.length == arr_subName.length) {
																for (int k = 0; k < arr_tmp[1].split(",").length; k++) {
																	Global_Variable.HmpSectionTimeTemp.put(arr_subName[k], arr_tmp[1].split(",")[k]);
																}
															}
														}
														break;
													}
												}
											}
										}
									}
								}
							}

							// Old section rows for the test are removed before new ones go in, so
							// a repeat download leaves one row per section.
							String v_qry = "delete from test_section where test_id=?";
							Global_Variable.sqLiteDatabase.execSQL(v_qry, new Object[]{Global_Variable.v_arr_EXID.get(xx)});

							for(int pp=0; pp<arr_subName.length; pp++){
								if (Global_Variable.HmpSectionTimeTemp.size() > 0){
									// Minutes become milliseconds, e.g. 30 gives 1800000, and each
									// section starts with is_submitted false. A subject missing
									// from the map throws from parseInt.
									String timeInMiliSec = String.valueOf(TimeUnit.MINUTES.toMillis(Integer.parseInt(Global_Variable.HmpSectionTimeTemp.get(arr_subName[pp]))));
									String str_section_inset = "INSERT INTO test_section(time_left, test_id, sec_id, sec_name, is_submitted) VALUES(?, ?, ?, ?, 'false');";
									Global_Variable.sqLiteDatabase.execSQL(str_section_inset, new Object[]{timeInMiliSec, Global_Variable.v_arr_EXID.get(xx), arr_subID[pp], arr_subName[pp]});
								}
							}
						}
					}
				}

				// The network calls and database checks run on a new thread; button and toast
				// changes are posted back through a Handler on the main looper.
				new Thread(new Runnable() {
					@Override public void run() {
						// Views and toasts are touched on the main thread only; the rest runs
						// here, off it.
						final Handler ui = new Handler(Looper.getMainLooper());
						try {
							if(Global_Variable.v_test_type.equalsIgnoreCase("omr_open")){
								// v_text_1 is the same global the view methods and getData branch
								// on, so after these assignments it no longer holds QuizPad.
								Global_Variable.v_text_1 = "GetOLTVAL";
								Global_Variable.v_response_str =  new Get_Save_Test_Data().call_api();
								ui.post(new Runnable() {
									@Override public void run() {
										Toast.makeText(Global_Variable.context,"Test Not Uploaded",Toast.LENGTH_LONG).show();
									}
								});
							}else {
								Global_Variable.v_text_1 = "GetOLTQNO";
								// GetOLTQNO starts from question 1 of set 1; the row count check
								// below decides whether every question arrived.
								Global_Variable.v_test_QNO = "1";
								Global_Variable.v_test_setNO = "1";
								Global_Variable.v_response_str =  new Get_Save_Test_Data().call_api();
								// return from server
								if (Global_Variable.v_response_str != null) {
									// the test is complete once every question has been saved
									String q_ordr_id = "Select * from save_test_qno where test_id = ?";
									Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery(q_ordr_id, new String[]{Global_Variable.v_test_id});
									if (cursor != null) {
										if(cursor.getCount() == 0){
											ui.post(new Runnable() {
												@Override public void run() {
													btn_take_test.setText("Download");
													btn_take_test.setEnabled(true);
													Toast.makeText(Global_Variable.context,"Something went wrong! Try later.",Toast.LENGTH_LONG).show();
												}
											});
										}else{
											// Success needs exactly v_test_Qqnt rows, e.g. 50
											// stored for a 50-question test; then the button reads
											// Open Test, the quiz list restarts and the
											// instructions are fetched. Any other count, including
											// 0, resets the button to Download with an error
											// toast.
											if(cursor.getCount() == Global_Variable.v_test_Qqnt){
												ui.post(new Runnable() {
													@Override public void run() {
														btn_take_test.setText("Open Test");
														btn_take_test.setEnabled(true);
													}
												});
												getRefreshQuizpad();
												getInstructions();
											}else{
												ui.post(new Runnable() {
													@Override public void run() {
														btn_take_test.setText("Download");
														btn_take_test.setEnabled(true);
														Toast.makeText(Global_Variable.context,"Something went wrong! Try later.",Toast.LENGTH_LONG).show();
													}
												});
											}
										}
									}
									cursor.close();
									// v_resErr adds a further error toast when it is set after the
									// request.
									if(Global_Variable.v_resErr)
										ui.post(new Runnable() {
											@Override public void run() {
												Toast.makeText(Global_Variable.context,"Something went wrong! Try later.",Toast.LENGTH_LONG).show();
											}
										});
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			} else {
				Global_Variable.constant_data_file.no_network(Global_Variable.context);
			}
		}catch (Exception e){
			Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),e);
			e.printStackTrace();
			// On any error in the setup steps the quiz list is restarted.
			getRefreshQuizpad();
		}
	}

	/**
	 * Sets the mode to CheckTestData and a fresh progress dialog, then creates
	 * Async_TSInstruction; without a connection only the no-network notice appears.
	 */
	public void log_cnt(){
		if (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {
			Global_Variable.v_text_1 = "CheckTestData";
			Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
			Global_Variable.progressDialog.setMessage("Please wait...");
			new Async_TSInstruction();
		} else {
			Global_Variable.constant_data_file.no_network(Global_Variable.context);
		}
	}

	/**
	 * Fills arrls_1 with the distinct set numbers and arrls_2 with All Sections plus the distinct
	 * subject names of the current test, taken from the ONLINE TEST DETAILS array in
	 * v_response_str; does nothing unless the mode is QuizPad.
	 */
	void getData() {
		if (Global_Variable.v_response_str != null && Global_Variable.v_text_1.equalsIgnoreCase("QuizPad")) {
			try {
				JSONObject rootObject = new JSONObject(Global_Variable.v_response_str);
				JSONArray jsonArray = rootObject.getJSONArray("ONLINE TEST DETAILS");

				Global_Variable.arrls_1.clear();
				Global_Variable.arrls_2.clear();
				Global_Variable.arrls_2.add("All Sections");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject1 = jsonArray.getJSONObject(i);

					String exid = jsonObject1.getString("EXID");
					if(Global_Variable.v_test_id.equalsIgnoreCase(exid)){
						String str_sets = jsonObject1.getString("SETNO");
						String str_subNM = jsonObject1.getString("FULLSUBNM");

						String sets[] = str_sets.split(",");
						String sub_arr[]=str_subNM.split(",");

						for (int h = 0; h < sets.length; h++) {
							// v_arr_13 receives every set number, duplicates included, and is
							// appended to without clearing, while arrls_1 gets each value once;
							// e.g. SETNO 1,2,1 gives 1 and 2.
							Global_Variable.v_arr_13.add(sets[h]);

							if (Global_Variable.arrls_1.size() > 0) {
								for (int g = 0; g < Global_Variable.arrls_1.size(); g++) {
									// Adds the set only if absent; the surrounding loop repeats
									// the same check, so each value still ends up once.
									if (Global_Variable.arrls_1.indexOf(sets[h]) == -1) {
										Global_Variable.arrls_1.add(sets[h]);
									}
								}
							} else {
								Global_Variable.arrls_1.add(sets[h]);
							}
						}

						for (int i5 = 0; i5 < sub_arr.length; i5++) {
							if (Global_Variable.arrls_2.size() > 0) {
								for (int g = 0; g < Global_Variable.arrls_2.size(); g++) {
									// Same rule for subject names; All Sections is already
									// present, so the list is never empty here.
									if (Global_Variable.arrls_2.indexOf(sub_arr[i5]) == -1) {
										Global_Variable.arrls_2.add(sub_arr[i5]);
									}
								}
							} else {
									Global_Variable.arrls_2.add(sub_arr[i5]);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//image zoom / resize for attachment
	void zoomImageFromThumb(final String base64_img,String img_name) {
		// Load the high-resolution "zoomed-in" image.
		final Dialog pop = new Dialog(Global_Variable.context);
		// Shows the decoded image full-screen in a dialog, then saves the same data as a file
		// under the app's Images folder when no file of that name exists yet.
		pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pop.setContentView(R.layout.image_zoom);

		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		wmlp.copyFrom(pop.getWindow().getAttributes());
		wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
		pop.getWindow().setAttributes(wmlp);
		final ImageView imageView = (ImageView) pop.findViewById(R.id.expandedImage);
		Bitmap rImg= Global_Variable.constant_data_file.get_bitmap(base64_img);
		// Scaling to the bitmap's own width and height keeps its size; get_bitmap decodes the data
		// again for each dimension.
		rImg = Bitmap.createScaledBitmap(rImg, Global_Variable.constant_data_file.get_bitmap(base64_img).getWidth(), Global_Variable.constant_data_file.get_bitmap(base64_img).getHeight(), true);
		imageView.setImageBitmap(rImg);

		pop.show();
		try {
			// The folder name comes from the appNM preference; mkdir creates one level at a time,
			// so the app folder is made before Images.
			File pack_dir = new File(Environment.getExternalStorageDirectory() + "/" + Global_Variable.sharedPreferences.getString("appNM", ""));
			if (!pack_dir.exists()) {
				pack_dir.mkdir();
			}

			File img_dir = new File(Environment.getExternalStorageDirectory() + "/" + Global_Variable.sharedPreferences.getString("appNM", "") + "/Images");
			if (!img_dir.exists()) {
				img_dir.mkdir();
			}

			// A name that resolves outside the Images folder, e.g. ../x.png, is not written.
			if (!isInsideDir(img_dir, img_name)) {
				return;
			}

			File file1 = new File(img_dir, img_name);
			if (!file1.exists()) {
				Global_Variable.file_nm = new File(Environment.getExternalStorageDirectory() + "/" + Global_Variable.sharedPreferences.getString("appNM", "") + "/Images" + File.separator + img_name);
				try{
					Global_Variable.file_nm.createNewFile();
					FileOutputStream fos = new FileOutputStream(Global_Variable.file_nm);
					// The stored file is the Base64-decoded bytes of the same data shown in the
					// dialog.
					fos.write(Base64.decode(base64_img,Base64.DEFAULT ));
					fos.flush();
					fos.close();
				}catch(Exception e){
					Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),e);
					e.printStackTrace();
				}
			}

		}catch (Exception e){
			e.printStackTrace();
		}

	}

	//downlaod file
	public void download_file(final String fileNM, final String url_link) {
		// Spaces are removed from the URL before downloading, e.g. a b.pdf becomes ab.pdf; with no
		// connection the notice is shown instead.
		try {
			if (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {
				DownloadFile(fileNM, url_link.replace(" ", ""));
			} else {
				Global_Variable.constant_data_file.no_network(Global_Variable.context);
			}
		} catch (Exception e) {
			Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),e);
			e.printStackTrace();
		}
	}

	//For dialog
	View.OnClickListener sendResponse(final String discussionTopic, final String exID) {
		// Each tap creates a new E_frg_Discussion and opens its response dialog with the topic and
		// id captured when the row was drawn.
		return new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Log.d("aaaa","aaa");
					E_frg_Discussion dis_resp = new E_frg_Discussion();
					dis_resp.openDialog(discussionTopic,exID);
				} catch (Exception e) {
					Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),e);
					e.printStackTrace();
				}
			}
		};
	}

	//Onclick TextView-Downlaod Link (Common For Downlaod and Useful Links)
	View.OnClickListener click_textView(final TextView viewClk) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// The tag is the child position set in getChildView, used as the index into
					// the lists filled while drawing.
					int tag = Integer.parseInt(v.getTag().toString());
					String Url = link_array.get(tag);

					if(Global_Variable.v_text_1.equalsIgnoreCase("frm_download")){
						Log.d("aaaa",""+Global_Variable.v_user_typ);
						// Downloads are allowed only for user type 0; other user types see
						// v_type_msg.
						if(Global_Variable.v_user_typ == 0) {
							if (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {
								String fileNM = file_nm_array.get(tag);
								String Url1 = Url.replace(" ","");
								// For one package name the document opens in a full-screen web
								// view titled with the last expanded group instead of being
								// downloaded.
								if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.brillianteducationcenter")){
									String group_title = (String)getGroup(Global_Variable.lastExpandedPosition);
									open_webview(Url1,fileNM,group_title,"","showdoc");
								}else{
									DownloadFile(fileNM,Url1);
								}
							} else {
								Global_Variable.constant_data_file.no_network(Global_Variable.context);
							}
						}else{
							Toast.makeText(Global_Variable.context,Global_Variable.v_type_msg,Toast.LENGTH_LONG).show();
						}
					}else {
						if (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {
							// Useful links open in an external viewer; FLAG_ACTIVITY_NEW_TASK is
							// needed because the activity is started from the application context.
							Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Url));
							browseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							Global_Variable.context.getApplicationContext().startActivity(browseIntent);
						}else{
							Global_Variable.constant_data_file.no_network(Global_Variable.context);
						}
					}
				} catch (Exception e) {
					Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),e);
					e.printStackTrace();
				}
			}
		};
	}

	//For download file common
	void DownloadFile(String fileNM,String Url){
		try{
			//check read_write permission
			if(!Global_Variable.StoragePerm){
				// Without the storage permission flag a centred toast is shown and nothing is
				// queued.
				Toast toast = Toast.makeText(Global_Variable.context, "Storage Permission is Denied.", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}

			Toast toast = Toast.makeText(Global_Variable.context, "File Downloading...", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(Url));

			// On Honeycomb and later the file is offered to the media scanner, and a notification
			// stays after the download completes.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				request.allowScanningByMediaScanner();
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			}

			File pack_dir = new File(Environment.getExternalStorageDirectory() + "/" + Global_Variable.sharedPreferences.getString("appNM", ""));
			if (!pack_dir.exists()) {
				pack_dir.mkdir();
			}

			// The folder follows the name: -V after the first character means Video, -A means
			// Audio, anything else Downloads; e.g. Lesson-V1.mp4 goes to Video, but -Vintro.mp4
			// does not, since indexOf returns 0.
			if(fileNM.indexOf("-V")>0){
				File video_dir = new File(Environment.getExternalStorageDirectory() + "/" + Global_Variable.sharedPreferences.getString("appNM", "") + "/Video");
				if (!video_dir.exists()) {
					video_dir.mkdir();
				}
				// The name must stay inside the chosen folder, checked on canonical paths, or
				// nothing is queued.
				if (!isInsideDir(video_dir, fileNM)) {
					return;
				}

				request.setDestinationInExternalPublicDir("/" + Global_Variable.sharedPreferences.getString("appNM", "") + "/Video", fileNM);
			}else if(fileNM.indexOf("-A")>0){
				File audio_dir = new File(Environment.getExternalStorageDirectory() + "/" + Global_Variable.sharedPreferences.getString("appNM", "") + "/Audio");
				if (!audio_dir.exists()) {
					audio_dir.mkdir();
				}
				if (!isInsideDir(audio_dir, fileNM)) {
					return;
				}

				request.setDestinationInExternalPublicDir("/" + Global_Variable.sharedPreferences.getString("appNM", "") + "/Audio", fileNM);
			}else{
				File doc_dir = new File(Environment.getExternalStorageDirectory() + "/" + Global_Variable.sharedPreferences.getString("appNM", "") + "/Downloads");
				if (!doc_dir.exists()) {
					doc_dir.mkdir();
				}
				if (!isInsideDir(doc_dir, fileNM)) {
					return;
				}

				// Documents go under the public Downloads directory in appNM/Downloads, while
				// video and audio pass their folder path directly as the directory argument.
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Global_Variable.sharedPreferences.getString("appNM", "") + "/Downloads/" + fileNM);
			}
			request.setTitle(fileNM);
			request.setDescription(fileNM);

			// DownloadManager performs the transfer in the background; this method returns once
			// the request is queued.
			DownloadManager manager = (DownloadManager) Global_Variable.context.getSystemService(Context.DOWNLOAD_SERVICE);
			manager.enqueue(request);
		}catch(Exception e){
			Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),e);
			e.printStackTrace();
		}
	}

	/**
	 * True only when the resolved file lies below dir; e.g. dir /s/App/Images with a.png gives
	 * /s/App/Images/a.png and passes, while ../a.png resolves to /s/App/a.png and fails. Adding
	 * the separator to base also rejects a sibling such as /s/App/Images2.
	 */
	private static boolean isInsideDir(File dir, String name) throws IOException {
		String base = dir.getCanonicalPath();
		String target = new File(dir, name).getCanonicalPath();
		return target.startsWith(base + File.separator);
	}

	//display the child values
	// Sets the test fields that get_test reads from the group's row. Child 1's value is the
	// question count; a non-numeric value throws to the caller.
	void set_test_from_row(int groupPosition, String test_id) {
		Global_Variable.v_test_name = get_child_values(groupPosition,0);
		Global_Variable.v_test_id = test_id;
		Global_Variable.v_test_Qqnt = Integer.parseInt(get_child_values(groupPosition,1));
		Global_Variable.v_test_duration = Global_Variable.v_arr_2.get(groupPosition);
		// v_test_type is set only for CBT and OMR+CBT+APP; for other types it keeps its previous
		// value.
		if(Global_Variable.v_arr_1.get(groupPosition).equalsIgnoreCase("OMR+CBT+APP") || Global_Variable.v_arr_1.get(groupPosition).equalsIgnoreCase("CBT")){
			Global_Variable.v_test_type = "image_open";
		}
	}

	/**
	 * Returns the second field of a child, e.g. Questions¡50 gives 50; throws if the separator is
	 * missing.
	 */
	String get_child_values(final int groupPosition, final int childPosition){
		String arr_from_child[] = ((String) getChild(groupPosition, childPosition)).split("¡");
		return arr_from_child[1];
	}

	/*Webview methods*/
	public class myWebClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * Links clicked in the page load in the same web view with the progress bar shown;
		 * returning true tells the WebView the URL has been handled here.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			wbVw_progressBar.setVisibility(View.VISIBLE);
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Hides the shared progress bar when any page finishes loading.
			wbVw_progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows load_url in a dialog web view. v_dwnld picks the mode: showdoc is full-screen with the
	 * id minus .pdf as subtitle, BUYTEST makes closing call the quiz list's call_api, and anything
	 * else shows Test ID: plus the id.
	 */
	public void open_webview(final String load_url,final String v_id,final String title,final String v_stus,final String v_dwnld){
		try {
			Dialog pop;
			if(v_dwnld.equalsIgnoreCase("showdoc")){
				pop= new Dialog(Global_Variable.context,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			}else{
				pop= new Dialog(Global_Variable.context);
			}
			pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
			pop.setContentView(R.layout.webview);
			close_btn = (Button)pop.findViewById(R.id.close_btn);
			wbVw_progressBar = (ProgressBar)pop.findViewById(R.id.progressBar);
			TextView sbtitle,tv_title;

			tv_title = (TextView)pop.findViewById(R.id.title);
			sbtitle = (TextView) pop.findViewById(R.id.subtitle);

			//buy test
			if(v_dwnld.equalsIgnoreCase("BUYTEST")){
				// The subtitle's tag records the BUYTEST mode so the close handler can read it
				// later.
				sbtitle.setTag(1);
			}else{
				sbtitle.setTag(0);
			}

			// Title and subtitle are filled only when v_cid is non-zero.
			if(Global_Variable.v_cid != 0){
				tv_title.setText(title.trim());
				if(v_dwnld.equalsIgnoreCase("showdoc")){
					String data_v_id = v_id.replace(".pdf","");
					sbtitle.setText(data_v_id.trim());
				}else{
					sbtitle.setText("Test ID: " + v_id);
				}
			}
			// Tints the spinner black and shows it until myWebClient hides it when the page
			// finishes.
			wbVw_progressBar.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
			wbVw_progressBar.setVisibility(View.VISIBLE);

			WebView myWebView = (WebView) pop.findViewById(R.id.webView);

			myWebView.setWebViewClient(new myWebClient());
			// JavaScript is enabled; overview mode with a wide viewport fits the page to the
			// screen width, and the zoom controls allow enlarging it.
			myWebView.getSettings().setJavaScriptEnabled(true);

			// Setting scale for display the HTML or image
			myWebView.getSettings().setLoadWithOverviewMode(true);
			myWebView.getSettings().setUseWideViewPort(true);
			myWebView.getSettings().setBuiltInZoomControls(true);

			myWebView.loadUrl(load_url);

			close_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// refresh the quiz list after closing the buy test page
					if(sbtitle.getTag().toString().equalsIgnoreCase("1")){
						new C_frg_Quizpad().call_api();
					}
					pop.dismiss();
				}
			});
			pop.show();
		} catch (Exception e) {
			Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),e);
			e.printStackTrace();
		}
	}
}
