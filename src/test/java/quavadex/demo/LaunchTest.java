/*
 * Builds the splash activity, then moves the main looper's clock on three seconds so its delayed
 * hand-over runs, and checks that the PIN screen it opened has both its PIN and password fields.
 */
package quavadex.demo;

import android.widget.EditText;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertNotNull;

public class LaunchTest extends AppTest {

    @Test
    public void splashHandsOverToThePinScreen() {
        Z0_splash splash = Robolectric.buildActivity(Z0_splash.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        A0_act_UserPin pin = next(splash);
        assertNotNull((EditText) pin.findViewById(R.id.edt_pin));
        assertNotNull((EditText) pin.findViewById(R.id.edt_password));
    }
}
