/*
 * Follows the survey build from the PIN screen into SurveyMain, then to the home grid, where a
 * tile tap must show a thank-you notice with the vote tally.
 */
package quavadex.demo;

import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The eduapplet.surveyapp build (mvn test -Dapplication.id=eduapplet.surveyapp -Dtest=SurveyAppBuildTest). */
public class SurveyAppBuildTest extends AppTest {

    @Test
    public void aConnectedDeviceVotesWithAHomeTileAndSeesTheResult() throws Exception {
        SurveyMain survey = next(pinScreen());
        ViewGroup buttons = (ViewGroup) ((ViewGroup) survey.findViewById(android.R.id.content)).getChildAt(0);
        // Offline, the second button's call must end in the failure notice, and the next line
        // checks that no screen was started.
        failsOffline(() -> buttons.getChildAt(1).performClick());
        assertNull(shadowOf(survey).peekNextStartedActivity());
        buttons.getChildAt(1).performClick();
        waitUntil(() -> shadowOf(survey).peekNextStartedActivity() != null);
        Z1_Home home = next(survey);
        GridView grid = home.findViewById(R.id.gridView1);
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        // The notice comes only after the background call answers, so the test waits for it.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Thank you"));
        assertEquals("Thank you! You chose Online videos. Votes so far: A 0, B 1, C 0, D 0", ShadowToast.getTextOfLatestToast());
        // Offline, the third tile's vote must end in the same failure notice.
        failsOffline(() -> grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2));
    }
}
