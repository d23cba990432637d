/*
 * Robolectric tests for the class register, attendance, member notices, links, downloads, videos,
 * accounts, ads and help screens. Each test logs in, opens a home tile, then drives views,
 * spinners and dialogs. It checks the resulting views, toasts, started intents and the data the
 * test web service recorded. Most lists fill from background replies, so tests poll with waitUntil
 * instead of assuming timing. The static helpers chain: classChosen picks course then class,
 * register adds period and date, and list opens the member list. Reflection reads private fields
 * of the service's store and of player and ad views, so renaming those fields breaks the helpers.
 */
package quavadex.demo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.TextMatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Class register and attendance, notices to members, links, downloads, videos, accounts, ads and the other screens. */
public class AttAreaTest extends AppTest {

    /** A spinner's selection reaches its listener once, from layout, as on a device. */
    @Before
    public void realSpinners() {
        // Set before each test so every activity built in it sees the property.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void spinnersAsBefore() {
        // Cleared after each test so test classes that run later get Robolectric's default spinner
        // behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void classRegisterFillsItsListsInTurnAndAsksForACourseAndClass() throws Exception {
        // With this login the K tile opens the register; with the 1234 login the same tile opens
        // the student's own attendance instead.
        K_act_Attendance k = tile(logIn("7777", "7777"), "K");
        Spinner course = k.findViewById(R.id.course_spinner), cls = k.findViewById(R.id.class_spinner);
        Spinner period = k.findViewById(R.id.period_spinner), chapter = k.findViewById(R.id.chapter_spinner), topic = k.findViewById(R.id.topics_spinner);
        // The counts include position 0, which no test picks; until a real entry is chosen, the
        // list button answers with the prompt checked next.
        waitUntil(() -> course.getCount() == 3);
        k.findViewById(R.id.list_student).performClick();
        assertEquals("Please select the course", message());
        // Each selection starts the fetch for the next spinner, so every step waits for the count
        // of the list it fills.
        course.setSelection(1);
        waitUntil(() -> cls.getCount() == 3);
        assertEquals("XI-A", cls.getItemAtPosition(1));
        k.findViewById(R.id.list_student).performClick();
        assertEquals("Please select the Class", message());
        cls.setSelection(1);
        // The list must be filled before a selection can take effect.
        waitUntil(() -> period.getCount() == 4);
        period.setSelection(1);
        waitUntil(() -> chapter.getCount() == 3);
        // The date from the picker is what the started screen later receives as its date extra.
        pickDate(k);
        chapter.setSelection(1);
        waitUntil(() -> topic.getCount() == 5);
        assertEquals("Inertia", topic.getItemAtPosition(1));
        // Position 4 is the last of the five topics; choosing it shows the free-text field. The
        // extras then carry topic id 0 and the typed name in place of a listed topic.
        topic.setSelection(4);
        EditText other = k.findViewById(R.id.other_topics_field);
        waitUntil(() -> other.getVisibility() == View.VISIBLE);
        other.setText("Friction lab");
        ((EditText) k.findViewById(R.id.notes_field)).setText("Bring notebooks");
        k.findViewById(R.id.list_student).performClick();

        // The list button starts the member list with the choices as string extras.
        Bundle b = shadowOf(k).getNextStartedActivity().getExtras();
        // The extras are joined with spaces in a fixed order: course 11, batch 21, period 1, the
        // picked date, topic id 0, the typed topic and the notes.
        assertEquals("11 21 1 03/14/25 0 Friction lab Bring notebooks", b.getString("course") + " " + b.getString("batch") + " " + b.getString("period")
                + " " + b.getString("date") + " " + b.getString("topics_id") + " " + b.getString("topics_nm") + " " + b.getString("notes"));
        // No error report was recorded under this screen's module name during the whole flow.
        assertEquals("[]", errors("K_act_Attendance").toString());
    }

