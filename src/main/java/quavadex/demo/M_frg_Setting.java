/*
 * Settings screen that inflates its layout, records itself as Global_Variable.context, and titles
 * the support action bar "Setting".
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class M_frg_Setting extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_frag_setting);
        Global_Variable.context=this;
        Global_Variable.actionBar = getSupportActionBar();
        Global_Variable.constant_data_file.set_ActionBar("Setting");
    }
}
