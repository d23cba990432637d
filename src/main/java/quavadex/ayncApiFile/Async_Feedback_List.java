/*
 * Fetches either the feedback list or the questions of one feedback entry from the SOAP service.
 * In list mode the reply is stored in the feedback table and F_frg_Feedback redraws from it. In
 * "FeedBack_Data" mode the reply is left only in v_response_str for F_act_feedback.display_data.
 * Global_Variable.v_text_1 selects the mode in both doInBackground and onPostExecute. A 20-second
 * watchdog cancels the task if it has not finished.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.F_act_feedback;
import quavadex.demo.F_frg_Feedback;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Async_Feedback_List {
    /**
     * Must be called on a Looper thread. On timeout the watchdog, not onPostExecute, dismisses the
     * dialog.
     */
    public Async_Feedback_List() {
        final AsyncCallWS task = new AsyncCallWS();
        task.execute();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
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
        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                String api_cl;
                // Only "FeedBack_List" picks GetFdBckList, and every other value picks
                // GetFdBckQuestion. So a value that is neither mode calls the question operation
                // with cid alone, and its reply is cached in the feedback table.
                if (Global_Variable.v_text_1.equalsIgnoreCase("FeedBack_List")) {
                    api_cl = "GetFdBckList";
                } else {
                    api_cl = "GetFdBckQuestion";
                }
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME(api_cl));

                PropertyInfo pi = new PropertyInfo();
                pi.setName("cid");
                pi.setValue(Global_Variable.v_cid);
                pi.setType(double.class);
                request.addProperty(pi);
                // mid, fdid and qno are added only in "FeedBack_Data" mode.
                if (Global_Variable.v_text_1.equalsIgnoreCase("FeedBack_Data")) {
                    PropertyInfo pil = new PropertyInfo();
                    pil.setName("mid");
                    pil.setValue(Global_Variable.v_mid);
                    pil.setType(double.class);
                    request.addProperty(pil);

                    PropertyInfo pip = new PropertyInfo();
                    pip.setName("fdid");
                    pip.setValue(Global_Variable.v_feedback_id);
                    pip.setType(double.class);
                    request.addProperty(pip);

                    PropertyInfo pi1 = new PropertyInfo();
                    pi1.setName("qno");
                    // qno is sent as an empty string even though its type is set to double.
                    pi1.setValue("");
                    pi1.setType(double.class);
                    request.addProperty(pi1);
                }
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);
                envelope.dotNet = true;
                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION(api_cl), envelope);
                SoapPrimitive resultString = (SoapPrimitive) envelope.getResponse();
                Global_Variable.v_response_str = resultString.toString();
                Log.d("Result", Global_Variable.v_response_str + " " + request);

            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
                return "false";
            }

            // Returns "true" instead of the reply, so onPostExecute can only read the data from
            // v_response_str.
            return "true";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Global_Variable.progressDialog.dismiss();
                // An exception from the swipe layout here skips the result handling, because it
                // shares this try block.
                if (Global_Variable.mSwipeRefreshLayout.isRefreshing()) {
                    Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                }
                if (result.equalsIgnoreCase("false")) {
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                } else {
                    // Data mode does not cache the reply; display_data is called on a new
                    // F_act_feedback.
                    if (Global_Variable.v_text_1.equalsIgnoreCase("FeedBack_Data")) {
                        new F_act_feedback().display_data();
                    } else {
                        // Keeps one row in the feedback table; its column here is named
                        // responseData.
                        Global_Variable.sqLiteDatabase.execSQL("delete from feedback");
                        Global_Variable.sqLiteDatabase.execSQL("INSERT INTO feedback(responseData) VALUES(?);", new Object[]{Global_Variable.v_response_str});
                        new F_frg_Feedback().display_data();
                    }
                }

            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }
}