    @Test
    public void theBuildWithPapersAsksForThemOnceThePeriodsAreInAndAPickedPaperListsItsMembers() throws Exception {
        Z1_Home home = logIn("7777", "7777");
        // This package name selects the code path with papers. The finally block restores the
        // app's own name, so later tests take the usual path.
        Global_Variable.v_package_name = "eduapplet.jiwajiuniversity";
        try {
            K_act_Attendance k = classChosen(tile(home, "K"));
            Spinner paper = k.findViewById(R.id.paper_spinner);
            // Once the periods are in, the paper list is fetched without any further selection.
            waitUntil(() -> paper.getCount() == 3);
            assertEquals("Physics theory", paper.getItemAtPosition(1));
            // In this build the chapter list is hidden; papers take its place.
            assertEquals(View.GONE, k.findViewById(R.id.chapter_spinner).getVisibility());
            ((Spinner) k.findViewById(R.id.period_spinner)).setSelection(1);
            pickDate(k);
            paper.setSelection(2);
            // Runs the work the paper selection posted to the main thread before the member list
            // is opened.
            shadowOf(Looper.getMainLooper()).idle();
            ListView members = list(k).findViewById(R.id.ListView01);
            waitUntil(() -> members.getCount() == 2);
            // Only the members of the picked paper are listed, so the count is 2 rather than the
            // class's 3.
            assertEquals("Rohan Mehta, Priya Nair", members.getItemAtPosition(0) + ", " + members.getItemAtPosition(1));
        } finally {
            Global_Variable.v_package_name = RuntimeEnvironment.getApplication().getPackageName();
            // The chosen paper id is a static global, so it is reset to keep it out of later
            // tests.
            Global_Variable.v_paper_id = 0;
        }
    }

    @Test
    public void takenAttendanceIsSavedAndShownWhenTheClassIsOpenedAgain() throws Exception {
        // register picks course, class, period and date; list then opens the member list.
        K_act_Save_Attendance reg = list(register(logIn("7777", "7777")));
        ListView members = reg.findViewById(R.id.ListView01);
        waitUntil(() -> members.getCount() == 3);
        // The header shows the member count in brackets.
        assertEquals("MEMBER LIST [ 3 ]", ((TextView) reg.findViewById(R.id.txtAttHdr)).getText().toString());
        // Every member starts checked, so a register that is only submitted marks everyone
        // present.
        assertEquals("[true, true, true]", checked(members));
        // Tapping row 1 unchecks it, leaving 2 of 3 present, as the toast then reports.
        members.performItemClick(null, 1, 1);
        reg.findViewById(R.id.submit_btn).performClick();
        waitUntil(() -> "Attendance saved: 2 of 3 present".equals(ShadowToast.getTextOfLatestToast()));

        // Going back home and opening the same class again loads the saved marks, not the
        // all-checked default.
        K_act_Save_Attendance again = list(register(next(reg)));
        ListView rows = again.findViewById(R.id.ListView01);
        waitUntil(() -> rows.getCount() == 3);
        assertEquals("Asha Verma", rows.getItemAtPosition(0));
        assertEquals("[true, false, true]", checked(rows));

        // offline, a save and the member list fail with a notice, not the earlier reply
        failsOffline(() -> again.findViewById(R.id.submit_btn).performClick());
        // A failed save leaves the register open, so the marks can be submitted again.
        assertFalse(again.isFinishing());
        // Building the screen again from the same intent repeats the member fetch, which must now
        // fail as well.
        failsOffline(() -> Robolectric.buildActivity(K_act_Save_Attendance.class, again.getIntent()).setup().visible());
    }

