/*
 * Logs in with PIN and password "1234", waits until the welcome screen has filled its greeting
 * from the service's reply, taps login and checks that the home grid holds seventeen tiles. The
 * greeting is read only once it is non-empty, and the tile count only once the grid has an
 * adapter.
 */
package quavadex.demo;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginTest extends AppTest {

    @Test
    public void pinAndPasswordReachTheHomeGridWithATilePerService() throws Exception {
        A3_act_LoginUser welcome = next(pinSent("1234", "1234"));
        waitUntil(() -> ((TextView) welcome.findViewById(R.id.welcome_textview)).getText().length() > 0);
        assertEquals("Welcome Asha Verma!", ((TextView) welcome.findViewById(R.id.welcome_textview)).getText().toString());
        welcome.findViewById(R.id.btn_login).performClick();
        Z1_Home home = next(welcome);
        GridView grid = home.findViewById(R.id.gridView1);
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals(17, grid.getAdapter().getCount());
    }
}
