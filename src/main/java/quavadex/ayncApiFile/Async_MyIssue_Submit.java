/*
 * Sends a new complaint to the GetCandComplntSubmit SOAP operation with mid, cid, a subject from
 * Global_Variable.v_text_2 and issue text from v_text_3. It then reads the COMPLAINTS reply and
 * shows the server's RESULT or MSG. On success it calls reset_sh_value("0") on a new
 * I_act_MyIssues; when the server refuses and LOGERR is anything other than "true", it stores that
 * value and sends an error report. The constructor starts the task and posts a 20-second watchdog
 * that cancels it and shows the no-network message if it has not finished.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.I_act_MyIssues;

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

public class Async_MyIssue_Submit {

    public Async_MyIssue_Submit() {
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
        String result = "true";

        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... mParams) {
            try {
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("GetCandComplntSubmit"));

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

                PropertyInfo fieldSub = new PropertyInfo();
                fieldSub.setName("sub");
                // v_text_2 and v_text_3 are read on the background thread when the task runs, so
                // the caller must set them before construction.
                fieldSub.setValue(Global_Variable.v_text_2);
                fieldSub.setType(double.class);
                request.addProperty(fieldSub);

                PropertyInfo fieldIssue = new PropertyInfo();
                fieldIssue.setName("issue");
                fieldIssue.setValue(Global_Variable.v_text_3);
                fieldIssue.setType(double.class);
                request.addProperty(fieldIssue);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);


                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("GetCandComplntSubmit"), envelope);
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                // The reply is kept in v_response_str for onPostExecute. The return value below
                // only signals that the call completed.
                Global_Variable.v_response_str = response.toString();
                Log.d("Result", "" + Global_Variable.v_response_str);

                return "true";
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }
            // Reached only after a caught exception, so "false" means the request produced no
            // usable reply.
            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Global_Variable.progressDialog.dismiss();
                // result is never null here, because doInBackground returns one of two literals.
                if (result.equalsIgnoreCase("false"))
                {
                    // On failure no JSON is parsed and only the generic toast appears.
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                }
                else
                {
                    JSONObject obj = new JSONObject(Global_Variable.v_response_str);
                    JSONArray array = obj.getJSONArray("COMPLAINTS");
                    // Only the first COMPLAINTS entry decides the outcome.
                    JSONObject object = array.getJSONObject(0);

                    // MSG serves as both flag and message: "true" shows RESULT, and any other
                    // value is itself shown as the toast text.
                    if (object.getString("MSG").equalsIgnoreCase("true"))
                    {
                        Toast.makeText(Global_Variable.context,""+object.getString("RESULT"),Toast.LENGTH_LONG).show();
                        new I_act_MyIssues().reset_sh_value("0");
                    }
                    else
                    {
                        Toast.makeText(Global_Variable.context,""+object.getString("MSG"),Toast.LENGTH_LONG).show();
                        // A report is sent only when LOGERR is not "true". For example, MSG
                        // "false" with LOGERR "true" just shows the toast.
                        if (!object.getString("LOGERR").equalsIgnoreCase("true")){
                            Global_Variable.v_log_err = object.getString("LOGERR");
                            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), null);
                        }
                    }

                }
            } catch (Exception e) {
                // Malformed JSON and missing keys are reported here; the dialog has already been
                // dismissed by this point.
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }
}
