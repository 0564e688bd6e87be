/*
 * Saves two results through ResultDbHelper, opens ResultDbActitivity, and checks the row count
 * plus the score and chapter name on the first row, which here is the first result added.
 */
package com.valrovex.studyly;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.ResultDbHelper;

import com.valrovex.studyly.activity.ResultDbActitivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The past-results screen lists every saved result with its score. */
@RunWith(RobolectricTestRunner.class)
public class ResultDbTest {

    @Test
    public void listsEverySavedResultWithItsScore() {
        ResultDbHelper db = new ResultDbHelper(AppTestSupport.context());
        // Trace of the score text: 7 correct and 3 incorrect are shown as "7/10", that is, correct
        // over correct plus incorrect.
        db.addResult("u1", "Arrays and Linked Lists", "ch1", 7, 3);
        db.addResult("u1", "Trees", "ch3", 1, 1);
        ResultDbActitivity a = Robolectric.buildActivity(ResultDbActitivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.resultListRecyclerView);
        // Rows exist only after the RecyclerView lays out, so the test waits for a first child
        // before reading views.
        AppTestSupport.idleUntil(() -> list.getChildCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("7/10", text(list, 0, R.id.score_textview_resultDB));
        assertEquals("Arrays and Linked Lists", text(list, 0, R.id.chapter_name_resultDB));
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
