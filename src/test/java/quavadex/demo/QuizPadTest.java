/*
 * Drives the Quiz Pad tile "E" and the Score Board tile "F" after logging in with "1234". It
 * covers the schedule list and its status buttons, CBT tests in A_act_OLT, OMR sheets in
 * A_act_OMR, resuming a test left half way, uploading answers after time runs out, and results
 * with their sheet, analysis and solution. Each test reaches a screen through start or
 * startAndWait, which pass the guidelines and instructions screens and build the test from the
 * intent the question download fires. Saved answers are read back from
 * Global_Variable.sqLiteDatabase, and post changes the service's state directly over HTTP.
 */
package quavadex.demo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import quavadex.CommonFile.Global_Variable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quiz Pad, CBT and OMR tests, the upload of answers and the score board (student Asha Verma). */
public class QuizPadTest extends AppTest {

    @Test
    public void quizPadShowsTheScheduleWithAButtonByStatusAndRefreshes() throws Exception {
        C_frg_Quizpad quizPad = tile(logIn("1234", "1234"), "E");
        ExpandableListView list = list(quizPad);
        // Six tests are listed, and group finds each one by the number its title begins with, so
        // the list's order does not matter.
        assertEquals(6, list.getExpandableListAdapter().getGroupCount());
        assertTrue(texts(list.getExpandableListAdapter().getGroupView(group(list, "301"), false, null, list)).endsWith("Physics and Chemistry Mock Test 1\n"));
        // Child rows of a test are read in order: 1 the question count, 2 the sections, 3 the
        // start and end times, 4 the button.
        assertEquals("Questions | 6", row(child(list, "301", 1)));
        assertEquals("Sections | Physics, Chemistry", row(child(list, "301", 2)));
        // the test opens at 15:00, shown on a 24-hour clock
        assertTrue(row(child(list, "301", 3)).contains(" 15:00:00 | End: "));
        // The button's label follows the test's status: open tests read Take Test, taken ones View
        // Result, and future ones Coming, with the button disabled.
        assertTrue(button(list, "301").isEnabled());
        assertEquals("Take Test", button(list, "301").getText().toString());
        assertEquals("Take Test", button(list, "302").getText().toString());
        assertEquals("View Result", button(list, "300").getText().toString());
        assertEquals("View Result", button(list, "299").getText().toString());
        assertEquals("Coming", button(list, "303").getText().toString());
        assertFalse(button(list, "303").isEnabled());

        // One answer posted to the service for test 301 marks it as taken there, so after the
        // refresh its button must read View Result.
        post("UploadAns", "SaveType=OLT&cid=101&mid=5001&exId=301&QNo=1&OpTxt=B");
        refresh(quizPad);
        waitUntil(() -> button(list, "301").getText().toString().equals("View Result"));
        SwipeRefreshLayout pull = quizPad.findViewById(R.id.activity_main_swipe_refresh_layout);
        // The refresh inside failsOffline gets a failed request, and the spinner must still be
        // switched off afterwards.
        failsOffline(() -> {
            pull.setRefreshing(true);
            refresh(quizPad);
        });
        assertFalse(pull.isRefreshing());

        shadowOf(quizPad).clickMenuItem(R.id.help);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(dialogText(help).startsWith("About Quiz Pad\n"));
    }

