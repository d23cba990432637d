/*
 * Robolectric tests for notifications, the push poll, opportunities, discussion, the help centre,
 * feedback forms and each screen's help. Each test logs in, opens a home tile and drives tables,
 * expandable lists and dialogs. Checks go to toasts, started intents and posted notifications.
 * sendNotice posts to the test server over HTTP as a teacher, so screens see a new notice only on
 * their next fetch. Small view helpers walk the hierarchy by text or class, read table cells and
 * markers, and fake the camera through the screen's result request.
 */
package quavadex.demo;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.TextMatter;
import quavadex.pushNotification.PushNotification;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shares logIn, tile, next, waitUntil, texts, refresh and the offline helpers with the attendance
 * tests through AppTest.
 */
public class CommTest extends AppTest {

    @Test
    public void notificationsShowDateKindAndTextAndAnIssueTakesAResponse() throws Exception {
        A_frg_Notif notif = tile(logIn("1234", "1234"), "A");
        TableLayout table = notif.findViewById(R.id.individual_table);
        // Four notices arrive, drawn as table rows newest first.
        waitUntil(() -> table.getChildCount() == 4);
        assertEquals(android.graphics.Color.GRAY, marker(table, 0)); // newest first: from the app
        // Each notice kind has its own marker colour in column 0 of its row.
        assertEquals(color(notif, R.color.orange_color), marker(table, 1));
        assertEquals(color(notif, R.color.green_color), marker(table, 2));
        assertEquals(color(notif, R.color.Darkblue_color), marker(table, 3));
        assertTrue(rowText(table, 3, 2).contains("See the academic calendar."));
        // Column 2 turns links into spans, so getUrls finds the calendar link.
        assertEquals("http://tacman.example/calendar", ((TextView) ((TableRow) table.getChildAt(3)).getChildAt(2)).getUrls()[0].getURL());
        // Column 1 holds the date as three two-digit groups.
        assertTrue(rowText(table, 3, 1).matches("\\d\\d/\\d\\d/\\d\\d"));

        // Tapping the orange row opens a response dialog; an empty submit only sets the field
        // error and sends nothing.
        table.getChildAt(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.submit_btn).performClick();
        assertEquals("Field cannot be empty", ((EditText) dialog.findViewById(R.id.resol_edittext)).getError().toString());
        ((EditText) dialog.findViewById(R.id.resol_edittext)).setText("Receipt 4471");
        dialog.findViewById(R.id.submit_btn).performClick();
        // The saved response comes back as a new top row that names the notice it answers.
        waitUntil(() -> table.getChildCount() == 5);
        assertEquals("Response submitted", ShadowToast.getTextOfLatestToast());
        assertEquals("Your response to notice 3: Receipt 4471", rowText(table, 0, 2));

        sendNotice("Bring your lab coat tomorrow.");
        // The teacher's notice appears only after a refresh fetches the table again.
        refresh(notif);
        waitUntil(() -> table.getChildCount() == 6);
        assertEquals("Bring your lab coat tomorrow.", rowText(table, 0, 2));
    }

