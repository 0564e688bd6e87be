/*
 * Robolectric tests of the quiz flow. QuestionsActivity loads a chapter's questions from the
 * backend at AppData.URL, keeps answers across next and previous, and on submit hands over to
 * ResultActivity. ResultActivity shows the score, uploads it to the backend, saves it locally and
 * lists each question, marking the wrong ones. setUp opens the timer and temporary-answer helpers,
 * so tests can seed a chapter's saved state before a screen opens and inspect it afterwards. The
 * tests assume no question order on screen; each title is matched to its right option through CH1.
 */
package com.valrovex.studyly;

import static com.valrovex.studyly.AppTestSupport.context;
import static com.valrovex.studyly.AppTestSupport.dialog;
import static com.valrovex.studyly.AppTestSupport.follow;
import static com.valrovex.studyly.AppTestSupport.idleUntil;
import static com.valrovex.studyly.AppTestSupport.signIn;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ResultQuestionAdapter;
import app.db.ResultDbHelper;
import app.db.ResultRecord;
import app.db.TempAnswerHelper;
import app.db.TempTimerHelper;
import app.quiz.AppData;

import com.squareup.picasso.PicassoProvider;
import com.valrovex.studyly.activity.QuestionsActivity;
import com.valrovex.studyly.activity.ResultActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A test taken through QuestionsActivity and scored by ResultActivity. */
@RunWith(RobolectricTestRunner.class)
public class QuizFlowTest {

    /** Distinctive words of each ch1 question and its right option. */
    private static final String[][] CH1 = {{"first element", "b"}, {"O(1) time", "c"},
            {"colour", "a"}, {"worst-case", "d"}};

    private TempTimerHelper timers;
    private TempAnswerHelper answers;

    /**
     * Points the app at the backend from prepare and sets up Picasso's content provider before any
     * screen is built.
     */
    @Before
    public void setUp() throws Exception {
        AppData.URL = AppTestSupport.prepare(233010116L).baseUrl();
        Robolectric.setupContentProvider(PicassoProvider.class);
        timers = new TempTimerHelper(context());
        answers = new TempAnswerHelper(context());
    }

    /**
     * Stores a timer entry for the chapter before opening it; the ch2 test passes 10 * 60 * 1000
     * and sees 9 or 10 on the minutes view. The method then waits for the question list, so
     * callers can read titles at once.
     */
    private QuestionsActivity open(String chapId, long time) {
        timers.addTime(chapId, time, false);
        Intent intent = new Intent(context(), QuestionsActivity.class)
                .putExtra("chapId", chapId).putExtra("chapName", "Chapter " + chapId);
        QuestionsActivity a = Robolectric.buildActivity(QuestionsActivity.class, intent).setup().get();
        idleUntil(() -> a.questionsLists != null);
        assertNotNull("questions not loaded", a.questionsLists);
        return a;
    }

    /**
     * Matches by substring, and the first CH1 row whose fragment occurs in the title wins; a title
     * matching no row fails the test.
     */
    private static String rightOption(String question) {
        for (String[] q : CH1) {
            if (question.contains(q[0])) return q[1];
        }
        throw new AssertionError("unknown question " + question);
    }

    /**
     * Options are radio buttons inside the r_grp group, tagged with their letter.
     */
    private static RadioButton option(QuestionsActivity a, String o) {
        return a.findViewById(R.id.r_grp).findViewWithTag(o);
    }

    private static String title(QuestionsActivity a) {
        return ((TextView) a.findViewById(R.id.question_title)).getText().toString();
    }

