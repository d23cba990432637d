/*
 * Uploads the profile picture, held as base64 in a global, to a form-POST endpoint and then
 * refreshes the profile. The constructor starts the task and arms the same 20-second watchdog that
 * cancels it and shows the no-network notice. The worker sends cid, mid and the image as form
 * fields, keeps the body only on HTTP 200, and reduces the XML-wrapped reply to its JSON text in
 * the response field. onPostExecute deletes the file in Global_Variable.file_nm, reads the first
 * "CANDIDATE PHOTO" entry, and on success shows RESULT and calls H_frg_Profile.call_api; otherwise
 * it shows MSG and may report LOGERR.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.H_frg_Profile;

import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Async_Upd_Prfl_Pic {

    /**
     * Must be called from a Looper thread, normally the main thread, because the Handler binds to
     * the caller's looper.
     */
    public Async_Upd_Prfl_Pic() {
        AsyncCallWS task = new AsyncCallWS();
        task.execute();

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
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

    private class AsyncCallWS extends AsyncTask<String, Void, String> {
        /**
         * Filled by doInBackground and read by onPostExecute; AsyncTask runs the two in order, so
         * the UI thread sees the finished value.
         */
        String response = "";

        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // LinkedHashMap keeps insertion order, so the form body lists cid, then mid, then
                // cp.
                HashMap<String, String> dataToSend = new LinkedHashMap<>();
                dataToSend.put("cid", "" + Global_Variable.v_cid);
                dataToSend.put("mid", Global_Variable.v_mid);
                dataToSend.put("cp", Global_Variable.v_base64_img);

                try {
                    URL url = new URL(Global_Variable.api_file.get_UploadProfilePic());
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                    // Each limit is 15 seconds per phase, so a slow upload can still be cut off
                    // first by the 20-second watchdog.
                    conn.setReadTimeout(15000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(Global_Variable.constant_data_file.getPostDataString(dataToSend));

                    writer.flush();
                    writer.close();
                    os.close();

                    // Reading the code sends the request; for any status other than 200 the body
                    // is not read and response stays empty.
                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String line;
                        while ((line = in.readLine()) != null) {
                            response += line;
                        }
                    }
                    // The JSON payload is wrapped in an XML element; keep its text content
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    XmlPullParser xpp = factory.newPullParser();
                    xpp.setInput(new StringReader(response));
                    int eventType = xpp.getEventType();
                    // Each text event overwrites response, so the last text node wins; for a reply
                    // such as <string>{"CANDIDATE PHOTO":[...]}</string> response ends as the JSON
                    // text alone.
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        if (eventType == XmlPullParser.TEXT) {
                            response = xpp.getText();
                        }
                        eventType = xpp.next();
                    }
                } catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }
            // Returns "true" even after an exception; onPostExecute relies on the response field,
            // not on this value.
            return "true";
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                Global_Variable.progressDialog.dismiss();
                try {
                    // The file is deleted whatever the outcome, and a failure here is swallowed so
                    // the reply is still handled.
                    Global_Variable.file_nm.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty or non-JSON response throws here and is reported by the outer catch.
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("CANDIDATE PHOTO");
                JSONObject jobj = jsonArray.getJSONObject(0);

                if (jobj.getString("MSG").equalsIgnoreCase("true")) {
                    Toast.makeText(Global_Variable.context, "" + jobj.getString("RESULT"), Toast.LENGTH_LONG).show();
                    // Reset before call_api so the profile fragment runs its request again.
                    Global_Variable.v_call_api = "0";
                    H_frg_Profile obj_profile = new H_frg_Profile();
                    obj_profile.call_api();
                } else {
                    Toast.makeText(Global_Variable.context, jobj.getString("MSG"), Toast.LENGTH_LONG).show();

                    // A LOGERR other than "true" is kept in v_log_err and reported with no
                    // exception attached.
                    if (!(jobj.getString("LOGERR").equalsIgnoreCase("true"))) {
                        Global_Variable.v_log_err = jobj.getString("LOGERR");
                        Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), null);
                    }
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }
}
