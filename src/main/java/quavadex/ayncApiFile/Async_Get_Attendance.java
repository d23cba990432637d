/*
 * Fetches the user's attendance with the SOAP operation MyAttendanceShow, sending cid and mid.
 * When v_mod_id is "1" or "2", it stores the reply as the single row of student_attendance. It
 * then calls display_data on a new K_act_Save_Attendance. Failure is signalled by null rather than
 * the string "false". A 20-second watchdog cancels the task if it has not finished.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.K_act_Save_Attendance;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Async_Get_Attendance {
    /**
     * Must be called on a Looper thread. On timeout the watchdog dismisses the dialog, since a
     * cancelled task skips onPostExecute.
     */
    public Async_Get_Attendance() {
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
                // The same operation name must reach getMETHOD_NAME and getSOAP_ACTION below.
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("MyAttendanceShow"));
                PropertyInfo pi = new PropertyInfo();
                pi.setName("cid");
                pi.setValue(Global_Variable.v_cid);
                pi.setType(double.class);
                request.addProperty(pi);
                PropertyInfo pi1 = new PropertyInfo();
                pi1.setName("mid");
                pi1.setValue(Global_Variable.v_mid);
                pi1.setType(double.class);
                request.addProperty(pi1);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);
                envelope.dotNet = true;
                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("MyAttendanceShow"), envelope);
                // A reply that is not a primitive fails this cast and returns null.
                SoapPrimitive resultString = (SoapPrimitive) envelope.getResponse();
                Global_Variable.v_response_str = resultString.toString();
                Log.d("Result", Global_Variable.v_response_str + " " + request);
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
                // null is the failure signal that onPostExecute tests for.
                return null;
            }
            return Global_Variable.v_response_str;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Global_Variable.progressDialog.dismiss();
                // An exception from the swipe layout skips everything below, because it shares
                // this try block.
                if (Global_Variable.mSwipeRefreshLayout.isRefreshing()) {
                    Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                }
                if (result == null) {
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                } else {

                    // Other module ids skip the cache write, but display_data is still called,
                    // with v_response_str holding the new reply.
                    if (Global_Variable.v_mod_id.equalsIgnoreCase("2") || Global_Variable.v_mod_id.equalsIgnoreCase("1")) {
                        // Delete then insert keeps exactly one cached attendance row.
                        Global_Variable.sqLiteDatabase.execSQL("delete from student_attendance");
                        Global_Variable.sqLiteDatabase.execSQL("INSERT INTO student_attendance(responseData) VALUES(?);", new Object[]{Global_Variable.v_response_str});
                    }
                    new K_act_Save_Attendance().display_data();

                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }
}
