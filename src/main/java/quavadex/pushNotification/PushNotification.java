/*
 * Polls a SOAP "PopNotify" method from a started Android service and posts a system notification
 * when the reply has a pending item. onStartCommand loads the user values from shared preferences
 * and the ID of the first communication in the cached response row. It then schedules a check that
 * runs after 5 seconds and again every hour. The steps pass data through static fields of
 * Global_Variable. onStartCommand fills v_cid, v_mid, v_devID and v_notifyID, MyTask fills
 * v_push_noti_str, v_push_id and v_text_2, and sendNotification reads them, so this order of calls
 * matters.
 */
package quavadex.pushNotification;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.A_frg_Notif;
import quavadex.demo.R;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class PushNotification extends Service {

    Context context;


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
            Global_Variable.v_mid = Global_Variable.sharedPreferences.getString("mid", "");
            // cid defaults to 0 and mid to an empty string when nothing has been stored yet.
            Global_Variable.v_cid = Global_Variable.sharedPreferences.getInt("cid", 0);
            // The device ID is read through the shared Global_Variable.context, not this service's
            // own context.
            Global_Variable.v_devID = Global_Variable.constant_data_file.get_WIFIMacAddress(Global_Variable.context);
            context = this;

            Global_Variable.sqLiteDatabase = this.getBaseContext().openOrCreateDatabase("eduapp_database", Context.MODE_PRIVATE, null);
            Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery("Select * from notification", null);
            if (cursor.getCount() > 0) {
                // Every row overwrites the previous value, so only the last row's responseData is
                // kept.
                while (cursor.moveToNext()) {
                    Global_Variable.v_response_str = cursor.getString(cursor.getColumnIndex("responseData"));
                }

                // If the table is empty, v_response_str keeps whatever value an earlier call left
                // in it.
                if (Global_Variable.v_response_str != null) {
                    JSONObject jsonObject = new JSONObject(Global_Variable.v_response_str);
                    JSONArray jsonArray = jsonObject.getJSONArray("CANDIDATE COMMUNICATIONS");
                    // Only the first entry's ID is used. An empty array throws here, and the catch
                    // below leaves v_notifyID unchanged.
                    JSONObject jsonChildNode = jsonArray.getJSONObject(0);
                    Global_Variable.v_notifyID = jsonChildNode.getString("ID");
                }

            }

        } catch (Exception e) {
            // Any failure, such as a missing table or bad JSON, is only logged, and polling is
            // still scheduled.
            e.printStackTrace();
        }

          Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The check happens on every run. When v_notifyID is null, the runnable is not
                // posted again, so the chain stops for good. When it is set, the task runs at 5000
                // ms and then every 3,600,000 ms (1000 × 60 × 60).
                if (Global_Variable.v_notifyID != null) {
                    new MyTask().execute();
                    mHandler.postDelayed(this, 1000 * 60 * 60);
                }

            }
        }, 5000);

        // START_STICKY lets the system restart the service after killing it. Each
        // call starts its own polling chain.
        return START_STICKY;
    }

    private void sendNotification() {

        try {

            // The flag "notification_call" is reset to "0" each time a notification is about to be
            // shown.
            SharedPreferences.Editor editor = Global_Variable.sharedPreferences.edit();
            editor.putString("notification_call", "0");
            editor.commit();

            Intent resultIntent = new Intent(this.getBaseContext(), A_frg_Notif.class);

            // FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0, so a tap
            // always uses this fresh intent for A_frg_Notif.
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(
                            this.getBaseContext(),
                            0,
                            resultIntent,
                            PendingIntent.FLAG_CANCEL_CURRENT
                    );

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this.getBaseContext());

            mBuilder.setContentIntent(resultPendingIntent)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setAutoCancel(true)
                    .setContentTitle("Notification from " + Global_Variable.sharedPreferences.getString("appNM", ""))
                    .setContentText(Html.fromHtml(Global_Variable.v_text_2));

            NotificationManager mNotificationManager = (NotificationManager) this.getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);

            // The fixed ID 0 makes each new notification replace the previous one instead of
            // stacking.
            mNotificationManager.notify(0, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Returning null means clients can only start this service, not bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }


    /**
     * Runs the SOAP call on a background thread, then parses the reply on the main thread in
     * onPostExecute.
     */
    private class MyTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {

            try {

                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("PopNotify"));

                // Four properties are added in this order: cid, mid, notifyID and devID, taken
                // from the values stored in onStartCommand.
                PropertyInfo p1 = new PropertyInfo();
                p1.setName("cid");
                p1.setValue(Global_Variable.v_cid);
                p1.setType(double.class);
                request.addProperty(p1);

                PropertyInfo p2 = new PropertyInfo();
                p2.setName("mid");
                p2.setValue(Global_Variable.v_mid);
                p2.setType(double.class);
                request.addProperty(p2);

                PropertyInfo p3 = new PropertyInfo();
                p3.setName("notifyID");
                p3.setValue(Global_Variable.v_notifyID);
                p3.setType(double.class);
                request.addProperty(p3);

                PropertyInfo p4 = new PropertyInfo();
                p4.setName("devID");
                p4.setValue(Global_Variable.v_devID);
                p4.setType(double.class);
                request.addProperty(p4);


                //API call
                SoapSerializationEnvelope sse = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
                // The dotNet flag makes ksoap2 encode the request in the form .NET web services
                // expect.
                sse.dotNet = true;
                sse.setOutputSoapObject(request);

                HttpTransportSE ht = new HttpTransportSE(Global_Variable.api_file.getURL());
                ht.call(Global_Variable.api_file.getSOAP_ACTION("PopNotify"), sse);

                // A non-primitive response fails this cast. The exception is caught and the method
                // returns null.
                SoapPrimitive sp = (SoapPrimitive) sse.getResponse();
                Global_Variable.v_push_noti_str = sp.toString();
                Log.d("Result", Global_Variable.v_push_noti_str + " " + request);

                // An empty string signals success to onPostExecute, while null signals failure.
                return "";
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            try {


                // s is null when the call failed. The shared string then keeps its previous
                // value, so it is read only after a successful call.
                if (s != null && Global_Variable.v_push_noti_str != null) {
                    JSONObject jsonObject = new JSONObject(Global_Variable.v_push_noti_str);
                    JSONArray jsonArray = jsonObject.getJSONArray("POPUPNOTIFY");
                    JSONObject jsonChildNode = jsonArray.getJSONObject(0);
                    Global_Variable.v_push_id = jsonChildNode.getString("ID");
                    // The ID always comes from the first entry. With one entry, its REMARK becomes
                    // the text. With three entries, the text becomes "3 new Notifications."
                    if (jsonArray.length() == 1) {
                        Global_Variable.v_text_2 = jsonChildNode.getString("REMARK");
                    } else {
                        Global_Variable.v_text_2 = jsonArray.length() + " new Notifications.";
                    }

                    // The server can send the literal string "null" as the ID. That case is
                    // matched regardless of case and suppresses the notification.
                    if (!Global_Variable.v_push_id.equalsIgnoreCase("null"))
                        sendNotification();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
