/*
 * Checks that on this build Home shows the institute's ads in a list where the banner would be,
 * and that tapping an ad opens its link and counts the click in the stored comm data. A member
 * logs in, Home is relaunched, and the test waits for the ad rows to appear before it reads them.
 */
package quavadex.demo;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import com.google.gson.JsonObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The eduapplet.ghatnachakraolt build
 * (mvn test -Dapplication.id=eduapplet.ghatnachakraolt -Dtest=GhatnachakraOltBuildTest).
 */
public class GhatnachakraOltBuildTest extends AppTest {

    @Test
    public void homeListsTheInstitutesAdsInPlaceOfTheBannerAndATapRecordsTheClickAndOpensTheLink() throws Exception {
        logIn("4444", "4444");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // Home asks for the ads anew on its next start
        Z1_Home home = QuizPadTest.relaunch();
        LinearLayout ads = home.findViewById(R.id.ads_linear_layout);
        waitUntil(() -> ads.getChildCount() > 0);
        assertEquals("EduApplet for Schools\nBring tests, attendance and notices to your school's own app.\n"
                + "Current Affairs Monthly\nThis month's events in 60 questions, with explained answers.\n"
                + "State PSC Test Series\n20 full-length tests for the state civil services preliminary exam.\n", texts(ads));
        assertTrue(ads.isShown());
        // The ad list takes the banner's place, so the banner view stays gone.
        assertEquals(View.GONE, home.findViewById(R.id.adView).getVisibility());

        ads.getChildAt(0).performClick(); // the first ad's title
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent link = shadowOf(home).getNextStartedActivity();
        // Action and data are joined into one string so a single assert checks both.
        assertEquals(Intent.ACTION_VIEW + " http://eduapplet.example/schools", link.getAction() + " " + link.getData());
        // The first ad on screen is the fourth stored entry, ADID 4, and this one tap raises its
        // click count to 1.
        JsonObject clicked = AttAreaTest.store("comm").getAsJsonArray("ads").get(3).getAsJsonObject();
        assertEquals("4 1", clicked.get("ADID").getAsString() + " " + clicked.get("CLICKS").getAsInt());
    }
}
