/*
 * Drives the demo build's guest path end to end: the PIN screen's no-PIN button, the details form,
 * mobile registration, the verification code, the welcome screen and the home grid, then a fresh
 * login with the credentials that were issued. Each screen is reached by calling next on the
 * screen before it. Each network step is tried offline first to show that no screen starts, then
 * clicked again until the next activity starts. Shared preferences carry the issued code, PIN,
 * password and institute id from step to step.
 */
package quavadex.demo;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The eduapplet.demo build (mvn test -Dapplication.id=eduapplet.demo -Dtest=DemoBuildTest). */
public class DemoBuildTest extends AppTest {

    @Test
    public void aGuestRegistersAMobileNumberReachesHomeInTheirNewInstituteAndLogsInAgain() throws Exception {
        A0_act_UserPin pinScreen = pinScreen();
        // Kept so the test can show later that registering moves the guest out of the demo
        // institute.
        int demoCid = prefs().getInt("cid", 0);
        pinScreen.findViewById(R.id.btn_wthot_pin).performClick();
        A01_act_not_have_pin details = next(pinScreen);
        details.findViewById(R.id.next_btn).performClick();
        assertEquals("Field cannot be left blank", ((EditText) details.findViewById(R.id.edit_name)).getError().toString());
        // A blank name keeps the form where it is and starts nothing.
        assertNull(shadowOf(details).peekNextStartedActivity());
        ((EditText) details.findViewById(R.id.edit_name)).setText("Ravi Kumar");
        ((EditText) details.findViewById(R.id.edit_institute)).setText("Sunrise Coaching");
        ((EditText) details.findViewById(R.id.edit_city)).setText("Indore");
        details.findViewById(R.id.next_btn).performClick();

        A1_act_Register_Mobile mobile = next(details);
        EditText phone = mobile.findViewById(R.id.editPhone);
        phone.setText("91234");
        mobile.findViewById(R.id.btn_get_vcode).performClick();
        assertEquals("Please enter valid mobile no.", phone.getError().toString());
        phone.setText("9123456780");
        // Offline the request fails and no screen starts, so the same click is repeated online
        // just after.
        failsOffline(() -> mobile.findViewById(R.id.btn_get_vcode).performClick());
        assertNull(shadowOf(mobile).peekNextStartedActivity());
        mobile.findViewById(R.id.btn_get_vcode).performClick();
        waitUntil(() -> shadowOf(mobile).peekNextStartedActivity() != null);

        A2_act_Verification_Code verify = next(mobile);
        EditText code = verify.findViewById(R.id.edt_vcode);
        String issued = prefs().getString("vcode", "");
        // Chooses a code that cannot match the issued one: if "1000" was issued it types "1001",
        // otherwise it types "1000".
        code.setText(issued.equals("1000") ? "1001" : "1000");
        verify.findViewById(R.id.btn_reg).performClick();
        assertEquals("Please enter valid VCODE", code.getError().toString());
        code.setText(issued);
        failsOffline(() -> verify.findViewById(R.id.btn_reg).performClick());
        assertNull(shadowOf(verify).peekNextStartedActivity());
        verify.findViewById(R.id.btn_reg).performClick();
        waitUntil(() -> shadowOf(verify).peekNextStartedActivity() != null);

        A3_act_LoginUser welcome = next(verify);
        TextView greeting = welcome.findViewById(R.id.welcome_textview);
        waitUntil(() -> greeting.getText().length() > 0);
        assertEquals("Welcome Ravi Kumar!", greeting.getText().toString());
        // Registration gives the guest a new institute id in place of the demo one.
        assertNotEquals(demoCid, prefs().getInt("cid", 0));
        welcome.findViewById(R.id.btn_login).performClick();
        Z1_Home home = next(welcome);
        GridView grid = home.findViewById(R.id.gridView1);
        waitUntil(() -> grid.getAdapter() != null);
        // Home shows 17 tiles, one for each of the letters A to Q.
        assertEquals(17, grid.getAdapter().getCount());

        // logged out, the guest logs in on the demo build's PIN screen with the PIN and password
        // issued, and confirms the mobile number again
        String pin = prefs().getString("pin", ""), password = prefs().getString("password", "");
        int ownCid = prefs().getInt("cid", 0);
        // Clearing preferences logs the guest out, so the chained login must bring back the same
        // institute id on its own.
        prefs().edit().clear().commit();
        home(mobileConfirmed(next(pinSent(pin, password)), "9123456780"));
        assertEquals(ownCid, prefs().getInt("cid", 0));
    }
}
