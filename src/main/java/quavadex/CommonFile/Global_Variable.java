/*
 * Keeps the app's shared mutable state in public static fields: an application context,
 * preferences and a database handle, helper objects, ids and strings taken from API replies,
 * references to views, and many string lists. Nothing here runs logic. Each field is read and
 * written directly by other classes, so any two screens or tasks that touch the same field share
 * one value. Fields without an initializer start as null, 0 or false, while the collections and
 * helpers that have one are created once, when the class is first loaded. Save_OLT_OMR_FDBK, for
 * example, reads the test type, ids, time stamps and the four answer lists here and writes its
 * reply back into v_response_str.
 */
package quavadex.CommonFile;

import quavadex.gridViewHelperClass.Home_Item;
import quavadex.listViewAdapter.ExpandableListAdapter;
import quavadex.listViewAdapter.Feedback_StickyListView;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Holds no instance state and defines no methods; a View, Context or Camera kept in one of these
 * static fields stays reachable until the field is set to another value or to null.
 */
public class Global_Variable {
    //Class  Id
    public static int v_class_id = 0;
    //local storage
    public static int v_radio_id = 1;
    public static SharedPreferences sharedPreferences = null;
    public static Context context;
    // Api Url Name
    public static String v_url_address;
    /**
     * Built at class load, so every caller that goes through this field works with the same
     * GetServerName instance.
     */
    public static GetServerName Serv_Name = new GetServerName();

    /**
     * Starts null; a database handle stored here is shared by every class that reads the field.
     */
    public static SQLiteDatabase sqLiteDatabase = null;

    //push_registration_data
    public static String v_push_id;
    public static String v_mod_id;
    /**
     * Sent as the "exId" field of a save; a null reaches the server as the text "null" because the
     * save concatenates it with an empty string.
     */
    public static String v_test_id;
    public static String v_notifyID;
    public static String v_feedback_id;
    /**
     * Selects the branch Save_OLT_OMR_FDBK takes, compared ignoring case to "FEEDBACK", "OLT" and
     * "OMR"; it must be non-null before a save, since equalsIgnoreCase is called on it and a null
     * ends the save with an empty reply.
     */
    public static String v_test_type;
    public static String v_call_api;
    public static File file_nm = null;

    //Live Activity Name
    public static String v_log_err;

    //Home Parameter
    public static String v_refid;
    public static String v_pass;
    public static String v_text_1;
    public static String v_text_2;
    public static String v_text_3;
    public static String v_hlp_alt_msg;
    public static String v_hlp_alt_ttl;
    public static GridView gridView = null;
    /**
     * Created empty at class load and shared, so items added by one screen are still there for the
     * next reader unless the list is cleared.
     */
    public static ArrayList<Home_Item> arr_gridArray = new ArrayList<Home_Item>();

    //Android Version_Name
    public static String v_appName;
    public static String v_appVersion;
    public static String v_ver_msg;
    public static String v_MATROW;
    public static String v_MATCOL;

    //QuickPad Variables
    public static String QzPad_TestIds;
    public static String QzPad_OnlyTestId;
    public static String QzPad_Act;

    //constants
    public static Constant_Data_File constant_data_file = new Constant_Data_File();
    public static Check_Internet_Connectivity check_internet_connectivity = new Check_Internet_Connectivity();
    public static Api_File api_file = new Api_File();
    public static String v_call_ads_api;

    public static String v_notes;
    public static int v_ad_id;
    public static int v_user_typ;
    public static String v_devID;
    public static String v_API_KEY;
    public static String v_push_noti_str;
    public static String v_base64_img;

    public static Camera mCamera = null;
    public static SurfaceView surfaceView = null;
    public static FrameLayout frameLayout = null;
    public static ImageView imgvw_logo = null;
    public static ImageView expandImageView = null;

    public static Spinner spinner_class = null, spinner_paper = null;

    //Api Resp
    public static String v_pin;
    public static String v_retMsg;
    public static String v_type_msg;
    public static String v_msg;
    public static String v_error;
    public static boolean v_resErr = false;
    public static String[] arr_navMenuTitle;
    public static TypedArray arr_navMenuIcons;
    public static int v_course_id = 0;
    public static ScrollView scrollView = null;
    public static AdView google_mAdView = null;
    public static LinearLayout mediaLinear = null;
    public static String v_prd_id;
    public static String v_mob_no;

