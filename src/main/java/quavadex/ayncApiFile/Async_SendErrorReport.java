/*
 * Reports an error to the server in the background with the SOAP operation GetSaveError. The
 * constructor starts the task and cancels it if it is still running after 20 s, without any dialog
 * or notice. The payload is cid, mid, pin, mob, moduleNM and error, all read from Global_Variable
 * when the background step runs. Callers must therefore set v_moduleNM and v_error before
 * constructing the class. The returned "true" or "false" is not acted on, since onPostExecute is
 * not overridden.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Async_SendErrorReport {

    public Async_SendErrorReport() {
        AsyncCallWS task = new AsyncCallWS();
        task.execute();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cancels only: this task never shows a dialog, so the watchdog has nothing to
                // dismiss and shows no notice.
                if (!task.getStatus().toString().equalsIgnoreCase("FINISHED"))
                    task.cancel(true);
            }
        }, 20000);
    }

    private class AsyncCallWS extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("GetSaveError"));
                PropertyInfo key = new PropertyInfo();
                key.setName("cid");
                key.setValue(Global_Variable.v_cid);
                key.setType(double.class);
                request.addProperty(key);

                PropertyInfo key1 = new PropertyInfo();
                key1.setName("mid");
                // A null mid, pin or mobile number is sent as "0", so the report still goes out
                // when these fields are unset.
                if (Global_Variable.v_mid == null) {
                    key1.setValue("0");
                } else {
                    key1.setValue(Global_Variable.v_mid);
                }
                key1.setType(double.class);
                request.addProperty(key1);

                PropertyInfo key2 = new PropertyInfo();
                key2.setName("pin");
                if (Global_Variable.v_pin == null) {
                    key2.setValue("0");
                } else {
                    key2.setValue(Global_Variable.v_pin);
                }
                key2.setType(double.class);
                request.addProperty(key2);

                PropertyInfo key3 = new PropertyInfo();
                key3.setName("mob");
                if (Global_Variable.v_mob_no == null) {
                    key3.setValue("0");
                } else {
                    key3.setValue(Global_Variable.v_mob_no);
                }
                key3.setType(double.class);
                request.addProperty(key3);

                PropertyInfo key4 = new PropertyInfo();
                key4.setName("moduleNM");
                // moduleNM and error are sent as they are, with no null substitution.
                key4.setValue(Global_Variable.v_moduleNM);
                key4.setType(double.class);
                request.addProperty(key4);

                PropertyInfo key5 = new PropertyInfo();
                key5.setName("error");
                key5.setValue(Global_Variable.v_error);
                key5.setType(double.class);
                request.addProperty(key5);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;

                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());

                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("GetSaveError"), envelope);
                SoapPrimitive resultString = (SoapPrimitive) envelope.getResponse();
                // The reply is only logged. Any failure in building, sending or casting returns
                // "false", and nothing reads that value.
                Log.d("Result", resultString + " " + request);

            } catch (Exception e) {
                e.printStackTrace();
                return "false";
            }
            return "true";
        }
    }
}
