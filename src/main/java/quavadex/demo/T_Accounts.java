/*
 * Shows the account transaction list. onCreate wires views into Global_Variable, opens the
 * eduapp_database account table and renders the cached reply through show_data, fetching from the
 * server via call_api when the account_call preference is "0" or on swipe-to-refresh. display_data
 * parses the ACCOUNTS JSON in v_response_str into four parallel lists in Global_Variable, which
 * ListViewAdapter reads by position to build each row, and sets the pay button's visibility and
 * URL from PAYSTS and PAYURL.
 */
package quavadex.demo;

import quavadex.CommonFile.Check_Internet_Connectivity;
import quavadex.CommonFile.Global_Variable;
import quavadex.ayncApiFile.Async_Account_Trx_Dtls;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class T_Accounts extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
// get previous data
        Global_Variable.context = this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", MODE_PRIVATE);
        String theme_type = Global_Variable.sharedPreferences.getString("ThemeType", "");
        Global_Variable.constant_data_file.setTheme(theme_type);

        setContentView(R.layout.t_accounts);

        // These views are held in Global_Variable, so display_data and call_api reach them through
        // the globals rather than through fields of this class.
        Global_Variable.listView = (ListView) findViewById(R.id.listView1);
        Global_Variable.btnPay = (Button) findViewById(R.id.btnPay);

        Global_Variable.linearLayout = (LinearLayout) findViewById(R.id.education_layout);

        Global_Variable.ads_layout = (RelativeLayout) findViewById(R.id.ads_relative_layout);
        Global_Variable.ads_scroll_linearLayout = (LinearLayout) findViewById(R.id.ads_linear_layout);
        Global_Variable.google_mAdView = (AdView) findViewById(R.id.adView);

        Global_Variable.context = this;
        Global_Variable.actionBar = getSupportActionBar();

        Global_Variable.constant_data_file.set_ActionBar("My Account");

        // Last saved values; paysts and payurl are overwritten by display_data whenever a reply is
        // parsed, and payurl is what the pay button opens.
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", MODE_PRIVATE);
        Global_Variable.v_cid = Global_Variable.sharedPreferences.getInt("cid", 0);
        Global_Variable.v_mid = Global_Variable.sharedPreferences.getString("mid", "");
        Global_Variable.paysts = Global_Variable.sharedPreferences.getString("paysts", "");
        Global_Variable.payurl = Global_Variable.sharedPreferences.getString("payurl", "");
        // account_call is written as "1" after a successful parse; a missing key gives "", so only
        // a stored "0" triggers the automatic fetch below.
        Global_Variable.v_call_api = Global_Variable.sharedPreferences.getString("account_call", "");

        try {
            // Opens or creates the local database and its one-column account table, which
            // show_data reads as the cache of the last reply; a failure here is reported and the
            // screen continues.
            Global_Variable.sqLiteDatabase = openOrCreateDatabase("eduapp_database", Context.MODE_PRIVATE, null);
            Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS account(responseData varchar);");
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }

