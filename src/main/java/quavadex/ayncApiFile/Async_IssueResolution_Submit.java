/*
 * Submits a resolution reply for one issue to the IssueResolutionSubmit SOAP operation, sending
 * mid, cid, issueID and the resolution text taken from Global_Variable. It then shows the server's
 * RESULT or MSG, and on success resets the notification screen's shared value. The constructor
 * starts the AsyncTask immediately and posts a 20-second check that cancels the task and shows the
 * no-network message if it is still running. The raw reply reaches onPostExecute through
 * Global_Variable.v_response_str, while the task result carries only "true" or "false" for whether
 * the network call completed.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.A_frg_Notif;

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

public class Async_IssueResolution_Submit {

    public Async_IssueResolution_Submit() {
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
         * Starts as "true" and becomes "false" only in the catch, then is returned as the task
         * result. The onPostExecute parameter of the same name shadows it.
         */
        String result = "true";
        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... mParams) {
            try {
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("IssueResolutionSubmit"));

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

                PropertyInfo fieldIssueid = new PropertyInfo();
                fieldIssueid.setName("issueID");
                fieldIssueid.setValue(Global_Variable.issueID);
                fieldIssueid.setType(double.class);
                request.addProperty(fieldIssueid);

                PropertyInfo fieldResponse = new PropertyInfo();
                fieldResponse.setName("response");
                // The resolution text is sent under the parameter name "response".
                fieldResponse.setValue(Global_Variable.resolution);
                fieldResponse.setType(double.class);
                request.addProperty(fieldResponse);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);


                HttpTransportSE androidHttpTransport= new HttpTransportSE(Global_Variable.api_file.getURL());
                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("IssueResolutionSubmit"), envelope);
                SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
                // The reply is kept globally rather than returned, and onPostExecute parses it
                // from there.
                Global_Variable.v_response_str = response.toString();
                Log.d("Result", ""+Global_Variable.v_response_str);

            } catch (Exception e) {
                // Any exception while building, sending or reading the reply is reported here and
                // turns the result into "false".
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
                // A "false" result means the call itself failed, so only the generic toast is
                // shown and no JSON is parsed.
                if (result.equalsIgnoreCase("false"))
                {
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                }
                else
                {
                    JSONObject obj = new JSONObject(Global_Variable.v_response_str);
                    JSONArray resolution = obj.getJSONArray("RESOLUTION");
                    // Only the first RESOLUTION entry is read.
                    JSONObject resObj = resolution.getJSONObject(0);


                    // When MSG is "true", the RESULT text is shown and reset_sh_value("0") is
                    // called on a new A_frg_Notif instance.
                    if (resObj.getString("MSG").equalsIgnoreCase("true"))
                    {
                        Toast.makeText(Global_Variable.context,""+resObj.getString("RESULT"),Toast.LENGTH_LONG).show();
                        new A_frg_Notif().reset_sh_value("0");
                    }
                    else
                    {
                        Toast.makeText(Global_Variable.context,""+resObj.getString("MSG"),Toast.LENGTH_LONG).show();
                        // A report is sent only when LOGERR is not "true", and its value is stored
                        // in v_log_err first. For example, LOGERR "TRUE" only shows the toast,
                        // while any other text is stored and reported.
                        if (!resObj.getString("LOGERR").equalsIgnoreCase("true")){
                            Global_Variable.v_log_err = resObj.getString("LOGERR");
                            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), null);

                        }
                    }
                }
            } catch (Exception e) {
                // JSON errors, missing keys and failures in the UI calls all end here and are
                // reported, with nothing further shown to the user.
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }


}
