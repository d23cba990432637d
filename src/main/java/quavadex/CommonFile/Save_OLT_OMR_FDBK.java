/*
 * Posts a student's saved answers for a feedback, OLT or OMR test to the server and returns the
 * text of the reply. call_api runs the private Save_API task and blocks on get() until it ends.
 * The task reads the test type, ids, time stamps and the parallel answer lists from
 * Global_Variable and builds an insertion-ordered parameter map, with hasQid deciding which
 * entries go in. getPostDataString turns that map into a form body in which indexed keys share one
 * name, so the server pairs values by their order. The reply is read as XML and reduced to its
 * last text node, which call_api stores in Global_Variable.v_response_str.
 */
package quavadex.CommonFile;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Save_OLT_OMR_FDBK {

    /**
     * Returns the task's reply; if execute or get throws, the error is reported and the value
     * v_response_str already held is returned instead.
     */
    public String call_api() {
        try {
            // get() makes the call synchronous: the caller's thread waits here for doInBackground
            // to finish.
            Global_Variable.v_response_str = new Save_API().execute().get();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
        return Global_Variable.v_response_str;
    }

    private class Save_API extends AsyncTask<String, Void, String> {
        /**
         * Starts empty, so a failure before the body is read, or a non-200 status, returns an
         * empty string.
         */
        String response_str = "";

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... arg0) {

            String v_ExStTime = "", v_ExEndTime = "";
            try {
                // A null v_start_data throws here; the catch then leaves the start stamp empty and
                // clears the finish stamp, so both fields go out empty.
                if (Global_Variable.v_start_data.length() > 0) {
                    // Only the end time is null-checked; a null v_ExStTime is still taken and
                    // reaches the server as "null".
                    if (Global_Variable.v_ExEndTime != null) {
                        v_ExStTime = Global_Variable.v_ExStTime;
                        v_ExEndTime = Global_Variable.v_ExEndTime;
                    } else {
                        // Without stored times, both stamps come from one Calendar, so start and
                        // finish are the same current moment in yyyy-MM-dd HH:mm:ss form.
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        v_ExStTime = df.format(c.getTime());
                        v_ExEndTime = df.format(c.getTime());
                    }
                } else {
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    v_ExStTime = df.format(c.getTime());
                    v_ExEndTime = df.format(c.getTime());
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
                v_ExEndTime = "";
            }

            try {
                // A LinkedHashMap keeps insertion order, which getPostDataString follows; distinct
                // keys such as "QNo-0" and "QNo-1" keep entries from overwriting each other until
                // the suffix is stripped.
                HashMap<String, String> params = new LinkedHashMap<String, String>();
          /*      Params_Field_Value=SaveType,cid,mid,exId,loginCnt,exStatus,exStartTime,
                    exFinTime.QNo-0,OpTxt-0,QTime-0,Qstatus-0 and Same for Feedback*/

                params.put("SaveType", Global_Variable.v_test_type);
                params.put("cid", "" + Global_Variable.v_cid);
                params.put("mid", "" + Global_Variable.v_mid);
                params.put("exId", "" + Global_Variable.v_test_id);
                params.put("loginCnt", "" + Global_Variable.v_test_attempted);
                params.put("exStatus", "0");
                params.put("exStartTime", v_ExStTime + "");
                params.put("exFinTime", v_ExEndTime + "");

                // Feedback saves send the fdqid/fdOpID lists with zero placeholders for the
                // question fields; every other type sends zero placeholders for fdqid/fdOpID along
                // with the question lists.
                if (Global_Variable.v_test_type.equalsIgnoreCase("FEEDBACK")) {

                    // The two loops run over their own list sizes, so lists of unequal length send
                    // unequal numbers of values.
                    for (int i = 0; i < Global_Variable.arr_saved_qid.size(); i++) {
                        params.put("fdqid-" + i, Global_Variable.arr_saved_qid.get(i));

                    }
                    for (int i = 0; i < Global_Variable.arr_saved_ans.size(); i++) {
                        params.put("fdOpID-" + i, Global_Variable.arr_saved_ans.get(i));
                    }
                    params.put("QNo", "0");
                    params.put("OpTxt", "0");
                    params.put("Qstatus", "0");
                    params.put("QTime", "0");

                } else {
                    params.put("fdqid", "0");
                    params.put("fdOpID", "0");

                    // OLT drops empty and "0" ids, and with them the OpTxt, Qstatus and QTime of the
                    // same index, so the server's lists stay paired by order.
                    for (int i = 0; i < Global_Variable.arr_saved_qid.size(); i++) {
                        if (Global_Variable.v_test_type.equalsIgnoreCase("OLT")) {
                            if (hasQid(i)) {
                                params.put("QNo-" + i, Global_Variable.arr_saved_qid.get(i));
                            }
                        } else {
                            // Types other than OLT send every id, empty or "0" included.
                            params.put("QNo-" + i, Global_Variable.arr_saved_qid.get(i));
                        }

                    }
                    for (int i = 0; i < Global_Variable.arr_saved_ans.size(); i++) {
                        if (Global_Variable.v_test_type.equalsIgnoreCase("OLT")) {
                            // hasQid(i) indexes arr_saved_qid, so this list may not be longer than
                            // it.
                            if (Global_Variable.arr_saved_ans.get(i)!=null && hasQid(i)) {
                                params.put("OpTxt-" + i, Global_Variable.arr_saved_ans.get(i));
                            }
                        } else {
                            // OMR-style answers lose every "R" and "X" before sending: "CR"
                            // becomes "C", and "RX" becomes an empty value. A null entry throws
                            // here and ends the whole save.
                            String temp = Global_Variable.arr_saved_ans.get(i);
                            if (temp.indexOf("R") >= 0) {
                                temp = temp.replace("R", "");
                            }
                            if (temp.indexOf("X") >= 0) {
                                temp = temp.replace("X", "");
                            }
                            params.put("OpTxt-" + i, temp);
                        }
                    }
                    String v_temp;
                    for (int i = 0; i < Global_Variable.qstatus.size(); i++) {
                        v_temp = "0";
                        // OMR maps any status containing "R" to "5", and otherwise any containing
                        // "X" to "6", sending other codes unchanged; "RX" gives "5" because R is
                        // tested first.
                        if (Global_Variable.v_test_type.equalsIgnoreCase("OMR")) {
                            v_temp = Global_Variable.qstatus.get(i);

                            if (v_temp.indexOf("R") >= 0) {
                                v_temp = "5";
                            } else if (v_temp.indexOf("X") >= 0) {
                                v_temp = "6";
                            }
                            params.put("Qstatus-" + i, v_temp + "");

                        } else if (hasQid(i)) {
                            params.put("Qstatus-" + i, Global_Variable.qstatus.get(i) + "");

                        }
                    }
                    for (int i = 0; i < Global_Variable.qtime.size(); i++) {
                        v_temp = "0";
                        if (Global_Variable.v_test_type.equalsIgnoreCase("OMR")) {
                            v_temp = Global_Variable.qtime.get(i);
                            params.put("QTime-" + i, v_temp + "");

                        } else if (hasQid(i)) {
                            params.put("QTime-" + i, Global_Variable.qtime.get(i) + "");

                        }
                    }
                }

                URL url = new URL(Global_Variable.api_file.saveOLT_OMR_Feedback());

                HttpURLConnection conn;
                conn = (HttpURLConnection) url.openConnection();
                // A connect or read taking longer than 15 seconds throws into the catch below, and
                // the save returns whatever response_str held, normally empty.
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                writer.write(getPostDataString(params));

                writer.flush();
                // The body must be fully written and closed before getResponseCode, which waits
                // for the server's status.
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                // Any status other than 200 leaves response_str empty, and no body is read.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        // readLine drops line breaks, so a multi-line reply is joined into one
                        // string before parsing.
                        response_str += line;
                    }
                }

                // Each TEXT event overwrites response_str, so the last text node wins:
                // "<r><a>1</a><b>OK</b></r>" yields "OK". If parsing throws, response_str keeps
                // what it held at that moment.
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();

                xpp.setInput(new StringReader(response_str));
                int eventType = xpp.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.TEXT) {
                        response_str = xpp.getText();
                    }
                    eventType = xpp.next();
                }

                Log.d("fff1213", "" + response_str + "  " + responseCode);
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }
            return response_str;
        }


    }

    /**
     * Whether the OLT save sends the answer at index i: its question id is neither empty nor "0".
     */
    private boolean hasQid(int i) {
        // Callers pass indexes of other lists; an i at or past arr_saved_qid's size throws, which
        // ends the save through the catch in doInBackground. "12" passes, while "" and "0" do not.
        return Global_Variable.arr_saved_qid.get(i).length() > 0 && !Global_Variable.arr_saved_qid.get(i).equalsIgnoreCase("0");
    }

    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Entries are joined with "&" in the map's insertion order.
            if (first)
                first = false;
            else
                result.append("&");
            // indexed keys such as "QNo-3" are sent under their base name
            if (entry.getKey().indexOf("-") >= 0) {
                // split keeps only the text before the first "-", so "OpTxt-3" is sent as "OpTxt",
                // and the index survives only as the value's position in the body.
                result.append(URLEncoder.encode(entry.getKey().split("-")[0], "UTF-8"));
            } else {
                result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            }
            result.append("=");
            // A null value makes encode throw, aborting the save; in the FEEDBACK branch, a null
            // id or answer does this.
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }

}