    @Test
    public void aNoticeGoesToTheCheckedMembersOrToAWholeClass() throws Exception {
        K_act_Attendance k = classChosen(tile(logIn("7777", "7777"), "K"));
        // The individual notice button opens the same member list, but in a mode without a submit
        // button.
        k.findViewById(R.id.ind_list_student).performClick();
        K_act_Save_Attendance reg = next(k);
        ListView members = reg.findViewById(R.id.ListView01);
        waitUntil(() -> members.getCount() == 3);
        assertEquals(View.GONE, reg.findViewById(R.id.submit_btn).getVisibility());
        // The rows start checked, so these three taps uncheck all of them and the send after them
        // is refused.
        for (int i = 0; i < 3; i++)
            members.performItemClick(null, i, i);
        reg.findViewById(R.id.SendNoty_btn).performClick();
        assertEquals("Please select checkBox first!", ShadowToast.getTextOfLatestToast());
        // Checking row 2 again leaves a single recipient, member 5003.
        members.performItemClick(null, 2, 2);
        reg.findViewById(R.id.SendNoty_btn).performClick();
        // The remark holds &, ;, % and =, so it checks that the text reaches the server unchanged.
        // Offline, the send fails and the dialog has to be opened again.
        failsOffline(() -> remark("Fees & forms due; 100% attendance = prize"));
        assertFalse(reg.isFinishing());
        reg.findViewById(R.id.SendNoty_btn).performClick();
        remark("Fees & forms due; 100% attendance = prize");
        waitUntil(() -> "Notification sent to 1 members".equals(ShadowToast.getTextOfLatestToast()));
        // TO is a JSON array of member ids; REMARK is read as a string so it can be compared as
        // text.
        assertEquals("[\"5003\"] Fees & forms due; 100% attendance = prize", lastNotice().get("TO") + " " + lastNotice().get("REMARK").getAsString());

        // After coming back, the class is chosen again and the group button notifies the whole
        // class without a member list.
        K_act_Attendance group = classChosen(tile(next(reg), "K"));
        group.findViewById(R.id.groupRepBtn).performClick();
        remark("Lab test on Monday.");
        waitUntil(() -> "Notification sent to 3 members".equals(ShadowToast.getTextOfLatestToast()));
        // GRPNM joins the course and the class name, and TO lists all three members.
        assertEquals("Science XI XI-A [\"5001\",\"5002\",\"5003\"]", lastNotice().get("GRPNM").getAsString() + " " + lastNotice().get("TO"));
    }

    @Test
    public void aPeriodIsStillPickedAfterTheGroupNoticeIsCancelled() throws Exception {
        // Checks that cancelling the group notice dialog leaves the period spinner's listener
        // working.
        K_act_Attendance k = classChosen(tile(logIn("7777", "7777"), "K"));
        k.findViewById(R.id.groupRepBtn).performClick();
        ShadowDialog.getLatestDialog().cancel(); // no remark after all
        Spinner chapter = k.findViewById(R.id.chapter_spinner);
        ((Spinner) k.findViewById(R.id.period_spinner)).setSelection(1);
        // Chapters load for the picked period, just as when no dialog had been opened.
        waitUntil(() -> chapter.getCount() == 3);
    }

