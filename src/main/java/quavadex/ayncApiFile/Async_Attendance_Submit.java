/*
 * Sends one of three attendance-related network requests, chosen by the shared
 * Global_Variable.v_text_1, and guards each with a 20-second watchdog that cancels it and reports
 * no network. All three AsyncTasks share state through Global_Variable: they show and dismiss the
 * same progressDialog, write the reply into v_response_str, and act on Global_Variable.context.
 * The notification and save tasks POST a parameter map over HttpURLConnection and keep the last
 * XML text node of the reply. Their onPostExecute then reads that text as JSON and finishes the
 * activity on success. The student-list task makes a ksoap2 SOAP call and hands display to
 * K_act_Save_Attendance.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.K_act_Save_Attendance;

import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Does all its work in the constructor, so creating an instance starts the request at once and
 * nothing is returned to the caller.
 */
public class Async_Attendance_Submit {

    /**
     * Must run on a thread with a Looper, normally the UI thread, because new Handler() binds to
     * the current thread's looper and AsyncTask.execute must start from the UI thread.
     * "Get_Student_List" selects the SOAP fetch, "Notification_List" the notification send, and
     * any other value the attendance save.
     */
    public Async_Attendance_Submit() {

        if (Global_Variable.v_text_1.equalsIgnoreCase("Get_Student_List")) {
            AsyncCallWS task = new AsyncCallWS();
            task.execute();
            // After 20000 ms, a task whose status is still PENDING or RUNNING is treated as a
            // network failure. This is longer than either 15-second HTTP timeout alone, but a slow
            // connect followed by a slow read can still exceed it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!task.getStatus().toString().equalsIgnoreCase("FINISHED")) {
                        Global_Variable.progressDialog.dismiss();
                        // cancel(true) interrupts the worker thread, and AsyncTask then skips
                        // onPostExecute, so the dialog is dismissed here rather than in the task.
                        task.cancel(true);
                        Global_Variable.constant_data_file.no_network(Global_Variable.context);
                    }
                }
            }, 20000);
        } else if (Global_Variable.v_text_1.equalsIgnoreCase("Notification_List")) {
           final SendNotification_AsyncTask task = new SendNotification_AsyncTask();
            task.execute();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!task.getStatus().toString().equalsIgnoreCase("FINISHED")) {
                        Global_Variable.progressDialog.dismiss();
                        task.cancel(true);
                        Global_Variable.constant_data_file.no_network(Global_Variable.context);
                    }
                }
            }, 20000);
        } else {
            final SaveAttendance_AsyncTask task = new SaveAttendance_AsyncTask();
            task.execute();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!task.getStatus().toString().equalsIgnoreCase("FINISHED")) {
                        Global_Variable.progressDialog.dismiss();
                        task.cancel(true);
                        Global_Variable.constant_data_file.no_network(Global_Variable.context);
                    }
                }
            }, 20000);
        }


    }

    /**
     * Sends a notification either to each listed student or to a whole group, then shows the
     * server's result.
     */
    private class SendNotification_AsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                Global_Variable.constant_data_file.getDeviceName();

                // A LinkedHashMap keeps insertion order, so parameters reach getPostDataString in
                // the order they are put.
                HashMap<String, String> postDataParams = new LinkedHashMap<>();

                // For a non-group send, each id in v_arr_5 gets an indexed key: three ids give
                // stMid-0, stMid-1 and stMid-2. For a group send, a single stMid-0 carries course
                // and class id joined by "|", for example "12|4".
                if (!Global_Variable.notificationType.equalsIgnoreCase("GROUP")) {

                    for (int i = 0; i < Global_Variable.v_arr_5.size(); i++) {
                        postDataParams.put("stMid-" + i, Global_Variable.v_arr_5.get(i));
                    }

                } else {
                    postDataParams.put("stMid-0", Global_Variable.v_course_id + "|" + Global_Variable.v_class_id);
                }

                postDataParams.put("cid", "" + Global_Variable.v_cid);
                postDataParams.put("logMid", "" + Global_Variable.v_mid);

                postDataParams.put("remark", "" + Global_Variable.notificationRemark);
                postDataParams.put("type", "" + Global_Variable.notificationType);

                try {
                    URL url = new URL(Global_Variable.api_file.sendNotification_URL());
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                    conn.setReadTimeout(15000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);

                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(Global_Variable.constant_data_file.getPostDataString(postDataParams));

                    writer.flush();
                    writer.close();
                    os.close();

                    int code = conn.getResponseCode();

                    // Reset before reading so an earlier reply cannot leak in. On a non-200 code
                    // the string stays empty and is still handed to the parser below.
                    Global_Variable.v_response_str = "";

                    if (code == HttpURLConnection.HTTP_OK) {


                        BufferedReader inputStream =
                                new BufferedReader(
                                        new InputStreamReader(conn.getInputStream()));

                        String inputLine;
                        while ((inputLine = inputStream.readLine()) != null) {
                            // readLine drops line terminators, so a multi-line body is joined into
                            // one line with no separators.
                            Global_Variable.v_response_str += inputLine;
                        }
                    }


                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    XmlPullParser xpp = factory.newPullParser();

                    xpp.setInput(new StringReader(Global_Variable.v_response_str));
                    int eventType = xpp.getEventType();

                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        // The reply is XML wrapping a JSON string, and
                        // each text node overwrites v_response_str, so the last text node is what
                        // onPostExecute parses as JSON.
                        if (eventType == XmlPullParser.TEXT) {
                            Global_Variable.v_response_str = xpp.getText();
                        }
                        eventType = xpp.next();
                    }
                    Log.d("v_response_str", "" + Global_Variable.v_response_str);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Only failures inside the request block produce "false", which onPostExecute
                    // turns into the no_fresh_toast message.
                    return "false";
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }

            // "false" means the request failed. Otherwise success is decided only in onPostExecute
            // from the parsed response.
            return "true";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Global_Variable.progressDialog.dismiss();
                if (result.equalsIgnoreCase("false")) {
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                    return;
                }
                // Expects a JSON object whose "NOTIFICATION SAVE" array holds the result in its
                // first element. A missing key or malformed text throws and is reported by the
                // catch below.
                JSONArray jarr = new JSONObject(Global_Variable.v_response_str).getJSONArray("NOTIFICATION SAVE");
                JSONObject jobj = jarr.getJSONObject(0);
                if (jobj.getString("MSG").equalsIgnoreCase("true")) {

                    Toast.makeText(Global_Variable.context, "" + jobj.getString("RESULT"), Toast.LENGTH_LONG).show();
                    // On success, Global_Variable.context must be an AppCompatActivity for the
                    // cast on the next line. Otherwise the ClassCastException is caught and
                    // reported.
                    Global_Variable.constant_data_file.go_back();
                    ((AppCompatActivity) Global_Variable.context).finish();

                } else {
                    Toast.makeText(Global_Variable.context, jobj.getString("MSG"), Toast.LENGTH_LONG).show();
                    // A LOGERR value other than "true" is stored in v_log_err before
                    // sendErrorReport is called with a null exception.
                    if (!jobj.getString("LOGERR").equalsIgnoreCase("true")) {
                        Global_Variable.v_log_err = jobj.getString("LOGERR");
                        Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                    }
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the attendance of the students in v_arr_5 together with topic, notes, period and date,
     * then shows the server's result.
     */
    private class SaveAttendance_AsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                // The device name fills both othrFac and MObNM below.
                String deviceName = Global_Variable.constant_data_file.getDeviceName();

                HashMap<String, String> postDataParams = new LinkedHashMap<>();

                for (int i = 0; i < Global_Variable.v_arr_5.size(); i++) {
                    postDataParams.put("stMid-" + i, Global_Variable.v_arr_5.get(i));
                }

                postDataParams.put("cid", "" + Global_Variable.v_cid);
                postDataParams.put("logMid", "" + Global_Variable.v_mid);
                // FacMId and logMid both carry the same v_mid value.
                postDataParams.put("FacMId", "" + Global_Variable.v_mid);
                postDataParams.put("othrFac", "" + deviceName);
                postDataParams.put("MObNM", "" + deviceName);
                // A null topic name is replaced with "" so that topNM and OthrTop get an empty
                // value. The other parameters built with "" + value would instead carry the text
                // "null".
                if (Global_Variable.v_topic_nm == null) {
                    Global_Variable.v_topic_nm = "";
                }
                postDataParams.put("topNM", Global_Variable.v_topic_nm);

                // An empty topic id is sent as "0". The check calls length(), so v_topic_id must
                // not be null here.
                if (Global_Variable.v_topic_id.length() == 0) {
                    Global_Variable.v_topic_id = "0";
                }
                postDataParams.put("topID", Global_Variable.v_topic_id);
                postDataParams.put("OthrTop", Global_Variable.v_topic_nm);
                postDataParams.put("note", Global_Variable.v_notes);
                // duration and remark are always sent empty from this task.
                postDataParams.put("duration", "");
                postDataParams.put("remark", "");
                postDataParams.put("prdId", Global_Variable.v_prd_id);
                postDataParams.put("atDate", Global_Variable.v_date);

                try {
                    URL url = new URL(Global_Variable.api_file.saveAttendance_URL());
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                    conn.setReadTimeout(15000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);

                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(Global_Variable.constant_data_file.getPostDataString(postDataParams));

                    writer.flush();
                    writer.close();
                    os.close();

                    int code = conn.getResponseCode();

                    // Same reset as in the notification task: a non-200 reply leaves the string
                    // empty.
                    Global_Variable.v_response_str = "";

                    if (code == HttpURLConnection.HTTP_OK) {


                        BufferedReader inputStream =
                                new BufferedReader(
                                        new InputStreamReader(conn.getInputStream()));

                        String inputLine;
                        while ((inputLine = inputStream.readLine()) != null) {
                            Global_Variable.v_response_str += inputLine;
                        }
                    }


                    // The loop below overwrites v_response_str at every text event, so when the
                    // body has two text nodes only the second survives for onPostExecute.
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    XmlPullParser xpp = factory.newPullParser();

                    xpp.setInput(new StringReader(Global_Variable.v_response_str));
                    int eventType = xpp.getEventType();

                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        if (eventType == XmlPullParser.TEXT) {
                            Global_Variable.v_response_str = xpp.getText();
                        }
                        eventType = xpp.next();
                    }
                    Log.d("v_response_str", "" + Global_Variable.v_response_str);

                } catch (Exception e) {
                    e.printStackTrace();
                    return "false";
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }

            return "true";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Global_Variable.progressDialog.dismiss();
                if (result.equalsIgnoreCase("false")) {
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                    return;
                }
                // Same contract as the notification task, but the result array is read under the
                // key "ATTENDANCE SAVE".
                JSONArray jarr = new JSONObject(Global_Variable.v_response_str).getJSONArray("ATTENDANCE SAVE");
                JSONObject jobj = jarr.getJSONObject(0);
                if (jobj.getString("MSG").equalsIgnoreCase("true")) {
                    Toast.makeText(Global_Variable.context, "" + jobj.getString("RESULT"), Toast.LENGTH_LONG).show();
                    Global_Variable.constant_data_file.go_back();
                    ((AppCompatActivity) Global_Variable.context).finish();
                } else {
                    Toast.makeText(Global_Variable.context, jobj.getString("MSG"), Toast.LENGTH_LONG).show();
                    if (!jobj.getString("LOGERR").equalsIgnoreCase("true")) {
                        Global_Variable.v_log_err = jobj.getString("LOGERR");
                        Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                    }
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the attendance list through a SOAP call and passes display to K_act_Save_Attendance.
     */
    private class AsyncCallWS extends AsyncTask<String, Void, String> {
        private volatile boolean running = true;
        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                String method;

                // The "eduapplet.rgacademy" package uses the "GetAttadanceListNew" operation and
                // sends an extra AdmYear property. Every other package uses "GetAttadanceList".
                if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.rgacademy")) {
                    method = "GetAttadanceListNew";
                } else {
                    method = "GetAttadanceList";
                }

                // The method name picked above feeds getMETHOD_NAME, and the SOAP action chosen
                // further down repeats the same package check. Both must change together or the
                // request body and action will disagree.
                SoapObject soap = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME(method));

                PropertyInfo pi = new PropertyInfo();
                pi.setName("cid");
                pi.setValue(Global_Variable.v_cid);
                // The ids are declared as double for serialization, whatever the Java type of the
                // Global_Variable fields holding them.
                pi.setType(double.class);
                soap.addProperty(pi);

                PropertyInfo pi2 = new PropertyInfo();
                pi2.setName("mid");
                pi2.setValue(Global_Variable.v_mid);
                pi2.setType(double.class);
                soap.addProperty(pi2);

                PropertyInfo pi3 = new PropertyInfo();
                pi3.setName("courseID");
                pi3.setValue(Global_Variable.v_course_id);
                pi3.setType(double.class);
                soap.addProperty(pi3);

                PropertyInfo pi4 = new PropertyInfo();
                pi4.setName("batchID");
                pi4.setValue(Global_Variable.v_batch);
                pi4.setType(double.class);
                soap.addProperty(pi4);

                PropertyInfo pi5 = new PropertyInfo();
                pi5.setName("prdId");
                pi5.setValue(Global_Variable.v_period_id);
                pi5.setType(double.class);
                soap.addProperty(pi5);

                PropertyInfo pi6 = new PropertyInfo();
                pi6.setName("pepId");
                pi6.setValue(Global_Variable.v_paper_id);
                pi6.setType(double.class);
                soap.addProperty(pi6);

                PropertyInfo pi7 = new PropertyInfo();
                pi7.setName("atDate");
                pi7.setValue(Global_Variable.v_date);
                pi7.setType(Date.class);
                soap.addProperty(pi7);

                if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.rgacademy")) {
                    PropertyInfo pi14 = new PropertyInfo();
                    pi14.setName("AdmYear");
                    pi14.setValue(Global_Variable.v_AdmYear);
                    pi14.setType(Date.class);
                    soap.addProperty(pi14);
                }

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // dotNet = true makes ksoap2 encode the request the way .NET ASMX services expect,
                // including the namespace on parameter elements.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(soap);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());

                try {

                    //Web method call
                    if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.rgacademy")) {
                        androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("GetAttadanceListNew"), envelope);
                    } else {
                        androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("GetAttadanceList"), envelope);
                    }

                    // The reply is expected as a single primitive value, and its text is kept in
                    // v_response_str. If the call throws, the task returns "false".
                    SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

                    // The primitive's text form, rather than an XML-extracted node, becomes
                    // v_response_str, so nothing here parses the reply further.
                    Global_Variable.v_response_str = response.toString();

                    Log.d("Result", Global_Variable.v_response_str + " " + soap);

                } catch (Exception e)

                {
                    e.printStackTrace();
                    return "false";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return "true";
        }

        @Override
        protected void onCancelled() {
            running = false;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Global_Variable.progressDialog.dismiss();
                // A "false" result comes only from a failed or non-primitive SOAP call, and the
                // user gets the no_fresh_toast message.
                if (result.equalsIgnoreCase("false")) {
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                    return;
                }

                // Display goes through a newly constructed K_act_Save_Attendance instance, called
                // after v_response_str has been filled by doInBackground. Any exception there is
                // only printed, not reported.
                new K_act_Save_Attendance().display_data();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
