/*
 * Loads the e-learning video list with the SOAP operation GetVideos, sending cid, mid and pin. It
 * stores the reply as the single row of the elearning table and tells the current context, cast to
 * N_E_Learning, to redraw. A 20-second watchdog cancels the task and shows a no-network message if
 * it has not finished. onPreExecute shows its own local dialog, which closes itself after 2
 * seconds whatever the request is doing. The watchdog and onPostExecute dismiss the shared
 * Global_Variable.progressDialog instead.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.N_E_Learning;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Async_E_Learning {
    /**
     * Must be called on a Looper thread, which is where the watchdog runs.
     */
    public Async_E_Learning() {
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
            // This dialog is reachable only from this method and its Runnable, so nothing else can
            // dismiss it.
            final ProgressDialog progressDialog = new ProgressDialog(Global_Variable.context);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();

            Handler handler1 = new Handler();
            // After 2000 ms the local dialog is dismissed, even if the request is still running.
            handler1.postDelayed(new Runnable() {
                public void run() {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        // A failure here is reported with a null throwable, and the exception is
                        // only printed.
                        Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                        e.printStackTrace();
                    }
                }
            }, 2000);
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {

                // The operation name goes through getMETHOD_NAME and getSOAP_ACTION, so both refer
                // to GetVideos.
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("GetVideos"));

                PropertyInfo pi = new PropertyInfo();
                pi.setName("cid");
                pi.setValue(Global_Variable.v_cid);
                pi.setType(double.class);
                request.addProperty(pi);

                PropertyInfo pil = new PropertyInfo();
                pil.setName("mid");
                pil.setValue(Global_Variable.v_mid);
                pil.setType(double.class);
                request.addProperty(pil);

                PropertyInfo pip = new PropertyInfo();
                pip.setName("pin");
                pip.setValue(Global_Variable.v_pin);
                pip.setType(double.class);
                request.addProperty(pip);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);
                envelope.dotNet = true;
                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("GetVideos"), envelope);
                // A reply that is not a primitive fails the cast and returns "false".
                SoapPrimitive resultString = (SoapPrimitive) envelope.getResponse();
                Global_Variable.v_response_str = resultString.toString();
                Log.d("Result", Global_Variable.v_response_str + " " + request);

            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
                return "false";
            }
            return Global_Variable.v_response_str;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The shared dialog is dismissed in its own try block, so a failure there is only
                // printed and the result is still processed. The inner return is reached only if
                // printStackTrace itself throws.
                Global_Variable.progressDialog.dismiss();
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e1);
                    e1.printStackTrace();
                    return;
                }
            }
            try {
                // The swipe layout is touched inside the same try as the result handling, so an
                // exception here also skips caching and redraw.
                if (Global_Variable.mSwipeRefreshLayout.isRefreshing()) {
                    Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                }
                if (result.equalsIgnoreCase("false")) {
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                } else {
                    // Delete then insert keeps one cached row. If the context is not an
                    // N_E_Learning, the cast throws ClassCastException, which is caught and
                    // reported below.
                    Global_Variable.sqLiteDatabase.execSQL("delete from elearning");
                    Global_Variable.sqLiteDatabase.execSQL("INSERT INTO elearning(response_data) VALUES(?);", new Object[]{Global_Variable.v_response_str});
                    ((N_E_Learning) Global_Variable.context).display_data();
                }

            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }
}
