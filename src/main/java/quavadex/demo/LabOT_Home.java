/*
 * Home screen titled "Opportunities" that applies the stored theme, inflates its layout, and puts
 * its views and action bar into static Global_Variable fields. Exiting takes two back presses
 * within three seconds. The second press resets the "services_fetched" preference to "false" after
 * the normal back handling.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

public class LabOT_Home extends AppCompatActivity {
    /**
     * Set by the first back press and cleared again 3000 ms later by a posted Runnable.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global_Variable.context = this;
        //====================SharedPreferences=====================================
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);

        //====================Theme=====================================
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));
        setContentView(R.layout.activity_lab_ot__home);
        Global_Variable.linearLayout = (LinearLayout) findViewById(R.id.education_layout);
        Global_Variable.ads_layout = (RelativeLayout) findViewById(R.id.ads_relative_layout);
        Global_Variable.ads_scroll_linearLayout = (LinearLayout) findViewById(R.id.ads_linear_layout);
        Global_Variable.google_mAdView = (AdView) findViewById(R.id.adView);

        Global_Variable.actionBar = getSupportActionBar();
        Global_Variable.constant_data_file.set_ActionBar("Opportunities");

    }
    //---------------------------------------------------------------------------
    // Back Press Exit
    @Override
    public void onBackPressed() {
        try {
            // A second press inside the window runs the normal back handling and then the
            // preference reset.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                //************SharedPreferences Reset**********************
                SharedPreferences.Editor editor = Global_Variable.sharedPreferences.edit();
                // The reset is written with commit, so it reaches disk before this method returns.
                editor.putString("services_fetched", "false");
                editor.commit();
                return;
            }
            doubleBackToExitPressedOnce = true;
            // The toast names the app using the stored "appNM" value, or an empty name if that key
            // is missing.
            Toast.makeText(Global_Variable.context, "Press again to close " + Global_Variable.sharedPreferences.getString("appNM", ""), Toast.LENGTH_SHORT).show();
            // The Handler is bound to the main thread's looper, so the reset runs on the UI thread
            // after three seconds.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 3000);
        }
        catch (Exception e)
        {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName()
                    , e);
            e.printStackTrace();
        }
    }
}
