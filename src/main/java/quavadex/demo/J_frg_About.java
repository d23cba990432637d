/*
 * Shows this build's about text in one text view and returns to the home grid on up or back. The
 * text key is built from the package name, and the general text is used when that key yields an
 * empty string.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.TextMatter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * About this build: the TextMatter text "About" + the package name's last part with a capital
 * first letter (eduapplet.tacman gives AboutTacman), or the general AboutEduApplet text where the
 * build has none of its own.
 */
public class J_frg_About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global_Variable.context = this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));
        setContentView(R.layout.j_frag_about);
        Global_Variable.actionBar = getSupportActionBar();
        Global_Variable.constant_data_file.set_ActionBar("About");

        // The part after the last dot is used: for quavadex.demo it is "demo", which becomes
        // "Demo" and the key "AboutDemo".
        String name = getPackageName().substring(getPackageName().lastIndexOf('.') + 1);
        String about = new TextMatter().getMessage("About" + name.substring(0, 1).toUpperCase() + name.substring(1));
        ((TextView) findViewById(R.id.textView1)).setText(about.isEmpty() ? new TextMatter().getMessage("AboutEduApplet") : about);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up starts the home grid and finishes this screen; super.onOptionsItemSelected still
            // runs afterwards.
            Global_Variable.constant_data_file.go_back();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen, then go_back starts the home grid.
        super.onBackPressed();
        Global_Variable.constant_data_file.go_back();
    }
}
