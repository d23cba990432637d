/*
 * Fetches the account data for the current cid and mid from the GetAccount SOAP operation and
 * caches it in the local account table. The constructor starts AsyncCallWS and sets a 20-second
 * watchdog. The task shows the shared progress dialog and calls the service on a background
 * thread. Back on the UI thread, it replaces the cached row and asks T_Accounts to redraw. Inputs,
 * the reply and every UI object used here are Global_Variable fields, so the caller must set them
 * before construction.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.T_Accounts;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Async_Account_Trx_Dtls {

    AsyncCallWS task;

    public Async_Account_Trx_Dtls() {

        task = new AsyncCallWS();
        task.execute();


        // Handler() binds to the Looper of the constructing thread. The constructor must therefore
        // run on a thread that has one, normally the main thread, and the timeout check below also
        // runs there.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The status name is compared as text, so a task still PENDING or RUNNING after 20
                // s counts as a timeout. cancel(true) interrupts the call, and a cancelled task
                // never reaches onPostExecute, so the dialog has to be dismissed here.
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
        protected String doInBackground(String... params) {

            try {
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(),
                        Global_Variable.api_file.getMETHOD_NAME("GetAccount"));

                PropertyInfo pi1 = new PropertyInfo();
                pi1.setName("cid");
                pi1.setValue(Global_Variable.v_cid);
                pi1.setType(double.class);
                request.addProperty(pi1);

                PropertyInfo pi2 = new PropertyInfo();
                pi2.setName("mid");
                pi2.setValue(Global_Variable.v_mid);
                pi2.setType(double.class);
                request.addProperty(pi2);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("GetAccount"), envelope);
                // A reply that is not a primitive throws ClassCastException here, and the catch
                // turns it into a null result, the same as a network error.
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                Global_Variable.v_response_str = response.toString();

                Log.d("Result", Global_Variable.v_response_str + " " + request);

                return Global_Variable.v_response_str;
            } catch (Exception e) {

                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
                return null;
            }
        }

        protected void onPostExecute(String result) {
            try {
                Global_Variable.progressDialog.dismiss();
                if (Global_Variable.mSwipeRefreshLayout.isRefreshing()) {
                    Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                }

                // Null marks a failed call: the cached row is left as it was and only a toast is
                // shown.
                if (result == null) {
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                } else {
                    // All rows are deleted before a single insert, so after success the table
                    // holds only the latest reply. The reply is bound as a parameter rather than
                    // concatenated into the SQL.
                    Global_Variable.sqLiteDatabase.execSQL("delete from " + "account");
                    Global_Variable.sqLiteDatabase.execSQL("INSERT INTO " + "account" + "(responseData)"
                            + " VALUES(?);", new Object[]{Global_Variable.v_response_str});
                    new T_Accounts().display_data();
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }

    }
}
