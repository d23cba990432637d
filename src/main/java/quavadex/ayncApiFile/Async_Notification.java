/*
 * Fetches the member's communications from the GetCandComm SOAP operation, sending mid and cid
 * from Global_Variable with empty rec, dt1 and dt2 values. It caches the JSON reply as the single
 * row of the notification table. After caching, it calls startPushNotification on
 * constant_data_file and display_data on a new A_frg_Notif, and it stops any active
 * pull-to-refresh. The constructor starts the task and posts a 20-second check that cancels it and
 * shows the no-network message if it is still running.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.A_frg_Notif;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Async_Notification {

    public Async_Notification() {
        final AsyncCallWS task = new AsyncCallWS();
        task.execute();
        // Cancel the call if it has not finished after 20 seconds
        new Handler().postDelayed(new Runnable() {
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
         * Starts as "true"; either catch below sets it to "false", and it is returned as the task
         * result.
         */
        String result = "true";

        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... mParams) {

            try {
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("GetCandComm"));

                PropertyInfo fieldMid = new PropertyInfo();
                fieldMid.setName("mid");
                fieldMid.setValue(Global_Variable.v_mid);
                fieldMid.setType(double.class);
                request.addProperty(fieldMid);

                PropertyInfo fieldCid = new PropertyInfo();
                fieldCid.setName("cid");
                fieldCid.setValue(Global_Variable.v_cid);
                fieldCid.setType(double.class);
                request.addProperty(fieldCid);

                PropertyInfo fieldRec = new PropertyInfo();
                fieldRec.setName("rec");
                // rec, dt1 and dt2 are each sent as an empty string, whatever type is declared for
                // them.
                fieldRec.setValue("");
                fieldRec.setType(double.class);
                request.addProperty(fieldRec);

                PropertyInfo fieldDt1 = new PropertyInfo();
                fieldDt1.setName("dt1");
                fieldDt1.setValue("");
                fieldDt1.setType(Date.class);
                request.addProperty(fieldDt1);

                PropertyInfo fieldDt2 = new PropertyInfo();
                fieldDt2.setName("dt2");
                fieldDt2.setValue("");
                fieldDt2.setType(Date.class);
                request.addProperty(fieldDt2);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());


                // The network call has its own try block. A transport or cast failure sets "false"
                // without sending an error report, while failures while building the request reach
                // the outer catch, which does report.
                try {
                    androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("GetCandComm"), envelope);
                    SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                    Global_Variable.v_response_str = response.toString();
                    Log.d("Result", Global_Variable.v_response_str + " " + request);

                } catch (Exception e) {
                    result = "false";
                    e.printStackTrace();

                }

            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                result = "false";
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Global_Variable.progressDialog.dismiss();
                // The spinner is stopped before the result is checked, so it also stops on
                // failure.
                if (Global_Variable.mSwipeRefreshLayout.isRefreshing()) {
                    Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                }
                if (result.equalsIgnoreCase("false")) {
                    // On failure the cached row is left in place, so the previously stored
                    // notifications remain.
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                } else {
                    // Deleting before inserting replaces the cached reply and keeps exactly one
                    // row.
                    Global_Variable.sqLiteDatabase.execSQL("delete from notification");
                    Global_Variable.sqLiteDatabase.execSQL("INSERT INTO notification(responseData) VALUES(?);", new Object[]{Global_Variable.v_response_str});
                    // Called only after the new reply is stored and before the list is redrawn.
                    Global_Variable.constant_data_file.startPushNotification();

                    new A_frg_Notif().display_data();
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }
}