    @Test
    public void answeredTestIsScoredUnshuffledUploadedAndSaved() throws Exception {
        String uid = signIn().getUid();
        QuestionsActivity q = open("ch1", 0);
        // Clicking next with nothing checked only shows a toast and stays on the question.
        q.findViewById(R.id.button_next).performClick();
        assertEquals("Please select at least one option to proceed", ShadowToast.getTextOfLatestToast());

        String wrongTitle = null;
        for (int i = 0; i < 4; i++) {
            String right = rightOption(title(q));
            String pick = right;
            // Only the second question shown is answered wrongly: "b" if the right option is "a",
            // otherwise "a". The expected score is therefore 3 out of 4.
            if (i == 1) {
                wrongTitle = title(q);
                pick = right.equals("a") ? "b" : "a";
            }
            option(q, pick).setChecked(true);
            q.findViewById(R.id.button_next).performClick();
            if (i == 1) { // back to the wrongly answered question: its answer is checked again
                q.findViewById(R.id.button_previous).performClick();
                assertEquals(wrongTitle, title(q));
                assertTrue(option(q, pick).isChecked());
                q.findViewById(R.id.button_next).performClick();
            }
        }
        // Confirming the submit dialog starts ResultActivity, which follow builds. The test waits
        // until the result is uploaded before checking anything.
        dialog(q, "Submit dialog").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ResultActivity r = (ResultActivity) follow(q);
        idleUntil(() -> r.isResultUploaded);

        assertEquals("3/4", ((TextView) r.findViewById(R.id.score_text_view)).getText().toString());
        // The backend records each result as uid/chapId/correct/total.
        assertTrue(AppTestSupport.backend.results().contains(uid + "/ch1/3/4"));
        List<ResultRecord> saved = new ResultDbHelper(context()).getAllResult();
        assertEquals(1, saved.size());
        ResultRecord s = saved.get(0);
        // The local record keeps correct and incorrect counts separately: 3 and 1 for four
        // questions.
        assertEquals("ch1 3 1", s.getChapterId() + " " + s.getCorrectAnswer() + " " + s.getIncorrectAnswer());

        RecyclerView list = r.findViewById(R.id.result_questions_recycler);
        ResultQuestionAdapter rows = (ResultQuestionAdapter) list.getAdapter();
        assertEquals(4, rows.getItemCount());
        for (int i = 0; i < 4; i++) {
            // Binds each position into a fresh holder (view type 0) instead of reading laid-out
            // children, so all four rows are checked whatever is on screen.
            ResultQuestionAdapter.QuestionHolder row = rows.createViewHolder(list, 0);
            rows.bindViewHolder(row, i);
            String t = ((TextView) row.itemView.findViewById(R.id.question_title2)).getText().toString();
            // The wrong-answer card is visible only on the row whose title is the wrongly answered
            // one.
            assertEquals(t, t.equals(wrongTitle) ? View.VISIBLE : View.GONE,
                    row.itemView.findViewById(R.id.wrong_card_inft).getVisibility());
        }
    }

    /**
     * A chapter with a time shows the test group and a countdown, and the minutes read 9 or 10
     * depending on whether a tick has passed. ch3 has no questions, so the image group replaces
     * the questions group.
     */
    @Test
    public void timedChapterCountsDownAndEmptyChapterShowsImage() {
        QuestionsActivity timed = open("ch2", 10 * 60 * 1000);
        assertEquals(View.VISIBLE, timed.findViewById(R.id.test_group).getVisibility());
        TextView minutes = timed.findViewById(R.id.countdown_mm_timer);
        idleUntil(() -> minutes.getText().length() > 0);
        assertTrue(minutes.getText().toString(), minutes.getText().toString().matches("9|10"));

        QuestionsActivity empty = open("ch3", 0);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.image_grp).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.questions_grp).getVisibility());
    }

    @Test
    public void savedAnswerIsRestoredAndQuitClearsTheChapter() {
        // Seeds saved state for ch1 (a timer entry, a random-number string and the answer "c"), so
        // opening the chapter restores it instead of starting fresh.
        timers.addTime("ch1", 0, false);
        timers.addRandomNumbers("ch1", "2, 0, 0");
        answers.addAnswer("c", "ch1", 0);
        QuestionsActivity q = open("ch1", 0);
        assertTrue(option(q, "c").isChecked());

        // Back press asks to quit. Confirming finishes the screen and clears the chapter's
        // temporary answers and stored random numbers, which then read back as an empty string.
        q.onBackPressed();
        dialog(q, "Quit dialog").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(q::isFinishing);
        assertTrue("quit did not leave the test", q.isFinishing());
        assertFalse(answers.checkForTempAnswers("ch1"));
        assertEquals("", timers.fetchRandomNumbers("ch1"));
    }

    @Test
    public void unreachableBackendShowsErrorAndRetryDialog() {
        // Port 1 on the loopback address makes the connection fail, which drives ResultActivity
        // into its error path: a toast and a Retry dialog.
        AppData.URL = "http://127.0.0.1:1/";
        ResultActivity r = Robolectric.buildActivity(ResultActivity.class,
                new Intent(context(), ResultActivity.class).putExtra("chapId", "ch1")).setup().get();
        dialog(r, "Retry dialog");
        assertEquals("Some error occurred!", ShadowToast.getTextOfLatestToast());
    }
}
