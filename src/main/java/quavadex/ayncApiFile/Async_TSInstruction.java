/*
 * Loads either test instructions or a test-data check from a SOAP service and acts on the reply on
 * the UI thread. Building an Async_TSInstruction starts the background task at once and arms a
 * 20-second watchdog that cancels it and shows the no-network notice if it has not finished by
 * then. The operation name comes from Global_Variable.v_text_1, the request carries cid, mid and
 * test id from shared globals, and the reply string is written back into a global. onPostExecute
 * then either opens the OMR or OLT screen through A_act_TSInstruction, or reads the "INSTRUCTION
 * FILE" HTML from the JSON, saves it under "TSINSTRUCTION" and renders it in the global WebView,
 * where MyWebViewClient ties the progress dialog to page loads.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.A_act_TSInstruction;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Async_TSInstruction {

    /**
     * Must run on a thread with a Looper, normally the main thread, because new Handler() binds to
     * the current thread's looper and AsyncTask.execute is meant to be called from the UI thread.
     */
    public Async_TSInstruction() {
        AsyncCallWS task = new AsyncCallWS();
        task.execute();

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // AsyncTask.Status prints as "FINISHED" only after onPostExecute or onCancelled
                // has run, so a task still PENDING or RUNNING at 20 seconds is cancelled;
                // cancel(true) interrupts the worker, and onPostExecute is then not called.
                if (!task.getStatus().toString().equalsIgnoreCase("FINISHED")) {
                    Global_Variable.progressDialog.dismiss();
                    task.cancel(true);
                    Global_Variable.constant_data_file.no_network(Global_Variable.context);
                }
            }
        }, 20000);
    }

    private class AsyncCallWS extends AsyncTask<String, Void, String> {
        String api = "";

        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The match ignores case; for any other value of v_text_1 the api field keeps its
                // initial value.
                if (Global_Variable.v_text_1.equalsIgnoreCase("GetTestInst")) {
                    api = "GetTestInst";
                } else if (Global_Variable.v_text_1.equalsIgnoreCase("CheckTestData")) {
                    api = "CheckTestData";
                }

                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME(api));
                PropertyInfo cid = new PropertyInfo();
                cid.setName("cid");
                cid.setValue(Global_Variable.v_cid);
                // Every parameter here is declared as double for serialization, whatever type the
                // global value has.
                cid.setType(double.class);
                request.addProperty(cid);

                PropertyInfo mid = new PropertyInfo();
                mid.setName("mid");
                mid.setValue(Global_Variable.v_mid);
                mid.setType(double.class);
                request.addProperty(mid);

                PropertyInfo exID = new PropertyInfo();
                exID.setName("exID");
                exID.setValue(Global_Variable.v_test_id);
                exID.setType(double.class);
                request.addProperty(exID);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // dotNet makes ksoap2 write the request in the form .NET SOAP services expect.
                envelope.dotNet = true;

                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION(api), envelope);

                // The cast needs a primitive reply; a complex body throws ClassCastException,
                // which the catch below reports, and the task then returns null.
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                // This condition must match the one in onPostExecute, since it decides which
                // global, test_Instruction or v_response_str, holds the reply and which one is
                // read later.
                if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.concepteducations") && Global_Variable.v_text_1.equalsIgnoreCase("GetTestInst")) {
                    Global_Variable.test_Instruction = response.toString();
                }

                else {

                    Global_Variable.v_response_str = response.toString();
                }
                Log.d("aaa",Global_Variable.v_response_str+"");

                // The returned string is not read by onPostExecute, which decides only from the
                // globals set above.
                return "true";
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // The shown dialog is closed before a new one may replace the global reference
                // below.
                Global_Variable.progressDialog.dismiss();
                if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.concepteducations")&& Global_Variable.v_text_1.equalsIgnoreCase("GetTestInst")) {
                    if (Global_Variable.test_Instruction != null) {
                        JSONObject jsonObject = new JSONObject(Global_Variable.test_Instruction);
                        String html = jsonObject.optString("INSTRUCTION FILE");

                        SharedPreferences.Editor editor = Global_Variable.sharedPreferences.edit();
                        editor.putString("TSINSTRUCTION", html);
                        editor.commit();
                        // A fresh dialog replaces the global one so MyWebViewClient shows and
                        // dismisses this instance while the HTML loads.
                        Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                        Global_Variable.progressDialog.setMessage("Please wait...");
                        Global_Variable.progressDialog.show();
                        Global_Variable.webView.setWebViewClient(new MyWebViewClient());
                        Global_Variable.webView.getSettings().setJavaScriptEnabled(true);
                        Global_Variable.webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                    } else {
                        Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                    }
                }
                else {
                    if (Global_Variable.v_response_str != null) {
                        if (Global_Variable.v_text_1.equalsIgnoreCase("CheckTestData")) {
                            A_act_TSInstruction obj = new A_act_TSInstruction();
                            // Case-insensitive: "omr_open" opens the OMR screen; any other test
                            // type opens OLT.
                            if (Global_Variable.v_test_type.equalsIgnoreCase("omr_open")) {
                                obj.call_class("OMR");
                            } else {
                                obj.call_class("OLT");
                            }
                        } else {
                            JSONObject jsonObject = new JSONObject(Global_Variable.v_response_str);
                            String html = jsonObject.optString("INSTRUCTION FILE");
                            SharedPreferences.Editor editor = Global_Variable.sharedPreferences.edit();
                            editor.putString("TSINSTRUCTION", html);
                            editor.commit();
                            Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                            Global_Variable.progressDialog.setMessage("Please wait...");
                            Global_Variable.progressDialog.show();
                            Global_Variable.webView.setWebViewClient(new MyWebViewClient());
                            Global_Variable.webView.getSettings().setJavaScriptEnabled(true);
                            Global_Variable.webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                        }
                    } else {
                        Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                    }
                }
            } catch (JSONException e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps link navigation inside the WebView and shows the global progress dialog while a page
     * loads, closing it when loading ends.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true stops the system from handing the link to
            // another app.
            view.loadUrl(url);
            if (!Global_Variable.progressDialog.isShowing()) {
                Global_Variable.progressDialog.show();
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            System.out.println("on finish");
            if (Global_Variable.progressDialog.isShowing()) {
                Global_Variable.progressDialog.dismiss();
            }
        }
    }
}
