/*
 * Posts registration form values as URL-encoded form fields to the save-register endpoint and
 * returns the text content of the XML-wrapped reply. Field values come from the in-memory
 * Global_Variable.map and map_2 or, when either is null, from two JSON maps saved in the
 * profile_hashmap preferences. call_api runs Save_API and blocks on its result, so the whole
 * exchange is synchronous for its caller. The result is stored in v_response_str as well as
 * returned.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Async_Register_SaveData {

	private class Save_API extends AsyncTask<String, Void, String> {
		String response_str="";

		@Override
		protected void onPreExecute() {
		}


		@Override
		protected String doInBackground(String... params) {
			try {

				// LinkedHashMap keeps insertion order, so the body lists cid, mid, then fld-0
				// upward in sequence.
				HashMap<String, String> postDataParams = new LinkedHashMap<String, String>();
				postDataParams.put("cid",""+ Global_Variable.v_cid);
				postDataParams.put("mid",""+ Global_Variable.v_mid);
				// j indexes the second map from 0, while i continues the fld numbering after the
				// first map.
				int j=0;
				if(Global_Variable.map!=null && Global_Variable.map_2!=null) {
					for (int i = 0; i < Global_Variable.map.size(); i++) {
						Log.d("aaaa", "" + Global_Variable.map.get(i));
						postDataParams.put("fld-" + i, Global_Variable.map.get(i));
					}
					// For example, map of size 3 and map_2 of size 2 give fld-0 to fld-2 from
					// map.get(0..2), then fld-3 and fld-4 from map_2.get(0) and map_2.get(1).
					for (int i = Global_Variable.map.size(); i < Global_Variable.map_2.size() + Global_Variable.map.size(); i++) {
						postDataParams.put("fld-" + i, Global_Variable.map_2.get(j));
						j++;
					}
				}
				else
				{
					// This fallback runs when either in-memory map is null. Both maps are restored
					// from JSON strings saved under hashString and hashString2, which Gson decodes
					// as Integer-keyed maps.
					Global_Variable.sharedPreferences = Global_Variable.context.getSharedPreferences("profile_hashmap", Context.MODE_PRIVATE);
					String nameHashMap = Global_Variable.sharedPreferences.getString("hashString", "oopsDintWork");
					String nameHashMap2 = Global_Variable.sharedPreferences.getString("hashString2", "oopsDintWork");


					Type type = new TypeToken<HashMap<Integer, String>>() {
					}.getType();
					Gson gson = new Gson();


					Map<Integer, String> hashMap1 = gson.fromJson(nameHashMap, type);
					Map<Integer, String> dynamic_data = gson.fromJson(nameHashMap2, type);

					for (int i = 0; i < hashMap1.size(); i++) {
						Log.d("aaaa", "" + hashMap1.get(i));
						postDataParams.put("fld-" + i, hashMap1.get(i));
					}
					// Numbering works the same as in the branch above. Values are looked up by
					// index, so a key from 0 to size-1 that is absent from the decoded map gives a
					// null value for that field.
					for (int i = hashMap1.size(); i < dynamic_data.size() + hashMap1.size(); i++) {
						postDataParams.put("fld-" + i, dynamic_data.get(j));
						j++;
					}
				}

				URL url = null;
				try {

					url = new URL(Global_Variable.api_file.saveRegisterData());

					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					// Connect and read each time out after 15000 ms; a timeout is caught and
					// reported below.
					conn.setReadTimeout(15000);
					conn.setConnectTimeout(15000);
					conn.setRequestMethod("POST");
					conn.setDoInput(true);
					conn.setDoOutput(true);

					OutputStream os = conn.getOutputStream();
					BufferedWriter writer = new BufferedWriter(
							new OutputStreamWriter(os, "UTF-8"));
					writer.write(Global_Variable.constant_data_file.getPostDataString(postDataParams));
					writer.flush();
					writer.close();
					os.close();
					int responseCode=conn.getResponseCode();


					// The body is read only on HTTP 200, with lines joined without separators; on
					// any other code response_str stays empty.
					if (responseCode == HttpURLConnection.HTTP_OK) {
						String line;
						BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
						while ((line=br.readLine()) != null) {
							response_str+=line;
						}
					}
					// the service wraps its answer in XML; keep the text content
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xpp = factory.newPullParser();
					xpp.setInput( new StringReader ( response_str ) );
					int eventType = xpp.getEventType();
					// Each TEXT event overwrites response_str, so the result is the last text
					// node. For a reply like <string>ok</string> it becomes "ok".
					while (eventType != XmlPullParser.END_DOCUMENT)
					{
						if(eventType == XmlPullParser.TEXT) {
							response_str=xpp.getText();
						}
						eventType = xpp.next();
					}

					Log.d("fff1213", response_str+"  "+responseCode);


				} catch (final Exception e) {
					Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
					e.printStackTrace();
				}


             }catch (final Exception e){
				Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
				e.printStackTrace();
			}
			// On an exception, whatever response_str holds at that point is returned, which is
			// empty unless the body had already been read.
			return response_str;
		}
	}

	/**
	 * task.get() blocks the calling thread until doInBackground returns. If get throws,
	 * v_response_str keeps its previous value, and that value is returned.
	 */
	public String call_api()
	{
		try {
			AsyncTask<String, Void, String> task = new Save_API().execute();
			Global_Variable.v_response_str = task.get();
		} catch (final Exception e){
			Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
			e.printStackTrace();
		}
		return Global_Variable.v_response_str;
	}

}
