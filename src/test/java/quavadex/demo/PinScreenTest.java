/*
 * Checks the PIN screen reached through pinScreen. It compares the logo shown with the one saved
 * in shared preferences and checks the saved institute details and the hidden button. It also
 * checks that a wrong password or empty fields are refused while the screen stays open.
 */
package quavadex.demo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.Base64;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The PIN screen: the institute's branding, and the logins it refuses. */
public class PinScreenTest extends AppTest {

    @Test
    public void showsTheInstitutesLogoAndKeepsItsLabelsFromItsDetails() throws Exception {
        A0_act_UserPin pin = pinScreen();
        // The logo is kept in preferences as Base64 text, so decoding it gives the bitmap the
        // screen should be showing.
        byte[] sent = Base64.getDecoder().decode(prefs().getString("logo", ""));
        Bitmap expected = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        Bitmap shown = ((BitmapDrawable) ((ImageView) pin.findViewById(R.id.logo)).getDrawable()).getBitmap();
        // Joining width and height into one string puts both sizes in the failure message when
        // they differ.
        assertEquals(expected.getWidth() + "x" + expected.getHeight(), shown.getWidth() + "x" + shown.getHeight());
        // Four saved values are joined with "|" so that one assertion covers them all; a missing
        // cid reads as 0 and so fails against 101.
        assertEquals("Tacman|Your Name,Your School,Your City|White|101", prefs().getString("appNM", "") + "|"
                + prefs().getString("label", "") + "|" + prefs().getString("ThemeType", "") + "|" + prefs().getInt("cid", 0));
        assertEquals(View.GONE, pin.findViewById(R.id.btn_wthot_pin).getVisibility());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServicesReasonAndThePinScreenStays() throws Exception {
        A0_act_UserPin pin = pinScreen();
        ((EditText) pin.findViewById(R.id.edt_pin)).setText("1234");
        ((EditText) pin.findViewById(R.id.edt_password)).setText("9999");
        pin.findViewById(R.id.btn_chk_pin).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid Password", ShadowToast.getTextOfLatestToast());
        // No started activity and no finishing mean the refusal left the user on the PIN screen,
        // and an empty saved pin shows that nothing was stored.
        assertNull(shadowOf(pin).getNextStartedActivity());
        assertFalse(pin.isFinishing());
        assertEquals("", prefs().getString("pin", ""));
    }

    @Test
    public void anEmptyPinOrPasswordGetsTheScreensMessageAndNothingIsSent() throws Exception {
        A0_act_UserPin pin = pinScreen();
        EditText pinField = pin.findViewById(R.id.edt_pin), password = pin.findViewById(R.id.edt_password);
        // The count is taken before any tap so that a progress dialog shown by a sent request
        // would make it grow.
        int dialogs = ShadowDialog.getShownDialogs().size();
        pin.findViewById(R.id.btn_chk_pin).performClick();
        assertEquals("Please enter your pin|Please enter your password", pinField.getError() + "|" + password.getError());
        // The errors are cleared between the taps so that the second check sees only what the
        // second tap set.
        pinField.setError(null);
        password.setError(null);
        password.setText("1234");
        pin.findViewById(R.id.btn_chk_pin).performClick();
        assertEquals("Please enter your pin|null", pinField.getError() + "|" + password.getError());
        // every request shows its "Please wait..." dialog as it is sent; none was
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // The pause gives any request that was sent time to answer, so a missing toast means no
        // reply came.
        Thread.sleep(500);
        waitUntil(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(pin).getNextStartedActivity() == null && !pin.isFinishing());
    }
}
