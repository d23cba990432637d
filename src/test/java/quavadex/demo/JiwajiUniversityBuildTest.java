/*
 * Covers the Jiwaji University build: a guest's registration through a form built at run time,
 * editing the profile, and the score board's result buttons. Form fields are reached by numeric
 * view ids, and the test waits for them to exist before filling them. Answers given in the form
 * are later checked as rows on the profile screen, which shows each field as a label, a colon and
 * a value.
 */
package quavadex.demo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The eduapplet.jiwajiuniversity build
 * (mvn test -Dapplication.id=eduapplet.jiwajiuniversity -Dtest=JiwajiUniversityBuildTest).
 */
public class JiwajiUniversityBuildTest extends AppTest {

    @Test
    public void aGuestFillsTheRegistrationFormAndRegistersAMobileNumber() throws Exception {
        A0_act_UserPin pinScreen = pinScreen();
        // On this build the no-PIN button is visible on the PIN screen.
        assertTrue(pinScreen.findViewById(R.id.btn_wthot_pin).isShown());
        pinScreen.findViewById(R.id.btn_wthot_pin).performClick();
        A4_RegistrationMain form = next(pinScreen);
        LinearLayout fields = form.findViewById(R.id.linearLayout1);
        // The form's fields are added after the screen starts, so filling waits until all 16 are
        // there.
        waitUntil(() -> fields.getChildCount() == 16);
        ((EditText) form.findViewById(9)).setText("Neha Sharma");
        form.findViewById(13).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months here count from zero, so 2 is March, which the profile later shows as
        // 05/Mar/2006.
        date.updateDate(2006, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) form.findViewById(16)).setText("9000000001");
        ((EditText) form.findViewById(18)).setText("neha@example.com");
        ((EditText) form.findViewById(24)).setText("Model School");
        ((Spinner) form.findViewById(12)).setSelection(1);
        ((Spinner) form.findViewById(20)).setSelection(1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the date dialog's button and the spinners' selections
        form.findViewById(R.id.submitButton).performClick();
        // Field 10 is left empty, so the submit marks it with an error, shows a toast and starts
        // nothing.
        assertEquals("Field cannot be empty", ((EditText) form.findViewById(10)).getError().toString());
        assertEquals("Please fill mandatory form before submitting the form", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(10)).setText("Alok Sharma");
        form.findViewById(R.id.submitButton).performClick();

        // A successful submit goes on to mobile confirmation for the number that was entered.
        A3_act_LoginUser welcome = mobileConfirmed(next(form), "9000000001");
        // The services list arrives after the welcome screen opens, and the home grid needs it.
        waitUntil(() -> !prefs().getString("services", "").isEmpty());
        assertEquals("Welcome Neha Sharma!", ((TextView) welcome.findViewById(R.id.welcome_textview)).getText().toString());
        H_frg_Profile profile = tile(home(welcome), "I");
        waitUntil(() -> texts(profile.findViewById(R.id.profile_data)).contains("Model School"));
        // Each answer appears as three lines, label, colon and value; gender F and class XII come
        // from the two spinner choices.
        assertEquals("FATHER NAME\n:\nAlok Sharma\nBIRTH DATE\n:\n05/Mar/2006\nMOBILE\n:\n9000000001\nEMAIL\n:\nneha@example.com\n"
                + "SCHOOL\n:\nModel School\nGENDER\n:\nF\nCLASS\n:\nXII\n", texts(profile.findViewById(R.id.profile_data)));
    }

    @Test
    public void updateProfileSavesTheFormAndTheProfileShowsTheChange() throws Exception {
        H_frg_Profile profile = tile(logIn("2222", "2222"), "I");
        TableLayout rows = profile.findViewById(R.id.profile_data);
        waitUntil(() -> rows.getChildCount() > 0);
        profile.findViewById(R.id.updProfile).performClick();
        A4_Registration form = next(profile);
        // The edit form is built at run time as well, so the test waits for its last field.
        waitUntil(() -> form.findViewById(24) != null);
        // The form opens filled in with the member's saved email.
        assertEquals("vikram.rao@example.com", ((EditText) form.findViewById(18)).getText().toString());
        ((EditText) form.findViewById(24)).setText("Institute of Engineering");
        form.findViewById(R.id.submitButton).performClick();
        // The toast reports how many fields were saved.
        assertEquals("Profile updated: 8 fields saved", ShadowToast.getTextOfLatestToast());
        H_frg_Profile updated = next(form);
        TableLayout newRows = updated.findViewById(R.id.profile_data);
        // After saving, the profile opens again and must show the new school.
        waitUntil(() -> texts(newRows).contains("SCHOOL\n:\nInstitute of Engineering\n"));
    }

    @Test
    public void eachScoreBoardButtonOpensItsOwnResult() throws Exception {
        // On this build tile F opens the score board.
        JiwajiScoreBoard board = tile(logIn("2222", "2222"), "F");
        ViewGroup buttons = board.findViewById(R.id.jiwajiscoreboard_layout);
        waitUntil(() -> buttons.getChildCount() == 2);
        // Each button's expected result title and test id, given in button order.
        String[][] results = {{"Semester 1 Mathematics Quiz", "502"}, {"Semester 1 Internal Assessment", "501"}};
        for (int i = 0; i < 2; i++) {
            buttons.getChildAt(i).performClick();
            Dialog result = ShadowDialog.getLatestDialog();
            assertEquals(results[i][0], ((TextView) result.findViewById(R.id.title)).getText().toString());
            assertEquals("Test ID: " + results[i][1], ((TextView) result.findViewById(R.id.subtitle)).getText().toString());
            // The result page is loaded for that test id with the member id 8001.
            assertTrue(shadowOf((WebView) result.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("exid=" + results[i][1] + "&mid=8001"));
        }
    }
}
