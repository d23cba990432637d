/*
 * Builds the home screen's tile grid from a comma-separated string of service letters. When that
 * string has not been loaded yet, it first fetches it from a SOAP web service. The constructor
 * either starts the background call or, when Global_Variable.v_service_str is already set, goes
 * straight to setupGridView. AsyncCallWS sends the user's credentials and stores the raw reply in
 * Global_Variable.v_response_str; its completion step parses that JSON into shared Global_Variable
 * fields, saves them to SharedPreferences, and then fills either the login-screen text views or
 * the grid. All inputs and results pass through Global_Variable, so its context, dialog, grid view
 * and preferences must be set before this class is constructed.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.R;
import quavadex.demo.Z1_Home;
import quavadex.gridViewHelperClass.Home_Grid;
import quavadex.gridViewHelperClass.Home_Item;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Has no fields of its own; an instance only starts the fetch or the grid build, and every result
 * lives in Global_Variable.
 */
public class Async_Z1_Home {

    /**
     * Creating an instance is what triggers the work, so it has to happen on the main thread: the
     * Handler binds to the calling thread's Looper, and AsyncTask.execute expects the UI thread.
     */
    public Async_Z1_Home(){

        // Null means the services were never fetched. An empty string, as left by a refused reply,
        // is not null and so skips the fetch.
        if (Global_Variable.v_service_str==null) {

            AsyncCallWS task = new AsyncCallWS();
            task.execute();

            // Watchdog for the call: after 20000 ms (20 seconds) it checks whether the task has
            // finished.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Status becomes FINISHED only after onPostExecute has run, so a task still
                    // PENDING or RUNNING at the deadline is treated as a lost network.
                    if (!task.getStatus().toString().equalsIgnoreCase("FINISHED")) {
                        Global_Variable.progressDialog.dismiss();
                        // Cancelling with true interrupts the worker thread, and a cancelled
                        // AsyncTask does not call onPostExecute, so nothing from a late reply is
                        // parsed or saved.
                        task.cancel(true);
                        Global_Variable.constant_data_file.no_network(Global_Variable.context);
                    }
                }
            }, 20000L);
        }
        else{
            // The services are already known, so the grid is built at once without showing the
            // progress dialog.
            setupGridView();
        }

    }

    /**
     * Turns Global_Variable.v_service_str into grid tiles: each recognised letter adds one icon
     * and one title, in the order the letters appear, and the tiles go to a Home_Grid adapter on
     * the shared grid view. Any exception thrown on the way is caught at the end and reported, and
     * the grid then gets no new adapter.
     */
    public void setupGridView() {

        try {

            // A non-empty version message is handed to Z1_Home.version_check first; the tiles are
            // still built afterwards.
            if(Global_Variable.v_ver_msg!=null && Global_Variable.v_ver_msg.length()>0){
                Z1_Home z1_home = new Z1_Home();
                z1_home.version_check(Global_Variable.v_ver_msg);
            }

            int i,j;
            // At most 20 tiles fit here. A 21st throws ArrayIndexOutOfBoundsException, which the
            // catch below reports, and the adapter is then never set.
            Bitmap[] b = new Bitmap[20];

            // The shared tile list is cleared first, so a rebuild replaces earlier tiles rather
            // than appending to them.
            Global_Variable.arr_gridArray.clear();

            // Icons and titles come from two parallel resource arrays: letter A uses index 0 of
            // both, B uses index 1, and so on up to Q at index 16.
            Global_Variable.arr_navMenuIcons = Global_Variable.context.getResources()
                    .obtainTypedArray(R.array.home_drawer_icons);

            Global_Variable.arr_navMenuTitle = Global_Variable.context.getResources()
                    .getStringArray(R.array.home_menu_data);

            ArrayList<String> arr_ttl = new ArrayList<>();

            // For this package the server's list is ignored and fixed to four tiles, A to D.
            if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.surveyapp")){
                Global_Variable.v_service_str = "A,B,C,D";
            }
            // Tokens are split on commas only. The A check trims the token, but the other letters
            // are compared as they stand. For example, "A, B" yields a second token " B" that
            // matches nothing and takes no slot, leaving one tile.
            for(String s:Global_Variable.v_service_str.split(",")){
                // j is the next title's slot, so an icon is stored beside its title and a token
                // that is none of the listed letters takes no slot.
                j = arr_ttl.size();

                // In this package each of A to D keeps its icon but gets a blank title, and
                // letters after D add nothing.
                if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.surveyapp")){
                    if (s.trim().equalsIgnoreCase("A")) {
                        b[j] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(0, -1));
                        arr_ttl.add(" ");
                    }
                    else if (s.equalsIgnoreCase("B")) {
                        b[j] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(1, -1));
                        arr_ttl.add(" ");
                    }
                    else if (s.equalsIgnoreCase("C")) {
                        b[j] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(2, -1));
                        arr_ttl.add(" ");
                    }
                    else if (s.equalsIgnoreCase("D")) {
                        b[j] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(3, -1));
                        arr_ttl.add(" ");
                    }
                }
                else{
                    // For other packages, each letter picks the icon index and title index equal
                    // to its place in the alphabet; for example, "C" uses index 2 for both.
                    if (s.trim().equalsIgnoreCase("A")) {
                        b[j] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(0, -1));
                        arr_ttl.add(Global_Variable.arr_navMenuTitle[0]);
                    }
                    else if (s.equalsIgnoreCase("B")) {
                        b[j] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(1, -1));
                        arr_ttl.add(Global_Variable.arr_navMenuTitle[1]);
                    }
                    else if (s.equalsIgnoreCase("C")) {
                        b[j] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(2, -1));
                        arr_ttl.add(Global_Variable.arr_navMenuTitle[2]);
                    }
                    else if (s.equalsIgnoreCase("D")) {
                        b[j] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(3, -1));
                        arr_ttl.add(Global_Variable.arr_navMenuTitle[3]);
                    }
                    else if (s.equalsIgnoreCase("E")) {
                        b[j] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(4, -1));
                        arr_ttl.add(Global_Variable.arr_navMenuTitle[4]);
                    }
                    else if (s.equalsIgnoreCase("F")) {
                        b[j] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(5, -1));
                        arr_ttl.add(Global_Variable.arr_navMenuTitle[5]);
                    }
                    else if (s.equalsIgnoreCase("G")) {
                        b[j] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(6, -1));
                        arr_ttl.add(Global_Variable.arr_navMenuTitle[6]);
                    }
                    else if (s.equalsIgnoreCase("H")) {
                        // For letter H, the facility management package names the tile by
                        // Global_Variable.v_mod_id: "1" gives Review, "4" gives Inspection, and
                        // any other value gives Checklist. Other packages use title 7.
                        b[j] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(7, -1));

                        if(Global_Variable.v_package_name.equalsIgnoreCase("quavadex.facilitymanagement")) {
                            if (Global_Variable.v_mod_id.equalsIgnoreCase("1")) {
                                arr_ttl.add("Review");
                            } else if (Global_Variable.v_mod_id.equalsIgnoreCase("4")) {
                                arr_ttl.add("Inspection");
                            } else {
                                arr_ttl.add("Checklist");
                            }
                        }
                        else
                            arr_ttl.add(Global_Variable.arr_navMenuTitle[7]);

                    }
                    else if (s.equalsIgnoreCase("I")) {
                        b[j] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(8, -1));
                        arr_ttl.add(Global_Variable.arr_navMenuTitle[8]);
                    }
                    else if (s.equalsIgnoreCase("J")) {
                        b[j] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(9, -1));
                        arr_ttl.add(Global_Variable.arr_navMenuTitle[9]);
                    }
                    else if (s.equalsIgnoreCase("K")) {
                        b[j] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(10, -1));
                        arr_ttl.add(Global_Variable.arr_navMenuTitle[10]);
                    }
                    else if (s.equalsIgnoreCase("L")) {
                        b[j] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(11, -1));
                        arr_ttl.add(Global_Variable.arr_navMenuTitle[11]);
                    }
                    else if (s.equalsIgnoreCase("M")) {
                        b[j] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(12, -1));
                        arr_ttl.add(Global_Variable.arr_navMenuTitle[12]);
                    }
                    else if (s.equalsIgnoreCase("N")) {
                        b[j] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(13, -1));
                        arr_ttl.add(Global_Variable.arr_navMenuTitle[13]);
                    }
                    else if (s.equalsIgnoreCase("O")) {
                        b[j] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(14, -1));
                        arr_ttl.add(Global_Variable.arr_navMenuTitle[14]);
                    }
                    else if (s.equalsIgnoreCase("P")) {
                        // For letter P, the facility management package shows Profile when
                        // v_mod_id is "1" and Accounts otherwise; other packages use title 15.
                        b[j] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(15, -1));

                        if(Global_Variable.v_package_name.equalsIgnoreCase("quavadex.facilitymanagement")) {
                            if (Global_Variable.v_mod_id.equalsIgnoreCase("1"))
                                arr_ttl.add("Profile");
                            else
                                arr_ttl.add("Accounts");
                        }
                        else
                            arr_ttl.add(Global_Variable.arr_navMenuTitle[15]);

                    }
                    else if (s.equalsIgnoreCase("Q")) {
                        b[j] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(16, -1));
                        arr_ttl.add(Global_Variable.arr_navMenuTitle[16]);
                    }
                }

            }

            //Setting GridView
            if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.surveyapp")) {
                // b and arr_ttl were filled at the same index, so tile i pairs b[i] with title i.
                // For this package the label is a blank space, matching the blank titles stored
                // above.
                for (i = 0; i < arr_ttl.size(); i++) {
                    Global_Variable.arr_gridArray.add(new Home_Item(b[i], " "));
                }
            }
            else{
                // For example, "B,X,D" gives arr_ttl a size of 2, with b[0] holding B's icon and
                // b[1] holding D's, since X took no slot.
                for (i = 0; i < arr_ttl.size(); i++) {
                    Global_Variable.arr_gridArray.add(new Home_Item(b[i], arr_ttl.get(i)));
                }
            }

            Home_Grid adapterViewAndroid = new Home_Grid(Global_Variable.context, R.layout.z1_home_grid, Global_Variable.arr_gridArray);
            Global_Variable.gridView.setAdapter(adapterViewAndroid);

            // set name in action bar
            if(!Global_Variable.v_sname.equalsIgnoreCase("null"))
                Global_Variable.constant_data_file.set_ActionBar("Welcome " + Global_Variable.v_sname + "!");

            //start PushNotifications
            Global_Variable.constant_data_file.startPushNotification();


        }catch (Exception e) {
            // The error is sent with this class's simple name and also printed. Nothing is
            // rethrown, so the caller cannot tell that the grid failed.
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }

    }

    /**
     * Background SOAP call for the user's services. Its String result only signals success
     * ("true") or failure (null); the reply itself travels from doInBackground to onPostExecute
     * through Global_Variable.v_response_str.
     */
    private class AsyncCallWS extends AsyncTask<String, Void, String> {
        /**
         * Runs on the main thread before the background work. A failure to show the dialog is
         * printed and does not stop the call.
         */
        protected void onPreExecute() {
            try{
                Global_Variable.progressDialog.show();
            }
            catch (Exception e)
            {e.printStackTrace();}
        }

        /**
         * Runs off the main thread, so it reads Global_Variable fields but touches no views.
         */
        protected String doInBackground(String... params)
        {
            try
            {
                // The namespace, method name, URL and SOAP action all come from
                // Global_Variable.api_file keyed by "CheckService", so this request and the call
                // below must use the same key.
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("CheckService"));

                // Six parameters go out in this order: mobile number, cid, pin, password, device
                // id and app version. Their names are the ones the service reads, so renaming one
                // changes the request. The device id and app version are concatenated onto an
                // empty string, so a null value is sent as the text "null".
                PropertyInfo pi1 = new PropertyInfo();
                pi1.setName("mob");
                pi1.setValue(Global_Variable.v_mob_no);
                pi1.setType(double.class);
                request.addProperty(pi1);

                PropertyInfo pi2 = new PropertyInfo();
                pi2.setName("cid");
                pi2.setValue(Global_Variable.v_cid);
                pi2.setType(double.class);
                request.addProperty(pi2);

                PropertyInfo pi3 = new PropertyInfo();
                pi3.setName("pin");
                pi3.setValue(Global_Variable.v_pin);
                pi3.setType(double.class);
                request.addProperty(pi3);

                PropertyInfo pi4 = new PropertyInfo();
                pi4.setName("psw");
                pi4.setValue(Global_Variable.v_pass);
                pi4.setType(double.class);
                request.addProperty(pi4);

                PropertyInfo pi5 = new PropertyInfo();
                pi5.setName("devID");
                pi5.setValue(""+Global_Variable.v_devID);
                pi5.setType(double.class);
                request.addProperty(pi5);

                PropertyInfo pi6 = new PropertyInfo();
                pi6.setName("UserAppVersn");
                pi6.setValue(""+Global_Variable.v_appVersion);
                pi6.setType(double.class);
                request.addProperty(pi6);

                // Uses a SOAP 1.1 envelope with ksoap2's dotNet flag set, which serialises the
                // request in the form .NET web services expect.
                SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                soapEnvelope.dotNet = true;

                soapEnvelope.setOutputSoapObject(request);

                HttpTransportSE transportSE = new HttpTransportSE(Global_Variable.api_file.getURL());
                transportSE.call(Global_Variable.api_file.getSOAP_ACTION("CheckService"), soapEnvelope);

                // The reply is expected to be a single primitive. Any other response type throws
                // ClassCastException, which the catch below treats as a failed call.
                SoapPrimitive resultsRequestSOAP = (SoapPrimitive) soapEnvelope.getResponse();
                Global_Variable.v_response_str = resultsRequestSOAP.toString();
                Log.d("aaa5444", "" + resultsRequestSOAP);
                // The returned "true" only marks success; onPostExecute reads the stored reply
                // string, not this value.
                return "true";

            }
            catch ( Exception er )
            {
                // Any exception from building, sending or reading the call is reported, and null
                // is returned so that onPostExecute shows a toast instead of parsing.
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), er);
                er.printStackTrace();
                return null;
            }
        }
        /**
         * Back on the main thread, this parses the reply, updates the shared globals and
         * preferences, then dismisses the progress dialog. It runs only if the 20-second watchdog
         * has not cancelled the task first.
         */
        protected void onPostExecute(String result) {
            try{
                if(result!=null) {

                    // The expected shape is an object whose "CIDSERVICE" array holds at least one
                    // object, and only element 0 is read. A missing key or an empty array throws
                    // JSONException, which lands in the catch below.
                    JSONObject json = new JSONObject(Global_Variable.v_response_str);
                    JSONArray jsonMainNode = json.getJSONArray("CIDSERVICE");
                    JSONObject jsonChildNode = jsonMainNode.getJSONObject(0);

                    String v_msg = jsonChildNode.getString("MSG");
                    // MSG equal to "true" (in any case) means the server accepted the credentials.
                    // Any other MSG is shown to the user as the refusal text.
                    if(v_msg.equalsIgnoreCase("true")){

                        Global_Variable.v_service_str = jsonChildNode.getString("SERVICE");
                        Global_Variable.v_mod_id = jsonChildNode.getString("MODID");
                        Global_Variable.v_ver_msg = jsonChildNode.getString("VERMSG");
                        Global_Variable.v_sname = jsonChildNode.getString("SNAME");
                        Global_Variable.v_mid = jsonChildNode.getString("MID");
                        Global_Variable.v_refid = jsonChildNode.getString("REFID");
                        // TYP arrives as a string and is parsed to an int here.
                        Global_Variable.v_user_typ = Integer.parseInt(jsonChildNode.getString("TYP"));
                        Global_Variable.v_type_msg = jsonChildNode.getString("TYPMSG");

                        // Coming from the login screen, the welcome texts are filled instead of
                        // the grid; otherwise the grid is built from the services just stored.
                        if(Global_Variable.v_text_1.equalsIgnoreCase("fromLoginScreen")){
                            Z1_Home z1_home = new Z1_Home();

                            z1_home.reset_val_mdl(Global_Variable.context);

                            Global_Variable.textView1.setText("Welcome "+Global_Variable.v_sname+"!");
                            Global_Variable.textView2.setText("You are registered as member of");

                            // A missing company name falls back to the "appNM" preference, or to
                            // an empty string if that key is absent too.
                            if (Global_Variable.v_CNAME==null || Global_Variable.v_CNAME.length()==0)
                                Global_Variable.v_CNAME = Global_Variable.sharedPreferences.getString("appNM","");

                            Global_Variable.textView3.setText(Global_Variable.v_CNAME);
                        }
                        else {
                            Async_Z1_Home.this.setupGridView();
                        }

                    }
                    else{
                        Toast.makeText(Global_Variable.context, jsonChildNode.getString("MSG"), Toast.LENGTH_LONG).show();
                        // The error report is sent unless the reply's LOGERR field is "true".
                        if (!jsonChildNode.getString("LOGERR").equalsIgnoreCase("true"))
                            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                        // These are set to empty strings rather than null before they are saved
                        // below. The empty service string also stops a later constructor call from
                        // fetching again. setupGridView then splits "" into one empty token that
                        // matches no letter, giving an empty grid.
                        Global_Variable.v_service_str = "";
                        Global_Variable.v_mod_id = "";
                        Global_Variable.v_ver_msg = "";
                        Global_Variable.v_mid = "";
                    }

                }
                else {
                    // A null result means doInBackground failed. The user gets a toast, and the
                    // values saved below are the globals as they already were.
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                }

                // This block runs after success, refusal and failed call alike, so each save here
                // writes services_fetched as "true".
                SharedPreferences.Editor editor = Global_Variable.sharedPreferences.edit();

                editor.putString("mid", Global_Variable.v_mid);
                editor.putString("username", Global_Variable.v_sname);
                // home_call is written only on the login-screen path; otherwise its earlier stored
                // value is kept.
                if(Global_Variable.v_text_1.equalsIgnoreCase("fromLoginScreen"))
                    editor.putString("home_call", "1");

                editor.putString("refid", Global_Variable.v_refid);
                editor.putString("modid", Global_Variable.v_mod_id);
                editor.putString("ver_msg", Global_Variable.v_ver_msg);
                editor.putString("services", Global_Variable.v_service_str);
                editor.putString("services_fetched", "true");
                // The int user type is stored as a string; for example, 2 becomes "2". On the
                // failure paths it is whatever value the global already held.
                editor.putString("type", "" + Global_Variable.v_user_typ);
                editor.putString("type_msg", "" + Global_Variable.v_type_msg);
                // commit writes synchronously, so the values are stored before the dialog closes.
                editor.commit();

                Global_Variable.progressDialog.dismiss();

            }
            catch ( JSONException e )
            {
                // A JSONException in the parsing above skips the dismiss, so it is done here.
                Global_Variable.progressDialog.dismiss();
                // The report uses the inner class's simple name, AsyncCallWS, like the other error
                // reports inside this task.
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }

        }
    }

}
