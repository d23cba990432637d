/*
 * Fills a shared ad area from a cached server response and, depending on the app's package name,
 * sizes either a Google banner view or a custom text ad strip. fetch_data opens the user_data
 * preferences and the local ads_table, replays the last stored row through display_data, and then
 * starts Async_AdsFetch when the stored ads_call flag is "0" and a network is available.
 * display_data parses the ADVERTISEMENT array into parallel Global_Variable lists, renders only
 * entries whose category equals v_from_screen, and wires each title and description to on_clicked,
 * which reads the same lists by index. All context, views and lists live in Global_Variable, so
 * the calling screen must set them before fetch_data runs.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;
import quavadex.ayncApiFile.Async_AdsClick;
import quavadex.ayncApiFile.Async_AdsFetch;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ads_Class {

    /**
     * Chooses the layout display_data sizes and shows: true is the Google banner path, false the
     * custom strip. It is assigned only inside the loop for a matching ad, so when nothing matches
     * it keeps its previous value (false on a new instance).
     */
    boolean v_is_linear_show = false;

    /*Common Method For Show Ads Data */
    public void fetch_data() {

        /*Attached sharedPreferences With ads call value */
        Global_Variable.sharedPreferences = Global_Variable.context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // An absent key yields "", which is not "0", so the network fetch below runs only once
        // something has stored "0"; display_data writes "1" after showing ads when this value was
        // "0".
        Global_Variable.v_call_ads_api = Global_Variable.sharedPreferences.getString("ads_call", "");

        // The single-column cache table is created if absent, so the query below does not fail on
        // a fresh install; the opportunity screen creates the same table.
        Global_Variable.sqLiteDatabase = Global_Variable.context.openOrCreateDatabase("eduapp_database", Context.MODE_PRIVATE, null);
        Global_Variable.sqLiteDatabase.execSQL
                ("CREATE TABLE IF NOT EXISTS ads_table(response_data VARCHAR);");

        Log.d("v_call_ads",""+Global_Variable.v_call_ads_api);

        /*if To Check If Data Already Downloaded then show Ads data from database*/
        try {

            // Every row is read but each overwrites the previous, so only the last row returned is
            // displayed.
            Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery
                    ("Select * from ads_table",null);

            if (cursor.getCount() > 0) {

                while (cursor.moveToNext()) {
                    Global_Variable.v_response_str_ads = cursor.getString(cursor.getColumnIndex("response_data"));
                }

                // Runs only when something is cached; with an empty table nothing is drawn until
                // the fetch below supplies data.
                display_data();
            }

            cursor.close();

        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }

        /*Fetch ads data from the server only while ads_call value is 0*/
        if (Global_Variable.v_call_ads_api.equalsIgnoreCase("0")) {

            if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {

                Global_Variable.v_ads_frm_scn="Ads_Class";
                new Async_AdsFetch();
            }
        }
    }

    /**
     * Shows a centred line built from the stored RCDCNT and CIDCNT strings, or hides
     * main_ads_layout when both are empty. If only one is present the other leaves a gap, e.g.
     * "120" and "" give "Registered  120 Users  &   Institutes". Neither fetch_data nor
     * display_data calls it.
     */
    void show_register_count_data(){

        try {
            String rcd_str = Global_Variable.sharedPreferences.getString("RCDCNT", "");
            String cid_str = Global_Variable.sharedPreferences.getString("CIDCNT", "");

            if (rcd_str.length() > 0 || cid_str.length() > 0) {

                TextView ads_tx = new TextView(Global_Variable.context);

                ads_tx.setText("Registered  " + rcd_str + " Users  &  " + cid_str + " Institutes");
                ads_tx.setGravity(Gravity.CENTER);

                Global_Variable.main_ads_layout.addView(ads_tx);

            } else {
                Global_Variable.main_ads_layout.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }

    }

    public void display_data(){

        try {
            try {

                // Nothing cached or fetched yet, so the current views stay as they are.
                if (Global_Variable.v_response_str_ads == null) {
                    return;
                }
                // The inner try lets a parse failure fall through to the category pick and
                // rendering: failing before the clears leaves the previous response's ads in the
                // lists, failing midway leaves only the entries added so far.
                JSONObject job = new JSONObject(Global_Variable.v_response_str_ads);


                JSONArray jarr = job.getJSONArray("ADVERTISEMENT");

                // The five lists are parallel, index i in each describing the same ad; on_clicked
                // relies on this when it looks up URL and id by a view's tag.
                Global_Variable.arr_ADID.clear();
                Global_Variable.arr_ADNAME.clear();
                Global_Variable.arr_ADCAT.clear();
                Global_Variable.arr_ADD_URL.clear();
                Global_Variable.arr_DESCR.clear();

                for (int i = 0; i < jarr.length(); i++) {

                    JSONObject obj = jarr.getJSONObject(i);
                    Global_Variable.arr_ADID.add(obj.getString("ADID"));
                    Global_Variable.arr_ADNAME.add(obj.getString("ADNAME"));
                    Global_Variable.arr_ADCAT.add(obj.getString("ADCAT"));
                    Global_Variable.arr_ADD_URL.add(obj.getString("URL"));
                    Global_Variable.arr_DESCR.add(obj.getString("DESCR"));

                }

            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }

            // With categories ["5","7"] and v_from_screen "42", one of "5" or "7" is picked and
            // written back to v_from_screen, so later calls keep that category. An empty list
            // makes nextInt(0) throw, and the outer catch ends the method before any view changes.
            if(Global_Variable.arr_ADCAT.indexOf(Global_Variable.v_from_screen)==-1){

                // No ads for this screen's category, so pick a random available category
                Random rn = new Random();

                Global_Variable.v_from_screen = Global_Variable.arr_ADCAT.get(rn.nextInt(Global_Variable.arr_ADCAT.size()));
            }


            // Clears earlier entries so a second call, such as cache followed by fresh data, does
            // not stack ads.
            Global_Variable.ads_scroll_linearLayout.removeAllViews();

            for (int i = 0; i < Global_Variable.arr_ADID.size(); i++) {

                if (Global_Variable.arr_ADCAT.get(i).equalsIgnoreCase(Global_Variable.v_from_screen)) {

                    TextView ad_title = new TextView(Global_Variable.context);
                    String tx_str = Global_Variable.arr_ADNAME.get(i);
                    // A literal "null" string is treated like a missing name and shown as a
                    // placeholder.
                    if ((tx_str==null) || (tx_str.trim().equalsIgnoreCase("null"))) {
                        ad_title.setText("No Ads Available");
                    } else {
                        ad_title.setText(tx_str);
                    }
                    
                    ad_title.setTextSize(16);
                    ad_title.setTypeface(Typeface.DEFAULT_BOLD);

                    // The title colour follows the stored theme: dark blue on the White theme,
                    // lighter blue otherwise.
                    if (Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
                        ad_title.setTextColor(Global_Variable.context.getResources().getColor(R.color.Darkblue_color));
                    } else {
                        ad_title.setTextColor(Global_Variable.context.getResources().getColor(R.color.blue_color));
                    }


                    ad_title.setPadding(5, 10, 5, 0);

                    Global_Variable.ads_scroll_linearLayout.addView(ad_title);

                    String desc_str = Global_Variable.arr_DESCR.get(i);
                    // Decoding twice turns escaped markup into tags and then renders them, e.g.
                    // "&lt;b&gt;Sale&lt;/b&gt;" becomes "<b>Sale</b>" and then bold "Sale".
                    desc_str = Html.fromHtml(desc_str).toString();
                    Spanned desc_html = Html.fromHtml(desc_str);

                    TextView ad_desc = new TextView(Global_Variable.context);

                    // The description stays empty for the "null" placeholder case so only the
                    // placeholder title shows.
                    if (!(tx_str.trim().equalsIgnoreCase("null"))) {
                        ad_desc.setText(desc_html);
                    }


                    // The tag is the ad's index in the parallel lists, not its position among the
                    // rendered views.
                    ad_desc.setTag(i);
                    ad_desc.setTextSize(14);
                    ad_desc.setPadding(5, 3, 5, 15);


                    Global_Variable.ads_scroll_linearLayout.addView(ad_desc);

                    View divider_view = new View(Global_Variable.context);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
                    divider_view.setLayoutParams(params);
                    divider_view.setBackgroundColor(Color.parseColor("#888888"));
                    Global_Variable.ads_scroll_linearLayout.addView(divider_view);


                    // Evaluated per rendered ad but depends only on the package name, so every
                    // matching ad sets the same value.
                    if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.ghatnachakraolt")){
                        v_is_linear_show = false;
                    }
                    else{
                        v_is_linear_show = true;
                    }

                    // Each ad's title and description carry its own index, so a click opens that ad.
                    ad_title.setTag(i);
                    // Each call builds a separate listener bound to its own view, and each reads
                    // that view's tag when clicked.
                    ad_title.setOnClickListener(on_clicked(ad_title));
                    ad_desc.setOnClickListener(on_clicked(ad_desc));

                }
            }

            if(v_is_linear_show){

                //Use For Smart Device Height Adjustment
                DisplayMetrics dm_1 = Global_Variable.context.getResources().getDisplayMetrics();
                double x_1 = 0, y_1 = 0, wi_1 = 0,hi_1=0;

                // Dividing pixels by density*160 gives inches; e.g. 1080x1920 at density 3.0 gives
                // 2.25 and 4.0 inches, a diagonal of about 4.59, so the 55dp branch is taken (165
                // px).
                wi_1 = (double) dm_1.widthPixels / (double) (dm_1.density * DisplayMetrics.DENSITY_DEFAULT);
                x_1 = Math.pow(wi_1, 2);
                hi_1 = (double) dm_1.heightPixels / (double) (dm_1.density * DisplayMetrics.DENSITY_DEFAULT);
                y_1 = Math.pow(hi_1, 2);
                double screenInches_1 = Math.sqrt(x_1 + y_1);

                float scaleFactor_1 = dm_1.density;

                // Tiers: over 8 inches 110dp, over 6 inches 90dp, otherwise 55dp, each converted
                // to pixels by multiplying by density.
                if (screenInches_1 > 8.0) {

                    LinearLayout.LayoutParams linear_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (110 * scaleFactor_1));
                    Global_Variable.google_mAdView.setLayoutParams(linear_params);
                } else if (screenInches_1 > 6.0) {

                    LinearLayout.LayoutParams linear_params_1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (90 * scaleFactor_1));
                    Global_Variable.google_mAdView.setLayoutParams(linear_params_1);

                } else {

                    LinearLayout.LayoutParams linear_params_2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (55 * scaleFactor_1));
                    Global_Variable.google_mAdView.setLayoutParams(linear_params_2);
                }

                // The ad request is issued before the banner and its container are made visible.
                show_Google_Ads();

                Global_Variable.google_mAdView.setVisibility(View.VISIBLE);
                Global_Variable.main_ads_layout.setVisibility(View.VISIBLE);

            }
            else{

                //Use For Smart Device Height Adjustment
                DisplayMetrics dm = Global_Variable.context.getResources().getDisplayMetrics();
                double x = 0, y = 0, wi = 0,hi=0;

                // Same diagonal calculation as the banner path, but the middle tier is 82dp and
                // the height goes to ads_layout.
                wi = (double) dm.widthPixels / (double) (dm.density * DisplayMetrics.DENSITY_DEFAULT);
                x = Math.pow(wi, 2);
                hi = (double) dm.heightPixels / (double) (dm.density * DisplayMetrics.DENSITY_DEFAULT);
                y = Math.pow(hi, 2);
                double screenInches = Math.sqrt(x + y);

                float scaleFactor = dm.density;

                if (screenInches > 8.0) {

                    LinearLayout.LayoutParams linear_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (110 * scaleFactor));
                    Global_Variable.ads_layout.setLayoutParams(linear_params);
                } else if (screenInches > 6.0) {

                    LinearLayout.LayoutParams linear_params_1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (82 * scaleFactor));
                    Global_Variable.ads_layout.setLayoutParams(linear_params_1);

                } else {

                    LinearLayout.LayoutParams linear_params_2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (55 * scaleFactor));
                    Global_Variable.ads_layout.setLayoutParams(linear_params_2);
                }

                Global_Variable.ads_scroll_linearLayout.setVisibility(View.VISIBLE);
                Global_Variable.main_ads_layout.setVisibility(View.VISIBLE);

                // Background follows the stored theme, one colour resource for White and another
                // for any other value.
                if (Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
                    Global_Variable.ads_layout.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.ccc));
                } else {
                    Global_Variable.ads_layout.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.ads_back_color));
                }


                Global_Variable.ads_layout.setVisibility(View.VISIBLE);

            }


            // Records that ads have been shown so later fetch_data calls skip the network fetch;
            // v_call_ads_api in memory stays "0" until fetch_data reads preferences again.
            if (Global_Variable.v_call_ads_api.equalsIgnoreCase("0")) {

                SharedPreferences.Editor editor = Global_Variable.sharedPreferences.edit();
                editor.putString("ads_call", "1");
                editor.commit();

            }

        }
        catch (Exception e){
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }


    /**
     * On click, the bound view's integer tag selects the ad; its URL, its id parsed as an int, and
     * the stored mobile number go into Global_Variable before Async_AdsClick starts. A non-numeric
     * ADID throws and is reported by the catch; offline clicks do nothing.
     */
    View.OnClickListener on_clicked  (final TextView ad_text) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The tag is the index of the clicked ad, set in display_data.
                    int k = Integer.parseInt(ad_text.getTag().toString());

                    Global_Variable.v_url_address = Global_Variable.arr_ADD_URL.get(k);

                    Global_Variable.v_ad_id = Integer.parseInt(Global_Variable.arr_ADID.get(k));
                    Global_Variable.v_mob_no = Global_Variable.sharedPreferences.getString("mob", "");

                    if(Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)){

                        Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                        Global_Variable.progressDialog.setMessage("Please Wait...");
                        new Async_AdsClick();

                    }
                } catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                    e.printStackTrace();
                }

            }

        };
    }


    /*Load the Google banner ad*/

    public void show_Google_Ads(){

        try{
            // A default request with no extra targeting is loaded into the shared AdView; any
            // exception is reported instead of propagating.
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            // Load ads into Banner Ads
            Global_Variable.google_mAdView.loadAd(adRequest);

        }
        catch (Exception e){
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

}
