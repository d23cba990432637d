/*
 * Fetches the member's results with the SOAP operation NewGetResult, stores the reply in the
 * scoreboard table and redraws the scoreboard screen. The constructor starts the task and a
 * watchdog that dismisses the progress dialog, cancels the task and shows the no-network notice if
 * the task has not finished in time. doInBackground signals failure through the result field.
 * onPostExecute then either shows a no-refresh notice or replaces the stored row and picks the
 * screen by package name.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.D_frg_ScoreBoard;
import quavadex.demo.JiwajiScoreBoard;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Async_ScoreBoard {

    public Async_ScoreBoard() {
        AsyncCallWS task = new AsyncCallWS();
        task.execute();

        // The watchdog waits 20 s, or 200 s for one package name. The transport below times out
        // after the same time, so a cancelled call does not hold the worker thread.
        long time = 20000;
        if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.edumass.com"))
            time = 200000;

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!task.getStatus().toString().equalsIgnoreCase("FINISHED")) {
                    Global_Variable.progressDialog.dismiss();
                    task.cancel(true);
                    Global_Variable.constant_data_file.no_network(Global_Variable.context);
                }
            }
        }, time);
    }

    private class AsyncCallWS extends AsyncTask<String, Void, String> {
        /**
         * Starts as "true" and becomes "false" on any failure. It is never reset, and that is
         * enough because an AsyncTask instance runs only once.
         */
        String result = "true";
        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // cid and mid are read from Global_Variable when the background call runs, not
                // when the constructor is called.
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("NewGetResult"));
                PropertyInfo key = new PropertyInfo();
                key.setName("cid");
                key.setValue(Global_Variable.v_cid);
                key.setType(double.class);
                request.addProperty(key);

                PropertyInfo key1 = new PropertyInfo();
                key1.setName("mid");
                key1.setValue(Global_Variable.v_mid);
                key1.setType(double.class);
                request.addProperty(key1);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                // The connect and read timeout is the watchdog's time for this package.
                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL(),
                        Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.edumass.com") ? 200000 : 20000);

                try {
                    androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("NewGetResult"), envelope);
                    SoapPrimitive resultString = (SoapPrimitive) envelope.getResponse();
                    Global_Variable.v_response_str = resultString.toString();
                    Log.d("Result", Global_Variable.v_response_str + " " + request);

                } catch (Exception e) {
                    // A failed call or a reply that is not a primitive marks the task as failed
                    // without an error report. Failures while building the request, caught below,
                    // are reported as well.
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
                // Stops the pull-to-refresh spinner on both the success and the failure path.
                if (Global_Variable.mSwipeRefreshLayout.isRefreshing()) {
                    Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                }
                // On failure the stored scoreboard row is left as it was.
                if (result.equalsIgnoreCase("false")) {
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                } else {
                    // Deleting and then inserting keeps at most one row, holding the latest raw
                    // reply. The reply is bound as a parameter, so quotes in it need no escaping.
                    Global_Variable.sqLiteDatabase.execSQL("delete from scoreboard");
                    Global_Variable.sqLiteDatabase.execSQL("INSERT INTO scoreboard(response_data) VALUES(?);", new Object[]{Global_Variable.v_response_str});

                    // One package name gets its own scoreboard screen, and every other package
                    // uses D_frg_ScoreBoard.
                    if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity")) {
                        new JiwajiScoreBoard().display_data();
                    } else {
                        new D_frg_ScoreBoard().display_data();
                    }
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }
}
