/*
 * Shows the library screen: the theme saved under ThemeType in the user_data preferences is
 * applied, the s_library layout is inflated, and set_ActionBar gets "Library".
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class S_Library extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Global_Variable.context = this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", MODE_PRIVATE);
        String theme_type = Global_Variable.sharedPreferences.getString("ThemeType", "");
        // Called before setContentView so the layout is inflated after the theme is chosen; a
        // missing ThemeType key passes "".
        Global_Variable.constant_data_file.setTheme(theme_type);

        setContentView(R.layout.s_library);
        Global_Variable.actionBar = getSupportActionBar();
        Global_Variable.constant_data_file.set_ActionBar("Library");
    }

    // back button of phone
    @Override
    public void onBackPressed() {
        // The system back handling runs first, then the shared go_back helper.
        super.onBackPressed();
        Global_Variable.constant_data_file.go_back();
    }
}
