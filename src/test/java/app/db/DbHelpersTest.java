/*
 * Exercises the three SQLite helpers on Robolectric's application context: results keep one row
 * per chapter, saved answers one per chapter and question, and timers keep the first time and
 * first number series unless told to overwrite. The last test writes timer databases at schema
 * versions 1 to 3 and checks that the helper still stores a series in each. The first three tests
 * end by clearing all they added.
 */
package app.db;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the three SQLite helpers behind the test, result and past-results screens. */
@RunWith(RobolectricTestRunner.class)
public class DbHelpersTest {

    @Test
    public void resultHelperKeepsOneRowPerChapter() {
        ResultDbHelper db = new ResultDbHelper(RuntimeEnvironment.getApplication());
        // Same user and chapter again, so the 4/0 row replaces the 1/3 row instead of adding a
        // third.
        db.addResult("u1", "Arrays", "ch1", 1, 3);
        db.addResult("u1", "Arrays", "ch1", 4, 0);
        db.addResult("u1", "Trees", "ch3", 2, 2);
        // Rows come back with ch1 first and ch3 second.
        List<ResultRecord> all = db.getAllResult();
        assertEquals(2, all.size());
        assertEquals("ch1", all.get(0).getChapterId());
        assertEquals(4, all.get(0).getCorrectAnswer());
        assertEquals(0, all.get(0).getIncorrectAnswer());
        assertEquals("ch3", all.get(1).getChapterId());
        db.clearResults();
        assertTrue(db.getAllResult().isEmpty());
    }

    @Test
    public void answerHelperKeepsOneRowPerChapterAndQuestion() {
        TempAnswerHelper db = new TempAnswerHelper(RuntimeEnvironment.getApplication());
        // No row has been added for ch1 yet, so the check is false.
        assertFalse(db.checkForTempAnswers("ch1"));
        db.addAnswer("a", "ch1", 0);
        db.addAnswer("b", "ch1", 1);
        // Replaces "a" for ch1 question 0, so the fetch below gives "d" at position 0 and "b" at
        // 1.
        db.addAnswer("d", "ch1", 0);
        db.addAnswer("c", "ch2", 0);
        assertEquals(Arrays.asList("d", "b"), db.fetchSavedAnswers("ch1"));
        assertTrue(db.checkForTempAnswers("ch1"));
        // Clearing one chapter leaves ch2's answer in place.
        db.clearAnswers("ch1");
        assertFalse(db.checkForTempAnswers("ch1"));
        assertEquals(Arrays.asList("c"), db.fetchSavedAnswers("ch2"));
        db.clearAllAnswers();
        assertFalse(db.checkForTempAnswers("ch2"));
    }

    @Test
    public void timerHelperKeepsFirstTimeAndFirstSeries() {
        TempTimerHelper db = new TempTimerHelper(RuntimeEnvironment.getApplication());
        assertEquals(0, db.fetchTimerTime("ch1"));
        // With no timer row for ch1, the series is not kept and the fetch gives an empty string.
        db.addRandomNumbers("ch1", "1, 0");
        assertEquals("", db.fetchRandomNumbers("ch1"));

        db.addTime("ch1", 600000, false);
        // Without the overwrite flag, the first time of 600000 ms stays.
        db.addTime("ch1", 5000, false);
        assertEquals(600000, db.fetchTimerTime("ch1"));
        db.addTime("ch1", 5000, true);
        assertEquals(5000, db.fetchTimerTime("ch1"));

        // A row that has a time but no series yet reads as NO_RANDOM_NUMBERS.
        assertEquals(TempTimerHelper.NO_RANDOM_NUMBERS, db.fetchRandomNumbers("ch1"));
        db.addRandomNumbers("ch1", "1, 0");
        // The second series is dropped, and the first one is kept.
        db.addRandomNumbers("ch1", "0, 0");
        assertEquals("1, 0", db.fetchRandomNumbers("ch1"));

        // A ch2 row with 0 ms and no series, which reads as "null" below.
        db.addTime("ch2", 0, false);
        db.clearTime("ch1");
        assertEquals("", db.fetchRandomNumbers("ch1"));
        assertEquals("null", db.fetchRandomNumbers("ch2"));
        db.clearAllTimers();
        assertEquals("", db.fetchRandomNumbers("ch2"));
    }

    @Test
    public void timerHelperOpensDatabasesFromOlderVersions() {
        Context context = RuntimeEnvironment.getApplication();
        for (int version = 1; version <= 3; version++) {
            // Each version starts from a new file, so no table is left from the last loop.
            context.deleteDatabase(TempTimerHelper.DB_NAME);
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(TempTimerHelper.DB_NAME), null);
            // The version 1 table has no column for the number series, while versions 2 and 3 use
            // the current table.
            old.execSQL(version == 1 ? "CREATE TABLE TempTimeDB ( ID INTEGER PRIMARY KEY AUTOINCREMENT, ChapterID TEXT, TimerTime INTEGER )"
                    : TempTimerHelper.CREATE_TABLE);
            // SQLiteOpenHelper compares this stored version with its own when it opens the file.
            old.setVersion(version);
            old.close();
            TempTimerHelper db = new TempTimerHelper(context);
            db.addTime("ch1", 600000, false);
            db.addRandomNumbers("ch1", "1, 0");
            assertEquals("version " + version, "1, 0", db.fetchRandomNumbers("ch1"));
            // Closed so that the next loop can delete the file.
            db.close();
        }
    }
}
