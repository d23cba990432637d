/*
 * Fetches online test details for the current cid, mid, pin and device ID from a SOAP service on a
 * background thread, and caches the reply in the local quizpad table. Constructing Async_QuizPad
 * starts the task at once. onPreExecute shows the shared progress dialog, doInBackground makes the
 * call and stores the reply in Global_Variable.v_response_str, and onPostExecute replaces the
 * cached row and asks C_frg_Quizpad to redraw. A 20-second watchdog in the constructor cancels the
 * task and shows the no-network notice if it has not finished by then.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.C_frg_Quizpad;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Async_QuizPad {

	private class AsyncCallWS extends AsyncTask<String, Void, String> {
		String result="true";
		@Override
		protected void onPreExecute() {		
			Global_Variable.progressDialog.show();
		}
		
	

		@Override
		protected String doInBackground(String... params) {
			try {
				SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(),
						Global_Variable.api_file.getMETHOD_NAME("GetOnlTestDetails"));
				
				PropertyInfo pi = new PropertyInfo();
				pi.setName("cid");
				pi.setValue(Global_Variable.v_cid);
				pi.setType(double.class);
				request.addProperty(pi);
				
				PropertyInfo pi1 = new PropertyInfo();
				pi1.setName("mid");
				pi1.setValue(Global_Variable.v_mid);
				pi1.setType(double.class);
				request.addProperty(pi1);
				
				PropertyInfo pi2 = new PropertyInfo();
				pi2.setName("pin");
				pi2.setValue(Global_Variable.v_pin);
				pi2.setType(double.class);
				request.addProperty(pi2);
				
				PropertyInfo pi3 = new PropertyInfo();
				pi3.setName("devID");
				pi3.setValue(Global_Variable.v_devID);
				pi3.setType(double.class);
				request.addProperty(pi3);
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
				androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("GetOnlTestDetails"), envelope);
				// The reply is cast to SoapPrimitive, so a reply of any other type raises
				// ClassCastException, which falls into the catch below and yields "false".
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				Global_Variable.v_response_str=response.toString();
				Log.d("Result", Global_Variable.v_response_str+" "+request);
				return Global_Variable.v_response_str;
			}catch (final Exception e){
				// doInBackground runs off the UI thread, so the swipe refresh indicator is stopped
				// through post() on the view's own thread.
				Global_Variable.mSwipeRefreshLayout.post(new Runnable() {
					@Override
					public void run() {
						Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
					}
				});
				Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
				e.printStackTrace();
				return "false";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				Global_Variable.progressDialog.dismiss();
				if(Global_Variable.mSwipeRefreshLayout.isRefreshing()) {
					Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
				}
				// "false" is the failure value from doInBackground and is compared without case,
				// so a server reply whose text is exactly "false" or "FALSE" is also treated as a
				// failure and leaves the cache unchanged.
				if(result.equalsIgnoreCase("false"))
				{
					Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
				}
				else {
					// The delete runs first so the table holds only one row, the newest reply,
					// before display_data is called.
					Global_Variable.sqLiteDatabase.execSQL("delete from quizpad");
					Global_Variable.sqLiteDatabase.execSQL("INSERT INTO quizpad(responseData) VALUES(?);", new Object[]{Global_Variable.v_response_str});
					new C_frg_Quizpad().display_data();
				}
			} catch (Exception e) {
				Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
				e.printStackTrace();
			}
		}
	}


	public Async_QuizPad()
	{
		final AsyncCallWS task = new AsyncCallWS();
		task.execute();

		// Handler() binds to the calling thread's Looper, so the constructor must run on a thread
		// that has one. After 20000 ms the status name is compared with FINISHED. cancel(true)
		// interrupts the worker, and a cancelled AsyncTask skips onPostExecute, so the cache is
		// not written.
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
