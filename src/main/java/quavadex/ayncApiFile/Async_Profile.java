/*
 * Fetches the candidate profile for the current cid and mid from the GetCandInfo SOAP method,
 * caches it in SQLite, then refreshes the profile screen. Constructing the class runs the inner
 * task at once and posts a 20-second watchdog that cancels it if unfinished. The worker thread
 * stores the raw reply in Global_Variable.v_response_str and returns "true" or "false".
 * onPostExecute closes the dialog and any swipe refresh, then rewrites the profile table. For one
 * package name it also updates the profileUpdate table, and finally it calls
 * H_frg_Profile.display_data.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.H_frg_Profile;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Async_Profile {

    /**
     * Must run on a Looper thread, normally the main thread, for AsyncTask.execute and the plain
     * Handler.
     */
    public Async_Profile() {
        AsyncCallWS task = new AsyncCallWS();
        task.execute();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the task has not reached FINISHED within 20 seconds, the dialog is closed,
                // the task is cancelled with interruption and the no-network handler runs. In that
                // case onPostExecute is skipped, so neither table is touched.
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
            // Starts as "true" and changes to "false" only in the catch, so any exception along
            // the call path yields "false".
            String result = "true";

            try {
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("GetCandInfo"));

                PropertyInfo pi1 = new PropertyInfo();
                pi1.setName("cid");
                pi1.setValue(Global_Variable.v_cid);
                pi1.setType(double.class);
                request.addProperty(pi1);

                PropertyInfo pi2 = new PropertyInfo();
                pi2.setName("mid");
                pi2.setValue(Global_Variable.v_mid);
                pi2.setType(double.class);
                request.addProperty(pi2);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("GetCandInfo"), envelope);

                SoapPrimitive res = (SoapPrimitive) envelope.getResponse();
                Global_Variable.v_response_str = res.toString();
                // Logs the reply together with the request's string form.
                Log.d("Result", Global_Variable.v_response_str + " " + request);
            } catch (Exception exception) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), exception);
                exception.printStackTrace();
                result = "false";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Global_Variable.progressDialog.dismiss();
                // The swipe layout is optional and is null-checked. Its spinner is stopped on both
                // success and failure.
                if (Global_Variable.mSwipeRefreshLayout != null) {
                    if (Global_Variable.mSwipeRefreshLayout.isRefreshing()) {
                        Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                    }
                }

                if (result.equalsIgnoreCase("false")) {
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                } else {
                    // Delete then insert keeps the profile table at exactly one row, holding the
                    // latest reply.
                    Global_Variable.sqLiteDatabase.execSQL("delete from profile");
                    Global_Variable.sqLiteDatabase.execSQL("INSERT INTO profile(responseData) VALUES(?);", new Object[]{Global_Variable.v_response_str});

                    if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.concepteducations")) {
                        try {
                            String sts = "";
                            // Only for the one package name is profileUpdate synced. If several
                            // rows match the mid, the loop keeps the sts of the last row.
                            Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery("Select * from profileUpdate where mid=?", new String[]{String.valueOf(Global_Variable.v_mid)});
                            if (cursor.getCount() > 0) {
                                while (cursor.moveToNext()) {
                                    sts = cursor.getString(cursor.getColumnIndex("sts"));
                                }
                            }
                            cursor.close();

                            // There are three outcomes. With no matching row, sts keeps its
                            // initial "" and the else branch runs. A value of "1" replaces the
                            // table. Any other value, for example "0", leaves profileUpdate
                            // untouched.
                            if (sts != "") {
                                if (sts.equalsIgnoreCase("1")) {
                                    // Deletes every row, not only this mid's, then inserts the
                                    // fresh reply with sts 0, so at most one row remains.
                                    Global_Variable.sqLiteDatabase.execSQL("delete from profileUpdate");
                                    Global_Variable.sqLiteDatabase.execSQL("INSERT INTO profileUpdate(mid,responseData,sts) VALUES(?, ?,0);", new Object[]{String.valueOf(Global_Variable.v_mid), Global_Variable.v_response_str});
                                }
                            } else {
                                Global_Variable.sqLiteDatabase.execSQL("delete from profileUpdate");
                                Global_Variable.sqLiteDatabase.execSQL("INSERT INTO profileUpdate(mid,responseData,sts) VALUES(?, ?,0);", new Object[]{String.valueOf(Global_Variable.v_mid), Global_Variable.v_response_str});
                            }
                        } catch (Exception exception) {
                            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), exception);
                            exception.printStackTrace();
                        }
                    }

                    // Reached only after the profile table has been rewritten with the new reply.
                    H_frg_Profile profile = new H_frg_Profile();
                    profile.display_data();
                }
            } catch (Exception exception) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), exception);
                exception.printStackTrace();
            }
        }
    }
}
