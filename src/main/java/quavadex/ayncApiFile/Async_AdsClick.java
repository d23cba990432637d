/*
 * Records an ad click with the GetSaveAdsData SOAP operation and then opens the ad's link. The
 * constructor starts Async_Ads_Click and sets a 20-second watchdog. On a background thread, the
 * task reads cid, mid, ad id and mobile number from Global_Variable, adds the current local time
 * and posts them. On the UI thread it hides the shared progress dialog and fires an ACTION_VIEW
 * intent for v_url_address through the shared context.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Async_AdsClick {
    private class Async_Ads_Click extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // The result starts as "true", and only the catch switches it to "false". Any
            // exception, including a ClassCastException from a non-primitive reply, therefore
            // yields "false".
            String result = "true";
            try {


                Calendar c1 = Calendar.getInstance();
                // Formats in the device's default time zone as a 19-character string:
                // year-month-day, a space, then 24-hour time to the second.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String formattedDate = df.format(c1.getTime());


                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(),
                        Global_Variable.api_file.getMETHOD_NAME("GetSaveAdsData"));

                PropertyInfo pi0 = new PropertyInfo();
                pi0.setName("cid");
                pi0.setValue(Global_Variable.v_cid);
                pi0.setType(double.class);
                request.addProperty(pi0);

                PropertyInfo pi6 = new PropertyInfo();
                pi6.setName("mid");
                pi6.setValue(Global_Variable.v_mid);
                pi6.setType(double.class);
                request.addProperty(pi6);

                PropertyInfo pi7 = new PropertyInfo();
                pi7.setName("adID");
                pi7.setValue(Global_Variable.v_ad_id);
                pi7.setType(double.class);
                request.addProperty(pi7);

                PropertyInfo pi8 = new PropertyInfo();
                pi8.setName("mob");
                pi8.setValue(Global_Variable.v_mob_no);
                pi8.setType(double.class);
                request.addProperty(pi8);

                PropertyInfo pi10 = new PropertyInfo();
                pi10.setName("dttime");
                pi10.setValue(formattedDate);
                // The value passed is the formatted String built above, while the declared type is
                // Date.
                pi10.setType(Date.class);
                request.addProperty(pi10);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("GetSaveAdsData"), envelope);
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                // The reply is kept only in the shared v_response_str and has no effect on the
                // returned result.
                Global_Variable.v_response_str = response.toString();

                Log.d("Result", Global_Variable.v_response_str + " " + request);

            } catch (Exception e) {
                result = "false";
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();

            }
            return result;
        }

        protected void onPostExecute(String result) {
            try {
                Global_Variable.progressDialog.dismiss();

                // result is not checked, so the link opens whether or not the click was saved. If
                // the watchdog cancels the task first, onPostExecute is skipped and nothing opens.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Global_Variable.v_url_address));
                // If no installed app can handle the link, startActivity throws, and the catch
                // below only reports it.
                Global_Variable.context.startActivity(intent);
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();

            }
        }

    }

    /**
     * Kept in a field so the watchdog Runnable can check and cancel this same task instance.
     */
    Async_Ads_Click task;

    public Async_AdsClick() {
        task = new Async_Ads_Click();
        task.execute();


        // The Handler uses the constructing thread's Looper, so it must be created on a thread
        // that has one. If the task is still pending or running after 20 000 ms, it is cancelled
        // with interruption and the no-network notice is shown.
        Handler handler = new Handler();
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
}