    @Test
    public void aStudentSeesTheirAttendanceByDateWithItsDetails() throws Exception {
        // The student login opens the K tile as their own attendance by date.
        K_act_Save_Attendance mine = tile(logIn("1234", "1234"), "K");
        ExpandableListView list = mine.findViewById(R.id.expandableListView);
        waitUntil(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter days = list.getExpandableListAdapter();
        assertEquals(2, days.getGroupCount());
        // The older record lies two days before now and is titled in MM/dd/yy form.
        String day = new SimpleDateFormat("MM/dd/yy", Locale.US).format(new Date(System.currentTimeMillis() - 2 * 86400000L));
        // group() appends the status text colour as an int, so an absence compares against
        // Color.RED.
        assertEquals(day + " Period 2 (09:50-10:35) ABSENT " + Color.RED, group(days, 0, list));
        assertEquals("Meera Iyer|Newton's second law", children(days, 0, list));
        // A present day uses the app's dark green resource colour instead.
        assertTrue(group(days, 1, list).endsWith(" PRESENT " + mine.getResources().getColor(R.color.Darkgreen_color)));
        assertEquals("Meera Iyer|Inertia|Bring the lab notebook tomorrow.", children(days, 1, list));
    }

    @Test
    public void usefulLinksAreGroupedAndATapOpensTheLink() throws Exception {
        // The links and downloads screens share the expandable list layout and the textView1 row
        // id.
        L_frg_UsefulLinks links = tile(logIn("1234", "1234"), "Q");
        ExpandableListView list = links.findViewById(R.id.expandableListView);
        waitUntil(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        assertEquals("Exam boards, Study material", groups.getGroup(0) + ", " + groups.getGroup(1));
        assertEquals("Central board results|Entrance exam notices", children(groups, 0, list));
        // The child view is built directly from the adapter and its text is clicked. The browser
        // intent is then found on the application, not on the screen.
        groups.getChildView(0, 1, true, null, list).findViewById(R.id.textView1).performClick();
        Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://entrance.example/notices", browse.getAction() + " " + browse.getData());
    }

    @Test
    public void downloadsAreGroupedAndATapDownloadsTheFile() throws Exception {
        // Each group is a file category; each child is one file.
        G1_frg_Downloads downloads = tile(logIn("1234", "1234"), "G");
        ExpandableListView list = downloads.findViewById(R.id.expandableListView);
        waitUntil(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        assertEquals("Notes, Question papers", groups.getGroup(0) + ", " + groups.getGroup(1));
        // The group is expanded before its child rows are built.
        list.expandGroup(0);
        // A child label puts the file type and size on a second line.
        assertEquals("Algebra.pdf\n(PDF, 1 KB)|Laws_of_Motion.pdf\n(PDF, 1 KB)", children(groups, 0, list));
        groups.getChildView(0, 0, false, null, list).findViewById(R.id.textView1).performClick();
        // The tap queues a request with the system DownloadManager; request 0 is the first queued.
        DownloadManager.Request request = shadowOf((DownloadManager) downloads.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        // The file URL is built from the server property, a files path and what looks like an
        // institute id.
        assertEquals("http://" + System.getProperty("eduapplet.server") + "/files/101/Algebra.pdf", shadowOf(request).getUri().toString());
    }

    @Test
    public void videosFilterByCategoryAndATappedOnePlaysWithItsNameAndDescription() throws Exception {
        N_E_Learning videos = tile(logIn("1234", "1234"), "C");
        ListView list = videos.findViewById(R.id.listView);
        Spinner category = videos.findViewById(R.id.category_spinner);
        waitUntil(() -> category.getCount() == 3);
        // The flipper holds one view for each video and is not filtered by category.
        assertEquals(3, ((ViewFlipper) videos.findViewById(R.id.flipper)).getChildCount());
        assertEquals(3, list.getCount());
        // Position 2 keeps only the one video of that category in the list.
        category.setSelection(2);
        waitUntil(() -> list.getCount() == 1);
        assertEquals("Atomic structure", text(list.getAdapter().getView(0, null, list), R.id.title));
        ((ViewFlipper) videos.findViewById(R.id.flipper)).getCurrentView().performClick();

        e_learn screen = next(videos);
        // YouTubePlayerView's private player field is read by naming the declaring class, because
        // getDeclaredField does not search superclasses.
        Object player = field(screen.findViewById(R.id.youtubeplayerview), YouTubePlayerView.class, "player");
        // The player gets its video id after setup, so the test polls for it.
        waitUntil(() -> "kX3hVq9Lw2E".equals(field(player, null, "videoId")));
        assertEquals("Newton's laws of motion: The three laws with everyday examples", text(screen.getWindow().getDecorView(), R.id.videoName)
                + ": " + text(screen.getWindow().getDecorView(), R.id.videoDesc));
        screen.findViewById(R.id.pause_video).performClick();
        // Pause and play are checked through the player's private playing flag.
        assertEquals(false, field(player, null, "playing"));
        screen.findViewById(R.id.play_video).performClick();
        assertEquals(true, field(player, null, "playing"));
    }

    @Test
    public void aVideoWithNoDescriptionPlaysToo() throws Exception {
        // The service's data is changed before login so the first video comes back with an empty
        // description.
        store("att").getAsJsonArray("videos").get(0).getAsJsonObject().addProperty("DESC", "");
        N_E_Learning videos = tile(logIn("1234", "1234"), "C");
        waitUntil(() -> ((Spinner) videos.findViewById(R.id.category_spinner)).getCount() == 3);
        ((ViewFlipper) videos.findViewById(R.id.flipper)).getCurrentView().performClick();
        e_learn screen = next(videos);
        // With no description the name is still shown and the player screen still opens.
        assertEquals("Newton's laws of motion", text(screen.getWindow().getDecorView(), R.id.videoName));
    }

    @Test
    public void theVideoScreenTakesItsControlsAndBackBeforeItsPlayerIsReady() throws Exception {
        // The first screen is set up fully and left in fullscreen; any state that outlives it must
        // not break the second one.
        Robolectric.buildActivity(e_learn.class).setup().get().findViewById(R.id.btnviewfullscreen).performClick(); // fullscreen, left on
        // create() alone, without start or resume, leaves the player not yet set up when the
        // controls are used.
        e_learn screen = Robolectric.buildActivity(e_learn.class).create().get(); // its player comes after the current message
        screen.findViewById(R.id.btnviewfullscreen).performClick();
        ((SeekBar) screen.findViewById(R.id.video_seekbar)).setProgress(25);
        // Back while fullscreen returns to the controls instead of closing the screen.
        screen.onBackPressed();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.video_control).getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void accountsListTheTransactionsAndPayOpensThePaymentPage() throws Exception {
        T_Accounts accounts = tile(logIn("1234", "1234"), "P");
        ListView list = accounts.findViewById(R.id.listView1);
        // The adapter is set only once the account reply has been read.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(4, list.getCount());
        View debit = list.getAdapter().getView(0, null, list), credit = list.getAdapter().getView(1, null, list);
        // The first transaction lies 90 days back and is shown in dd/MM/yyyy form.
        String day = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(System.currentTimeMillis() - 90 * 86400000L));
        // Debits are marked (DR) after the amount.
        assertEquals(day + " 25000 (DR) Tuition fee, term 1", text(debit, R.id.tv_date) + " " + text(debit, R.id.tv_amount) + " " + text(debit, R.id.tv_remarks));
        // colour() reads the span on the amount text: ARGB red for a debit, 0xFF99FF00 for a
        // credit.
        assertEquals(0xFFFF0000, colour(debit));
        assertEquals(0xFF99FF00, colour(credit));
        // Pay is shown for this account, and its click opens the payment page with institute,
        // member and amount in the query.
        assertEquals(View.VISIBLE, accounts.findViewById(R.id.btnPay).getVisibility());
        accounts.findViewById(R.id.btnPay).performClick();
        assertEquals("http://payments.example/tacman/pay?cid=101&mid=5001&amount=15000", shadowOf(accounts).getNextStartedActivity().getData().toString());
    }

    @Test
    public void adsAreFetchedOnceAndTheBannerShowsFromTheCache() throws Exception {
        L_frg_UsefulLinks links = tile(logIn("1234", "1234"), "Q");
        AdView banner = links.findViewById(R.id.adView);
        // The ads_call preference turns "1" once the ads have been fetched and cached.
        waitUntil(() -> "1".equals(prefs().getString("ads_call", "")));
        assertTrue(banner.getVisibility() == View.VISIBLE && (boolean) field(banner, null, "loaded"));
        // The first ad is removed from the server's data after the fetch. If the next screen
        // fetched again, the cache would lose that ad.
        store("comm").getAsJsonArray("ads").remove(0);

        links.onBackPressed();
        T_Accounts accounts = tile(next(links), "P");
        AdView next = accounts.findViewById(R.id.adView);
        assertTrue(next.getVisibility() == View.VISIBLE && (boolean) field(next, null, "loaded"));
        // Lets queued background work finish before the cached ads text is checked.
        afterQueuedTasks();
        // The cache still holds the removed ad's name, so the second banner came from the cache.
        assertTrue(Global_Variable.v_response_str_ads.contains("Summer Crash Course"));
    }

    @Test
    public void otherTilesOpenTheirScreensAndTheTimeTablePage() throws Exception {
        Z1_Home home = logIn("1234", "1234");
        // The L tile opens no screen of the app; it starts a view intent for the timetable page.
        tap(home, "L");
        assertEquals("http://" + System.getProperty("eduapplet.server") + "/TimeTable/TTData.aspx?cid=101&mid=5001&src=APP",
                shadowOf(home).getNextStartedActivity().getData().toString());
        String titles = "";
        for (String letter : new String[]{"M", "N", "O"})
            titles += ((AppCompatActivity) tile(home, letter)).getSupportActionBar().getTitle() + "|";
        assertEquals("Course Monitor|Smart Track|Library|", titles);
    }

    @Test
    public void anErrorIsReportedAndTheScreenGoesOn() throws Exception {
        Z1_Home home = logIn("1234", "1234");
        // A cached account row holding cut-off JSON makes the screen's parse fail.
        SQLiteDatabase cache = home.openOrCreateDatabase("eduapp_database", Context.MODE_PRIVATE, null);
        cache.execSQL("CREATE TABLE IF NOT EXISTS account(responseData varchar)");
        cache.execSQL("INSERT INTO account(responseData) VALUES(?)", new Object[]{"{\"ACCOUNTS\":"});
        T_Accounts accounts = tile(home, "P");
        // The failure is reported to the service once under the screen's module name, and the list
        // still fills with four rows.
        waitUntil(() -> errors("T_Accounts").size() == 1);
        assertTrue(errors("T_Accounts").get(0).getAsJsonObject().get("ERROR").getAsString().contains("JSONException"));
        ListView list = accounts.findViewById(R.id.listView1);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(4, list.getCount());
    }

    @Test
    public void helpShowsTheScreensText() throws Exception {
        L_frg_UsefulLinks links = tile(logIn("1234", "1234"), "Q");
        shadowOf(links).clickMenuItem(R.id.help);
        // The help dialog shows the screen's TextMatter text rendered from HTML, compared here as
        // plain text.
        assertEquals(Html.fromHtml(new TextMatter().getMessage("UsefulLinks")).toString(), message());
        links.onBackPressed();
        // After back, next returns the home screen so the next tile can be opened.
        N_E_Learning videos = tile(next(links), "C");
        shadowOf(videos).clickMenuItem(R.id.help);
        assertEquals(Html.fromHtml(new TextMatter().getMessage("ELearning")).toString(), message());
        videos.onBackPressed();
        K_act_Save_Attendance mine = tile(next(videos), "K");
        shadowOf(mine).clickMenuItem(R.id.help);
        assertEquals(Html.fromHtml(new TextMatter().getMessage("Attendance")).toString(), message());
    }

    // ---- helpers ----

    /** The teacher's register with course, class, period and date chosen. */
    static K_act_Attendance register(Z1_Home home) throws Exception {
        // Builds on classChosen, then picks the first period and the date, ready for the list
        // button.
        K_act_Attendance k = classChosen(tile(home, "K"));
        Spinner period = k.findViewById(R.id.period_spinner);
        waitUntil(() -> period.getCount() == 4);
        period.setSelection(1);
        pickDate(k);
        return k;
    }

    /**
     * Waits before each selection because every choice starts the fetch for the next list. It
     * returns only once the four period entries are in.
     */
    static K_act_Attendance classChosen(K_act_Attendance k) throws Exception {
        Spinner course = k.findViewById(R.id.course_spinner), cls = k.findViewById(R.id.class_spinner);
        waitUntil(() -> course.getCount() == 3);
        course.setSelection(1);
        waitUntil(() -> cls.getCount() == 3);
        cls.setSelection(1);
        waitUntil(() -> ((Spinner) k.findViewById(R.id.period_spinner)).getCount() == 4);
        return k;
    }

    static K_act_Save_Attendance list(K_act_Attendance k) {
        // The register's list button starts the member list; next returns that started screen.
        k.findViewById(R.id.list_student).performClick();
        return next(k);
    }

    /** 14 March 2025 through the date field's picker. */
    static void pickDate(K_act_Attendance k) {
        // The field's click opens a DatePickerDialog, which is then the latest dialog.
        k.findViewById(R.id.date_field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 2 is the third month, which the field shows as 03.
        picker.updateDate(2025, 2, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's callback writes the field on the main looper, so the looper runs
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("03/14/25", ((EditText) k.findViewById(R.id.date_field)).getText().toString());
    }

    static void remark(String text) {
        // Expects the notice dialog to be the latest dialog; it fills the remark and submits.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.noty_edittext)).setText(text);
        dialog.findViewById(R.id.noty_submit_btn).performClick();
    }

    static String message() {
        // Reads the standard message view of the latest dialog, used for alerts such as the
        // prompts and help.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static String checked(ListView list) {
        // One entry per row in list order. Arrays.toString gives forms such as "[true, false,
        // true]" for the assertions.
        Boolean[] c = new Boolean[list.getCount()];
        for (int i = 0; i < c.length; i++)
            c[i] = list.isItemChecked(i);
        return Arrays.toString(c);
    }

    /** A group row's title, value and value colour. */
    static String group(ExpandableListAdapter a, int g, ExpandableListView list) {
        // The row is inflated fresh with no view to reuse, so it shows just what the adapter sets.
        View v = a.getGroupView(g, false, null, list);
        TextView value = v.findViewById(R.id.textView2);
        return text(v, R.id.textView1) + " " + value.getText() + " " + value.getCurrentTextColor();
    }

    /** A group's children in order, as the list draws them. */
    static String children(ExpandableListAdapter a, int g, ExpandableListView list) {
        StringBuilder out = new StringBuilder();
        // isLastChild is true only for the final child, as the list would pass it. Labels are
        // joined with '|' and no leading separator.
        for (int c = 0; c < a.getChildrenCount(g); c++)
            out.append(c > 0 ? "|" : "").append(text(a.getChildView(g, c, c == a.getChildrenCount(g) - 1, null, list), R.id.textView1));
        return out.toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int colour(View row) {
        // The amount must be a Spanned with at least one ForegroundColorSpan; only the first
        // span's colour is returned.
        Spanned amount = (Spanned) ((TextView) row.findViewById(R.id.tv_amount)).getText();
        return amount.getSpans(0, amount.length(), ForegroundColorSpan.class)[0].getForegroundColor();
    }

    /** A field the code keeps to itself (the stand-ins' state). */
    static Object field(Object of, Class<?> in, String name) throws Exception {
        // With in null the object's own class is searched; a static field is read by passing of as
        // null and naming the class.
        Field f = (in == null ? of.getClass() : in).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    /** The web service stand-in's data of an area, as the app has changed it. */
    static JsonObject store(String area) throws Exception {
        // Reads the static store of the web service class, then the named area field within it.
        // Changes made through the result reach the server's replies.
        return (JsonObject) field(field(null, stubserver.WebServiceStandIn.class, "store"), null, area);
    }

    /** The error reports the stand-in received from a screen. */
    static JsonArray errors(String module) throws Exception {
        JsonArray mine = new JsonArray();
        // An area with no errors key yields an empty array instead of a null.
        if (store("login").has("errors"))
            store("login").getAsJsonArray("errors").forEach(e -> {
                // Keeps only the reports whose MODULE matches the screen's class name.
                if (e.getAsJsonObject().get("MODULE").getAsString().equals(module)) mine.add(e);
            });
        return mine;
    }

    static JsonObject lastNotice() throws Exception {
        JsonArray notices = store("comm").getAsJsonArray("notices");
        // The most recent notice is the last in the array; an empty array makes get throw.
        return notices.get(notices.size() - 1).getAsJsonObject();
    }
}
