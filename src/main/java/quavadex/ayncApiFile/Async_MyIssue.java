/*
 * Downloads the current member's complaint list from the GetCandComplnt SOAP operation using
 * Global_Variable.v_mid and v_cid. It caches the JSON reply as the only row of the MyIssue table
 * and then asks I_act_MyIssues to display data. The constructor launches the task along with a
 * 20-second timer that cancels it and shows the no-network message if it is still pending.
 * doInBackground returns either the reply string or null, and onPostExecute branches on which one
 * it gets.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.I_act_MyIssues;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Async_MyIssue {

    public Async_MyIssue() {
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

        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... mParams) {
                try {
                    SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("GetCandComplnt"));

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

                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(request);
                    HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
                    androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("GetCandComplnt"), envelope);
                    SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                    Global_Variable.v_response_str = response.toString();
                    // The log line appends the request object after the reply, so both appear
                    // together.
                    Log.d("Result", Global_Variable.v_response_str + " " + request);
                    // The reply is returned as well as stored globally. onPostExecute uses the
                    // return value only to tell success from failure and writes the global copy to
                    // the table.
                    return Global_Variable.v_response_str;

                } catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                    e.printStackTrace();
                }
                // Reached only after an exception; null tells onPostExecute that the fetch failed.
                return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Global_Variable.progressDialog.dismiss();
                // Stops the pull-to-refresh spinner if it is showing, whether the call succeeded
                // or not.
                if (Global_Variable.mSwipeRefreshLayout.isRefreshing()){
                    Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                }
                if (result == null) {
                    // On failure the existing cached row is left in place.
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                } else {
                    // Deleting before inserting keeps exactly one cached reply. The bound
                    // parameter stores the JSON text unchanged.
                    Global_Variable.sqLiteDatabase.execSQL("delete from MyIssue");
                    Global_Variable.sqLiteDatabase.execSQL("INSERT INTO MyIssue(responseData) VALUES(?);", new Object[]{Global_Variable.v_response_str});
                    // display_data() is called only after the cached row has been replaced.
                    new I_act_MyIssues().display_data();
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }
}