    public static Button btnPrev = null, btnNext = null, btnPay = null, btnChkIn = null, btnChkOut = null, btnLogOut = null;
    /**
     * A primitive int, so an unassigned value is 0 and a save sends cid=0.
     */
    public static int v_cid;
    /**
     * A String, so an unassigned value reaches a save as mid=null rather than as an empty field.
     */
    public static String v_mid;

    public static String v_CNAME;
    public static String btnNm;

    //ADS
    public static String v_ads_frm_scn;
    public static String v_package_name;
    public static String v_response_str_ads;

    //att Report
    public static ActionBar actionBar = null;
    public static RadioGroup radioGroup = null;
    public static String actTxt;

    public static RelativeLayout ads_layout = null;
    public static LinearLayout ads_scroll_linearLayout;
    public static LinearLayout main_ads_layout;
    public static TableLayout tbl_layout = null, tbl_layout1 = null;
    public static LinearLayout layoutChkInOut = null;
    public static LinearLayout linearLayoutChk = null;
    public static FrameLayout frameMedia = null;

    public static TextView txtHeadSubIss = null, txtDntPinMsg = null, txtMattr = null, txtAttHdr = null, txtLink = null, txtPrivacy = null, txtCompny = null;

    //Test Series Varible
    public static List<String> listDataHeader;
    public static List<String> list_2;
    public static String v_s3C1N, v_s1NM, v_s2NM;
    public static CheckBox chkAll_Att = null;
    public static TextView txtvw_part_qno = null;
    public static TextView txtvw_attempted = null;
    public static TextView txtvw_unattempted = null;
    public static TextView txtvw_review = null;
    public static Button btn_1 = null, btn_2 = null;
    public static String v_test_name;
    public static String v_test_QNO;
    public static String v_test_ques_no;
    public static String v_remainig_time;


    //buyDialogApi Data
    public static String v_response_str;
    public static String v_service_str;
    public static String  c3;
    //localStorage Data
    public static String v_entered_vcode;

    /**
     * Sent by a save as the "loginCnt" field; starts at 0.
     */
    public static int v_test_attempted = 0;

    public static String v_sname;
    public static String v_st_name;
    public static String v_CIDCNT, v_RCDCNT, v_lgnCnt;

    public static ProgressDialog progressDialog = null;
    public static String v_othertopic;

    public static String topicNM;

    public static String grpRepMid;


    public static String test_Instruction;

    public static EditText editText1 = null, editText2 = null, editText3 = null, editCid = null;

    public static String resultUrl;
    public static String admcrdSts, admcrdUrl;
    public static String paysts, payurl;

    public static boolean aBoolean_1 = false;
    //Send_Notification btn
    public static LinearLayout linearLayout = null, linearLayout1 = null;
    public static View view = null, view1 = null, view2 = null;
    public static String notificationType;
    public static String notificationRemark;
    public static String issueID;
    /**
     * These positions start at -1, below any valid group index of an ExpandableListView, whose
     * groups are numbered from 0.
     */
    public static int lastExpandedPosition = -1;
    public static int Score_groupPosition = -1;
    public static int Dwnld_groupPosition = -1;

    public static String v_theme;
    public static Button sendNotyBtn = null;

    public static String temp_Resp;

    //Year
    public static String v_AdmYear;

    public static int v_AdmYearID = 0;
    //Feedback
    public static int v_test_Qqnt = 0;
    public static Spinner spinner_1 = null, spinner_2 = null, spinner_3 = null, spinner_4 = null, spinner_6 = null, spinner_5;
    //From other screens
    public static String v_from_screen;
    public static int v_period_id;
    public static int v_paper_id;
    public static String v_Paper;
    public static String v_batch;

    //Cpf_Fedbck
    public static String v_SurveyResp;
    public static boolean StoragePerm = false;
    public static boolean StoragePermNew = false;

    //Cpf_Stu_Sub
    public static String v_CurrentSec, v_SecSubmitted;
    public static boolean IsActiveQueTime = false;
    public static boolean IsActiveSecTime = false;
    public static long v_file_len = 0;

    //Id card
    public static String v_course;

    //Counter
    public static int GOptionType;
    public static int GQuestionJump = 0;
    public static int GQuestionTime;
    public static int GSectionJump = 0;

