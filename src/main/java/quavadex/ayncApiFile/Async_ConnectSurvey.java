/*
 * Calls the ConnectSurvey SOAP method with CID and DEVID taken from Global_Variable and, on
 * success, asks SurveyMain to display data. The constructor starts the task at once and arms a
 * 20-second watchdog on a Handler. If the task has not reached FINISHED by then, the watchdog
 * dismisses the shared progress dialog, cancels the task and shows the no-network notice. Replies
 * travel through Global_Variable.v_response_str, and the task's return value only signals success
 * or failure. Two further task classes POST to the save-option and notification URLs, keep the
 * last XML text node of the reply, and read it as JSON to toast the outcome and close the screen.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.SurveyMain;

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

public class Async_ConnectSurvey {

    /**
     * Must be called on a thread with a Looper, normally the UI thread, because new Handler()
     * binds to the caller's looper and AsyncTask.execute is meant to be called from the main
     * thread.
     */
    public Async_ConnectSurvey() {

        final AsyncCallWS task = new AsyncCallWS();
        task.execute();// Call async task
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // getStatus() is PENDING, RUNNING or FINISHED, so comparing its name catches both
                // unfinished states. AsyncTask sets FINISHED right after onPostExecute, so a task
                // that completed within 20 s is left alone.
                String status = task.getStatus().toString();
                if (!status.equalsIgnoreCase("FINISHED")) {
                    Global_Variable.progressDialog.dismiss();
                    // cancel(true) interrupts the worker thread and makes AsyncTask call
                    // onCancelled instead of onPostExecute. The survey screen is therefore not
                    // updated after the timeout notice.
                    task.cancel(true);
                    Global_Variable.constant_data_file.no_network(Global_Variable.context);
                }
            }
        }, 20000);
    }

    private class AsyncCallWS extends AsyncTask<String, Void, String> {
        /**
         * Cleared by onCancelled when the watchdog cancels the task. It is volatile so a read on
         * the worker thread sees the main-thread write.
         */
        private volatile boolean running = true;

        @Override
        protected void onPreExecute() {
            // Uses the shared dialog from Global_Variable. It is closed either by onPostExecute or
            // by the constructor's watchdog.
            Global_Variable.progressDialog.show();
        }


        /**
         * Returns "true", or "false" when the call or the reply's cast fails. On failure,
         * v_response_str keeps whatever value it held before.
         */
        @Override
        protected String doInBackground(String... strings) {

            try {
                // The namespace and method name come from api_file under the key ConnectSurvey.
                // The same key selects the SOAP action below, so the two must change together.
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("ConnectSurvey"));
                Global_Variable.constant_data_file.getDeviceName();

                PropertyInfo propertyInfo = new PropertyInfo();
                propertyInfo.setName("CID");
                propertyInfo.setValue(Global_Variable.v_cid);
                // The PropertyInfo type only guides ksoap2 serialization; the value sent is
                // whatever Global_Variable.v_cid holds at this moment.
                propertyInfo.setType(double.class);
                request.addProperty(propertyInfo);

                PropertyInfo propertyInfo1 = new PropertyInfo();
                propertyInfo1.setName("DEVID");
                propertyInfo1.setValue(Global_Variable.v_devID);
                propertyInfo1.setType(Date.class);
                request.addProperty(propertyInfo1);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

                // dotNet = true switches ksoap2 to the element and namespace layout that ASP.NET
                // web services expect for named parameters.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                //Invoke webservice
                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
                // This inner catch covers only the transport call and the response cast. Errors
                // here are printed, and the task returns "false".
                try {
                    // Blocks the worker thread until the reply arrives or the transport throws.
                    // The constructor's watchdog limits how long the UI waits.
                    androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("ConnectSurvey"), envelope);
                    // The cast assumes the service answers with a single primitive value. A
                    // complex reply makes the cast throw, and the inner catch returns false.
                    SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
                    // The reply is stored in the shared field rather than returned. onPostExecute
                    // passes nothing to display_data.
                    Global_Variable.v_response_str = result.toString();
                    Log.d("Result", "" + Global_Variable.v_response_str + " " + request);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "false";
                }

            } catch (Exception e) {
                // Errors raised while building the request or transport end up here. Execution
                // then falls through to return true, so onPostExecute goes on to display_data.
                e.printStackTrace();
            }
            return "true";
        }

        @Override
        protected void onCancelled() {
            running = false;
        }

        /**
         * Runs on the UI thread only if the task was not cancelled. A "false" result shows the
         * failure notice instead of the stale reply.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                Global_Variable.progressDialog.dismiss();
                // doInBackground only ever returns "true" or "false", so result is never null
                // here.
                if (result.equalsIgnoreCase("false")) {
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                    return;
                }
                // A new SurveyMain instance is created only to call display_data; no reply data is
                // handed to it.
                new SurveyMain().display_data();

            } catch (Exception e) {
                // Anything thrown while dismissing the dialog or displaying data is only printed.
                e.printStackTrace();
            }
        }
    }

    /**
     * POSTs to the survey-option save URL with an empty body. It then turns the reply into a toast
     * and, on success, returns to the previous screen.
     */
    private class SaveOption_AsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... param) {
            try {
                Global_Variable.constant_data_file.getDeviceName();
                try {
                    URL url = new URL(Global_Variable.api_file.SaveSurveyOption_URL());

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // The 15-second connect and read limits make a stalled server throw a timeout,
                    // which the inner catch prints.
                    conn.setReadTimeout(15000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    // getOutputStream opens the connection as a POST because setDoOutput is true.
                    // The stream is closed before the response code is read.
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.flush();
                    writer.close();
                    os.close();

                    int responseCode = conn.getResponseCode();

                    // The field is cleared before reading, so a non-200 reply leaves it empty. The
                    // JSON parse in onPostExecute then throws into its catch, which sends an error
                    // report.
                    Global_Variable.v_response_str = "";
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String line;
                        // Lines are appended without separators, so line breaks in the body are
                        // dropped.
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        while ((line = br.readLine()) != null) {
                            Global_Variable.v_response_str += line;
                        }
                    }

                    // The loop overwrites v_response_str at every TEXT event, so the last text
                    // node wins. For example, a body of <string>{"UPLOAD ANS":[...]}</string>
                    // leaves only the JSON inside. The parser reads from its own StringReader, so
                    // overwriting the field during the loop does not disturb parsing.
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
                    Log.d("v_response_str", ("" + Global_Variable.v_response_str));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }
            // Always "true"; success is judged in onPostExecute from the parsed JSON instead.
            return "true";
        }


        @Override
        protected void onPostExecute(String result) {
            try {
                Global_Variable.progressDialog.dismiss();

                // Expects an object holding an UPLOAD ANS array and reads only element 0 with keys
                // MSG, RESULT and LOGERR. A missing key throws JSONException into the catch below.
                JSONArray jsonArray = new JSONObject(Global_Variable.v_response_str).getJSONArray("UPLOAD ANS");
                JSONObject object = jsonArray.getJSONObject(0);

                // MSG equal to true means the save succeeded: RESULT is toasted, go_back runs, and
                // then the activity finishes. The cast requires Global_Variable.context to be an
                // AppCompatActivity; otherwise it throws into the catch.
                if (object.getString("MSG").equalsIgnoreCase("true")) {
                    Toast.makeText(Global_Variable.context, "" + object.getString("RESULT"), Toast.LENGTH_LONG).show();
                    Global_Variable.constant_data_file.go_back();
                    ((AppCompatActivity) Global_Variable.context).finish();

                } else {
                    Toast.makeText(Global_Variable.context, object.getString("MSG"), Toast.LENGTH_LONG).show();
                    // A LOGERR other than true is copied into v_log_err before sendErrorReport is
                    // called with a null exception. This puts the server's error text in the
                    // shared field when the report is sent.
                    if (!object.getString("LOGERR").equalsIgnoreCase("true")) {
                        Global_Variable.v_log_err = object.getString("LOGERR");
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
     * POSTs a notification to the notification URL and handles the NOTIFICATION SAVE reply the
     * same way the option-save task handles UPLOAD ANS.
     */
    private class SendNotification_AsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... param) {
            try {
                Global_Variable.constant_data_file.getDeviceName();
                // LinkedHashMap keeps insertion order: the stMid keys first, then cid, logMid,
                // remark and type.
                HashMap<String, String> postDataParams = new LinkedHashMap<>();

                // Any type other than GROUP numbers recipients stMid-0, stMid-1 and so on from
                // v_arr_5; an empty list sends no stMid key. GROUP sends one stMid-0 joining
                // course and class ids with a pipe, so course 12 and class 3 give 12|3. A null
                // notificationType throws here into the outer catch, which sends an error report.
                if (!Global_Variable.notificationType.equalsIgnoreCase("GROUP")) {
                    for (int i = 0; i < Global_Variable.v_arr_5.size(); i++)
                        postDataParams.put("stMid-" + i, Global_Variable.v_arr_5.get(i));
                } else {
                    postDataParams.put("stMid-0", Global_Variable.v_course_id + "|" + Global_Variable.v_class_id);
                }

                // The "" + prefix turns numbers into text and turns null into the string "null".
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
                    // getPostDataString turns the map into the request body, which is written as
                    // UTF-8.
                    writer.write(Global_Variable.constant_data_file.getPostDataString(postDataParams));
                    writer.flush();
                    writer.close();
                    os.close();

                    int responseCode = conn.getResponseCode();

                    Global_Variable.v_response_str = "";
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String line;
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        while ((line = br.readLine()) != null) {
                            Global_Variable.v_response_str += line;
                        }
                    }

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
                    Log.d("v_response_str", ("" + Global_Variable.v_response_str));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }
            // Always "true"; onPostExecute decides the outcome from the NOTIFICATION SAVE JSON.
            return "true";
        }


        @Override
        protected void onPostExecute(String result) {
            try {
                Global_Variable.progressDialog.dismiss();

                // Only the first element of NOTIFICATION SAVE is read. Parse errors and missing
                // keys go to the catch, which reports them.
                JSONArray jsonArray = new JSONObject(Global_Variable.v_response_str).getJSONArray("NOTIFICATION SAVE");
                JSONObject object = jsonArray.getJSONObject(0);

                // On success, RESULT is toasted, go_back runs, and the current activity finishes,
                // which requires context to be an AppCompatActivity.
                if (object.getString("MSG").equalsIgnoreCase("true")) {
                    Toast.makeText(Global_Variable.context, "" + object.getString("RESULT"), Toast.LENGTH_LONG).show();
                    Global_Variable.constant_data_file.go_back();
                    ((AppCompatActivity) Global_Variable.context).finish();

                } else {
                    Toast.makeText(Global_Variable.context, object.getString("MSG"), Toast.LENGTH_LONG).show();
                    if (!object.getString("LOGERR").equalsIgnoreCase("true")) {
                        Global_Variable.v_log_err = object.getString("LOGERR");
                        Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                    }
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }

    }
}