    @Test
    public void aCbtTestIsAnsweredAndSubmittedAndThenShowsItsResult() throws Exception {
        // The number label tracks the current question and starts at 1.
        A_act_OLT olt = start(tile(logIn("1234", "1234"), "E"), "301", A_act_OLT.class);
        View question = olt.findViewById(R.id.radio_linear_layout_1);
        TextView number = olt.findViewById(R.id.q_no_txtview);
        assertEquals("1", number.getText().toString());
        // "previous" on the first question stays on it, and the answer then ticked counts
        tap(olt.findViewById(R.id.prev_btn));
        assertEquals("1", number.getText().toString());
        // Question 1 takes a single radio option, question 2 check boxes and question 3 typed
        // text.
        tap(find(question, RadioButton.class, "B"));
        tap(olt.findViewById(R.id.nxt_btn));
        assertEquals("2", number.getText().toString());
        tap(find(question, CheckBox.class, "A"));
        tap(find(question, CheckBox.class, "C"));
        tap(olt.findViewById(R.id.nxt_btn));
        // The text is set without a tap, so moving on must save what is typed; going back later
        // must show "6" again.
        find(question, EditText.class, null).setText("6");
        tap(olt.findViewById(R.id.nxt_btn));
        assertEquals("4", number.getText().toString());
        // Question 4 is left unanswered but marked for review, so it counts as reviewed in the
        // submit summary.
        shadowOf(olt).clickMenuItem(R.id.review_btn);
        tap(olt.findViewById(R.id.prev_btn));
        assertEquals("6", find(question, EditText.class, null).getText().toString());

        // Tapping the number label opens a dialog listing the question numbers in order.
        tap(number);
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).startsWith("1\n2\n3\n4\n5\n"));
        // The two menu items show the operational guidelines and the test's instruction HTML, the
        // latter loaded into a WebView with loadDataWithBaseURL.
        shadowOf(olt).clickMenuItem(R.id.op_btn);
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains("Operational Guidelines"));
        shadowOf(olt).clickMenuItem(R.id.ts_btn);
        WebView instructions = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class, null);
        assertTrue(shadowOf(instructions).getLastLoadDataWithBaseURL().data.contains("Questions with more than one correct option"));

        tap(olt.findViewById(R.id.submit_btn));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Questions 1 to 3 were answered and 4 marked, so 5 and 6 make the two unanswered; a
        // marked question is not counted as unanswered.
        assertTrue(dialogText(confirm).contains("1 Questions marked for Review. \n2 Questions are unanswered."));
        positive(confirm);
        assertEquals("Answers uploaded. Score: 12/24", ShadowToast.getTextOfLatestToast());
        assertTrue(olt.isFinishing());
        // After a successful upload the three local tables hold no rows for test 301, so no saved
        // progress is left to resume.
        assertEquals(0, rows("test_save_ans", "301") + rows("save_test", "301") + rows("save_test_qno", "301"));

        // Finishing the test returns to the Quiz Pad, whose 301 button then opens the Score Board.
        C_frg_Quizpad quizPad = next(olt);
        ExpandableListView tests = list(quizPad);
        waitUntil(() -> button(tests, "301").getText().toString().equals("View Result"));
        button(tests, "301").performClick();
        D_frg_ScoreBoard scoreBoard = next(quizPad);
        ExpandableListView results = list(scoreBoard);
        waitUntil(() -> results.getExpandableListAdapter().getGroupCount() == 3);
        // A group's title is the test number, "¡" and further fields, ending in the score and
        // percentage, where 12 of 24 gives 50.00%.
        assertTrue(((String) results.getExpandableListAdapter().getGroup(group(results, "301"))).endsWith("¡12/24 (50.00%)"));
    }

    @Test
    public void aCbtTestKeepsNoEarlierTestsTimingAndSavesEachAnswerAsShown() throws Exception {
        C_frg_Quizpad quizPad = tile(logIn("1234", "1234"), "E");
        // the section timing that a section-timed test opened earlier leaves behind
        Global_Variable.IsActiveSecTime = true;
        Global_Variable.HmpSectionTime.put("Physics", "60000");
        // The earlier section timing must not carry over, so the section spinner still offers All
        // Sections first.
        A_act_OLT olt = start(quizPad, "301", A_act_OLT.class);
        assertEquals("All Sections", ((Spinner) olt.findViewById(R.id.subject_spinner)).getItemAtPosition(0));

        View question = olt.findViewById(R.id.radio_linear_layout_1);
        TextView number = olt.findViewById(R.id.q_no_txtview);
        tap(olt.findViewById(R.id.nxt_btn));
        tap(find(question, CheckBox.class, "A"));
        tap(find(question, CheckBox.class, "C"));
        // the dialog holds all six questions, five a row
        tap(number);
        // Picking 6 in the number dialog jumps straight to question 6 without stepping through the
        // others.
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RadioButton.class, "6"));
        assertEquals("6", number.getText().toString());
        // question 5 has two options: the C ticked on question 2 is no part of its answer
        tap(number);
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RadioButton.class, "5"));
        tap(find(question, CheckBox.class, "A"));
        // answer reads test_save_ans, so each tick is stored as it is made rather than when moving
        // on.
        assertEquals("A", answer("301", "5"));
        // unticking its only ticked box clears it
        tap(find(question, CheckBox.class, "A"));
        assertEquals("", answer("301", "5"));
    }

    @Test
    public void aSectionWithoutQuestionsIsPickedAndLeft() throws Exception {
        A_act_OLT olt = start(tile(logIn("1234", "1234"), "E"), "304", A_act_OLT.class);
        Spinner sections = olt.findViewById(R.id.subject_spinner);
        // Chemistry has no questions in this test
        sections.setSelection(2, false);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        sections.setSelection(0, false);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("1", ((TextView) olt.findViewById(R.id.q_no_txtview)).getText().toString());
        assertTrue(find(olt.findViewById(R.id.radio_linear_layout_1), RadioButton.class, "B") != null);
    }

    @Test
    public void anOmrSheetTakesTicksMarksAndASectionFilterAndIsSubmitted() throws Exception {
        C_frg_Quizpad quizPad = tile(logIn("1234", "1234"), "E");
        // a look at a CBT test's guidelines first, and back
        button(list(quizPad), "301").performClick();
        ((A_act_OpInstruction) next(quizPad)).onBackPressed();
        // Opening 301's guidelines and backing out first checks that starting another test
        // afterwards still works.
        A_act_OMR omr = start(quizPad, "302", A_act_OMR.class);
        // Each row of the options layout starts with its question number; the first row holds that
        // number and four option boxes.
        assertEquals("1\n2\n3\n4\n5\n", texts(omr.findViewById(R.id.radio_linear_layout_1)));
        assertEquals(5, ((ViewGroup) ((ViewGroup) omr.findViewById(R.id.radio_linear_layout_1)).getChildAt(0)).getChildCount());
        // The counters read attempted/unattempted/review/dump, and before any tick all five
        // questions are unattempted.
        assertEquals("0/5/0/0", counters(omr));
        tap(box(omr, "1", 1));
        tap(box(omr, "2", 3));
        tap(box(omr, "4", 4));
        tap(box(omr, "3", 7));
        tap(box(omr, "1", 7));
        tap(box(omr, "5", 8));
        // Ticks on 1, 2 and 4 make three attempted, which leaves 3 and 5 unattempted; review on 1
        // and 3 makes two, and the dump on 5 makes one, giving 3/2/2/1.
        assertEquals("3/2/2/1", counters(omr));

        ((Spinner) omr.findViewById(R.id.section_spinner)).setSelection(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The second section holds only questions 4 and 5, and the filter keeps their ticks while
        // unticked boxes stay clear.
        assertEquals("4\n5\n", texts(omr.findViewById(R.id.radio_linear_layout_1)));
        assertTrue(box(omr, "4", 4).isChecked());
        assertTrue(box(omr, "5", 8).isChecked());
        assertFalse(box(omr, "4", 1).isChecked());

        tap(omr.findViewById(R.id.submit_button));
        positive(ShadowDialog.getLatestDialog());
        // 1 A and 2 C are right, 3 is only marked for review, 4 D is wrong, 5 is dumped
        assertEquals("Answers uploaded. Score: 7/20", ShadowToast.getTextOfLatestToast());
        ExpandableListView tests = list(next(omr));
        waitUntil(() -> button(tests, "302").getText().toString().equals("View Result"));
    }

    @Test
    public void anOmrRowSavesItsOwnBoxesAndTheSheetResumesWithItsTimeLeft() throws Exception {
        // The controller is returned so that the test can take the sheet through its lifecycle by
        // hand.
        ActivityController<A_act_OMR> first = startAndWait(tile(logIn("1234", "1234"), "E"), "302", A_act_OMR.class).setup().visible();
        // row 3 has six boxes and the rows after it four
        tap(box(first.get(), "3", 5));
        // left before the timer's next tick
        first.pause().stop().destroy();

        // relaunch passes through the splash to home without a new login, and the box ticked on
        // row 3 comes back from the saved sheet.
        A_act_OMR omr = start(tile(relaunch(), "E"), "302", A_act_OMR.class);
        assertTrue(box(omr, "3", 5).isChecked());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String left = omr.getSupportActionBar().getTitle().toString();
        // The title shows the question count and the time left, which may read 19 or 20 minutes
        // depending on how much time passed before the sheet was left.
        assertTrue(left, left.matches("Que: 5 \\( 00:(19|20):\\d\\d \\)"));
    }

    @Test
    public void aTestLeftHalfWayResumesAndUploadsWhenTimeRunsOutOrFromTheList() throws Exception {
        ActivityController<A_act_OLT> first = startAndWait(tile(logIn("1234", "1234"), "E"), "304", A_act_OLT.class).setup().visible();
        tap(find(first.get().findViewById(R.id.radio_linear_layout_1), RadioButton.class, "B"));
        // Back during a test only shows a warning dialog, and the activity stays open.
        first.get().onBackPressed();
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains("You cannot exit the test before you finally Submit."));
        assertFalse(first.get().isFinishing());
        // Ten seconds pass on the looper clock before the test is destroyed, so the saved time
        // left is shorter when it resumes.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        first.pause().stop().destroy();

        C_frg_Quizpad quizPad = tile(relaunch(), "E");
        assertEquals(1, list(quizPad).getExpandableListAdapter().getGroupCount());
        A_act_OLT olt = start(quizPad, "304", A_act_OLT.class);
        assertTrue(find(olt.findViewById(R.id.radio_linear_layout_1), RadioButton.class, "B").isChecked());
        String left = olt.getSupportActionBar().getSubtitle().toString();
        // The subtitle's time left must fall between 40 and 59 seconds.
        assertTrue(left, left.matches("Que: 2 \\(00:00:[45]\\d\\)"));

        // The port comes from the "host:port" property so that the web service can be started
        // again on the same port after it is stopped.
        int port = Integer.parseInt(System.getProperty("eduapplet.server").split(":")[1]);
        stubserver.WebServiceStandIn.stop();
        // The clock moves one second at a time, for at most 70 seconds, until the expiry dialog
        // appears.
        for (int s = 0; s < 70 && !dialogText(ShadowDialog.getLatestDialog()).startsWith("Time Expired!"); s++)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog expired = ShadowDialog.getLatestDialog();
        assertTrue(dialogText(expired).startsWith("Time Expired!"));
        positive(expired);
        quizPad = next(olt);
        Button upload = button(list(quizPad), "304");
        // The service was down when time expired, so the answers stayed on the phone and the
        // button offers Upload Test.
        assertEquals("Upload Test", upload.getText().toString());

        stubserver.WebServiceStandIn.start(port);
        upload.performClick();
        // With the web service running again, the same button uploads the kept answers and reports
        // their score.
        assertEquals("Answers uploaded. Score: 2/4", ShadowToast.getTextOfLatestToast());
        ExpandableListView tests = list(next(quizPad));
        waitUntil(() -> button(tests, "304").getText().toString().equals("View Result"));
    }

    @Test
    public void aTestWhoseQuestionsCannotBeFetchedSaysSo() throws Exception {
        C_frg_Quizpad quizPad = tile(logIn("1234", "1234"), "E");
        button(list(quizPad), "301").performClick();
        A_act_OpInstruction guidelines = next(quizPad);
        guidelines.findViewById(R.id.startTest).performClick();
        A_act_TSInstruction instructions = next(guidelines);
        // Text containing "<li>" under TSINSTRUCTION shows that the instruction HTML has arrived
        // and been stored.
        waitUntil(() -> prefs().getString("TSINSTRUCTION", "").contains("<li>"));
        // the first question's failed fetch ends the download with a notice
        failsOffline(() -> {
            instructions.findViewById(R.id.nextBtn_Instruction).performClick();
            positive(ShadowDialog.getLatestDialog());
        });
    }

    @Test
    public void scoreBoardShowsResultsWithSheetAnalysisAndSolution() throws Exception {
        D_frg_ScoreBoard scoreBoard = tile(logIn("1234", "1234"), "F");
        ExpandableListView list = list(scoreBoard);
        int cbt = group(list, "300");
        assertTrue(((String) list.getExpandableListAdapter().getGroup(cbt)).endsWith("¡7/12 (58.33%)"));
        // The first four child rows of test 300 are its name, percentile, rank and Physics score,
        // and 7 of 12 gives 58.33%.
        assertEquals("Test Name | Physics Unit Test 1 / Percentile | 33% / Rank | 2/3 / Physics | 7/12", row(child(list, "300", 0))
                + " / " + row(child(list, "300", 1)) + " / " + row(child(list, "300", 2)) + " / " + row(child(list, "300", 3)));
        list.expandGroup(cbt);
        View buttons = child(list, "300", 4);
        // The sheet button is hidden for test 300 but is used for test 299 further on.
        assertEquals(View.GONE, buttons.findViewById(R.id.sheet).getVisibility());
        tap(buttons.findViewById(R.id.analysis));
        Intent analysis = shadowOf(scoreBoard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, analysis.getAction());
        // The analysis opens with ACTION_VIEW on the service's page, while the solution PDF is
        // queued with DownloadManager.
        assertTrue(analysis.getDataString().endsWith("/EduApplet3/Analysis.aspx?exid=300&mid=5001"));
        tap(buttons.findViewById(R.id.solution));
        DownloadManager downloads = (DownloadManager) scoreBoard.getSystemService(Context.DOWNLOAD_SERVICE);
        assertTrue(shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString().endsWith("/files/solutions/300.pdf"));

        // the group opened while storage is asked for is the one left open once it is granted
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        list.expandGroup(group(list, "299"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is delivered by calling onRequestPermissionsResult directly with request code
        // 2.
        scoreBoard.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(list.isGroupExpanded(cbt));
        assertTrue(list.isGroupExpanded(group(list, "299")));
        // Test 299's button row is its child 5, where test 300's is child 4.
        tap(child(list, "299", 5).findViewById(R.id.sheet));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(dialogText(sheet).contains("Maths Paper OMR Test\nTest ID: 299\n"));
        // The sheet dialog shows the test's name and id and loads the service's sheet page into
        // its WebView.
        assertTrue(shadowOf(find(sheet.getWindow().getDecorView(), WebView.class, null)).getLastLoadedUrl().endsWith("/EduApplet3/Sheet.aspx?exid=299&mid=5001"));

        shadowOf(scoreBoard).clickMenuItem(R.id.help);
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).startsWith("About Score Board\n"));
    }

    // ---- helpers ----

    /** The app started again from the launcher by a member who is logged in: splash, then home. */
    static Z1_Home relaunch() throws Exception {
        // After three seconds of looper time the splash hands over twice, and the second hand-over
        // lands on home.
        Z0_splash splash = Robolectric.buildActivity(Z0_splash.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Z1_Home home = next(next(splash));
        waitUntil(() -> ((GridView) home.findViewById(R.id.gridView1)).getAdapter() != null);
        return home;
    }

    /** The screen's list, once it has rows. */
    static ExpandableListView list(Activity screen) throws Exception {
        ExpandableListView list = screen.findViewById(R.id.expandableListView);
        // Both an adapter and at least one group are awaited, so callers can look up groups right
        // away.
        waitUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        return list;
    }

    /** The group of a test: its title starts with the test's number. */
    static int group(ExpandableListView list, String exid) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++)
            if (((String) a.getGroup(g)).startsWith(exid + "¡"))
                return g;
        throw new AssertionError("no test " + exid);
    }

    /** A child row of a test as the list draws it, after the rows above it. */
    static View child(ExpandableListView list, String exid, int child) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        int g = group(list, exid);
        View view = null;
        // No convertView is passed, so each call inflates a new row; isLastChild is true only for
        // the group's final child.
        for (int c = 0; c <= child; c++)
            view = a.getChildView(g, c, c == a.getChildrenCount(g) - 1, null, list);
        return view;
    }

    /** The texts of a list row, trimmed, as "title | value". */
    static String row(View view) {
        // For example, "Questions\n6\n" is trimmed to "Questions\n6", which becomes "Questions |
        // 6".
        return texts(view).trim().replaceAll(" *\n *", " | ");
    }

    /** The Quiz Pad's button of a test. */
    static Button button(ExpandableListView list, String exid) {
        // The Take button is in child row 4 of its test.
        return child(list, exid, 4).findViewById(R.id.take_test);
    }

    /** From a test's Take button through the guidelines, the instructions and Start to the test. */
    static <T extends Activity> T start(C_frg_Quizpad quizPad, String exid, Class<T> screen) throws Exception {
        return startAndWait(quizPad, exid, screen).setup().visible().get();
    }

    static <T extends Activity> ActivityController<T> startAndWait(C_frg_Quizpad quizPad, String exid, Class<T> screen) throws Exception {
        button(list(quizPad), exid).performClick();
        A_act_OpInstruction guidelines = next(quizPad);
        guidelines.findViewById(R.id.startTest).performClick();
        A_act_TSInstruction instructions = next(guidelines);
        waitUntil(() -> prefs().getString("TSINSTRUCTION", "").contains("<li>"));
        instructions.findViewById(R.id.nextBtn_Instruction).performClick();
        // The positive button of the confirmation dialog starts the question download.
        positive(ShadowDialog.getLatestDialog());
        // the questions download on a thread of its own, which then starts the test
        waitUntil(() -> {
            Intent i = shadowOf(instructions).peekNextStartedActivity();
            return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName());
        });
        // Once the intent is seen, the main looper is run so that pending work from the download
        // finishes before the test is built.
        shadowOf(Looper.getMainLooper()).idle();
        // The test is built from the intent the instructions screen started, which consumes it so
        // later peeks will not see it.
        return Robolectric.buildActivity(screen, shadowOf(instructions).getNextStartedActivity());
    }

    static void positive(Dialog dialog) {
        // Screens use both the framework and the support AlertDialog, so both are handled.
        if (dialog instanceof android.app.AlertDialog)
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets work posted by the button's handler finish before the
        // caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String dialogText(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /** The first view of a type below root (with that text, for text views). */
    static <T extends View> T find(View root, Class<T> type, String text) {
        // The search is depth-first, tries the root before its children and returns null when
        // nothing matches; a given text must equal the view's whole text, and only TextViews can
        // be matched by text.
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().equals(text)))
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null)
                    return found;
            }
        return null;
    }

    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A box of an OMR sheet row: 1..6 are the options A..F, 7 review, 8 dump. */
    static CheckBox box(A_act_OMR omr, String qno, int box) {
        LinearLayout options = omr.findViewById(R.id.radio_linear_layout_1);
        LinearLayout marks = omr.findViewById(R.id.radio_linear_layout_2);
        for (int r = 0; r < options.getChildCount(); r++)
            if (((TextView) ((ViewGroup) options.getChildAt(r)).getChildAt(0)).getText().toString().equals(qno))
                return (CheckBox) (box <= 6 ? ((ViewGroup) options.getChildAt(r)).getChildAt(box) : ((ViewGroup) marks.getChildAt(r)).getChildAt(box - 7));
        throw new AssertionError("no row " + qno);
    }

    /** The OMR counters: attempted/unattempted/review/dump. */
    static String counters(A_act_OMR omr) {
        return ((TextView) omr.findViewById(R.id.attempted_textview)).getText() + "/" + ((TextView) omr.findViewById(R.id.unattempted_textview)).getText()
                + "/" + ((TextView) omr.findViewById(R.id.review_textview)).getText() + "/" + ((TextView) omr.findViewById(R.id.dump_textview)).getText();
    }

    /** The answer text saved for a question of a CBT test. */
    static String answer(String exid, String qid) {
        // The result of moveToFirst is not checked, so the question must already have a saved row.
        Cursor c = Global_Variable.sqLiteDatabase.rawQuery("select ans_txt from test_save_ans where test_id = ? and qid = ?", new String[]{exid, qid});
        c.moveToFirst();
        String a = c.getString(0);
        c.close();
        return a;
    }

    static int rows(String table, String exid) {
        // The table name is joined into the SQL because parameters cannot bind table names; only
        // the test id is bound.
        Cursor c = Global_Variable.sqLiteDatabase.rawQuery("select * from " + table + " where test_id = ?", new String[]{exid});
        int n = c.getCount();
        c.close();
        return n;
    }

    /** A form post to the web service, as another of the member's devices would send it. */
    static void post(String method, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("eduapplet.server")
                + "/EduApplet3/UserDetails.asmx/" + method).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Any response code other than 200 fails the calling test.
        assertEquals(200, c.getResponseCode());
    }
}
