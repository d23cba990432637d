/*
 * Fetches package details for Global_Variable.v_package_name from a SOAP service on a background
 * AsyncTask. On the UI thread it then parses the JSON reply, saves the client id, label, logo and
 * theme in the "user_data" preferences, and goes on to the PIN call or the no-PIN screen depending
 * on Global_Variable.v_text_1. Creating an instance starts the call at once, and a 20-second timer
 * posted from the constructor cancels it and shows the no-network message if it has not finished.
 * All inputs and outputs pass through static Global_Variable fields, so those must be set before
 * construction on a thread with a Looper, normally the UI thread.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.A01_act_not_have_pin;
import quavadex.demo.A0_act_UserPin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Async_Get_PCKGDTL {

    public Async_Get_PCKGDTL() {
        final AsyncCallWS task = new AsyncCallWS();
        task.execute();
        // Cancel the call if it has not finished after 20 seconds
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // This runnable and onPostExecute both run on the main thread, so any status other
                // than FINISHED means the result has not been delivered yet. cancel(true) makes
                // AsyncTask skip onPostExecute, which is why the dialog has to be dismissed here.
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
         * Written by doInBackground and read by onPostExecute. It stays null when the call or the
         * cast fails, and then onPostExecute only closes the dialog.
         */
        SoapPrimitive response;

        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... mParams) {
            try {
                // The namespace and method name come from the shared api_file, keyed by the same
                // operation name used for the SOAP action below.
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("getPkgDetails"));

                PropertyInfo fieldNm = new PropertyInfo();
                fieldNm.setName("pkgNM");
                fieldNm.setValue(Global_Variable.v_package_name);
                fieldNm.setType(double.class);
                request.addProperty(fieldNm);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // With dotNet set, ksoap2 serializes the request in the style used by .NET ASMX
                // services.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);


                HttpTransportSE androidHttpTransport= new HttpTransportSE(Global_Variable.api_file.getURL());
                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("getPkgDetails"), envelope);
                // The reply must be a single primitive holding a JSON string. Any other response
                // type throws ClassCastException, which the catch below reports.
                response = (SoapPrimitive)envelope.getResponse();
                Log.d("aaa", ""+response);

            } catch (Exception e) {
                // Errors are reported and swallowed. The method returns null in every case, so
                // success shows only through the response field.
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // The dialog is dismissed first so it closes whether the reply is missing,
                // rejected or malformed.
                Global_Variable.progressDialog.dismiss();
                if (response != null) {
                    Global_Variable.v_response_str = response.toString();

                    JSONObject jsonObject = new JSONObject(Global_Variable.v_response_str);
                    JSONArray jsonArray = jsonObject.getJSONArray("PACKAGE DETAILS");
                    // Only the first array element is read. An empty array throws JSONException
                    // and ends in the catch below.
                    JSONObject object = jsonArray.getJSONObject(0);
                    Global_Variable.v_msg = object.getString("MSG");
                    Global_Variable.v_loger = object.getString("LOGERR");
                    // Both flags must equal "true" ignoring case. For example, MSG "TRUE" with
                    // LOGERR "True" passes, while LOGERR "false" takes the error branch.
                    if (Global_Variable.v_msg.equalsIgnoreCase("true") && Global_Variable.v_loger.equalsIgnoreCase("true")) {

                        // CID arrives as a string and is parsed to int, then kept globally for the
                        // later calls that send it as cid.
                        Global_Variable.v_cid = Integer.parseInt(object.getString("CID"));
                        Global_Variable.v_label_cap = object.getString("LBLCAP");
                        Global_Variable.v_logo = object.getString("LOGO");

                        // constant_data_file turns the logo string into a bitmap, which is shown
                        // at once on the shared image view.
                        Global_Variable.imgvw_logo.setImageBitmap(Global_Variable.constant_data_file.get_bitmap(Global_Variable.v_logo));

                        // Failures while saving are swallowed here so the navigation below still
                        // runs.
                        try {
                            Global_Variable.sharedPreferences = Global_Variable.context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
                            SharedPreferences.Editor spe = Global_Variable.sharedPreferences.edit();
                            spe.putString("label", Global_Variable.v_label_cap);
                            spe.putString("logo", Global_Variable.v_logo);
                            spe.putString("packageName", Global_Variable.v_package_name);
                            spe.putString("appNM", object.getString("APPNM"));
                            // APPNM becomes the global v_CNAME only for this one package name.
                            // Other packages keep their existing value.
                            if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.surveyapp")) {
                                Global_Variable.v_CNAME = object.getString("APPNM");
                            }
                            spe.putInt("cid", Global_Variable.v_cid);
                            spe.putString("ThemeType", object.getString("THEME"));
                            // commit() writes synchronously on the UI thread; its boolean result
                            // is not checked.
                            spe.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // v_text_1 records which action started this call. "CLD_PCKG" goes on to
                        // the PIN request, "BTN2_PRSD" opens the no-PIN activity, and any other
                        // value stops after saving.
                        if (Global_Variable.v_text_1.equalsIgnoreCase("CLD_PCKG")) {
                            new A0_act_UserPin().callPINAPI();
                        } else if (Global_Variable.v_text_1.equalsIgnoreCase("BTN2_PRSD")) {
                            Global_Variable.context.startActivity(new Intent(Global_Variable.context, A01_act_not_have_pin.class));
                        }
                    } else {
                        // A null exception is passed, so the report carries only the class name.
                        Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), null);
                        Toast.makeText(Global_Variable.context, Global_Variable.v_msg, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException e) {
                // When the reply does not have the expected JSON shape, the raw reply text is
                // shown as the toast.
                Toast.makeText(Global_Variable.context, Global_Variable.v_response_str, Toast.LENGTH_LONG).show();
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }
}
