/*
 * Sends a survey response to the server as the SOAP operation SaveSurveyOption and then redraws
 * the home screen's survey data. The constructor starts AsyncCallWS and arms a 70 s watchdog. If
 * the task has not finished by then, the watchdog dismisses the shared progress dialog, cancels
 * the task and shows the no-network notice. Two further task classes open POST connections, read a
 * JSON reply wrapped in XML and act on its MSG field. All tasks exchange data only through static
 * Global_Variable fields: inputs are read from there, and each reply is left in v_response_str for
 * the post-execute step.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.Z1_Home;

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

public class Async_SaveSurveyOption {

    /**
     * Must be called on a thread with a Looper, normally the main thread, because new Handler()
     * binds to the calling thread's Looper and AsyncTask.execute is started from the UI thread.
     */
    public Async_SaveSurveyOption() {
        AsyncCallWS task = new AsyncCallWS();
        task.execute();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Status is PENDING, RUNNING or FINISHED, and FINISHED comes only after
                // onPostExecute or onCancelled has run. After the cancel below, a reply that
                // arrives later reaches onCancelled instead of onPostExecute.
                if (!task.getStatus().toString().equalsIgnoreCase("FINISHED")) {
                    // The watchdog dismisses the dialog itself because a cancelled task never
                    // reaches onPostExecute, where the normal dismissal happens.
                    Global_Variable.progressDialog.dismiss();
                    task.cancel(true);
                    Global_Variable.constant_data_file.no_network(Global_Variable.context);
                }
            }

        }, 70000);
    }

    /**
     * Posts a notification as form fields built by getPostDataString and closes the screen when
     * the server reports success. doInBackground returns "true" on every path, so only the
     * contents of v_response_str decide what onPostExecute does.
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
                // A LinkedHashMap keeps insertion order, so iteration yields the stMid fields
                // first, then cid, logMid, remark and type.
                HashMap<String, String> postDataParams = new LinkedHashMap<String, String>();

                // For any type other than GROUP, each recipient in v_arr_5 becomes its own
                // numbered field: a list [7, 9] gives stMid-0=7 and stMid-1=9. For GROUP, a single
                // stMid-0 holds course and class joined by a pipe, as in 12|3. A null
                // notificationType throws here and lands in the outer catch.
                if (!Global_Variable.notificationType.equalsIgnoreCase("GROUP"))
                    for (int i = 0; i < Global_Variable.v_arr_5.size(); i++)
                        postDataParams.put("stMid-" + i, Global_Variable.v_arr_5.get(i));
                else
                    postDataParams.put("stMid-0", Global_Variable.v_course_id + "|" + Global_Variable.v_class_id);

                // Appending "" turns each value into a string, so a null value is sent as the text
                // null.
                postDataParams.put("cid", Global_Variable.v_cid + "");
                postDataParams.put("logMid", Global_Variable.v_mid + "");
                postDataParams.put("remark", Global_Variable.notificationRemark + "");
                postDataParams.put("type", Global_Variable.notificationType + "");
                try {
                    URL url = new URL(Global_Variable.api_file.sendNotification_URL());
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Connecting and reading each time out separately after 15000 ms.
                    conn.setReadTimeout(15000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(Global_Variable.constant_data_file.getPostDataString(postDataParams));
                    writer.flush();
                    writer.close();
                    os.close();
                    int responseCode = conn.getResponseCode();
                    // Cleared before reading so that a non-200 reply leaves it empty instead of
                    // holding an earlier call's text. readLine strips line ends, so a multi-line
                    // body is joined into one line.
                    Global_Variable.v_response_str = "";
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String inputLine;
                        while ((inputLine = in.readLine()) != null)
                            Global_Variable.v_response_str += inputLine;
                    }

                    //---------------------------- PULL PARSER -------------------------------//
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    XmlPullParser xpp = factory.newPullParser();
                    xpp.setInput(new StringReader(Global_Variable.v_response_str));
                    int eventType = xpp.getEventType();
                    // Keeps the text of the last TEXT event. A reply such as
                    // <string>{...}</string> therefore leaves only the JSON inside.
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        if (eventType == XmlPullParser.TEXT)
                            Global_Variable.v_response_str = xpp.getText();
                        eventType = xpp.next();
                    }
                    Log.d("v_response_str", Global_Variable.v_response_str + "");
                    //---------------------------- PULL PARSER -------------------------------//
                } catch (Exception e) {
                    // Network and parse failures stop here without an error report, and
                    // v_response_str keeps whatever it held at the point of failure.
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }
            return "true";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Global_Variable.progressDialog.dismiss();
                // Expects {"NOTIFICATION SAVE":[{"MSG":..,"RESULT":..,"LOGERR":..}]}. An empty or
                // malformed reply throws and is reported through the catch below.
                JSONObject json = new JSONObject(Global_Variable.v_response_str);
                JSONArray jsonArray = json.getJSONArray("NOTIFICATION SAVE");
                JSONObject jsonObject = jsonArray.getJSONObject(0);

                // On success the server's RESULT text is shown, go_back runs and the current
                // context is finished. The context must be an AppCompatActivity; any other type
                // throws ClassCastException into the catch.
                if (jsonObject.getString("MSG").equalsIgnoreCase("true")) {
                    Toast.makeText(Global_Variable.context, "" + jsonObject.getString("RESULT"), Toast.LENGTH_LONG).show();
                    Global_Variable.constant_data_file.go_back();
                    ((AppCompatActivity) Global_Variable.context).finish();
                } else {
                    Toast.makeText(Global_Variable.context, jsonObject.getString("MSG"), Toast.LENGTH_LONG).show();
                    // A LOGERR value other than "true" is stored in v_log_err and reported with no
                    // exception object.
                    if (!jsonObject.getString("LOGERR").equalsIgnoreCase("true")) {
                        Global_Variable.v_log_err = jsonObject.getString("LOGERR");
                        Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), null);
                    }
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Follows the same steps as SendNotification_AsyncTask against SaveSurveyOption_URL, but it
     * closes the output stream without writing any field and reads the array UPLOAD ANS from the
     * reply.
     */
    private class SaveOption_AsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Global_Variable.constant_data_file.getDeviceName();
                try {
                    URL url = new URL(Global_Variable.api_file.SaveSurveyOption_URL());
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(15000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                    writer.flush();
                    writer.close();
                    os.close();
                    int responseCode = conn.getResponseCode();
                    Global_Variable.v_response_str = "";
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String inputLine;
                        while ((inputLine = in.readLine()) != null)
                            Global_Variable.v_response_str += inputLine;
                    }

                    //---------------------------- PULL PARSER -------------------------------//
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    XmlPullParser xpp = factory.newPullParser();
                    xpp.setInput(new StringReader(Global_Variable.v_response_str));
                    int eventType = xpp.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        if (eventType == XmlPullParser.TEXT)
                            Global_Variable.v_response_str = xpp.getText();
                        eventType = xpp.next();
                    }
                    Log.d("v_response_str", Global_Variable.v_response_str + "");
                    //---------------------------- PULL PARSER -------------------------------//
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }
            return "true";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Global_Variable.progressDialog.dismiss();
                JSONObject json = new JSONObject(Global_Variable.v_response_str);
                // The reply has the same shape as in the notification task, under the key UPLOAD
                // ANS, and the success and LOGERR handling is the same.
                JSONArray jsonArray = json.getJSONArray("UPLOAD ANS");
                JSONObject jsonObject = jsonArray.getJSONObject(0);

                if (jsonObject.getString("MSG").equalsIgnoreCase("true")) {
                    Toast.makeText(Global_Variable.context, "" + jsonObject.getString("RESULT"), Toast.LENGTH_LONG).show();
                    Global_Variable.constant_data_file.go_back();
                    ((AppCompatActivity) Global_Variable.context).finish();
                } else {
                    Toast.makeText(Global_Variable.context, jsonObject.getString("MSG"), Toast.LENGTH_LONG).show();
                    if (!jsonObject.getString("LOGERR").equalsIgnoreCase("true")) {
                        Global_Variable.v_log_err = jsonObject.getString("LOGERR");
                        Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), null);
                    }
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }

    /**
     * The task the constructor starts. It sends CID, DEVID and RESP, read from Global_Variable
     * when doInBackground runs, so callers must set v_SurveyResp before constructing the class.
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
                // The same operation name is passed to getMETHOD_NAME here and to getSOAP_ACTION
                // below, so both lookups must agree on it.
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("SaveSurveyOption"));
                Global_Variable.constant_data_file.getDeviceName();
                PropertyInfo key = new PropertyInfo();
                key.setName("CID");
                key.setValue(Global_Variable.v_cid);
                key.setType(double.class);
                request.addProperty(key);
                PropertyInfo key1 = new PropertyInfo();
                key1.setName("DEVID");
                key1.setValue(Global_Variable.v_devID);
                key1.setType(Date.class);
                request.addProperty(key1);
                PropertyInfo key3 = new PropertyInfo();
                key3.setName("RESP");
                key3.setValue(Global_Variable.v_SurveyResp);
                key3.setType(Date.class);
                request.addProperty(key3);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());

                try {
                    androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("SaveSurveyOption"), envelope);
                    // The cast assumes a simple return value. A complex result throws, and the
                    // task then returns "false".
                    SoapPrimitive resultString = (SoapPrimitive) envelope.getResponse();
                    Global_Variable.v_response_str = resultString.toString();
                    Log.d("Result", Global_Variable.v_response_str + " " + request);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "false";
                }
            } catch (Exception e) {
                // An error while building the request lands here and still returns "true", so
                // onPostExecute goes on to call display_dataSurvey.
                e.printStackTrace();
            }
            return "true";
        }

        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute after the watchdog's cancel, so the survey redraw does
            // not happen and the dialog stays as the watchdog left it.
            running = false;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Global_Variable.progressDialog.dismiss();
                // A failed call shows the failure notice, not the earlier reply.
                if (result.equalsIgnoreCase("false")) {
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                    return;
                }
                // On success, a new Z1_Home instance redraws the survey data.
                new Z1_Home().display_dataSurvey();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
