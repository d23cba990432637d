package quavadex.demo;

import quavadex.CommonFile.Global_Variable;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

public class Z0_splash extends AppCompatActivity {

    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Global_Variable.context = this;
        Global_Variable.v_package_name = getApplicationContext().getPackageName();

        // Only the two listed package names get the White theme. Every other build gets Black, set
        // before the layout inflates.
        if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.studyvault") || Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.edunova")) {
            Global_Variable.constant_data_file.setTheme("White");
        } else {
            Global_Variable.constant_data_file.setTheme("Black");
        }

        setContentView(R.layout.z0_splash_screen);
        // The splash is shown without an action bar.
        getSupportActionBar().hide();

        // After 3000 ms the PIN screen opens, unless the splash was destroyed first. finish()
        // removes the splash so back does not return to it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When timer is finished
                // Start next activity
                Intent pinIntent = new Intent(Z0_splash.this, A0_act_UserPin.class);
                startActivity(pinIntent);
                finish();
            }
        }, 3000);

    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
