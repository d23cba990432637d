/*
 * Downloads an online test from a SOAP service question by question and stores the replies in the
 * local SQLite tables save_test_qno and save_test. call_api clears the shared error flag and
 * message, checks connectivity, then runs AsyncCallWS and blocks until its background pass
 * returns, handing back the last response body kept in Global_Variable.v_response_str. The
 * background pass sends one request per question, or one per entry of arrls_1 when that list holds
 * more than one set. It picks the web method and the reply array by v_text_1 and advances the
 * shared progress dialog as it goes. Every input and result passes through Global_Variable, so its
 * ids, question count, database, dialog and context must be set before call_api.
 */
package quavadex.CommonFile;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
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

public class Get_Save_Test_Data {
    /**
     * Task reference consulted by the delayed timeout check in call_api.
     */
    AsyncCallWS asyncCallWS;
    /**
     * Returns the response string left by the background pass: the final question's body on
     * success, or the rejected body when MSG was not true on the single-request path. It is null
     * after a call or other failure, and unchanged from before when nothing ran (no network or
     * zero questions).
     */
    public String call_api(){
        try{
            // Clears the flag and message that the single-request path sets on a rejected reply,
            // so a previous run's rejection cannot stop this one at its first question.
            Global_Variable.v_resErr = false; Global_Variable.v_retMsg = "";
            // Without a network nothing is sent; a notice is shown and the previous v_response_str
            // is returned as is.
            if(Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)){
                try{
                    // get() blocks the calling thread until doInBackground returns and yields its
                    // result; onPostExecute is delivered separately through the main thread's
                    // message queue.
                    Global_Variable.v_response_str = new AsyncCallWS().execute().get();
                    // A Handler built with no arguments is bound to the calling thread's Looper,
                    // so call_api has to run on a thread that has one.
                    Handler exitHandler = new Handler();

                    // After 20 seconds, if the referenced task is not yet in the FINISHED state,
                    // the dialog is dismissed, the task is cancelled with interruption and a
                    // notice is shown; any exception here is only printed.
                    exitHandler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try {
                                if (!(asyncCallWS.getStatus().toString().equalsIgnoreCase("FINISHED"))) {
                                    Global_Variable.progressDialog.dismiss();
                                    asyncCallWS.cancel(true);
                                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },20*1000);
                }
                catch(Exception e){
                    // Failures while starting the task or scheduling the check are reported with
                    // the exception, and the method still returns the current response string.
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),e);
                    e.printStackTrace();
                }
            }
            else {
                Global_Variable.constant_data_file.no_network(Global_Variable.context);
            }
        }
        catch (Exception e){
            // Reported without the exception object attached.
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),null);
            e.printStackTrace();
        }
        return Global_Variable.v_response_str;
    }
    /**
     * Background worker for the whole fetch: doInBackground loops over the questions and writes
     * save_test_qno rows, then onPostExecute, on the main thread, writes one save_test row from
     * the last stored reply.
     */
    private class AsyncCallWS extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected String doInBackground(String... params) {
            // Questions are numbered from 1 to v_test_Qqnt inclusive; with a count of zero or less
            // the loop is skipped and the response string keeps whatever it held before.
            for (int v_qno = 1; v_qno<=Global_Variable.v_test_Qqnt; v_qno++) {
                try{
                    // Reset per question so that a failure leaves null rather than an earlier
                    // question's body.
                    Global_Variable.v_response_str = null;
                    int i =0;
                    int count = Global_Variable.arrls_1.size();
                    // With more than one set name, the per-set loop below runs; with zero or one,
                    // a single request is sent and continue skips that loop. Example: arrls_1 of
                    // two names gives two requests per question, while a single name gives one
                    // request whose setNo comes from v_test_setNO rather than from the list.
                    if(count > 1){
                        i = 0;
                    }
                    else{

                            final String NAMESPACE = Global_Variable.api_file.getNAMESPACE();
                            // The web method is looked up from v_text_1, which also picks the
                            // reply array below; cid, mid and exId are always sent, typed as
                            // double.
                            final SoapObject request = new SoapObject(NAMESPACE, Global_Variable.api_file.getMETHOD_NAME(Global_Variable.v_text_1));

                            PropertyInfo pi0 = new PropertyInfo();
                            pi0.setName("cid");
                            pi0.setValue(Global_Variable.v_cid);
                            pi0.setType(double.class);
                            request.addProperty(pi0);

                            PropertyInfo pi1 = new PropertyInfo();
                            pi1.setName("mid");
                            pi1.setValue(Global_Variable.v_mid);
                            pi1.setType(double.class);
                            request.addProperty(pi1);

                            PropertyInfo pi2 = new PropertyInfo();
                            pi2.setName("exId");
                            pi2.setValue(Global_Variable.v_test_id);
                            pi2.setType(double.class);
                            request.addProperty(pi2);

                            // Only the question request carries qno, and setNo is added only when
                            // v_test_setNO is non-null; otherwise the service gets no set
                            // parameter.
                            if(Global_Variable.v_text_1.equalsIgnoreCase("GetOLTQNO")){
                                PropertyInfo pi3 = new PropertyInfo();
                                pi3.setName("qno");
                                pi3.setValue(v_qno);
                                pi3.setType(double.class);
                                request.addProperty(pi3);
                                if(Global_Variable.v_test_setNO != null){
                                    PropertyInfo pi4 = new PropertyInfo();
                                    pi4.setName("setNo");
                                    pi4.setValue(Global_Variable.v_test_setNO);
                                    pi4.setType(double.class);
                                    request.addProperty(pi4);
                                }
                            }

                            // SOAP 1.1 envelope with ksoap2's dotNet flag, which adjusts how
                            // request elements are encoded for .NET-style services.
                            final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                            soapEnvelope.dotNet = true;
                            soapEnvelope.setOutputSoapObject(request);

                            final HttpTransportSE httpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());

                            try {
                                httpTransport.call(Global_Variable.api_file.getSOAP_ACTION(Global_Variable.v_text_1), soapEnvelope);
                                // The response must be a single primitive. Anything else throws
                                // ClassCastException, which the catch below turns into a failed
                                // run, like a failed call.
                                Global_Variable.v_response_str = ((SoapPrimitive) soapEnvelope.getResponse()).toString();
                                Log.d("Result", Global_Variable.v_response_str+" "+request);

                                try {
                                    // The reply is expected as JSON whose array, under ONLINE TEST
                                    // VALUES or ONLINE TEST QUESTIONS depending on v_text_1,
                                    // carries its status in the first element. For any other
                                    // v_text_1, obj stays null, the MSG read throws, and the catch
                                    // below only reports it.
                                    JSONObject object1 = new JSONObject(Global_Variable.v_response_str.toString());
                                    JSONObject obj = null;
                                    if(Global_Variable.v_text_1.equalsIgnoreCase("GetOLTVAL")){
                                        JSONArray jsonArray = object1.getJSONArray("ONLINE TEST VALUES");
                                        obj = jsonArray.getJSONObject(0);
                                    }
                                    else
                                    if(Global_Variable.v_text_1.equalsIgnoreCase("GetOLTQNO")){
                                        JSONArray jsonArray = object1.getJSONArray("ONLINE TEST QUESTIONS");
                                        obj = jsonArray.getJSONObject(0);
                                    }
                                    if (obj.getString("MSG").equalsIgnoreCase("true")) {
                                        // The lookup by test_id and qno keeps a rerun from
                                        // inserting a question twice; an existing row is left
                                        // untouched.
                                        Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery("Select * from save_test_qno "
                                                + "where test_id = " + Global_Variable.v_test_id + " and qno=" + v_qno, null);
                                        if (cursor != null) {
                                            if(cursor.getCount() == 0) {
                                                // Stores the whole reply as response_data and reuses
                                                // the question number for qorder, qid and mqno;
                                                // time_left starts at the full test duration and the
                                                // attempt and submitted flags at "0". Example:
                                                // question 3 of test 57 yields test_id "57" and "3"
                                                // in all four number columns.
                                                Global_Variable.sqLiteDatabase.execSQL("INSERT INTO save_test_qno(test_id , qno, response_data, qorder, qid, mqno, time_left, test_attempt, is_submitted, qsub, qset, BLKTYP,ANSKEY,MATROW,MATCOL) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                                        new Object[]{String.valueOf(Global_Variable.v_test_id), String.valueOf(v_qno), Global_Variable.v_response_str,
                                                                String.valueOf(v_qno), String.valueOf(v_qno), String.valueOf(v_qno),
                                                                String.valueOf(Global_Variable.v_test_duration), "0", "0", obj.getString("QFULSUB"),
                                                                obj.getString("QSET"), obj.getString("BLKTYP"), obj.getString("ANSKEY"), obj.getString("MATROW"),
                                                                obj.getString("MATCOL")});
                                            }
                                        }
                                    }
                                    else {
                                        // A rejected reply marks the run as failed, so the finally
                                        // block ends the pass after this question.
                                        Global_Variable.progressDialog.dismiss();

                                        Global_Variable.v_resErr = true;
                                        // Kept for the caller, which can read v_resErr and
                                        // v_retMsg after call_api returns.
                                        Global_Variable.v_retMsg = obj.getString("MSG");
                                    }
                                }
                                catch (Exception e){
                                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),e);
                                    e.printStackTrace();
                                }
                            }
                            catch (Exception e) {
                                // A failed call ends the whole run with a notice; the outer catch
                                // reports it and leaves v_response_str null.
                                Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                                throw new RuntimeException(e);
                            }
                            finally {
                                // Runs after a success, a rejection or a failed call. With
                                // v_resErr set, the pass returns at once with the rejected body.
                                // Example: a rejection at question 2 of 5 returns question 2's
                                // body, and questions 3 to 5 are never requested. Otherwise the
                                // bar advances by one, even when the call failed and its exception
                                // then reaches the outer catch.
                                if(Global_Variable.v_resErr){
                                    Global_Variable.progressDialog.dismiss();
                                    return Global_Variable.v_response_str;
                                }
                                else {
                                    Global_Variable.progressDialog.incrementProgressBy(1);
                                }
                            }
                            // Skips the per-set loop, which only applies when arrls_1 holds more
                            // than one set.
                            continue;

                    }

                    // One request per set name for the current question; the progress bar still
                    // advances only once per question, after all sets.
                    for(i = 0; i<count; i++) {

                            final String NAMESPACE = Global_Variable.api_file.getNAMESPACE();
                            final SoapObject request = new SoapObject(NAMESPACE, Global_Variable.api_file.getMETHOD_NAME(Global_Variable.v_text_1));

                            PropertyInfo pi0 = new PropertyInfo();
                            pi0.setName("cid");
                            pi0.setValue(Global_Variable.v_cid);
                            pi0.setType(double.class);
                            request.addProperty(pi0);

                            PropertyInfo pi1 = new PropertyInfo();
                            pi1.setName("mid");
                            pi1.setValue(Global_Variable.v_mid);
                            pi1.setType(double.class);
                            request.addProperty(pi1);

                            PropertyInfo pi2 = new PropertyInfo();
                            pi2.setName("exId");
                            pi2.setValue(Global_Variable.v_test_id);
                            pi2.setType(double.class);
                            request.addProperty(pi2);

                            // Here setNo is always sent as an empty string whatever the set name;
                            // the set from arrls_1 only enters the duplicate check below.
                            if(Global_Variable.v_text_1.equalsIgnoreCase("GetOLTQNO")){
                                PropertyInfo pi3 = new PropertyInfo();
                                pi3.setName("qno");
                                pi3.setValue(v_qno);
                                pi3.setType(double.class);
                                request.addProperty(pi3);
                                PropertyInfo pi4 = new PropertyInfo();
                                pi4.setName("setNo");
                                pi4.setValue("");
                                pi4.setType(double.class);
                                request.addProperty(pi4);
                            }

                            final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                            soapEnvelope.dotNet = true;
                            soapEnvelope.setOutputSoapObject(request);

                            final HttpTransportSE httpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());

                            try {
                                httpTransport.call(Global_Variable.api_file.getSOAP_ACTION(Global_Variable.v_text_1), soapEnvelope);
                                Global_Variable.v_response_str = ((SoapPrimitive) soapEnvelope.getResponse()).toString();
                                Log.d("Result", Global_Variable.v_response_str+" "+request);

                                try{
                                    JSONObject object1 = new JSONObject(Global_Variable.v_response_str.toString());
                                    JSONObject obj = null;
                                    JSONArray jsonArray = null;
                                    int length = 0;
                                    if(Global_Variable.v_text_1.equalsIgnoreCase("GetOLTVAL")){
                                        jsonArray = object1.getJSONArray("ONLINE TEST VALUES");
                                        obj = jsonArray.getJSONObject(0);
                                    }
                                    else
                                    if(Global_Variable.v_text_1.equalsIgnoreCase("GetOLTQNO")){
                                        jsonArray = object1.getJSONArray("ONLINE TEST QUESTIONS");
                                        obj = jsonArray.getJSONObject(0);
                                        // Only the question reply sets length, so for GetOLTVAL
                                        // the insert loop below runs zero times and nothing is
                                        // stored on this path.
                                        length = jsonArray.length();
                                    }

                                    if(obj.getString("MSG").equalsIgnoreCase("true")) {
                                        // The duplicate check also filters on qset, bound to the
                                        // current set name, so each set of a question is checked
                                        // separately.
                                        Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery("Select * from save_test_qno "
                                                + "where test_id = " + Global_Variable.v_test_id +  " and qset=? and qno=" + v_qno,
                                                new String[]{Global_Variable.arrls_1.get(i)});
                                        if (cursor != null) {
                                            if(cursor.getCount() == 0) {
                                                // Inserts one row per element of the reply array.
                                                // Each row has the same question numbers and the
                                                // full reply, but takes its subject, set, block
                                                // type, key and matrix fields from its own element.
                                                // Example: a reply with two elements for question 4
                                                // gives two rows with qno "4" and their own QSET
                                                // values.
                                                for(int v_i_dta = 0; v_i_dta<length; v_i_dta++) {
                                                    JSONObject obj1 = jsonArray.getJSONObject(v_i_dta);
                                                    Global_Variable.sqLiteDatabase.execSQL("INSERT INTO save_test_qno(test_id , qno, response_data, qorder, qid, mqno, time_left, test_attempt, is_submitted, qsub, qset, BLKTYP,ANSKEY, MATROW, MATCOL) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                                            new Object[]{String.valueOf(Global_Variable.v_test_id), String.valueOf(v_qno), Global_Variable.v_response_str,
                                                                    String.valueOf(v_qno), String.valueOf(v_qno), String.valueOf(v_qno),
                                                                    String.valueOf(Global_Variable.v_test_duration), "0", "0", obj1.getString("QFULSUB"),
                                                                    obj1.getString("QSET"), obj1.getString("BLKTYP"), obj1.getString("ANSKEY"), obj1.getString("MATROW"),
                                                                    obj1.getString("MATCOL")});
                                                }
                                            }
                                        }
                                    }
                                    else {
                                        // Unlike the single-request path, a non-true MSG here does
                                        // not set v_resErr, so the remaining sets and questions
                                        // are still fetched. The message is shown on the main
                                        // thread, as this runs on a worker.
                                        final String msg = obj.getString("MSG");
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(Global_Variable.context, msg, Toast.LENGTH_LONG).show();
                                            }
                                        });
                                        // A LOGERR other than "true" is saved in v_log_err and
                                        // sent as an error report with no exception attached.
                                        if(!obj.getString("LOGERR").equalsIgnoreCase("true")){
                                            Global_Variable.v_log_err = obj.getString("LOGERR");
                                            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),null);
                                        }
                                    }
                                }
                                catch (Exception e){
                                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),e);
                                    e.printStackTrace();
                                }
                            }
                            catch (Exception e) {
                                // Any failed call or non-primitive reply stops the whole pass
                                // through the outer catch, so the remaining sets and questions are
                                // not requested.
                                Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                                throw new RuntimeException(e);
                            }
                    }
                    // One step per question, after all of its sets.
                    Global_Variable.progressDialog.incrementProgressBy(1);
                }
                catch (Exception e) {
                    // Any exception escaping a question ends the loop with a null response string,
                    // so onPostExecute finds nothing to parse.
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),e);
                    Global_Variable.v_response_str = null;
                    e.printStackTrace();
                    break;
                }
            }
            // The dialog is dismissed however the loop ends; the last stored body, or null, then
            // becomes the task result.
            Global_Variable.progressDialog.dismiss();
            return Global_Variable.v_response_str;
        }
        @Override
        protected void onPostExecute(String result) {
            try{

                // Reads the shared v_response_str rather than result, so it sees the last
                // question's reply. After a failed pass it is null, the parse throws, and the
                // catch only reports it, so no save_test row is written.
                JSONObject object1 = new JSONObject(Global_Variable.v_response_str.toString());
                JSONObject obj = null;
                if(Global_Variable.v_text_1.equalsIgnoreCase("GetOLTVAL")){
                    JSONArray jsonArray = object1.getJSONArray("ONLINE TEST VALUES");
                    obj = jsonArray.getJSONObject(0);
                }
                else
                if(Global_Variable.v_text_1.equalsIgnoreCase("GetOLTQNO")){
                    JSONArray jsonArray = object1.getJSONArray("ONLINE TEST QUESTIONS");
                    obj = jsonArray.getJSONObject(0);
                }

                if(obj.getString("MSG").equalsIgnoreCase("true")) {
                    // Writes one save_test row per successful pass, holding the last reply as
                    // response_data, time_left equal to the full duration, and attempt and
                    // submitted flags of 0. The reply is bound as a parameter while the other
                    // values are built into the SQL text.
                    Global_Variable.sqLiteDatabase.execSQL("INSERT INTO save_test(response_data, time_left, test_id, test_attempt, is_submitted) VALUES(?, '" + Global_Variable.v_test_duration + "', '" + Global_Variable.v_test_id + "', '"+0+"', '"+0+"');", new Object[]{Global_Variable.v_response_str});
                }
                else {
                    // Runs on the main thread, so the message can be shown directly, unlike the
                    // worker path that posts it through a Handler.
                    Toast.makeText(Global_Variable.context, obj.getString("MSG"), Toast.LENGTH_LONG).show();
                    if(!obj.getString("LOGERR").equalsIgnoreCase("true")){
                        Global_Variable.v_log_err = obj.getString("LOGERR");
                        Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),null);
                    }
                }
            }
            catch (Exception e){
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),e);
                e.printStackTrace();
            }
        }
    }
}
