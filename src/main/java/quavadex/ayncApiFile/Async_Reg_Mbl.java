/*
 * Registers a mobile number with the SOAP registration service and, on success, stores the
 * returned verification code and credentials and opens the verification screen. Creating
 * Async_Reg_Mbl starts the task. doInBackground builds the request from Global_Variable fields,
 * choosing an eight- or nine-parameter call by package name, and leaves the raw reply in
 * v_response_str and a pass/fail flag in the task's result field. onPostExecute reads that flag,
 * then parses the JSON reply and either saves data and switches activity or shows the server's
 * message. A 20-second watchdog cancels a task that has not finished.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.A2_act_Verification_Code;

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

public class Async_Reg_Mbl {

	private class AsyncCallWS extends AsyncTask<String, Void, Void> {
		/**
		 * Set to "false" only by a failed SOAP call. onPostExecute reads this field rather than
		 * its own parameter, which is always null here.
		 */
		String result = "true";

		@Override
		protected void onPreExecute() {
			Global_Variable.progressDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			try {

				// When the student name is null, all four optional name fields are reset to empty
				// strings, since the "" + concatenations below would otherwise turn a null into
				// the text "null".
				if(Global_Variable.v_st_name==null)
				{
					Global_Variable.v_s1NM="";
					Global_Variable.v_st_name="";
					Global_Variable.v_s2NM="";
					Global_Variable.v_s3C1N="";
				}
				String API_NAME="MobSaveRegister";

				// One specific package name selects the variant that takes an extra s3C1N
				// parameter; every other package calls the plain method.
				if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.tathwa"))
				{
					API_NAME="MobSaveRegister6Para";
				}
				SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME(API_NAME));
				PropertyInfo pi = new PropertyInfo();
				pi.setName("cid");
				pi.setValue(Global_Variable.v_cid);
				pi.setType(double.class);
				request.addProperty(pi);

				PropertyInfo pi1 = new PropertyInfo();
				pi1.setName("pin");
				pi1.setValue(Global_Variable.v_pin);
				pi1.setType(double.class);
				request.addProperty(pi1);

				PropertyInfo pi2 = new PropertyInfo();
				pi2.setName("psw");
				pi2.setValue(Global_Variable.v_pass);
				pi2.setType(double.class);
				request.addProperty(pi2);

				PropertyInfo pi3 = new PropertyInfo();
				pi3.setName("mob");
				pi3.setValue(Global_Variable.v_mob_no);
				pi3.setType(double.class);
				request.addProperty(pi3);

				PropertyInfo pi4 = new PropertyInfo();
				pi4.setName("sname");
				pi4.setValue(""+Global_Variable.v_st_name);
				pi4.setType(double.class);
				request.addProperty(pi4);

				PropertyInfo pi5 = new PropertyInfo();
				pi5.setName("s1NM");
				pi5.setValue(""+Global_Variable.v_s1NM);
				pi5.setType(double.class);
				request.addProperty(pi5);

				PropertyInfo pi6 = new PropertyInfo();
				pi6.setName("s2NM");
				pi6.setValue(""+Global_Variable.v_s2NM);
				pi6.setType(double.class);
				request.addProperty(pi6);

				PropertyInfo pi7 = new PropertyInfo();
				pi7.setName("devID");
				pi7.setValue(""+Global_Variable.v_devID);
				pi7.setType(double.class);
				request.addProperty(pi7);

				// Uses the same package test as above, so the extra property is added exactly when
				// API_NAME is the longer variant.
				if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.tathwa")) {
					PropertyInfo pi8 = new PropertyInfo();
					pi8.setName("s3C1N");
					pi8.setValue("" + Global_Variable.v_s3C1N);
					pi8.setType(double.class);
					request.addProperty(pi8);
				}
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
				// Failures here are only printed, not reported. They set result to "false", and
				// onPostExecute then shows the failure notice instead of parsing v_response_str.
				try {
					// Both branches pass a SOAP action equal to API_NAME: the package test matches
					// the one above, and in the else branch API_NAME is still "MobSaveRegister".
					if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.tathwa")) {
						androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION(API_NAME), envelope);
					}
					else {
						androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("MobSaveRegister"), envelope);
					}
					SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
					Global_Variable.v_response_str = response.toString();
					Log.d("aaa", "MobSaveRegister reply for cid "+Global_Variable.v_cid);
				} catch (Exception e) {
					result = "false";
					e.printStackTrace();
				}
			}catch (final Exception e)
			{
				// Exceptions thrown before the call are reported here but leave result at "true",
				// so onPostExecute goes on to parse whatever v_response_str already holds.
				Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				Global_Variable.progressDialog.dismiss();
				if (this.result.equalsIgnoreCase("false")) {
					Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
					return;
				}
				// The reply is expected to be an object whose MOBSAVEREGISTER array holds an
				// object with MSG, plus VCODE, PIN and PSW on success or LOGERR otherwise. Any
				// missing key throws JSONException, which is caught below.
				JSONObject jsonObject = new JSONObject(Global_Variable.v_response_str.toString());
				JSONArray responseInfoArray = jsonObject.getJSONArray("MOBSAVEREGISTER");
				JSONObject object = responseInfoArray.getJSONObject(0);
				String msg = object.getString("MSG");

				if (msg.equalsIgnoreCase("true")) {
					Global_Variable.v_vcode = object.getString("VCODE");
					Global_Variable.v_pin = object
							.getString("PIN");
					Global_Variable.v_pass = object
							.getString("PSW");
					Global_Variable.sharedPreferences = Global_Variable.context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = Global_Variable.sharedPreferences.edit();
					editor.putString("vcode", Global_Variable.v_vcode);
					// The saved pin and password are overwritten only when both returned values
					// are non-empty, so an empty PIN or PSW keeps the pair saved earlier.
					if (Global_Variable.v_pin.length() > 0 && Global_Variable.v_pass.length() > 0) {
						editor.putString("pin", Global_Variable.v_pin);
						editor.putString("password", Global_Variable.v_pass);
					}
					editor.putString("mob", Global_Variable.v_mob_no);
					// commit() writes synchronously, so the values are stored before the
					// verification activity is started.
					editor.commit();
					// The shared context is later cast to AppCompatActivity to finish it, so it
					// must be an activity of that type.
					Intent intent = new Intent(Global_Variable.context, A2_act_Verification_Code.class);
					Global_Variable.context.startActivity(intent);
					((AppCompatActivity) Global_Variable.context).finish();

				} else {
					Toast.makeText(Global_Variable.context, object.getString("MSG"), Toast.LENGTH_LONG).show();
					String v_LOGERR = object.getString("LOGERR");

					// A LOGERR other than "true" is kept in v_log_err before sendErrorReport is
					// called with a null exception.
					if (!v_LOGERR.equalsIgnoreCase("true")) {
						Global_Variable.v_log_err = object.getString("LOGERR");
						Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), null);
					}
				}
			}
			   catch (final Exception e) {
				Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
				e.printStackTrace();
			}
		}
	}

	public Async_Reg_Mbl() {
		final AsyncCallWS task=new AsyncCallWS();
		task.execute();
		// After 20000 ms, a task that is still pending or running is cancelled and the no-network
		// notice is shown. Cancellation skips onPostExecute, so no preferences are written and the
		// activity does not switch.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!task.getStatus().toString().equalsIgnoreCase("FINISHED")){
					Global_Variable.progressDialog.dismiss();
					task.cancel(true);
					Global_Variable.constant_data_file.no_network(Global_Variable.context);
				}
			}
		}, 20000L); 
		
	}

}