    //frame_Parent_Topic
    public static String v_vcode;
    public static String v_topic_id;
    public static String v_topic_nm;
    public static String v_chapter_nm;
    public static String v_moduleNM;
    public static String v_label_cap;

    // List of EditText  created for Parent Topic
    public static List<EditText> editTextList = new ArrayList<>();
    /**
     * editTextList and spinnerList start empty and keep whatever views are added to them, across
     * screens, until they are cleared.
     */
    public static List<Spinner> spinnerList = new ArrayList<>();

    //Constant Map List
    public static Map<String, String> HmpSectionTime = new HashMap<String, String>();
    public static Map<String, String> HmpSectionTimeRes = new HashMap<String, String>();
    public static Map<String, String> HmpSectionTimeTemp = new HashMap<String, String>();
    /**
     * Keyed by Integer, unlike the String-keyed maps around it, so a lookup with a String key
     * never matches an entry.
     */
    public static Map<Integer, List<String>> option_name_list = new HashMap<>();
    public static Map<Integer, List<String>> option_id_list = new HashMap<>();
    public static Map<String, List<String>> sub_name = new HashMap<>();
    public static Map<String, List<String>> sub_mark = new HashMap<>();
    public static boolean frstTime = false;

    public static String v_test_duration;

    //Test QuestionInformation
    public static Map<Integer, String> map;
    public static Map<Integer, String> map_2;

    /**
     * Calendar.getInstance() runs once at class load, so this holds that moment, not the current
     * time, until it is changed.
     */
    public static Calendar myCalendar = Calendar.getInstance();

    //Calendar
    public static String v_date;
    /**
     * A save calls length() on this: an empty string makes it stamp both start and finish with the
     * current time, and a null makes both fields empty through its error path.
     */
    public static String v_start_data;
    public static String v_end_data;
    /**
     * Used as the start stamp only when v_start_data is non-empty and v_ExEndTime is non-null; a
     * null start then reaches the server as the text "null".
     */
    public static String v_ExStTime;
    /**
     * Its null check alone decides whether the stored start and end times are sent or replaced by
     * the current time.
     */
    public static String v_ExEndTime;

    public static int v_type;

    public static StickyListHeadersListView stickyListView = null;
    public static WebView webView = null;
    public static ListView listView;
    public static Feedback_StickyListView listViewAdapter;
    public static ExpandableListView expandableListView;
    public static ExpandableListAdapter listAdapter;
    public static HashMap<String, List<String>> listDataChild;
    public static SwipeRefreshLayout mSwipeRefreshLayout;
    public static ViewFlipper viewFlipper;

    public static String v_VideoNm;
    public static String v_VideoDesc;
    public static String v_videoId;
    public static String v_media_path;
    public static String resolution;

    public static boolean CheckAdmYear = false;


    //Labmode API Name
    public static String v_LABMODESET;
    public static String v_AnsKey;
    public static String v_BlkTyp;
    //New labCode
    public static String v_LABEXID;
    public static String v_LABEXSTDT;
    public static String v_LABEXENDT;

    public static String v_EXSETTINGS;
    public static String v_SUBID;
    public static int v_i = 0;
    //Cpf Exam
    public static String SelctdLanguage;

    public static boolean spnrCourse = false;
    public static boolean spnrAdmYr = false;
    public static boolean spnrClas = false;
    public static boolean spnrPeriod = false;
    public static boolean spnrChaptr = false;
    public static boolean spnrTopic = false;
    public static Spinner category_spinner = null, spinner_AdmYear = null;
    public static String GreenColor, BlueColor, v_test_setNO;


    //ERS
    public static String test_attempted;
    public static Button eduPinsAllot = null;
    public static TextView txtvw_dump = null;
    public static Button indStudentBtn = null;
    public static Button grpRepBtn = null;

    public static Button btnAdmCrd = null;
    //Meeting
    public static TextView textView1 = null, textView2 = null, textView3 = null;

    public static String v_loger, applogo, v_logo;

