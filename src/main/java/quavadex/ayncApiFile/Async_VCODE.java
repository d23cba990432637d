/*
 * Checks a user-entered verification code against a SOAP service and, on success, stores the
 * returned candidate id and moves to the login screen. The constructor starts the task and arms a
 * 20-second watchdog that cancels it and shows the no-network notice if it is still running. The
 * request sends mobile number, device id, entered code and cid from globals to ChkVcodeUpdate, and
 * the raw reply is kept in the response field. onPostExecute reads the first "CHECKVCODE" entry;
 * when MSG is "true" and CID is non-zero it saves the id to the global and to the "user_data"
 * preferences, opens A3_act_LoginUser and closes the current activity.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.A3_act_LoginUser;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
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

public class Async_VCODE {

    /**
     * Needs a Looper thread, normally the main thread, since the Handler binds to the caller's
     * looper.
     */
    public Async_VCODE() {
        AsyncCallWS task = new AsyncCallWS();
        task.execute();

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!task.getStatus().toString().equalsIgnoreCase("FINISHED")) {
                    Global_Variable.progressDialog.dismiss();
                    task.cancel(true);
                    Global_Variable.constant_data_file.no_network(Global_Variable.context);
                }
            }
        }, 20000);
    }

    private class AsyncCallWS extends AsyncTask<String, Void, Void> {
        /**
         * Stays null when the call or the cast fails, because the inner catch swallows the error;
         * onPostExecute tests for that.
         */
        SoapPrimitive response;

        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("ChkVcodeUpdate"));
                PropertyInfo mob = new PropertyInfo();
                mob.setName("mob");
                mob.setValue(Global_Variable.v_mob_no);
                mob.setType(double.class);
                request.addProperty(mob);

                PropertyInfo devID = new PropertyInfo();
                devID.setName("devID");
                // Concatenation turns the device id into a String before it is sent.
                devID.setValue(Global_Variable.v_devID + "");
                devID.setType(double.class);
                request.addProperty(devID);

                PropertyInfo vcode = new PropertyInfo();
                vcode.setName("vcode");
                vcode.setValue(Global_Variable.v_entered_vcode);
                vcode.setType(double.class);
                request.addProperty(vcode);

                PropertyInfo cid = new PropertyInfo();
                cid.setName("cid");
                cid.setValue(Global_Variable.v_cid);
                cid.setType(double.class);
                request.addProperty(cid);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
                // Transport and parsing failures stop here without an error report; the outer
                // catch covers only building the request.
                try {
                    androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("ChkVcodeUpdate"), envelope);
                    response = (SoapPrimitive) envelope.getResponse();
                    Log.d("aaa", response + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Closes the dialog first so it is gone on every path, including the early return
            // below.
            Global_Variable.progressDialog.dismiss();

            try {
                // No reply, because the call failed: the failure notice is shown.
                if (response == null) {
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                    return;
                }
                Global_Variable.v_response_str = response.toString();
                JSONObject jsonObject = new JSONObject(Global_Variable.v_response_str);
                JSONArray jsonArray = jsonObject.getJSONArray("CHECKVCODE");
                JSONObject jobj = jsonArray.getJSONObject(0);

                if (jobj.getString("MSG").equalsIgnoreCase("true")) {
                    // Example: "CID":"1045" stores 1045 and opens login, "0" shows the
                    // server-error toast, and a non-numeric value throws NumberFormatException,
                    // reported by the catch below.
                    int cid = Integer.parseInt(jobj.getString("CID"));
                    if (cid != 0) {
                        Global_Variable.v_cid = cid;
                        // Re-points the shared global at the private "user_data" file before
                        // writing, so later code using that global reads this file.
                        Global_Variable.sharedPreferences = Global_Variable.context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = Global_Variable.sharedPreferences.edit();
                        editor.putInt("cid", cid);
                        editor.commit();

                        Intent intent = new Intent(Global_Variable.context, A3_act_LoginUser.class);
                        // The finish call casts the global context, so it must be an
                        // AppCompatActivity or a ClassCastException reaches the catch below.
                        Global_Variable.context.startActivity(intent);
                        ((AppCompatActivity) Global_Variable.context).finish();
                    } else {
                        Toast.makeText(Global_Variable.context, "Server Error. Please try again", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(Global_Variable.context, jobj.getString("MSG"), Toast.LENGTH_LONG).show();
                    // Only a LOGERR value other than "true" is stored and reported, with no
                    // exception attached.
                    if (!(jobj.getString("LOGERR").equalsIgnoreCase("true"))) {
                        Global_Variable.v_log_err = jobj.getString("LOGERR");
                        Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), null);
                    }
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }
}
