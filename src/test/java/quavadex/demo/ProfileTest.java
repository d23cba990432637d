/*
 * Exercises the profile behind home tile "I": its details table, placeholder photo and help
 * dialog, the camera-then-crop flow that uploads a new photo, pull-to-refresh after the photo
 * changed on the service, and the update form. The profile helper logs in and returns only once
 * the details table has rows, and photo reads whatever drawable the profile image holds at that
 * moment. Where the service's data must change outside the app, the test posts straight to its web
 * method over HTTP.
 */
package quavadex.demo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile (tile I): the member's details and photo, a new photo, refresh and help. */
public class ProfileTest extends AppTest {

    /** Opens the profile from the home grid and waits for the member's details. */
    static H_frg_Profile profile() throws Exception {
        Z1_Home home = logIn("1234", "1234");
        H_frg_Profile profile = tile(home, "I");
        // Waiting for table rows ensures the service's reply has been drawn before any test reads
        // the screen.
        waitUntil(() -> ((TableLayout) profile.findViewById(R.id.profile_data)).getChildCount() > 0);
        return profile;
    }

    static Drawable photo(Activity profile) {
        return ((ImageView) profile.findViewById(R.id.prof_pic)).getDrawable();
    }

    @Test
    public void showsTheMembersDetailsAndPhotoAndItsHelp() throws Exception {
        H_frg_Profile profile = profile();
        // The expected text shows each detail as its label, a colon and its value, each followed
        // by a newline, in the table's order.
        assertEquals("FATHER NAME\n:\nRamesh Verma\nBIRTH DATE\n:\n14-Aug-2008\nMOBILE\n:\n9876543210\nEMAIL\n:\nasha.verma@example.com\n"
                + "SCHOOL\n:\nCity Public School\nGENDER\n:\nF\nCLASS\n:\nXI\n", texts(profile.findViewById(R.id.profile_data)));
        // With no photo on file, the image is the bundled placeholder, identified by the resource
        // it was created from.
        assertEquals(R.drawable.icon_profile_pic, shadowOf(photo(profile)).getCreatedFromResId());
        assertEquals("Profile: Asha Verma", profile.getSupportActionBar().getTitle());
        ArrayList<View> help = new ArrayList<>();
        profile.getWindow().getDecorView().findViewsWithText(help, "Help", View.FIND_VIEWS_WITH_TEXT);
        // The first view whose text contains "Help" is tapped, which opens the help dialog.
        help.get(0).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("About Profile", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("PROFILE"));
    }

    @Test
    public void aPictureFromTheCameraIsCroppedUploadedAndShownOnTheRefresh() throws Exception {
        H_frg_Profile profile = profile();
        profile.findViewById(R.id.prof_pic).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE + " 1", camera.intent.getAction() + " " + camera.requestCode);
        // Returning a 320x240 bitmap as the camera result makes the screen start a crop with
        // request code 3; the 190x220 crop result is what the preview dialog then shows.
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture(320, 240)));
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP 3", crop.intent.getAction() + " " + crop.requestCode);
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture(190, 220)));
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        Bitmap cropped = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
        // The share button in the preview sends the cropped image, and the "Photo saved" toast
        // marks the service's acceptance.
        preview.findViewById(R.id.share_btn).performClick();
        waitUntil(() -> "Photo saved".equals(ShadowToast.getTextOfLatestToast()));
        // the refresh after the upload shows the photo as the service now has it
        waitUntil(() -> ((BitmapDrawable) photo(profile)).getBitmap() != cropped);
        Bitmap shown = ((BitmapDrawable) photo(profile)).getBitmap();
        assertEquals("190x220", shown.getWidth() + "x" + shown.getHeight());
    }

    @Test
    public void pullingDownFetchesTheProfileAgain() throws Exception {
        H_frg_Profile profile = profile();
        // the photo changes on the service, as from another phone
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The 120x140 bitmap is sent as a quality-70 JPEG in Base64, URL-encoded because Base64
        // can contain "+", "/" and "=".
        picture(120, 140).compress(Bitmap.CompressFormat.JPEG, 70, jpeg);
        HttpURLConnection post = (HttpURLConnection) new URL("http://" + System.getProperty("eduapplet.server")
                + "/EduApplet3/UserDetails.asmx/CandPhotoSave").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("cid=101&mid=5001&cp=" + URLEncoder.encode(Base64.getEncoder().encodeToString(jpeg.toByteArray()), "UTF-8")).getBytes("UTF-8"));
        }
        assertEquals(200, post.getResponseCode());
        SwipeRefreshLayout swipe = profile.findViewById(R.id.activity_main_swipe_refresh_layout);
        // Setting refreshing by hand and then calling refresh acts as the pull gesture; the last
        // assertion checks that the screen switches the spinner off once the new photo is shown.
        swipe.setRefreshing(true);
        refresh(profile);
        waitUntil(() -> photo(profile) instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) photo(profile)).getBitmap();
        assertEquals("120x140", shown.getWidth() + "x" + shown.getHeight());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void updateProfileTakesAnEmailOnASubdomainAndAChoiceWithNoValueOnFile() throws Exception {
        // Clearing profile field "12" in the service's stored login data before logging in leaves
        // the form's gender choice with no value on file.
        AttAreaTest.store("login").getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("PROFILE").addProperty("12", ""); // no gender on file
        H_frg_Profile profile = profile();
        profile.findViewById(R.id.updProfile).performClick();
        A4_Registration form = next(profile);
        // The form's fields carry plain numeric ids, so the existence of view 24 is taken as the
        // form being built; the test writes the email into view 18.
        waitUntil(() -> form.findViewById(24) != null);
        ((EditText) form.findViewById(18)).setText("Asha.Verma@mail.city-school.edu.in");
        // Spinner selections are delivered through the main looper, so it is run briefly before
        // submitting.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the spinners' selections
        form.findViewById(R.id.submitButton).performClick();
        assertEquals("Profile updated: 8 fields saved", ShadowToast.getTextOfLatestToast());
    }

    private static Bitmap picture(int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A single opaque colour fills the bitmap, which leaves its size as the only thing the
        // tests compare.
        b.eraseColor(0xFF5C6BC0);
        return b;
    }
}
