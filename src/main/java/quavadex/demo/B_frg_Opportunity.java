/*
 * Activity screen that lists opportunity entries from the shared cached ads response and then
 * hands its ad strip to Ads_Class. onCreate binds layout views into Global_Variable, opens the
 * ads_table cache, draws whatever is stored through show_data, and calls call_api when the
 * opportunity_call flag is "0"; pull-to-refresh also calls call_api. display_data renders entries
 * in categories 1 to 3, records ids and URLs in v_arr_1 and v_arr_2 by array index for
 * textView_clicked, and on the first pass after onCreate runs Ads_Class.fetch_data with category
 * "42". Menu and back actions go through constant_data_file.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.TextMatter;
import quavadex.ayncApiFile.Async_AdsClick;
import quavadex.ayncApiFile.Async_AdsFetch;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.json.JSONObject;

public class B_frg_Opportunity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Set first because every helper called below, Ads_Class included, reads the shared
        // context.
        Global_Variable.context = this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        /*Set Theme Dynamically*/
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));

        setContentView(R.layout.b_frag_opportunity);


        /*Initialize all
         *Android Variables*/
        Global_Variable.linearLayout = (LinearLayout) findViewById(R.id.education_layout);
        // These shared references are what Ads_Class draws into, so they must be assigned before
        // show_data triggers it.
        Global_Variable.ads_layout = (RelativeLayout) findViewById(R.id.ads_relative_layout);
        Global_Variable.ads_scroll_linearLayout = (LinearLayout) findViewById(R.id.ads_linear_layout);
        Global_Variable.google_mAdView = (AdView) findViewById(R.id.adView);
        Global_Variable.actionBar = getSupportActionBar();

        // The action bar title depends on the package name: two names get "Kiosk", one gets "FAQ",
        // all others "Opportunities".
        if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity")) {
            Global_Variable.constant_data_file.set_ActionBar("Kiosk");
        } else if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.studyvault")) {
            Global_Variable.constant_data_file.set_ActionBar("FAQ");
        } else {
            Global_Variable.constant_data_file.set_ActionBar("Opportunities");
        }


        Global_Variable.v_mid = Global_Variable.sharedPreferences.getString("mid", "");
        Global_Variable.v_cid = Global_Variable.sharedPreferences.getInt("cid",0);
        Global_Variable.v_mob_no = Global_Variable.sharedPreferences.getString("mob","");

        // An absent key yields "", so the automatic fetch below runs only when "0" has been
        // stored; display_data writes "1" after a successful response.
        Global_Variable.v_call_api = Global_Variable.sharedPreferences.getString("opportunity_call", "");


        /*Create Sqlite Object Dynamically
        * After getting this Object Create a table*/
        Global_Variable.sqLiteDatabase = Global_Variable.context.openOrCreateDatabase("eduapp_database", Context.MODE_PRIVATE, null);
        // The same cache table Ads_Class reads; creating it here keeps show_data's query from
        // failing on a fresh install.
        Global_Variable.sqLiteDatabase.execSQL
                ("CREATE TABLE IF NOT EXISTS ads_table(response_data VARCHAR);");



        /**Setting the functionality on swipe refresh.*/
        Global_Variable.mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.activity_main_swipe_refresh_layout);
        Global_Variable.mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_color, R.color.green_color);

        Global_Variable.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Only the offline branch of call_api turns the refresh spinner off itself.
                call_api();

            }
        });

        //Flag so that the ads for this screen are fetched only once

        Global_Variable.v_i=0;

        /*Call This Method To Show Data From SqLite By Cursor Object*/
        show_data();

        /* Fetch data from the server
         * while it has not been fetched yet
         * */
        if(Global_Variable.v_call_api.equalsIgnoreCase("0")){
            // Runs after show_data, so cached entries appear first and the fetch follows.
            call_api();
        }
    }


    /*API Call To Get Data From
     * External Server
     * */
    void call_api(){

        try {

            // Online: a progress dialog is created (not shown by this method) and Async_AdsFetch
            // is constructed with the caller tag "Opp_Class". Offline: the spinner stops, a toast
            // appears and the cache is redrawn.
            if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {

                Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                Global_Variable.progressDialog.setMessage("Please Wait...");
                Global_Variable.v_ads_frm_scn="Opp_Class";
                new Async_AdsFetch();

            } else {

                /*No network: stop refreshing,
                 * notify and show stored data
                 * */
                Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                show_data();

            }
        }
        catch (Exception e){
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }

    }


    /*Common Method For
     * Show Data After Getting
     * Data From endPoint
     * */
    void show_data(){

        // The last row returned wins; it is stored in v_response_str, separate from
        // v_response_str_ads that Ads_Class reads.
        try {

            Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery
                    ("Select * from ads_table", null);

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Global_Variable.v_response_str = cursor.getString(cursor.getColumnIndex("response_data"));
                }

                display_data();
            }

            cursor.close();

        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /*Display The
     * Retrived Data
     */
    public void display_data() {


        try {
            JSONObject job = new JSONObject(Global_Variable.v_response_str);


            JSONArray jarr = job.getJSONArray("ADVERTISEMENT");

            // Cleared before filling so the tag indices on rendered descriptions match positions
            // in these lists.
            Global_Variable.v_arr_1.clear();
            Global_Variable.v_arr_2.clear();

            /*These Clear Retrive Linear Layout
             * For Clearing Precurrsors Data If
             * Exist
             * */

            Global_Variable.linearLayout.removeAllViews();

            // Only the first element's MSG decides success for the whole response. An empty array
            // makes getJSONObject(0) throw, and the catch skips rendering, the flag update and the
            // Ads_Class hand-off, leaving the cleared layout empty.
            JSONObject jb_msg = jarr.getJSONObject(0);

            if (jb_msg.getString("MSG").equalsIgnoreCase("true")) {

                /*We Extract Data From ADVERTISEMENT Array*/

                for (int i = 0; i < jarr.length(); i++) {
                    JSONObject obj = jarr.getJSONObject(i);

                    // Ids and URLs are added for every entry, rendered or not, so list positions
                    // equal array indices, which is what each description's tag holds.
                    Global_Variable.v_arr_1.add(obj.getString("ADID"));
                    Global_Variable.v_arr_2.add(obj.getString("URL"));

                    // Only categories "1", "2" and "3" are rendered; other entries exist only in
                    // the two lists.
                    if (obj.getString("ADCAT").equalsIgnoreCase("1") || obj.getString("ADCAT").equalsIgnoreCase("2") || obj.getString("ADCAT").equalsIgnoreCase("3")) {

                        TextView hoding_title = new TextView(Global_Variable.context);
                        hoding_title.setText(obj.getString("ADNAME"));
                        hoding_title.setTextSize(16);
                        hoding_title.setTypeface(Typeface.DEFAULT_BOLD);

                        // CID "111" gets blue tones, a CID equal to the user's stored cid gets
                        // green tones, and any other CID keeps the default text colour.
                        if(obj.getString("CID").equalsIgnoreCase("111")){

                            if (Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
                                hoding_title.setTextColor(Global_Variable.context.getResources().getColor(R.color.Darkblue_color));
                            } else {
                                hoding_title.setTextColor(Global_Variable.context.getResources().getColor(R.color.blue_color));
                            }
                        }
                        else if(obj.getString("CID").equalsIgnoreCase(""+Global_Variable.v_cid)){

                            if (Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
                                hoding_title.setTextColor(Global_Variable.context.getResources().getColor(R.color.Darkgreen_color));
                            } else {
                                hoding_title.setTextColor(Global_Variable.context.getResources().getColor(R.color.green_color));
                            }

                        }


                        hoding_title.setPadding(10, 10, 10, 0);

                        Global_Variable.linearLayout.addView(hoding_title);


                        String desc_str = obj.getString("DESCR");
                        // Decoding twice turns escaped markup into tags and then renders them,
                        // e.g. "&lt;i&gt;x&lt;/i&gt;" becomes italic "x".
                        desc_str= Html.fromHtml(desc_str).toString();

                        Spanned desc_text = Html.fromHtml(desc_str);

                        TextView hoding_desc = new TextView(Global_Variable.context);
                        hoding_desc.setText(desc_text);
                        hoding_desc.setTag(i);
                        hoding_desc.setTextSize(14);
                        // Only the description is clickable; the title has no listener.
                        hoding_desc.setOnClickListener(textView_clicked(hoding_desc));
                        hoding_desc.setPadding(10, 3, 10, 15);


                        Global_Variable.linearLayout.addView(hoding_desc);


                        View divider_view = new View(Global_Variable.context);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
                        divider_view.setLayoutParams(params);
                        divider_view.setBackgroundColor(Color.parseColor("#888888"));
                        Global_Variable.linearLayout.addView(divider_view);

                    }
                }

                // Stored as "1" so the next onCreate skips the automatic fetch and relies on the
                // cache or pull-to-refresh.
                SharedPreferences.Editor editor = Global_Variable.sharedPreferences.edit();
                editor.putString("opportunity_call", "1");
                editor.commit();

            } else {

                /*If Retrived Data False
                 * Then Toast Msg Dispay
                 * in String Format
                 * */
                Toast.makeText(Global_Variable.context, jb_msg.getString("MSG"), Toast.LENGTH_LONG).show();

                // When LOGERR is anything other than "true", its text goes into v_log_err and an
                // error report is sent with no exception.
                if (!jb_msg.getString("LOGERR").equalsIgnoreCase("true")) {

                    Global_Variable.v_log_err = jb_msg.getString("LOGERR");

                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                }

            }

            /*Display ads according to the
            * category number of this screen
            * */

            Global_Variable.v_from_screen = "42";
            // v_i is reset to 0 in onCreate, so Ads_Class.fetch_data runs on the first successful
            // display after creation; later redraws from refresh or offline fallback skip it. It
            // sees v_from_screen "42", and if no ad has that category Ads_Class picks another at
            // random.
            if(Global_Variable.v_i == 0) {
                /*Here We Call AdsClass and Call its Common
                 *fetch_data() Method For Display Retrived Data
                */

                new Ads_Class().fetch_data();
                Global_Variable.v_i++;
            }

        }
        catch (Exception e){
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }




    }


    /**
     * On click, the description's tag indexes v_arr_2 for the URL and v_arr_1 for the id, both
     * stored in Global_Variable before Async_AdsClick starts. Unlike Ads_Class it does not reload
     * the mobile number, relying on the value set in onCreate, and offline it shows a no-network
     * message.
     */
    View.OnClickListener textView_clicked  (final TextView tx) {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {

                    int k = Integer.parseInt(tx.getTag().toString());

                    Global_Variable.v_url_address = Global_Variable.v_arr_2.get(k);

                    Global_Variable.v_ad_id = Integer.parseInt(Global_Variable.v_arr_1.get(k));

                    if(Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)){

                        Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                        Global_Variable.progressDialog.setMessage("Please Wait...");

                        /*Call This Async Task For
                         * Click Data Fetch
                         * */
                        new Async_AdsClick();
                    }
                    else{
                        Global_Variable.constant_data_file.no_network(Global_Variable.context);
                    }
                }

                catch (Exception e){
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                    e.printStackTrace();
                }
            }
        };
    }


    /**
     * Adding The Dynamic Menu Option In ActionBar
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu){

        // Adds the help icon to the action bar; returning super's result keeps the menu shown.
        getMenuInflater().inflate(R.menu.menu_help_icon, menu);
        return super.onCreateOptionsMenu(menu);

    }


    /**
     * For Click Event On Menu Item
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home navigates through the shared go_back helper; the method still returns super's
        // result afterwards.
        if(item.getItemId() == android.R.id.home) {

            Global_Variable.constant_data_file.go_back();
        }

        else if(item.getItemId() == R.id.help){
            /**
             *For Show Screen Specific hint Message.
             */

            Global_Variable.v_hlp_alt_msg = new TextMatter().getMessage("Opportunity");

            if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu") ||
                    Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity")) {
                Global_Variable.v_hlp_alt_ttl = "About Kiosk";
            }
            else{
                Global_Variable.v_hlp_alt_ttl = "About Opportunities";
            }

            Global_Variable.constant_data_file.open_help_dialog();

        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {

        // The default back handling finishes the activity first, then the shared go_back helper
        // runs.
        super.onBackPressed();

        Global_Variable.constant_data_file.go_back();

    }
}
