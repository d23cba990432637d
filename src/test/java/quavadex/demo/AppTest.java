package quavadex.demo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the web service's stand-in on a free port of this machine, with the
 * app pointed at it, and helpers that follow the app from screen to screen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

    @Before
    public void startWebService() {
        System.setProperty("eduapplet.server", "127.0.0.1:" + stubserver.WebServiceStandIn.start(0));
    }

    @After
    public void stopWebService() {
        stubserver.WebServiceStandIn.stop();
    }

    /** Runs the main looper, with the real background tasks, until the condition holds. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits until the tasks started so far (run one at a time, in order) have delivered their results. */
    static void afterQueuedTasks() throws Exception {
        boolean[] done = {false};
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }

            @Override
            protected void onPostExecute(Void none) {
                done[0] = true;
            }
        }.execute();
        waitUntil(() -> done[0]);
    }

    /** Points the app at a closed port of this machine, so that its calls fail as when the network drops; returns the server it had. */
    static String offline() {
        String server = System.getProperty("eduapplet.server");
        System.setProperty("eduapplet.server", "127.0.0.1:1");
        return server;
    }

    interface Step {
        void run() throws Exception;
    }

    /** Takes the step offline, waits for the app's notice that its call failed, and goes back online. */
    static void failsOffline(Step step) throws Exception {
        String server = offline();
        try {
            ShadowToast.reset();
            step.run();
            waitUntil(() -> "Could not refresh. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("eduapplet.server", server);
        }
    }

    /** The screen that the given one started last, created and shown. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started", intent != null);
        return (T) Robolectric.buildActivity(classOf(intent), intent).setup().visible().get();
    }

    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** From the launcher to the PIN screen, once the institute's details are in. */
    static A0_act_UserPin pinScreen() throws Exception {
        // granted, so the PIN screen asks for nothing: its request would stand among the started screens
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Z0_splash splash = Robolectric.buildActivity(Z0_splash.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        A0_act_UserPin pin = next(splash);
        waitUntil(() -> prefs().getInt("cid", 0) != 0);
        return pin;
    }

    /** Logs in with a PIN and password through the PIN and welcome screens. */
    static Z1_Home logIn(String pin, String password) throws Exception {
        return home(next(pinSent(pin, password)));
    }

    /** The PIN screen once the PIN and password were accepted and the next screen started. */
    static A0_act_UserPin pinSent(String pin, String password) throws Exception {
        A0_act_UserPin pinScreen = pinScreen();
        ((EditText) pinScreen.findViewById(R.id.edt_pin)).setText(pin);
        ((EditText) pinScreen.findViewById(R.id.edt_password)).setText(password);
        pinScreen.findViewById(R.id.btn_chk_pin).performClick();
        waitUntil(() -> shadowOf(pinScreen).peekNextStartedActivity() != null);
        return pinScreen;
    }

    /** A mobile number and the verification code sent for it, through to the welcome screen. */
    static A3_act_LoginUser mobileConfirmed(A1_act_Register_Mobile mobile, String number) throws Exception {
        ((EditText) mobile.findViewById(R.id.editPhone)).setText(number);
        mobile.findViewById(R.id.btn_get_vcode).performClick();
        waitUntil(() -> shadowOf(mobile).peekNextStartedActivity() != null);
        A2_act_Verification_Code verify = next(mobile);
        ((EditText) verify.findViewById(R.id.edt_vcode)).setText(prefs().getString("vcode", ""));
        verify.findViewById(R.id.btn_reg).performClick();
        waitUntil(() -> shadowOf(verify).peekNextStartedActivity() != null);
        return next(verify);
    }

    /** From the welcome screen, once the member's services are in, to the home grid. */
    static Z1_Home home(A3_act_LoginUser welcome) throws Exception {
        waitUntil(() -> !prefs().getString("services", "").isEmpty());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        welcome.findViewById(R.id.btn_login).performClick();
        Z1_Home home = next(welcome);
        waitUntil(() -> ((GridView) home.findViewById(R.id.gridView1)).getAdapter() != null);
        return home;
    }

    /** Taps the home tile of a service letter, as a user would. */
    static void tap(Z1_Home home, String letter) throws Exception {
        GridView grid = home.findViewById(R.id.gridView1);
        waitUntil(() -> grid.getAdapter() != null);
        int position = Arrays.asList(prefs().getString("services", "").split(",")).indexOf(letter);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Taps the home tile of a service letter and returns the screen it opens. */
    static <T extends Activity> T tile(Z1_Home home, String letter) throws Exception {
        tap(home, letter);
        return next(home);
    }

    /**
     * A pull on the screen's list, as SwipeRefreshLayout reports it: the layout calls its listener
     * at the end of an animation that Robolectric does not draw.
     */
    static void refresh(Activity screen) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.activity_main_swipe_refresh_layout))).onRefresh();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_data", Context.MODE_PRIVATE);
    }

    /** The texts of the shown views below root, one a line. */
    static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }
}
