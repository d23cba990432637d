/*
 * Fetches one discussion thread through GetDiscussion for cid, mid and v_topic_id and returns the
 * raw reply string to the caller. call_api shows a fresh shared progress dialog, then waits on
 * task.execute().get() until the background call ends. The calling thread is held for the whole
 * network round trip. The result is the reply, or "false" after a failed call, and it is also left
 * in Global_Variable.v_response_str.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;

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

public class Async_Discussion_Resp {

    public String call_api() {

        // Replaces the shared dialog object, so other code reading Global_Variable.progressDialog
        // now gets this one.
        Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
        Global_Variable.progressDialog.setMessage("Please Wait...");
        Global_Variable.progressDialog.show();

        try {
            AsyncCallWS task = new AsyncCallWS();
            // get() waits without a timeout. An interruption or execution failure goes to the
            // catch, and the method then returns whatever v_response_str holds.
            Global_Variable.v_response_str = task.execute().get();

            final Handler handler = new Handler();
            // Posted for 2 seconds later, in addition to the immediate dismiss once get() has
            // returned.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Global_Variable.progressDialog.dismiss();
                }
            }, 2000);

            Global_Variable.progressDialog.dismiss();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return Global_Variable.v_response_str;
    }


    private class AsyncCallWS extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }

        protected String doInBackground(String... params) {
            try {
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("GetDiscussion"));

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

                PropertyInfo propertyInfo2 = new PropertyInfo();
                propertyInfo2.setName("tid");
                propertyInfo2.setValue(Global_Variable.v_topic_id);
                propertyInfo2.setType(double.class);
                request.addProperty(propertyInfo2);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("GetDiscussion"), envelope);

                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                Global_Variable.v_response_str = response.toString();

                Log.d("Result", Global_Variable.v_response_str + " " + request);

            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
                // Failure is signalled by storing "false" in the shared field, which call_api then
                // returns.
                Global_Variable.v_response_str = "false";
            }
            return Global_Variable.v_response_str;
        }

        public void onPostExecute() {

        }
    }
}
