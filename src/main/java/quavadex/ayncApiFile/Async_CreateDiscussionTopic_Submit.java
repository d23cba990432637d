/*
 * Submits a new discussion topic through the createDisTopic SOAP method, sending cid, mid and
 * topicNM from Global_Variable. The constructor starts the task and a 20-second watchdog. If the
 * task has not finished in time, the watchdog dismisses the shared progress dialog, cancels the
 * task and shows the no-network notice. The raw reply passes through
 * Global_Variable.v_response_str to onPostExecute. That method parses it as DISCUSSIONTOPIC JSON,
 * toasts the server's answer and, on success, resets the discussion screen.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.E_frg_Discussion;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Async_CreateDiscussionTopic_Submit {

    public Async_CreateDiscussionTopic_Submit() {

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
        /**
         * Starts as "true" and is set to "false" only in the catch. An AsyncTask runs once, so the
         * field is never reset. onPostExecute receives it through a parameter of the same name.
         */
        String result = "true";

        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        protected String doInBackground(String... params) {
            try {
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("createDisTopic"));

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
                propertyInfo2.setName("topicNM");
                propertyInfo2.setValue(Global_Variable.topicNM);
                propertyInfo2.setType(String.class);
                request.addProperty(propertyInfo2);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
                // Any transport, SOAP fault or cast error goes to the catch, which reports it and
                // marks the result false. v_response_str then keeps its earlier content, which
                // onPostExecute leaves unparsed.
                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("createDisTopic"), envelope);

                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                Global_Variable.v_response_str = response.toString();

                Log.d("Result", "" + Global_Variable.v_response_str);

            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
                result = "false";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Global_Variable.progressDialog.dismiss();

                // The false branch only shows the stale-data toast, so no topic-creation JSON is
                // read after a failed call.
                if (result.equalsIgnoreCase("false")) {
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                } else {

                    // Reads only element 0 of DISCUSSIONTOPIC. A missing key throws into the
                    // catch, which sends an error report.
                    JSONArray jsonArray = new JSONObject(Global_Variable.v_response_str).getJSONArray("DISCUSSIONTOPIC");
                    JSONObject object = jsonArray.getJSONObject(0);

                    if (object.getString("MSG").equalsIgnoreCase("true")) {
                        Toast.makeText(Global_Variable.context, "" + object.getString("RESULT"), Toast.LENGTH_LONG).show();
                        // reset_sh_value("0") is called on a new E_frg_Discussion instance, not on
                        // a fragment reference held by this class.
                        new E_frg_Discussion().reset_sh_value("0");
                    } else {
                        Toast.makeText(Global_Variable.context, object.getString("MSG"), Toast.LENGTH_LONG).show();
                        // A LOGERR other than true is stored in v_log_err before sendErrorReport
                        // is called without an exception.
                        if (!object.getString("LOGERR").equalsIgnoreCase("true")) {
                            Global_Variable.v_log_err = object.getString("LOGERR");
                            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                        }
                    }
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }

}
