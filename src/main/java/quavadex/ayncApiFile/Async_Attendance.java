/*
 * Loads one attendance lookup list from a SOAP operation chosen at run time and hands it to the
 * K_act_Attendance screen. The list can be courses, batches, periods, chapters, topics or papers.
 * The constructor starts AsyncCallWS with a 20-second watchdog. The background step reads
 * v_text_1, v_Paper and v_package_name from Global_Variable to pick the operation name, and to
 * decide which of CourseId, ADMYear, ClasId, chapter and SchDt to send besides mid and cid. The
 * reply is left in v_response_str for the screen's display_data.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.K_act_Attendance;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Async_Attendance {
    AsyncCallWS task;

    public Async_Attendance() {
        task = new AsyncCallWS();
        task.execute();


        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // A task still pending or running after 20 s is cancelled with interruption. Its
                // onPostExecute then never runs, so the spnrCourse flag is not set either.
                if (!task.getStatus().toString().equalsIgnoreCase("FINISHED")) {
                    Global_Variable.progressDialog.dismiss();
                    task.cancel(true);
                    Global_Variable.constant_data_file.no_network(Global_Variable.context);
                }
            }
        }, 20000);
    }

    private class AsyncCallWS extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        /**
         * Holds the operation name so the same value reaches both getMETHOD_NAME and
         * getSOAP_ACTION. It stays an empty string if no branch below assigns it.
         */
        String api_call = "";

        @Override
        protected String doInBackground(String... params) {

            try {
                // This check stands apart from the chain below. For text "AdmYear" with an empty
                // v_Paper, the chain reaches its fourth branch, matches neither Chapter nor Topic,
                // and leaves "GetAdmYear" in place.
                if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.rgacademy") && Global_Variable.v_text_1.equalsIgnoreCase("AdmYear") && Global_Variable.v_Paper.isEmpty()) {
                    api_call = "GetAdmYear";
                }

                // A non-empty v_Paper fails every isEmpty test and lands in the final else, so it
                // selects GetPaper whatever v_text_1 holds. For example, text "Topic" with v_Paper
                // "" gives GetTopic, while text "Topic" with v_Paper "P1" gives GetPaper.
                if (Global_Variable.v_text_1.equalsIgnoreCase("Course") && Global_Variable.v_Paper.isEmpty()) {

                    api_call = "GetCourse";
                } else if (Global_Variable.v_text_1.equalsIgnoreCase("Batch") && Global_Variable.v_Paper.isEmpty()) {

                    if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.rgacademy")) {
                        api_call = "GetBatchAdmYear";
                    } else {
                        api_call = "GetBatch";
                    }
                } else if (Global_Variable.v_text_1.equalsIgnoreCase("Period") && Global_Variable.v_Paper.isEmpty()) {

                    api_call = "GetPeriods";
                } else if (!Global_Variable.v_Paper.equalsIgnoreCase("Paper") && Global_Variable.v_Paper.isEmpty()) {

                    // Reached only when v_Paper is empty, and then the enclosing test is always
                    // true, because an empty string never equals "Paper". A v_text_1 other than
                    // Chapter or Topic leaves api_call unchanged.
                    if (Global_Variable.v_text_1.equalsIgnoreCase("Chapter") && Global_Variable.v_Paper.isEmpty()) {

                        api_call = "GetChapter";
                    } else if (Global_Variable.v_text_1.equalsIgnoreCase("Topic") && Global_Variable.v_Paper.isEmpty()) {

                        api_call = "GetTopic";
                    }
                } else {
                    api_call = "GetPaper";
                }


                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(),
                        Global_Variable.api_file.getMETHOD_NAME(api_call));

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


                // Any v_Paper equal to "Paper" is also non-empty, so this block runs for Batch,
                // Chapter, Topic or any paper request. For example, text "Batch" on a package
                // other than rgacademy sends mid, cid and CourseId to GetBatch, while text
                // "Course" sends only mid and cid.
                if (Global_Variable.v_text_1.equalsIgnoreCase("Batch") || Global_Variable.v_text_1.equalsIgnoreCase("Chapter") || Global_Variable.v_text_1.equalsIgnoreCase("Topic")
                        || (Global_Variable.v_Paper.equalsIgnoreCase("Paper") || !Global_Variable.v_Paper.isEmpty())) {
                    PropertyInfo pi9 = new PropertyInfo();
                    pi9.setName("CourseId");
                    pi9.setValue(Global_Variable.v_course_id);
                    pi9.setType(double.class);
                    request.addProperty(pi9);

                    if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.rgacademy")) {
                        // Zero means no admission year is selected, and then the ADMYear property
                        // is left out entirely.
                        if (Global_Variable.v_AdmYearID != 0) {
                            PropertyInfo pi10 = new PropertyInfo();
                            pi10.setName("ADMYear");
                            pi10.setValue(Global_Variable.v_AdmYearID);
                            pi10.setType(double.class);
                            request.addProperty(pi10);
                        }
                    }

                    if (Global_Variable.v_Paper.equalsIgnoreCase("Paper") || !Global_Variable.v_Paper.isEmpty()) {
                        PropertyInfo pi11 = new PropertyInfo();
                        pi11.setName("ClasId");
                        pi11.setValue(Global_Variable.v_class_id);
                        pi11.setType(double.class);
                        request.addProperty(pi11);
                    }

                    // Topic requests also carry the chapter name and the schedule date from
                    // editText1, both read as they stand when the background step runs.
                    if (Global_Variable.v_text_1.equalsIgnoreCase("Topic")) {
                        PropertyInfo pi11 = new PropertyInfo();
                        pi11.setName("chapter");
                        pi11.setValue(Global_Variable.v_chapter_nm);
                        pi11.setType(double.class);
                        request.addProperty(pi11);

                        PropertyInfo pi12 = new PropertyInfo();
                        pi12.setName("SchDt");
                        pi12.setValue(Global_Variable.editText1.getText().toString());
                        pi12.setType(double.class);
                        request.addProperty(pi12);
                    }

                }

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION(api_call), envelope);
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                Global_Variable.v_response_str = response.toString();
                Log.d("Result", Global_Variable.v_response_str + " " + "");
                return Global_Variable.v_response_str;
            } catch (Exception e) {

                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
                // Any failure, including a ClassCastException from a non-primitive reply, returns
                // "false", the marker that onPostExecute checks.
                return "false";
            }
        }

        protected void onPostExecute(String result) {
            try {
                // The flag is set for every Course request that reaches this point, including a
                // failed one, before the result is checked.
                if (Global_Variable.v_text_1.equalsIgnoreCase("Course"))
                    Global_Variable.spnrCourse = true;

                Global_Variable.progressDialog.dismiss();
                // The success branch casts the shared context to K_act_Attendance. Any other
                // context throws ClassCastException, which the catch reports like any other error.
                if (result.equalsIgnoreCase("false")) {
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                } else {
                    ((K_act_Attendance) Global_Variable.context).display_data();
                }

            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }
}
