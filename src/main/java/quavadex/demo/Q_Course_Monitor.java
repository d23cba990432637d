/*
 * Displays the s_library layout, records this activity and its support action bar in
 * Global_Variable, then passes "Course Monitor" to set_ActionBar, which receives only that text.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Q_Course_Monitor extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_library);

        Global_Variable.context = this;
        Global_Variable.actionBar = getSupportActionBar();
        Global_Variable.constant_data_file.set_ActionBar("Course Monitor");
    }
}
