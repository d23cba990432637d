/*
 * Checks a PIN and password against the SOAP service. On success, it stores the returned account
 * details in Global_Variable and in the "user_data" preferences, then moves on to the next screen.
 * Construction starts the inner task straight away and posts a 20-second watchdog that cancels it
 * if unfinished. The worker thread picks the SOAP method by package name and sends pin, psw, cid
 * and devID. It returns the raw JSON reply, or null on failure. onPostExecute runs on the UI
 * thread: it parses the shared copy of that reply, persists the fields and calls
 * A0_act_UserPin.callNextClass, or else shows the server's message.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.A0_act_UserPin;

import android.content.Context;
import android.content.SharedPreferences;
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

public class Async_PIN {

    /**
     * Call on the main thread: both AsyncTask.execute and the no-argument Handler need the
     * caller's Looper.
     */
    public Async_PIN() {
        AsyncCallWS task = new AsyncCallWS();
        task.execute();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This is the same 20-second guard. Unless the task has reached FINISHED, the
                // dialog is closed, the task is interrupted and the no-network handler runs. A
                // cancelled task never reaches onPostExecute.
                if (!task.getStatus().toString().equalsIgnoreCase("FINISHED")) {
                    Global_Variable.progressDialog.dismiss();
                    task.cancel(true);
                    Global_Variable.constant_data_file.no_network(Global_Variable.context);
                }
            }
        }, 20000L);
    }

    private class AsyncCallWS extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                SoapObject request;

                // The package name decides the method. A match calls CheckPinLogo, whose reply is
                // later read for ACBARLOGO; any other package calls CheckPIN.
                if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.com")) {
                    request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("CheckPinLogo"));
                } else {
                    request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("CheckPIN"));
                }

                PropertyInfo pi1 = new PropertyInfo();
                pi1.setName("pin");
                pi1.setValue(Global_Variable.v_pin);
                pi1.setType(double.class);
                request.addProperty(pi1);

                PropertyInfo pi2 = new PropertyInfo();
                pi2.setName("psw");
                pi2.setValue(Global_Variable.v_pass);
                pi2.setType(double.class);
                request.addProperty(pi2);

                PropertyInfo pi3 = new PropertyInfo();
                pi3.setName("cid");
                pi3.setValue(Global_Variable.v_cid);
                pi3.setType(double.class);
                request.addProperty(pi3);

                PropertyInfo pi4 = new PropertyInfo();
                pi4.setName("devID");
                pi4.setValue(Global_Variable.v_devID);
                pi4.setType(double.class);
                request.addProperty(pi4);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());

                // The SOAP action must name the same method chosen for the request above, so this
                // branch repeats the same package test.
                if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.com")) {
                    androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("CheckPinLogo"), envelope);
                } else {
                    androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("CheckPIN"), envelope);
                }

                SoapPrimitive res = (SoapPrimitive) envelope.getResponse();
                Global_Variable.v_response_str = res.toString();
                Log.d("aaa", "" + Global_Variable.v_response_str);
                // Returns the reply itself rather than a flag. Null marks failure and is the only
                // value onPostExecute tests.
                return Global_Variable.v_response_str;
            } catch (Exception exception){
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), exception);
                exception.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Global_Variable.progressDialog.dismiss();

                if (result != null) {
                    // This parses Global_Variable.v_response_str, not result. The expected shape
                    // is {"PIN
                    // DETAILS":[{"MSG":...,"CID":...,"CNAME":...,"RCDCNT":...,"CIDCNT":...}]}, and
                    // only the first element is read.
                    JSONObject mainJsonObject = new JSONObject(Global_Variable.v_response_str);
                    JSONArray subJsonArray = mainJsonObject.getJSONArray("PIN DETAILS");
                    JSONObject subJsonObject = subJsonArray.getJSONObject(0);

                    if (subJsonObject.getString("MSG").equalsIgnoreCase("true")) {
                        // CID arrives as text. For example, "CID":"57" sets v_cid to 57. A
                        // non-numeric value throws NumberFormatException into the outer catch
                        // before anything is saved or any screen change happens.
                        Global_Variable.v_cid = Integer.parseInt(subJsonObject.getString("CID"));

                        if (subJsonObject.getString("CNAME").length() == 0) {
                            // An empty CNAME falls back to "appNM". That value is read from
                            // whatever preferences object Global_Variable.sharedPreferences holds
                            // at this point, because the field is switched to "user_data" only
                            // below.
                            Global_Variable.v_CNAME = Global_Variable.sharedPreferences.getString("appNM", "");
                        } else {
                            Global_Variable.v_CNAME = subJsonObject.getString("CNAME");
                        }

                        Global_Variable.v_RCDCNT = subJsonObject.getString("RCDCNT");
                        Global_Variable.v_CIDCNT = subJsonObject.getString("CIDCNT");

                        if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.com")) {
                            Global_Variable.applogo = subJsonObject.getString("ACBARLOGO");
                        }

                        // From here on, the shared field refers to the private "user_data" file,
                        // so any later reads through Global_Variable.sharedPreferences use it.
                        Global_Variable.sharedPreferences = Global_Variable.context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = Global_Variable.sharedPreferences.edit();

                        edit.putString("pin", Global_Variable.v_pin);
                        edit.putString("password", Global_Variable.v_pass);
                        edit.putString("cname", Global_Variable.v_CNAME);
                        edit.putString("RCDCNT", Global_Variable.v_RCDCNT);
                        edit.putString("CIDCNT", Global_Variable.v_CIDCNT);
                        // cid is saved as an int, unlike the string fields, so it must be read
                        // back with getInt.
                        edit.putInt("cid", Global_Variable.v_cid);

                        if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.com")) {
                            // The logo is saved only for the same package that called
                            // CheckPinLogo, since only that reply is read for ACBARLOGO.
                            edit.putString("applogo", Global_Variable.applogo);
                        }

                        edit.putString("services_fetched", "false");
                        // commit writes synchronously on the UI thread, so every value is on disk
                        // before callNextClass runs.
                        edit.commit();

                        A0_act_UserPin a0_act_userPin = new A0_act_UserPin();
                        a0_act_userPin.callNextClass();
                    } else {
                        Toast.makeText(Global_Variable.context, subJsonObject.getString("MSG"), Toast.LENGTH_LONG).show();

                        // For a non-"true" LOGERR, its text goes into v_log_err before
                        // sendErrorReport is called with a null exception.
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
