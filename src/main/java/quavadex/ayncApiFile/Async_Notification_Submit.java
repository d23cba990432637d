/*
 * Submits an issue resolution to the SOAP service and shows the server's verdict as a toast.
 * Constructing the class starts the work at once. The inner task shows the shared progress dialog,
 * then on a worker thread sends mid, cid, issueID and the resolution held in Global_Variable. It
 * stores the raw reply in Global_Variable.v_response_str and hands a "true"/"false" flag back to
 * the UI thread. A watchdog posted by the constructor cancels the task if it has not finished
 * after 20 seconds.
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

public class Async_Notification_Submit {

    /**
     * Must be constructed on a thread with a Looper, normally the main thread, because
     * AsyncTask.execute and the no-argument Handler both bind to the calling thread.
     */
    public Async_Notification_Submit() {
        AsyncCallWS task = new AsyncCallWS();
        task.execute();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The status name reads FINISHED only after onPostExecute has returned. If the
                // task is still PENDING or RUNNING at 20000 ms, the dialog is closed, the task is
                // cancelled with interruption and the no-network handler runs. A cancelled
                // AsyncTask skips onPostExecute, so the reply is never parsed in that case.
                if (!task.getStatus().toString().equalsIgnoreCase("FINISHED")) {
                    Global_Variable.progressDialog.dismiss();
                    task.cancel(true);
                    Global_Variable.constant_data_file.no_network(Global_Variable.context);
                }
            }
        }, 20000L);
    }

    private class AsyncCallWS extends AsyncTask<String, Void, String> {
        String result = "true";

        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Any failure while building, sending or reading the call is reported and turned into
            // "false". This includes a reply that fails the SoapPrimitive cast.
            try {
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("IssueResolutionSubmit"));

                PropertyInfo pi1 = new PropertyInfo();
                pi1.setName("mid");
                pi1.setValue(Global_Variable.v_mid);
                pi1.setType(double.class);
                request.addProperty(pi1);

                PropertyInfo pi2 = new PropertyInfo();
                pi2.setName("cid");
                pi2.setValue(Global_Variable.v_cid);
                pi2.setType(double.class);
                request.addProperty(pi2);

                PropertyInfo pi3 = new PropertyInfo();
                pi3.setName("issueID");
                pi3.setValue(Global_Variable.issueID);
                pi3.setType(double.class);
                request.addProperty(pi3);

                PropertyInfo pi4 = new PropertyInfo();
                pi4.setName("response");
                pi4.setValue(Global_Variable.resolution);
                pi4.setType(double.class);
                request.addProperty(pi4);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // Setting dotNet makes ksoap2 encode the envelope in the form it uses for
                // .NET-hosted services.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("IssueResolutionSubmit"), envelope);

                // The reply is one primitive string holding JSON. It is kept in the shared field
                // because onPostExecute parses that field, not the returned flag.
                SoapPrimitive res = (SoapPrimitive) envelope.getResponse();
                Global_Variable.v_response_str = res.toString();
                Log.d("Result", "" + Global_Variable.v_response_str);
                return "true";
            } catch (Exception exception) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), exception);
                exception.printStackTrace();
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Global_Variable.progressDialog.dismiss();

                // The flag decides the path: "false" means the call itself failed. Any other value
                // means there is a reply to parse.
                if (result.equalsIgnoreCase("false")) {
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                } else {
                    // The expected shape is
                    // {"RESOLUTION":[{"MSG":...,"RESULT":...,"LOGERR":...}]}, and only the first
                    // array element is read. A missing key or an empty array throws into the catch
                    // below, so no toast is shown.
                    JSONObject mainJsonObject = new JSONObject(Global_Variable.v_response_str);
                    JSONArray subJsonArray = mainJsonObject.getJSONArray("RESOLUTION");
                    JSONObject subJsonObject = subJsonArray.getJSONObject(0);

                    // If MSG is "true", the RESULT text is shown and A_frg_Notif's stored value is
                    // reset to "0". Any other MSG text is itself shown as the message.
                    if (subJsonObject.getString("MSG").equalsIgnoreCase("true")) {
                        Toast.makeText(Global_Variable.context, "" + subJsonObject.getString("RESULT"), Toast.LENGTH_LONG).show();
                        new A_frg_Notif().reset_sh_value("0");
                    } else {
                        Toast.makeText(Global_Variable.context, subJsonObject.getString("MSG"), Toast.LENGTH_LONG).show();
                        // When LOGERR is anything other than "true", its text is copied into
                        // v_log_err first. Then sendErrorReport is called with a null exception.
                        if (!subJsonObject.getString("LOGERR").equalsIgnoreCase("true")) {
                            Global_Variable.v_log_err = subJsonObject.getString("LOGERR");
                            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), null);
                        }
                    }
                }
            } catch (Exception exception) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), exception);
                exception.printStackTrace();
            }
        }
    }
}
