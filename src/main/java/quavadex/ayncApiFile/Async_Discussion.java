/*
 * Fetches the discussion topic list through GetDiscussionTopics for the current cid and mid. It
 * caches the raw reply in the discussion table and redraws the discussion screen. The constructor
 * starts the task and a 20-second watchdog that cancels it and shows the no-network notice if it
 * is still unfinished. onPostExecute also stops the swipe-refresh spinner, so a pull-to-refresh
 * ends after success and failure alike.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.E_frg_Discussion;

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

public class Async_Discussion {

    public Async_Discussion() {

        final AsyncCallWS task = new AsyncCallWS();
        task.execute();// Call async task

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String status = task.getStatus().toString();
                if (!status.equalsIgnoreCase("FINISHED")) {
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
            // A local dialog, separate from Global_Variable.progressDialog, that closes itself
            // after 2 seconds whatever the request is doing. The watchdog and onPostExecute
            // dismiss only the shared dialog.
            final ProgressDialog progressDialog = new ProgressDialog(Global_Variable.context);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        // Inside the Runnable, getClass() is the anonymous Runnable class, so the
                        // report carries that name rather than AsyncCallWS.
                        Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                        e.printStackTrace();
                    }
                }
            }, 2000);
        }

        protected String doInBackground(String... params) {
            try {
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("GetDiscussionTopics"));

                PropertyInfo propertyInfo = new PropertyInfo();
                propertyInfo.setName("cid");
                propertyInfo.setValue(Global_Variable.v_cid);
                propertyInfo.setType(double.class);
                request.addProperty(propertyInfo);

                PropertyInfo propertyInfo1 = new PropertyInfo();
                propertyInfo1.setName("mid");
                propertyInfo1.setValue(Global_Variable.v_mid);
                propertyInfo1.setType(double.class);
                request.addProperty(propertyInfo1);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("GetDiscussionTopics"), envelope);

                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                Global_Variable.v_response_str = response.toString();

                Log.d("Result", Global_Variable.v_response_str + " " + request);

            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
                // "false" marks failure. The earlier content of v_response_str is left as it was.
                return "false";
            }
            // On success the reply text itself is returned, and onPostExecute compares it against
            // "false". A reply that is literally false is therefore handled as a failure.
            return Global_Variable.v_response_str;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // This has its own try so a failure here cannot skip the spinner reset and caching
                // below.
                Global_Variable.progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The spinner is stopped before the result check, so it ends after both outcomes.
                if (Global_Variable.mSwipeRefreshLayout.isRefreshing()) {
                    Global_Variable.mSwipeRefreshLayout.setRefreshing(false);

                }

                // On failure the cached discussion row is left untouched.
                if (result.equalsIgnoreCase("false")) {
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                } else {
                    // The delete runs before the insert, so after both succeed the table holds one
                    // row with the latest reply. display_data runs only after both statements.
                    Global_Variable.sqLiteDatabase.execSQL("delete from discussion");
                    Global_Variable.sqLiteDatabase.execSQL("INSERT INTO discussion(response_data) VALUES(?);", new Object[]{Global_Variable.v_response_str});
                    new E_frg_Discussion().display_data();
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }

    }
}
