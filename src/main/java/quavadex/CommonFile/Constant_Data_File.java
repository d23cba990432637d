package quavadex.CommonFile;

import quavadex.ayncApiFile.Async_SendErrorReport;
import quavadex.demo.A_act_OMR;
import quavadex.demo.C_frg_Quizpad;
import quavadex.demo.R;
import quavadex.demo.Z1_Home;
import quavadex.listViewAdapter.ExpandableListAdapter;
import quavadex.pushNotification.PushNotification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Helpers shared by every screen: theme and action bar, notices, error reports, device details,
 * help and instruction dialogs, and the end of a test. All of them work on Global_Variable.context,
 * the screen that is open now.
 */
public class Constant_Data_File {

    /** Applies the White or the Black theme to the open screen; call it before setContentView. */
    public void setTheme(String themeType) {
        Context context = Global_Variable.context;
        context.setTheme("White".equalsIgnoreCase(themeType) ? R.style.AppTheme : R.style.AppTheme_Black);
        Global_Variable.GreenColor = String.format("%06X", 0xFFFFFF & context.getResources().getColor(R.color.green_color));
        Global_Variable.BlueColor = String.format("%06X", 0xFFFFFF & context.getResources().getColor(R.color.blue_color));
    }

    /** Titles Global_Variable.actionBar, with the home button shown. */
    public void set_ActionBar(String title) {
        Global_Variable.actionBar.setDisplayHomeAsUpEnabled(true);
        Global_Variable.actionBar.setTitle(title);
    }

    public void no_network(Context context) {
        show_toast("No Internet Connection!");
    }

    public void no_fresh_toast(Context context) {
        show_toast("Could not refresh. Please try again.");
    }

    public void no_record_toast(Context context) {
        show_toast("No Record Found!");
    }

    // The callers may be an Activity that was never started, or a worker thread, so notices go
    // through the open screen on the main thread.
    private void show_toast(final String text) {
        run_on_main(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Global_Variable.context, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void run_on_main(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Reports an error to the web service. With no exception the text is Global_Variable.v_log_err,
     * which the caller sets first. Never throws, and may be called from any thread.
     */
    public void sendErrorReport(final String moduleName, Exception e) {
        try {
            final String error = e == null ? Global_Variable.v_log_err : e.toString();
            run_on_main(new Runnable() {
                @Override
                public void run() {
                    try {
                        Global_Variable.v_moduleNM = moduleName;
                        Global_Variable.v_error = error;
                        new Async_SendErrorReport();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public Bitmap get_bitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public String get_WIFIMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    public String get_AppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * A form body: key=value pairs, URL-encoded, joined by '&'. Indexed keys such as "stMid-3" are
     * sent under their base name, as in Save_OLT_OMR_FDBK.
     */
    public String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (result.length() > 0)
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey().split("-")[0], "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    public void startPushNotification() {
        Global_Variable.context.startService(new Intent(Global_Variable.context, PushNotification.class));
    }

    /** Back to the home grid, leaving the open screen. */
    public void go_back() {
        Global_Variable.context.startActivity(new Intent(Global_Variable.context, Z1_Home.class));
        if (Global_Variable.context instanceof Activity)
            ((Activity) Global_Variable.context).finish();
    }

    public void open_help_dialog() {
        new AlertDialog.Builder(Global_Variable.context)
                .setTitle(Global_Variable.v_hlp_alt_ttl)
                .setMessage(Html.fromHtml(Global_Variable.v_hlp_alt_msg))
                .setPositiveButton("OK", null)
                .show();
    }

    /** The operational guidelines of an OLT ("frm_olt") or OMR test, shown during the test. */
    public void op_instruction(String from) {
        View view = LayoutInflater.from(Global_Variable.context).inflate(
                from.equalsIgnoreCase("frm_omr") ? R.layout.a_act_opinstruction_omr : R.layout.a_act_opinstruction_olt, null);
        view.findViewById(R.id.startTest).setVisibility(View.GONE);
        new AlertDialog.Builder(Global_Variable.context)
                .setTitle("Operational Guidelines")
                .setView(view)
                .setPositiveButton("OK", null)
                .show();
    }

    /** The open test's instructions, as stored by A_act_TSInstruction. */
    public void ts_instruction() {
        WebView webView = new WebView(Global_Variable.context);
        webView.loadDataWithBaseURL("", Global_Variable.context.getSharedPreferences("user_data", Context.MODE_PRIVATE)
                .getString("TSINSTRUCTION", ""), "text/html", "UTF-8", "");
        new AlertDialog.Builder(Global_Variable.context)
                .setTitle("Test Instructions")
                .setView(webView)
                .setPositiveButton("OK", null)
                .show();
    }

    /** Asks before the final submit; msg tells what is unanswered or marked. */
    public void final_submit_test(String msg) {
        new AlertDialog.Builder(Global_Variable.context)
                .setTitle("Submit Test")
                .setMessage(msg)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SaveFinalTest();
                    }
                })
                .show();
    }

    /**
     * Uploads the open test's answers as the Quiz Pad's "Upload Test" does and leaves the test for
     * the Quiz Pad. The test is marked submitted first, so a failed upload is offered again there.
     */
    public void SaveFinalTest() {
        try {
            Context context = Global_Variable.context;
            String testId = context.getSharedPreferences("user_data", Context.MODE_PRIVATE).getString("test_id", "");
            ExpandableListAdapter adapter = new ExpandableListAdapter();
            Global_Variable.sqLiteDatabase.execSQL("update save_test set is_submitted = '1' where test_id = ?", new Object[]{testId});
            if (!adapter.upload_test(testId, context instanceof A_act_OMR ? "APP OMR" : "CBT", "", ""))
                context.startActivity(new Intent(context, C_frg_Quizpad.class));
            ((Activity) context).finish();
        } catch (Exception e) {
            sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /** A test cannot be left before it is submitted. */
    public void showAlertTest() {
        new AlertDialog.Builder(Global_Variable.context)
                .setMessage("You cannot exit the test before you finally Submit.")
                .setPositiveButton("OK", null)
                .show();
    }
}