//refresh fun.
        // Now find the SwipeRefreshLayout to work with.
        Global_Variable.mSwipeRefreshLayout = ( SwipeRefreshLayout ) findViewById( R.id.activity_main_swipe_refresh_layout );

        // Set a listener to be invoked when the list should be refreshed.
        Global_Variable.mSwipeRefreshLayout.setColorSchemeResources( R.color.blue_color, R.color.green_color );
        // A swipe always goes to call_api; offline, call_api itself stops the spinner and redraws
        // the cache.
        Global_Variable.mSwipeRefreshLayout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh items
                call_api();
            }
        } );

        // Cached data is drawn first, so the list fills even when no fetch follows.
        show_data();
        if(Global_Variable.v_call_api.equalsIgnoreCase("0")) {
            call_api();
        }


        Global_Variable.btnPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The URL comes from preferences at start and from the latest reply after
                // display_data; an empty URL makes the tap do nothing.
                if(!Global_Variable.payurl.isEmpty()){

                    Intent browse_intent = new Intent(Intent.ACTION_VIEW);
                    browse_intent.setData(Uri.parse(Global_Variable.payurl));
                    Global_Variable.context.startActivity(browse_intent);
                }
            }
        });

        //get ads data
        Global_Variable.v_from_screen = "58";// from screen no.
        new Ads_Class().fetch_data();
    }


    //get data from server
    public void call_api() {
        // Online, a fresh progress dialog is stored in Global_Variable and Async_Account_Trx_Dtls
        // is constructed; offline, the cached reply is redrawn, the refresh spinner stopped and
        // no_network shown. Errors go to sendErrorReport.
        try {
            if (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {
                Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                Global_Variable.progressDialog.setMessage("Please Wait...");
                new Async_Account_Trx_Dtls();
            } else {
                show_data();
                Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                Global_Variable.constant_data_file.no_network(Global_Variable.context);
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    //get previously saved data
    void show_data() {
        try {
            // Every row is read but each overwrites v_response_str, so only the last row's
            // responseData reaches display_data; with no rows nothing is drawn and v_response_str
            // keeps its previous value.
            Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery("Select * from account", null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Global_Variable.v_response_str = cursor.getString(cursor.getColumnIndex("responseData"));
                }
                display_data();
            }
            cursor.close();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    //display data to text fields
    public void display_data() {
        try {
            // Expects an object whose ACCOUNTS array holds one entry per transaction; the first
            // entry's MSG decides success for the whole reply.
            if (Global_Variable.v_response_str != null) {
                JSONObject jsonObject = new JSONObject(Global_Variable.v_response_str);
                JSONArray jsonarray = jsonObject.getJSONArray("ACCOUNTS");
                jsonObject = jsonarray.getJSONObject(0);

                if (jsonObject.getString("MSG").equalsIgnoreCase("true")) {
                    // Cleared so that if PAYSTS or PAYURL is missing below, getString throws into
                    // the catch and these stay empty instead of keeping the values from
                    // preferences.
                    Global_Variable.paysts = "";
                    Global_Variable.payurl = "";

                    // The four lists are parallel: index i in each holds the date, amount, ACT
                    // value and details of entry i, so all four are cleared and filled together.
                    Global_Variable.v_arr_1.clear();
                    Global_Variable.v_arr_2.clear();
                    Global_Variable.v_arr_3.clear();
                    Global_Variable.v_arr_4.clear();

                    for (int i = 0; i < jsonarray.length(); i++) {
                        String date;
                        jsonObject = jsonarray.getJSONObject(i);
                        try {
                            // TRNDT goes through the Date(String) constructor and is reformatted
                            // as day/month/year; an empty or unparsable value becomes "" rather
                            // than stopping the loop.
                            if (!jsonObject.getString("TRNDT").isEmpty()) {
                                date = new SimpleDateFormat("dd/MM/yyyy").format(new Date(jsonObject.getString("TRNDT")));
                            } else {
                                date = "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            date = "";
                        }

                        Global_Variable.v_arr_1.add(date);
                        // AMT, ACT and DETAILS must exist on every entry, or getString throws and
                        // the whole parse ends in the outer catch with the lists partly filled.
                        Global_Variable.v_arr_2.add(jsonObject.getString("AMT").trim());
                        Global_Variable.v_arr_3.add(jsonObject.getString("ACT").trim());
                        Global_Variable.v_arr_4.add(jsonObject.getString("DETAILS").trim());
                    }

                    // A new adapter is set on each parse; it reads the lists when rows are drawn.
                    ListViewAdapter adapter = new ListViewAdapter();
                    Global_Variable.listView.setAdapter(adapter);

                    SharedPreferences.Editor sprefedit = Global_Variable.sharedPreferences.edit();
                    // Storing "1" stops onCreate from fetching automatically on later visits; a
                    // swipe still calls the server.
                    sprefedit.putString("account_call", "1");
                    sprefedit.commit();
                } else {
                    // LOGERR equal to "true" in any case means no report; any other value is
                    // stored in v_log_err and an error report is sent with no exception.
                    Toast.makeText(Global_Variable.context, jsonObject.getString("MSG"), Toast.LENGTH_LONG).show();
                    if (!jsonObject.getString("LOGERR").equalsIgnoreCase("true")) {
                        Global_Variable.v_log_err = jsonObject.getString("LOGERR");
                        Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                    }
                }
                // jsonObject here is the last ACCOUNTS entry after a successful loop, or the first
                // entry on failure, so PAYSTS and PAYURL are read from that entry.
                Global_Variable.paysts = jsonObject.getString("PAYSTS");
                Global_Variable.payurl = jsonObject.getString("PAYURL");

                // The button shows only when PAYSTS is "1" and PAYURL is non-empty; for example
                // PAYSTS "1" with PAYURL "" hides it.
                if(Global_Variable.paysts.equalsIgnoreCase("1") && !Global_Variable.payurl.isEmpty()){
                    Global_Variable.btnPay.setVisibility(View.VISIBLE);
                }else{
                    Global_Variable.btnPay.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    //display list
    public class ListViewAdapter extends BaseAdapter {

        /**
         * Fetched again on each getView call.
         */
        private LayoutInflater inflater = null;
        TextView tv_date, tv_amount, tv_remarks;

        @Override
        public int getCount() {
            // Row count follows the date list; the other three lists are filled in step with it.
            return Global_Variable.v_arr_1.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the row data.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holds the three text views of one row; a new one is made in every getView call and is
         * not attached to the row.
         */
        public class Holder {
            TextView tvDate, tvAmt, tvRemark;


        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = new Holder();

            // convertView is not reused: every call inflates a fresh row from
            // t_accounts_listview_design.
            inflater = (LayoutInflater) Global_Variable.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView;
            rowView = inflater.inflate(R.layout.t_accounts_listview_design, null);

            try {
                holder.tvDate = (TextView) rowView.findViewById(R.id.tv_date);
                holder.tvAmt = (TextView) rowView.findViewById(R.id.tv_amount);
                holder.tvRemark = (TextView) rowView.findViewById(R.id.tv_remarks);


                // The heading strip uses color EEE under the White theme and c555 under any other
                // ThemeType, including a missing one.
                if (Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
                    View headingLayout = rowView.findViewById(R.id.headingLayout);
                    headingLayout.setBackgroundColor(Color.parseColor(Global_Variable.context.getResources().getString(R.color.EEE)));
                } else {
                    View headingLayout = rowView.findViewById(R.id.headingLayout);
                    headingLayout.setBackgroundColor(Color.parseColor(Global_Variable.context.getResources().getString(R.color.c555)));
                }

                holder.tvDate.setText(Global_Variable.v_arr_1.get(position));
                String amt = Global_Variable.v_arr_2.get(position);

                // Amounts whose ACT is "DR" in any case are drawn in #FF0000, all others in
                // #99ff00, followed by the ACT value in brackets; for example AMT "500" and ACT
                // "DR" show 500 in #FF0000 then (DR).
                if(Global_Variable.v_arr_3.get(position).equalsIgnoreCase("DR")){
                    Spanned sp1 = Html.fromHtml("<font color='#FF0000'>"+amt+"</font> " +" (" + Global_Variable.v_arr_3.get(position) + ")");
                    holder.tvAmt.setText(sp1, TextView.BufferType.SPANNABLE);
                }else {
                    Spanned sp1 = Html.fromHtml("<font color='#99ff00'>"+amt+"</font> " +" (" + Global_Variable.v_arr_3.get(position) + ")");
                    holder.tvAmt.setText(sp1, TextView.BufferType.SPANNABLE);
                }

                holder.tvRemark.setText(Global_Variable.v_arr_4.get(position));
                holder.tvRemark.setClickable(false);

                rowView.setId(position);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returned even after a caught error, so a failed row still appears, possibly with
            // empty fields.
            return rowView;
        }
    }

    //for action bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home button goes through the same go_back helper as the hardware back
        // button.
        switch (item.getItemId()) {
            case android.R.id.home:
                Global_Variable.constant_data_file.go_back();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // back button of phone
    @Override
    public void onBackPressed() {
        // super.onBackPressed runs before go_back.
        super.onBackPressed();
        Global_Variable.constant_data_file.go_back();
    }
}
