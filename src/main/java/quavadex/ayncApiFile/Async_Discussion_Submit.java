/*
 * Posts a discussion reply, with at most one image, one video and one audio attachment, to a web
 * endpoint as a form-encoded POST, then acts on the server's answer. The constructor starts the
 * background task at once and sets a 20-second watchdog that cancels it and shows a no-network
 * message if it has not finished. The task reads its inputs from static fields of Global_Variable:
 * the ids, the topic, the reply text and the media paths. It creates the shared progress dialog
 * and leaves the parsed reply in v_response_str. On success it reloads the list by calling
 * call_api on a new E_frg_Discussion.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.E_frg_Discussion;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Async_Discussion_Submit {
    /**
     * Must run on a thread with a Looper, because the no-argument Handler binds to the calling
     * thread; the watchdog callback then runs on that same thread.
     */
    public Async_Discussion_Submit() {
        final AsyncCallWS task = new AsyncCallWS();
        task.execute();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // The status is compared by its enum name, so after 20000 ms PENDING or RUNNING
                // both count as a timeout. The dialog has to be dismissed here because a cancelled
                // AsyncTask gets onCancelled instead of onPostExecute. The connect and read
                // timeouts below are 15 s each, so a slow server can run past 20 s and be
                // cancelled here first.
                if (!task.getStatus().toString().equalsIgnoreCase("FINISHED")) {
                    Global_Variable.progressDialog.dismiss();
                    task.cancel(true);
                    Global_Variable.constant_data_file.no_network(Global_Variable.context);
                }
            }
        }, 20000);
    }

    private class AsyncCallWS extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // Replaces the shared dialog, so the later dismiss calls in the watchdog and in
            // onPostExecute act on this instance.
            Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
            Global_Variable.progressDialog.setMessage("Please Wait...");
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {

                // A LinkedHashMap keeps insertion order, so the form fields go out as cid, mid,
                // topID, Resp and then the media fields. The "" + prefix turns each value into
                // text, so a null field is sent as the word null.
                HashMap<String, String> params = new LinkedHashMap<>();
                params.put("cid", "" + Global_Variable.v_cid);
                params.put("mid", "" + Global_Variable.v_mid);
                params.put("topID", "" + Global_Variable.v_topic_id);
                params.put("Resp", "" + Global_Variable.v_text_2);

                try {
                    String filePath = null;
                    // Each path in mediaArray is read whole into memory and Base64-encoded, then
                    // filed under the field pair for its kind. A second file of the same kind
                    // replaces the first, because put overwrites the key. For example, with two
                    // images only the second image's name and data are sent.
                    for (int i = 0; i < Global_Variable.mediaArray.size(); i++) {
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        filePath = Global_Variable.mediaArray.get(i);
                        FileInputStream fis = new FileInputStream(new File(filePath));
                        byte[] byteBuffer = new byte[1024];
                        byte[] byteData = null;
                        int nRead = 0;
                        // Copies the file in 1024-byte chunks until read returns -1 at end of
                        // file.
                        while ((nRead = fis.read(byteBuffer)) != -1) {
                            buffer.write(byteBuffer, 0, nRead);
                        }
                        byteData = buffer.toByteArray();
                        // media file is sent as a Base64 string
                        String dataString = Base64.encodeToString(byteData, Base64.DEFAULT);
                        // The type comes only from the file name's extension, for example
                        // photo.jpg gives image/jpeg; the file content is not inspected.
                        String mimeType = URLConnection.guessContentTypeFromName(filePath);
                        // If the path has no '/', lastIndexOf returns -1 and the whole path
                        // becomes the name.
                        String filename = filePath.substring(filePath.lastIndexOf("/") + 1);
                        // A file whose type cannot be told from its name fits no field.
                        if (mimeType == null) continue;

                        // Each test is a substring match on the full MIME string. A type that
                        // matches none of the three is still read and encoded but is not sent.
                        if (mimeType.indexOf("image") != -1) {
                            params.put("imgNM", filename);
                            params.put("imgSTR", dataString);

                        } else if (mimeType.indexOf("video") != -1) {
                            params.put("videoNM", filename);
                            params.put("videoFL", dataString);

                        } else if (mimeType.indexOf("audio") != -1) {
                            params.put("audioNM", filename);
                            params.put("audioFL", dataString);
                        }
                    }
                    // When the loop completes, these blocks make all six media fields present,
                    // with empty strings for any kind that had no file. If reading a file throws,
                    // the catch below skips them, and the request goes out with only the fields
                    // set so far.
                    if (params.get("audioNM") == null) {
                        params.put("audioNM", "");
                        params.put("audioFL", "");
                    }
                    if (params.get("videoNM") == null) {
                        params.put("videoNM", "");
                        params.put("videoFL", "");
                    }

                    if (params.get("imgNM") == null) {
                        params.put("imgNM", "");
                        params.put("imgSTR", "");
                    }

                } catch (Exception e) {
                    // A media failure is only logged, and the post still goes ahead.
                    e.printStackTrace();
                }

                try {
                    URL url = new URL(Global_Variable.api_file.saveDiscussion());
                    XmlPullParserFactory pullParserFactory;
                    XmlPullParser parser;
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(15000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    // getPostDataString turns the ordered params into the request body, which is
                    // written as UTF-8. The writer and stream must be closed before
                    // getResponseCode sends the request and reads the reply.
                    writer.write(Global_Variable.constant_data_file.getPostDataString(params));
                    writer.flush();
                    writer.close();
                    os.close();
                    int responseCode = conn.getResponseCode();

                    String response = "";
                    // Only a 200 body is kept. The lines are joined without separators, so line
                    // breaks in the reply are lost.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String line;
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        while ((line = br.readLine()) != null) {
                            response += line;
                        }
                    } else {
                        response = "";

                    }
                    // The reply is XML that wraps the real payload as text. The loop overwrites
                    // response with each TEXT event, so it keeps the text of the last one. For
                    // example, a body like <string>{...}</string> leaves just the JSON inside.
                    pullParserFactory = XmlPullParserFactory.newInstance();
                    pullParserFactory.setNamespaceAware(true);
                    parser = pullParserFactory.newPullParser();
                    parser.setInput(new StringReader(response));

                    int parserEvent = parser.getEventType();
                    while (parserEvent != XmlPullParser.END_DOCUMENT) {
                        switch (parserEvent) {
                            case XmlPullParser.TEXT:
                                response = parser.getText();
                                break;
                        }
                        parserEvent = parser.next();
                    }
                    // onPostExecute reads this global rather than its own argument, so the parsed
                    // text must be stored here.
                    Global_Variable.v_response_str = response;
                    Log.d("fff1213", response + "  " + responseCode);

                } catch (Exception e) {
                    // The string "false" is the failure signal that onPostExecute checks.
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                    e.printStackTrace();
                    return "false";
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
                return "false";

            }
            return Global_Variable.v_response_str;
        }

        @Override
        protected void onPostExecute(String data) {
            try {
                Global_Variable.progressDialog.dismiss();
                // On the failure signal, shows the no-fresh-data toast and skips parsing.
                if (data.equalsIgnoreCase("false")) {
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                    return;
                }
                // Expects an object holding the array "DISCUSSION SAVE", whose first element
                // carries MSG plus RESULT or LOGERR. A MSG of "true" in any case counts as
                // success: it shows RESULT, sets v_call_api to "0" and reloads the list.
                JSONObject jsonObject = new JSONObject(Global_Variable.v_response_str);
                JSONArray jsonArray = jsonObject.getJSONArray("DISCUSSION SAVE");
                jsonObject = jsonArray.getJSONObject(0);
                if (jsonObject.getString("MSG").equalsIgnoreCase("true")) {
                    Toast.makeText(Global_Variable.context, "" + jsonObject.getString("RESULT"), Toast.LENGTH_LONG).show();
                    Global_Variable.v_call_api = "0";
                    new E_frg_Discussion().call_api();
                } else {
                    Toast.makeText(Global_Variable.context, jsonObject.getString("MSG"), Toast.LENGTH_LONG).show();
                    // On failure, shows MSG and copies LOGERR into v_log_err, unless LOGERR is
                    // itself "true".
                    if (!jsonObject.getString("LOGERR").equalsIgnoreCase("true")) {
                        Global_Variable.v_log_err = jsonObject.getString("LOGERR");
                    }
                }
            } catch (Exception e) {
                // A reply that is not JSON of the expected shape lands here and is reported; no
                // toast is shown.
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }

}
