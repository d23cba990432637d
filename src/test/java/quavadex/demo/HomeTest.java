/*
 * Covers the home grid for a member who is logged in. It checks how a restart passes through the
 * PIN screen and reloads the service letters. It also checks that each tile's title, icon and
 * target come from its letter, that some tiles are barred for one member type, that the up button
 * opens About, and that pressing back twice closes the app. Each test logs in through the shared
 * helpers and reads the service letters from preferences.
 */
package quavadex.demo;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import quavadex.CommonFile.TextMatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home grid: its tiles, what a tap on each opens, About, and leaving the app. */
public class HomeTest extends AppTest {

    @Test
    public void startingAgainWhenLoggedInGoesHomeRefreshesTheServicesAndDrawsTheGrid() throws Exception {
        logIn("1234", "1234");
        // Stores a single service so the test can show that the restart replaces it with the full
        // list from the server.
        prefs().edit().putString("services", "A").commit();
        Z0_splash splash = Robolectric.buildActivity(Z0_splash.class).setup().get();
        // Lets the splash screen's timed work run so that it starts the PIN screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        A0_act_UserPin pin = next(splash);
        // When a member is already logged in, the PIN screen finishes at once and passes on to
        // Home.
        assertTrue(pin.isFinishing());
        Z1_Home home = next(pin);
        GridView grid = home.findViewById(R.id.gridView1);
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals(17, grid.getAdapter().getCount());
        assertEquals("A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q", prefs().getString("services", ""));
        assertEquals("Welcome Asha Verma!", home.getSupportActionBar().getTitle());
    }

    @Test
    public void eachTileShowsItsLettersTitleAndIconAndATapOpensItsScreen() throws Exception {
        Z1_Home home = logIn("1234", "1234");
        GridView grid = home.findViewById(R.id.gridView1);
        ListAdapter tiles = grid.getAdapter();
        String[] titles = home.getResources().getStringArray(R.array.home_menu_data);
        TypedArray icons = home.getResources().obtainTypedArray(R.array.home_drawer_icons);
        String[] letters = prefs().getString("services", "").split(",");
        List<String> opened = new ArrayList<>();
        for (int p = 0; p < tiles.getCount(); p++) {
            // Turns the letter into an index into both arrays: "C" gives 2, so the tile must show
            // titles[2] and icons entry 2.
            int letter = letters[p].charAt(0) - 'A';
            View tile = tiles.getView(p, null, grid);
            assertEquals(titles[letter], ((TextView) tile.findViewById(R.id.item_text)).getText().toString());
            BitmapDrawable icon = (BitmapDrawable) ((ImageView) tile.findViewById(R.id.item_image)).getDrawable();
            assertEquals(icons.getResourceId(letter, 0), shadowOf(icon.getBitmap()).getCreatedFromResId());
            tap(home, letters[p]);
            Intent started = shadowOf(home).getNextStartedActivity();
            // Explicit intents are recorded by class name without the package, and implicit ones
            // by action plus data, so the timetable link can be compared in the same list.
            opened.add(started.getComponent() != null ? started.getComponent().getClassName().replace("quavadex.demo.", "") : started.getAction() + " " + started.getData());
        }
        String host = System.getProperty("eduapplet.server");
        // Follows the order of the letters A to Q, and L is the only one that opens a web page,
        // the timetable for cid 101 and mid 5001.
        assertEquals(Arrays.asList("A_frg_Notif", "B_frg_Opportunity", "N_E_Learning", "E_frg_Discussion", "C_frg_Quizpad",
                "D_frg_ScoreBoard", "G1_frg_Downloads", "F_frg_Feedback", "H_frg_Profile", "I_act_MyIssues", "K_act_Save_Attendance",
                Intent.ACTION_VIEW + " http://" + host + "/TimeTable/TTData.aspx?cid=101&mid=5001&src=APP",
                "Q_Course_Monitor", "R_Smart_Track", "S_Library", "T_Accounts", "L_frg_UsefulLinks"), opened);

        // a code that is none of the letters takes no tile, so the next tile keeps its own icon
        prefs().edit().putString("services", "A,R,B").commit();
        // A new Home is built so that it reads the changed services value.
        GridView again = Robolectric.buildActivity(Z1_Home.class).setup().visible().get().findViewById(R.id.gridView1);
        waitUntil(() -> again.getAdapter() != null);
        // With "A,R,B" the tiles are A and B, so position 1 must be B with title index 1 and icon
        // index 1, not R's.
        View tile = again.getAdapter().getView(1, null, again);
        assertEquals(titles[1], ((TextView) tile.findViewById(R.id.item_text)).getText().toString());
        BitmapDrawable icon = (BitmapDrawable) ((ImageView) tile.findViewById(R.id.item_image)).getDrawable();
        assertEquals(icons.getResourceId(1, 0), shadowOf(icon.getBitmap()).getCreatedFromResId());
    }

    @Test
    public void forAMemberWhoseTypeIsNotZeroTilesDIKPShowTheTypeMessage() throws Exception {
        Z1_Home home = logIn("5678", "5678");
        for (String letter : "D,I,K,P".split(",")) {
            // Cleared on each pass so that every letter is checked against its own toast.
            ShadowToast.reset();
            tap(home, letter);
            assertEquals("This service is for enrolled students only.", ShadowToast.getTextOfLatestToast());
            // A barred tile shows only the message and starts no screen.
            assertNull(shadowOf(home).getNextStartedActivity());
        }
        // Tiles outside D, I, K and P still open for this member.
        tap(home, "A");
        assertEquals(A_frg_Notif.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theActionBarsHomeButtonOpensAboutWithThisBuildsText() throws Exception {
        Z1_Home home = logIn("1234", "1234");
        ArrayList<View> up = new ArrayList<>();
        // The up button has no id to find, so it is found by its content description.
        home.getWindow().getDecorView().findViewsWithText(up, "Navigate up", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        up.get(0).performClick();
        J_frg_About about = next(home);
        assertEquals(new TextMatter().getMessage("AboutTacman"), ((TextView) about.findViewById(R.id.textView1)).getText().toString());
        assertEquals("About", about.getSupportActionBar().getTitle());
        about.onBackPressed();
        // Back from About starts Home again explicitly.
        assertEquals(Z1_Home.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceLeavesTheApp() throws Exception {
        Z1_Home home = logIn("1234", "1234");
        home.onBackPressed();
        // The first back press only warns and keeps Home open.
        assertEquals("Press again to close Tacman", ShadowToast.getTextOfLatestToast());
        assertTrue(!home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        // The second press finishes Home without starting any other screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
