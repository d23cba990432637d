/*
 * Shows a test's operational guidelines, loading its details from the "user_data" preferences into
 * Global_Variable before inflating a layout chosen by test type. The "omr_open" type gets the OMR
 * layout and every other type gets the OLT layout. The start button moves on to
 * A_act_TSInstruction and closes this screen, while call_class opens A_act_OMR for "OMR" and
 * A_act_OLT otherwise.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class A_act_OpInstruction extends AppCompatActivity {
    LinearLayout linearLayout_11;
    TextView text12;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global_Variable.context=this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));

        Global_Variable.v_test_Qqnt=0;
        Global_Variable.v_test_name=Global_Variable.sharedPreferences.getString("test_name","");
        Global_Variable.v_test_id= Global_Variable.sharedPreferences.getString("test_id","");
        Global_Variable.v_test_type= Global_Variable.sharedPreferences.getString("test_type","");
        // "test_ques_no" must hold an integer string; if the preference is missing, its "" default
        // makes Integer.parseInt throw and onCreate stops here.
        Global_Variable.v_test_Qqnt= Integer.parseInt(Global_Variable.sharedPreferences.getString("test_ques_no",""));

        if (Global_Variable.v_test_type.equalsIgnoreCase("omr_open")){
            setContentView(R.layout.a_act_opinstruction_omr);
        } else {
            setContentView(R.layout.a_act_opinstruction_olt);
        }
        // Both layouts must define startTest, ll_11 and text12, because the same ids are looked up
        // whichever layout was inflated.
        Global_Variable.btn_1 = (Button) findViewById(R.id.startTest);
        linearLayout_11 = (LinearLayout) findViewById(R.id.ll_11);
        text12= (TextView) findViewById(R.id.text12);
        Global_Variable.actionBar = getSupportActionBar();
        Global_Variable.constant_data_file.set_ActionBar("Operational Guidelines");

        Global_Variable.btn_1.setVisibility(View.VISIBLE);

        Global_Variable.btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    Intent intent_1 = new Intent(A_act_OpInstruction.this, A_act_TSInstruction.class);
                    startActivity(intent_1);
                    finish();
            }
        });
    }
    /**
     * Only the exact, case-sensitive string "OMR" selects A_act_OMR; null or any other value opens
     * A_act_OLT. The new activity starts from the shared context, and this screen then closes.
     */
    public void call_class(String name){
        if ("OMR".equals(name)) {
            Intent intent = new Intent(Global_Variable.context, A_act_OMR.class);
            Global_Variable.context.startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(Global_Variable.context, A_act_OLT.class);
            Global_Variable.context.startActivity(intent);
            finish();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                go_back();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        go_back();
    }

    /**
     * Sets v_text_1 to "QuizPad" and closes this screen without starting another, so the previous
     * activity in the stack is shown.
     */
    void go_back(){
        Global_Variable.v_text_1="QuizPad";
        finish();
    }
}
