/*
 * Downloads the ad list for the current mid and cid from the GetAds SOAP operation, caches it in
 * ads_table and hands it to the screen that asked for it. The constructor starts AsyncCallWS and a
 * 20-second watchdog that cancels a call still running. Results pass through Global_Variable: the
 * reply goes to v_response_str_ads. The caller sets v_ads_frm_scn before construction, and it
 * decides which screen's display_data runs and whether a failure toast appears.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.Ads_Class;
import quavadex.demo.B_frg_Opportunity;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Async_AdsFetch {
    AsyncCallWS task;


    public Async_AdsFetch() {

        task = new AsyncCallWS();
        task.execute();


        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The try keeps a failure here, such as a null progress dialog, from escaping the
                // posted Runnable. The exception is only printed.
                if (!task.getStatus().toString().equalsIgnoreCase("FINISHED")) {
                    try {
                        Global_Variable.progressDialog.dismiss();
                        task.cancel(true);
                        Global_Variable.constant_data_file.no_network(Global_Variable.context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 20000);
    }

    private class AsyncCallWS extends AsyncTask<String, Void, String> {
        String result = "true";

        @Override
        protected void onPreExecute() {
            try {
                Global_Variable.progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the raw reply text. On any exception, including a non-primitive reply, it
         * returns the literal "false", which onPostExecute treats as the failure marker.
         */
        @Override
        protected String doInBackground(String... arg0) {
            try {

                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(),
                        Global_Variable.api_file.getMETHOD_NAME("GetAds"));

                PropertyInfo pi7 = new PropertyInfo();
                pi7.setName("mid");
                pi7.setValue(Global_Variable.v_mid);
                pi7.setType(double.class);
                request.addProperty(pi7);

                PropertyInfo pi8 = new PropertyInfo();
                pi8.setName("cid");
                pi8.setValue(Global_Variable.v_cid);
                pi8.setType(double.class);
                request.addProperty(pi8);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("GetAds"), envelope);
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                Global_Variable.v_response_str_ads = response.toString();

                Log.d("Result", Global_Variable.v_response_str_ads + " " + request);

                return Global_Variable.v_response_str_ads;
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
                return "false";
            }
        }

        protected void onPostExecute(String result) {
            try {

                // The nested tries let a null or failing swipe-refresh layout be ignored silently,
                // and a dialog error is only printed. The result handling below still runs in both
                // cases.
                try {
                    Global_Variable.progressDialog.dismiss();
                    try {
                        if (Global_Variable.mSwipeRefreshLayout.isRefreshing()) {
                            Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                        }
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // On failure the cached ads stay as they were. The toast appears only when the
                // Opportunity screen made the request, so other callers see nothing.
                if (result.equalsIgnoreCase("false")) {
                    if (Global_Variable.v_ads_frm_scn.equalsIgnoreCase("Opp_Class")) {
                        Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                    }
                } else {
                    // Deleting before inserting leaves one row holding the latest reply, with the
                    // reply bound as a parameter.
                    Global_Variable.sqLiteDatabase.execSQL("delete from " + "ads_table");
                    Global_Variable.sqLiteDatabase.execSQL("INSERT INTO " + "ads_table" + "(response_data)"
                            + " VALUES(?);", new Object[]{Global_Variable.v_response_str_ads});
                    // If v_ads_frm_scn matches neither name, the data is cached but no screen is
                    // refreshed. A null v_ads_frm_scn throws here, and the outer catch reports it.
                    if (Global_Variable.v_ads_frm_scn.equalsIgnoreCase("Ads_Class")) {
                        new Ads_Class().display_data();
                    }

                    if (Global_Variable.v_ads_frm_scn.equalsIgnoreCase("Opp_Class")) {
                        // The copy happens before display_data is called. Any read of
                        // v_response_str during that call therefore sees the ads reply rather than
                        // a value left by another task.
                        Global_Variable.v_response_str = Global_Variable.v_response_str_ads;
                        new B_frg_Opportunity().display_data();
                    }
                }

            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();

            }
        }

    }
}