    //Lists
    public static ArrayList<String> v_arr_INSTR = new ArrayList<>();
    public static ArrayList<String> v_arr_1 = new ArrayList<>();
    public static ArrayList<String> v_arr_2 = new ArrayList<>();
    public static ArrayList<String> v_arr_AdmYearID = new ArrayList<>();
    public static ArrayList<String> v_arr_AdmYearVal = new ArrayList<>();
    public static ArrayList<String> v_arr_3 = new ArrayList<>();
    public static ArrayList<String> v_arr_4 = new ArrayList<>();
    public static ArrayList<String> v_arr_5 = new ArrayList<>();
    public static ArrayList<String> v_arr_6 = new ArrayList<>();
    public static ArrayList<String> v_arr_7 = new ArrayList<>();
    public static ArrayList<String> v_arr_8 = new ArrayList<>();
    public static ArrayList<String> v_arr_9 = new ArrayList<>();
    public static ArrayList<String> v_arr_10 = new ArrayList<>();
    public static ArrayList<String> v_arr_11 = new ArrayList<>();
    public static ArrayList<String> v_arr_12 = new ArrayList<>();
    public static ArrayList<String> v_arr_13 = new ArrayList<>();
    public static ArrayList<String> v_arr_14 = new ArrayList<>();
    public static ArrayList<String> v_arr_PaperId = new ArrayList<>();
    public static ArrayList<String> v_arr_PaperNm = new ArrayList<>();
    public static ArrayList<String> v_arr_exNo = new ArrayList<>();
    public static ArrayList<String> v_arr_subNM = new ArrayList<>();
    public static ArrayList<String> v_arr_setNO = new ArrayList<>();
    public static ArrayList<String> v_arr_EXID = new ArrayList<>();
    public static ArrayList<String> v_arr_ExSettings = new ArrayList<>();
    public static ArrayList<String> v_arr_SubIDs = new ArrayList<>();
    public static ArrayList<String> v_arr_GSectionTime = new ArrayList<>();
    public static ArrayList<String> v_arr_ExStTime = new ArrayList<>();
    public static ArrayList<String> v_arr_ExEndTime = new ArrayList<>();
    public static ArrayList<String> v_arr_BuyTestUrl = new ArrayList<>();
    public static ArrayList<String> v_arr_EXNM = new ArrayList<>();
    /**
     * arr_saved_qid, arr_saved_ans, qstatus and qtime are read in parallel by a save, index i of
     * each belonging to the same question. For the OLT branch, and for the statuses and times of
     * every non-OMR type, each index of the other three lists is checked against this one, so none
     * of them may be longer than it; a longer list makes the save fail and return an empty reply.
     */
    public static ArrayList<String> arr_saved_qid = new ArrayList<>();
    /**
     * For OMR-style saves each entry must be non-null and has every "R" and "X" removed before
     * sending, so "BR" is sent as "B".
     */
    public static ArrayList<String> arr_saved_ans = new ArrayList<>();
    /**
     * Like the other lists, allocated at class load and never replaced by this class, so code
     * holding a reference to it sees later additions.
     */
    public static ArrayList<String> arr_test_id = new ArrayList<>();
    public static ArrayList<String> ans_txt = new ArrayList<>();
    /**
     * Entries here are sent as "QTime" values as they stand, with no conversion.
     */
    public static ArrayList<String> qtime = new ArrayList<>();
    /**
     * For OMR saves, an entry containing "R" is sent as "5" and one containing "X" as "6"; "RX"
     * gives "5" because R is tested first.
     */
    public static ArrayList<String> qstatus = new ArrayList<>();
    public static ArrayList<String> arr_ADID = new ArrayList<>();
    public static ArrayList<String> arr_ADNAME = new ArrayList<>();
    public static ArrayList<String> arr_ADCAT = new ArrayList<>();
    public static ArrayList<String> arr_ADD_URL = new ArrayList<>();
    public static ArrayList<String> arr_DESCR = new ArrayList<>();
    public static ArrayList<String> arrls_1 = new ArrayList<>();
    public static ArrayList<String> arrls_2 = new ArrayList<>();
    public static ArrayList<String> arrls_3 = new ArrayList<>();
    public static ArrayList<String> arrls_4 = new ArrayList<>();
    public static ArrayList<String> arrls_5 = new ArrayList<>();
    public static ArrayList<String> arrls_6 = new ArrayList<>();
    public static ArrayList<String> arrls_7 = new ArrayList<>();
    public static ArrayList<String> mediaArray = new ArrayList<>();
    public static ArrayList<String> v_arr_feedback_id = new ArrayList<>();
    public static ArrayList<String> v_arr_scorBoard_id = new ArrayList<>();
    public static ArrayList<String> v_arr_class = new ArrayList<>();

}