    @Test
    public void thePushPollPostsANewNoticeThatOpensNotifications() throws Exception {
        A_frg_Notif notif = tile(logIn("1234", "1234"), "A");
        waitUntil(() -> ((TableLayout) notif.findViewById(R.id.individual_table)).getChildCount() == 4);
        // Opening notifications starts the push service; its intent is kept to build the service
        // again below.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PushNotification.class.getName(), started.getComponent().getClassName());

        sendNotice("Bring your lab coat tomorrow.");
        // The service is built with that intent and given a start command. The idle runs five
        // seconds of scheduled main-looper work so the poll fires.
        Robolectric.buildService(PushNotification.class, started).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        ShadowNotificationManager manager = shadowOf((NotificationManager) notif.getSystemService(Context.NOTIFICATION_SERVICE));
        waitUntil(() -> manager.size() == 1);
        Notification posted = manager.getAllNotifications().get(0);
        assertEquals("Notification from Tacman", shadowOf(posted).getContentTitle().toString());
        assertEquals("Bring your lab coat tomorrow.", shadowOf(posted).getContentText().toString());
        // Sending the content intent opens the notification screen, where the pushed notice is now
        // the top row.
        posted.contentIntent.send();
        A_frg_Notif opened = next(notif);
        TableLayout table = opened.findViewById(R.id.individual_table);
        waitUntil(() -> table.getChildCount() == 5);
        assertEquals("Bring your lab coat tomorrow.", rowText(table, 0, 2));

        // a poll that fails posts nothing, not the last reply again
        ((NotificationManager) notif.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        offline();
        Robolectric.buildService(PushNotification.class, started).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Lets the failed poll's background task finish before the count is read.
        afterQueuedTasks();
        assertEquals(0, manager.size());
    }

    @Test
    public void opportunitiesListCategoriesOneToThreeAndATapRecordsTheClickAndOpensTheLink() throws Exception {
        Z1_Home home = logIn("1234", "1234");
        // An old cached row is replaced by an ad the server no longer returns; it must not appear
        // in the list.
        Global_Variable.sqLiteDatabase.execSQL("delete from ads_table"); // a cache from an earlier session
        Global_Variable.sqLiteDatabase.execSQL("insert into ads_table(response_data) values(?)", new Object[]{"{\"ADVERTISEMENT\":[{\"MSG\":\"true\","
                + "\"ADID\":\"9\",\"URL\":\"http://old.example\",\"ADCAT\":\"1\",\"ADNAME\":\"Last year's fair\",\"CID\":\"101\",\"DESCR\":\"Over\"}]}"});
        B_frg_Opportunity opp = tile(home, "B");
        LinearLayout list = opp.findViewById(R.id.education_layout);
        waitUntil(() -> list.getChildCount() == 9); // name, description and divider of ads 1-3; ad 4 is category 40
        // Each ad adds a name view, a description view and a divider, so children 0, 3 and 6 are
        // the names.
        assertEquals("Summer Crash Course\nSix weeks of intensive revision for the board exams. Seats are limited.\n"
                + "Scholarship Test 2025\nRegister for the national scholarship test and win up to 100% fee waiver.\n"
                + "Career Counselling Day\nMeet counsellors from engineering, medicine and design colleges on Saturday.\n", texts(list));
        assertEquals(color(opp, R.color.Darkgreen_color), ((TextView) list.getChildAt(0)).getCurrentTextColor()); // the institute's own
        assertEquals(color(opp, R.color.Darkblue_color), ((TextView) list.getChildAt(3)).getCurrentTextColor());

        // Child 7 is the third ad's description; its click records the click with the server and
        // then opens the ad's URL.
        list.getChildAt(7).performClick();
        waitUntil(() -> shadowOf(opp).peekNextStartedActivity() != null);
        Intent view = shadowOf(opp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://tacman.example/careers", view.getDataString());
        // The click's reply is kept in the shared v_response_str global.
        assertTrue(Global_Variable.v_response_str.contains("Click recorded"));
    }

    @Test
    public void discussionShowsTopicsAndThreadsTakesAPhotoResponseAndNewTopics() throws Exception {
        E_frg_Discussion disc = tile(logIn("1234", "1234"), "D");
        ExpandableListView topics = disc.findViewById(R.id.expandableListView);
        // The adapter is set before the topics arrive, so the group count is awaited too.
        waitUntil(() -> topics.getExpandableListAdapter() != null && topics.getExpandableListAdapter().getGroupCount() == 2);
        // A topic group shows its date, title and response count on separate lines.
        assertTrue(texts(topics).contains("Doubts on Newton's laws\n2\n"));

        // Expanding topic 1 draws its responses, each prefixed with the author's name in brackets,
        // then a Respond button.
        tapGroup(topics, 1);
        assertTrue(texts(topics).contains("[Rohan Mehta]: How does a rocket move forward in space where there is no air to push against?\n"
                + "[Meera Iyer]: The rocket pushes the exhaust gases back and the gases push the rocket forward, see the figure.\nRespond\n"));
        assertEquals(1, count(topics, ImageButton.class)); // the figure

        find(topics, "Respond").performClick();
        Dialog respond = ShadowDialog.getLatestDialog();
        // a cancelled camera attaches nothing, so a response without text is still refused
        shadowOf(disc).receiveResult(camera(disc, respond), Activity.RESULT_CANCELED, null);
        // The empty text check still refuses the response after the cancelled camera.
        respond.findViewById(R.id.responseBtn).performClick();
        assertEquals("Please enter your response", ShadowToast.getTextOfLatestToast());
        ((EditText) respond.findViewById(R.id.edResponse)).setText("Here is my sketch of the forces.");
        Intent camera = camera(disc, respond);
        // The screen chooses the file path and hands it to the camera as EXTRA_OUTPUT; the JPEG
        // written there plays the part of the photo.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo); // what the camera saves
        shadowOf(disc).receiveResult(camera, Activity.RESULT_OK, null);
        respond.findViewById(R.id.responseBtn).performClick();
        // A saved response raises the topic's count from 2 to 3.
        waitUntil(() -> "Response saved".equals(ShadowToast.getTextOfLatestToast()) && texts(topics).contains("Doubts on Newton's laws\n3\n"));

        tapGroup(topics, 1);
        assertTrue(texts(topics).contains("[Asha Verma]: Here is my sketch of the forces.\nRespond\n"));
        // Both the earlier figure and the new photo now show as image buttons.
        assertEquals(2, count(topics, ImageButton.class));
        find(topics, "Respond").performClick();
        Dialog unsent = ShadowDialog.getLatestDialog();
        ((EditText) unsent.findViewById(R.id.edResponse)).setText("And the gases are pushed back.");
        // A response sent offline fails with a notice.
        failsOffline(() -> unsent.findViewById(R.id.responseBtn).performClick());

        disc.findViewById(R.id.btnCreateTopic).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        // An empty topic name is refused with a field error.
        create.findViewById(R.id.submit_btn).performClick();
        assertEquals("Field cannot be empty", ((EditText) create.findViewById(R.id.Topic_edittext)).getError().toString());
        ((EditText) create.findViewById(R.id.Topic_edittext)).setText("Lab safety rules");
        create.findViewById(R.id.submit_btn).performClick();
        waitUntil(() -> topics.getExpandableListAdapter().getGroupCount() == 3);
        assertEquals("Topic created", ShadowToast.getTextOfLatestToast());
        // The new topic is listed first, with today's MM/dd/yyyy date and no responses yet.
        assertTrue(texts(topics).startsWith(new SimpleDateFormat("MM/dd/yyyy").format(new Date()) + "\nLab safety rules\n0\n"));
    }

    @Test
    public void helpCenterListsTicketsOpensAResolvedOneAndTakesANewTicket() throws Exception {
        I_act_MyIssues issues = tile(logIn("1234", "1234"), "J");
        ExpandableListView tickets = issues.findViewById(R.id.expandableListView);
        // The newest ticket, id 2, comes first.
        waitUntil(() -> tickets.getExpandableListAdapter() != null && tickets.getExpandableListAdapter().getGroupCount() == 2);
        assertTrue(texts(tickets).contains("(ID: 2)\nTimetable: The Saturday timetable is missing in the app.\n"));
        tapGroup(tickets, 0);
        assertFalse(tickets.isGroupExpanded(0)); // still open, no comment yet
        tapGroup(tickets, 1);
        // An answered ticket expands to show its reply below the issue.
        assertTrue(texts(tickets).contains("(ID: 1)\nLibrary card: My library card does not work at the counter.\n"
                + " The card has been re-activated. Please try again.\n"));

        issues.findViewById(R.id.submit_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText subject = dialog.findViewById(R.id.subject_edittext), issue = dialog.findViewById(R.id.issue_edittext);
        // The subject is checked first: an empty subject sets its error, and the issue is checked
        // only once the subject is filled.
        dialog.findViewById(R.id.submit_btn).performClick();
        assertEquals("Field cannot be empty", subject.getError().toString());
        subject.setText("Fee receipt");
        dialog.findViewById(R.id.submit_btn).performClick();
        assertEquals("Field cannot be empty", issue.getError().toString());
        issue.setText("I did not get the receipt for the March fee.");
        dialog.findViewById(R.id.submit_btn).performClick();
        waitUntil(() -> tickets.getExpandableListAdapter().getGroupCount() == 3);
        // The ticket number in the toast comes from the server's reply.
        assertEquals("Ticket 3 created", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(tickets).contains("(ID: 3)\nFee receipt: I did not get the receipt for the March fee.\n"));
    }

    @Test
    @Config(qualifiers = "h2000dp") // every question of the form on the screen at once
    public void feedbackFormsAreAnsweredWholeOnlyAndOnlyOnce() throws Exception {
        F_frg_Feedback forms = tile(logIn("1234", "1234"), "H");
        ListView list = forms.findViewById(R.id.listView1);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The form rows are laid out only after the looper runs, and getChildAt needs them drawn.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Course feedback\nHostel feedback\n", texts(list));

        list.performItemClick(list.getChildAt(0), 0, 0);
        F_act_feedback form = next(forms);
        StickyListHeadersListView questions = form.findViewById(R.id.sticky_listView);
        // getListChildCount counts the rows drawn, so five means every question is on screen.
        waitUntil(() -> questions.getAdapter() != null && questions.getListChildCount() == 5);
        assertEquals("Course feedback", form.getSupportActionBar().getTitle());
        assertEquals("1. How clear were the explanations in class?\nExcellent\nGood\nAverage\nPoor\nTeaching\n" // row, then its header
                + "2. How helpful were the doubt-clearing sessions?\nExcellent\nGood\nAverage\nPoor\n"
                + "3. Were the classrooms comfortable?\nYes\nNo\nInfrastructure\n"
                + "4. How would you rate the library?\nExcellent\nGood\nAverage\nPoor\n5. Any other suggestions?\nComments\n", texts(questions));

        // Answers for three of the five questions are chosen by clicking the option text.
        find(questions.getListChildAt(0), "Excellent").performClick();
        find(questions.getListChildAt(1), "Good").performClick();
        find(questions.getListChildAt(2), "Yes").performClick();
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals("Feedback cannot be submit. Please select all question before submit feedback.", alert());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        find(questions.getListChildAt(3), "Average").performClick();
        // a comment typed and then deleted again is no answer
        EditText comment = (EditText) find(questions.getListChildAt(4), EditText.class);
        // The comment field must hold focus, as when a user types in it.
        assertTrue(comment.requestFocus());
        comment.setText("More lab hours, please.");
        // Clearing the text must also clear the recorded answer, or the submit would pass.
        comment.setText("");
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals("Feedback cannot be submit. Please select all question before submit feedback.", alert());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ((EditText) find(questions.getListChildAt(4), EditText.class)).setText("More lab hours, please.");
        form.findViewById(R.id.submit_btn).performClick();
        // With all five answered, the upload saves and the form finishes.
        assertEquals("Feedback saved: 5 answers", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        settle(); // the upload's error report (no test start time for a feedback) shares GV.v_response_str with the next fetch

        list.performItemClick(list.getChildAt(0), 0, 0);
        F_act_feedback again = next(form);
        // The form is fetched on opening, so the test waits for the alert that it was already
        // answered.
        waitUntil(() -> alert().equals("Feedback Already submitted!"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing that alert finishes the form screen too.
        assertTrue(again.isFinishing());
    }

    @Test
    public void eachScreensHelpShowsItsText() throws Exception {
        Z1_Home home = logIn("1234", "1234");
        TextMatter matter = new TextMatter();
        // Each entry is a tile letter, the help title and the TextMatter key of the help text.
        String[][] screens = {{"A", "About Notification", "Notification"}, {"B", "About Opportunities", "Opportunity"},
                {"D", "About Discussion", "discussion"}, {"J", "About Help Centre", "HelpCentre"}, {"H", "About Feedback", "Feedback"}};
        for (String[] screen : screens) {
            Activity shown = tile(home, screen[0]);
            // The help is opened only once the screen's progress dialog has closed.
            waitUntil(() -> !Global_Variable.progressDialog.isShowing());
            shadowOf(shown).clickMenuItem(R.id.help);
            ShadowAlertDialog help = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(screen[1], help.getTitle().toString());
            assertEquals(Html.fromHtml(matter.getMessage(screen[2])).toString(), help.getMessage().toString());
            // The Up item returns to home; next gives that home screen for the following tile.
            shadowOf(shown).clickMenuItem(android.R.id.home);
            home = next(shown);
        }
    }

    // ---- helpers ----

    /** Taps a group of an expandable list, as a user's tap would, and lets it lay out. */
    static void tapGroup(ExpandableListView list, int group) {
        // A group's flat position counts expanded children above it. Subtracting the first visible
        // position gives its child index in the list view.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, list.getItemIdAtPosition(flat));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the response's attach button and chooses a photo: the camera the screen then asks for. */
    static Intent camera(E_frg_Discussion disc, Dialog respond) {
        // Attach opens a choice dialog; its photo option then asks for confirmation.
        respond.findViewById(R.id.attachBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cature_photo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The camera request is started from the main looper after the positive click.
        shadowOf(Looper.getMainLooper()).idle();
        return startedForResult(disc, MediaStore.ACTION_IMAGE_CAPTURE);
    }

    /** The screen's latest request for a result with that action (earlier ones, such as its own start, skipped). */
    static Intent startedForResult(Activity screen, String action) {
        // Skips earlier result requests until one with the action appears; if the queue runs out,
        // the null request throws.
        Intent intent;
        do {
            intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        } while (!action.equals(intent.getAction()));
        return intent;
    }

    /** The first view below root with that text, or of that class. */
    static View find(View root, Object textOrKind) {
        // Depth first: a Class argument matches by type, anything else by the exact text of a
        // TextView. The first match in child order wins, and null means none.
        if (textOrKind instanceof Class ? ((Class<?>) textOrKind).isInstance(root)
                : root instanceof TextView && ((TextView) root).getText().toString().equals(textOrKind))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), textOrKind);
                if (found != null)
                    return found;
            }
        return null;
    }

    static int count(View root, Class<?> kind) {
        // The root itself is counted, then every descendant.
        int n = kind.isInstance(root) ? 1 : 0;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                n += count(((ViewGroup) root).getChildAt(i), kind);
        return n;
    }

    /** The teacher Meera Iyer sends the student Asha Verma a notice. */
    static void sendNotice(String remark) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("eduapplet.server")
                + "/EduApplet3/UserDetails.asmx/NotificationSave").openConnection();
        // setDoOutput makes the request a POST carrying the form body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The body is form encoded with spaces turned into '+'; log and student member ids fix
            // sender and receiver.
            out.write(("cid=101&logMid=7001&stMid=5001&type=IND&remark=" + remark.replace(' ', '+')).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request; any reply other than 200 fails the test.
        assertEquals(200, c.getResponseCode());
    }

    /** Lets the work queued on the main thread and then the background tasks it starts run to their end. */
    static void settle() throws Exception {
        // Runs the main-thread work first, because it may queue background tasks.
        shadowOf(Looper.getMainLooper()).idle();
        AtomicBoolean done = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks one at a time in order, so the marker runs only after every
        // task queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitUntil(done::get);
    }

    /** The message of the latest dialog, if it is a shown alert. */
    static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives the empty string while no alert is shown, so waitUntil can compare it before the
        // alert appears.
        return d instanceof AlertDialog && d.isShowing() ? ((TextView) d.findViewById(android.R.id.message)).getText().toString() : "";
    }

    static String rowText(TableLayout table, int row, int column) {
        // Columns are 0 for the marker, 1 for the date and 2 for the text.
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    static int marker(TableLayout table, int row) {
        // The marker colour is read from the first cell's ColorDrawable background.
        return ((ColorDrawable) ((TableRow) table.getChildAt(row)).getChildAt(0).getBackground()).getColor();
    }

    static int color(Activity a, int id) {
        // Resolves a colour resource so it can be compared with the drawn colours.
        return a.getResources().getColor(id);
    }
}
