/*
 * Runs the same GetRegister flow as Async_Register, differing in how mid is sent and in which
 * layout is built on success. doInBackground sends cid plus a mid chosen by package name and
 * stores the reply in Global_Variable.v_response_str. onPostExecute parses the REGISTER array and,
 * when MSG and LOGERR are both "true", calls A4_RegistrationMain.createLayout(). The constructor
 * starts the task and schedules a 20-second check that cancels it if it is unfinished.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.A4_RegistrationMain;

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

public class Async_RegisterMain {

	private class AsyncCallWS extends AsyncTask<String, Void, Void> {
		SoapPrimitive response;

		@Override
		protected void onPreExecute() {
			Global_Variable.progressDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("GetRegister"));

				PropertyInfo pi = new PropertyInfo();
				pi.setName("cid");
				pi.setValue(Global_Variable.v_cid);
				pi.setType(double.class);
				request.addProperty(pi);


				// For the six listed package names, mid is always sent as "0"; any other package
				// sends the current v_mid. Either way the request carries exactly two properties,
				// cid then mid.
				if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu") ||
						Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity") ||
						Global_Variable.v_package_name.equalsIgnoreCase("quavadex.facilitymanagement") ||
						Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.edumass.com")  ||
						Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.missioninstituteallahabad")
						|| Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.dastakcareercoachingallahabad")
						) {
					PropertyInfo pi1 = new PropertyInfo();
					pi1.setName("mid");
					pi1.setValue( "0");
					pi1.setType(double.class);
					request.addProperty(pi1);
				}
				else
				{
					PropertyInfo pi1 = new PropertyInfo();
					pi1.setName("mid");
					pi1.setValue(Global_Variable.v_mid);
					pi1.setType(double.class);
					request.addProperty(pi1);
				}

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						Global_Variable.api_file.getURL());
				androidHttpTransport.call(
						Global_Variable.api_file.getSOAP_ACTION("GetRegister"), envelope);
				// A reply that is not a SoapPrimitive raises ClassCastException here, which is
				// caught below; v_response_str then keeps its earlier value.
				response = (SoapPrimitive) envelope.getResponse();
				Global_Variable.v_response_str = response.toString();

				Log.d("aaa", response + "");
			}catch (final Exception e){
				Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try{
				Global_Variable.progressDialog.dismiss();
				// This is null only if no call has ever stored a reply, because v_response_str is
				// shared and not reset before this task runs.
				if(Global_Variable.v_response_str!=null) {

					JSONObject jsonObject = new JSONObject(Global_Variable.v_response_str);
					// The reply is expected to be a JSON object with a REGISTER array whose first
					// element carries MSG and LOGERR as strings. An empty array or a missing key
					// throws JSONException.
					JSONArray responseInfoArray = jsonObject.getJSONArray("REGISTER");
					JSONObject object = responseInfoArray.getJSONObject(0);
					Global_Variable.v_msg = object.getString("MSG");
					Global_Variable.v_loger = object.getString("LOGERR");
					if (Global_Variable.v_msg.equalsIgnoreCase("true") && Global_Variable.v_loger.equalsIgnoreCase("true")) {
						new A4_RegistrationMain().createLayout();

					} else {
						// The report carries a null exception, and the toast shows the LOGERR
						// value as received.
						Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), null);
						Toast.makeText(Global_Variable.context, Global_Variable.v_loger, Toast.LENGTH_LONG).show();
					}
				}
			} catch (final JSONException e) {
				Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
				e.printStackTrace();
			}
		}
	}

	public Async_RegisterMain() {

		final AsyncCallWS task=new AsyncCallWS();
		task.execute();
		// Handler() needs a Looper on the constructing thread. After 20000 ms an unfinished task
		// is cancelled, which also keeps onPostExecute from running.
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
