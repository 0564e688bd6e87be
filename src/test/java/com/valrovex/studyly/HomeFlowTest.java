/*
 * Tests the home, chapters and about-us screens against the backend opened by AppTestSupport. The
 * home helper first writes the prefs of a registered student for a chosen department id and
 * semester. It then builds HomePage and waits until its subjectsLists is filled. The popup-menu
 * actions are tested by passing inflated menu items straight to onMenuItemClick, without showing
 * the menu.
 */
package com.valrovex.studyly;

import static com.valrovex.studyly.AppTestSupport.context;
import static com.valrovex.studyly.AppTestSupport.dialog;
import static com.valrovex.studyly.AppTestSupport.idleUntil;
import static com.valrovex.studyly.AppTestSupport.nextStarted;
import static com.valrovex.studyly.AppTestSupport.prefs;
import static com.valrovex.studyly.AppTestSupport.signIn;
import static com.valrovex.studyly.AppTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.db.ResultDbHelper;
import app.db.TempAnswerHelper;
import app.db.TempTimerHelper;
import app.model.Subject;
import app.quiz.AppData;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.valrovex.studyly.activity.AboutUsActivity;
import com.valrovex.studyly.activity.ChaptersActivity;
import com.valrovex.studyly.activity.HomePage;
import com.valrovex.studyly.activity.MainActivity;
import com.valrovex.studyly.activity.QuestionsActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Home, chapters and about us. */
@RunWith(RobolectricTestRunner.class)
public class HomeFlowTest {

    private static HomePage home(int deptId, String sem) throws Exception {
        // The prefs are written before the screen is built, so that HomePage reads them in
        // onCreate. commit writes them at once.
        AppTestSupport.prepare(233010116L);
        prefs().edit().putString("name", "Asha").putString("email", "asha@mail.test").putBoolean("Registered", true)
                .putString("department", "Computer Engineering").putInt("deptId", deptId).putString("semester", sem).commit();
        HomePage screen = Robolectric.buildActivity(HomePage.class).setup().get();
        // subjectsLists is filled when the subject request answers.
        idleUntil(() -> screen.subjectsLists != null);
        return screen;
    }

    private static MenuItem item(Activity activity, int menu, int id) {
        // The menu resource is inflated into a PopupMenu only to get a real MenuItem. The popup
        // itself is never shown.
        PopupMenu popup = new PopupMenu(activity, activity.findViewById(R.id.menu));
        popup.inflate(menu);
        return popup.getMenu().findItem(id);
    }

    @Test
    public void homeListsSubjectsRefreshesAndOpensPopup() throws Exception {
        HomePage screen = home(2, "Sem 3");
        ListView list = screen.findViewById(R.id.subject_list_view);
        // Department 2 in Sem 3 has two subjects, the first being Data Structures.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Data Structures", ((Subject) list.getAdapter().getItem(0)).getSubFullname());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.notfound_home).getVisibility());

        // The adapter is cleared, so a non-null adapter below can only come from the refresh.
        list.setAdapter(null);
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh_home);
        // SwipeRefreshLayout keeps its listener in the private mListener field, so it is read by
        // reflection and called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());

        screen.findViewById(R.id.menu).performClick();
        // Pressing the menu view shows a popup window, which is read back from the application's
        // shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
    }

    @Test
    public void closedHomeTakesItsLateSubjectsAndHearsNoNewAddress() throws Exception {
        HomePage open = home(2, "Sem 3");
        ActivityController<HomePage> closed = Robolectric.buildActivity(HomePage.class).setup();
        // The second screen is destroyed before its subjects arrive, yet the late answer still
        // fills its list.
        closed.pause().stop().destroy();
        idleUntil(() -> closed.get().subjectsLists != null);
        assertNotNull(closed.get().subjectsLists);

        closed.get().subjectsLists = null;
        open.subjectsLists = null;
        // Writing the URL node again makes the open screen load its subjects once more.
        FirebaseDatabase.getInstance().getReference(context().getString(R.string.utill_url))
                .setValue(AppTestSupport.backend.baseUrl());
        idleUntil(() -> open.subjectsLists != null);
        // The sleep and idle give a late callback to the destroyed screen time to arrive, so the
        // null check below means it did not.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(closed.get().subjectsLists);
    }

    @Test
    public void homeWithoutSubjectsShowsEmptyState() throws Exception {
        // Department 3 in Sem 4 has no subjects, so the list is hidden and the not-found views are
        // shown.
        HomePage screen = home(3, "Sem 4");
        assertEquals(View.GONE, screen.findViewById(R.id.subject_list_view).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.notfound_home).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.notfoundtext_home).getVisibility());
    }

    @Test
    public void logoutSignsOutAndClearsLocalData() throws Exception {
        // Signed in first, so that the logout has a user to sign out.
        signIn();
        HomePage screen = home(2, "Sem 3");
        // One row is written in each of the three helpers, so the checks below can see each store
        // cleared.
        new ResultDbHelper(screen).addResult("s1", "Arrays", "ch1", 3, 1);
        new TempAnswerHelper(screen).addAnswer("b", "ch1", 0);
        new TempTimerHelper(screen).addTime("ch2", 600000, false);

        screen.onMenuItemClick(item(screen, R.menu.home_popup, R.id.logout));
        // Logout asks for confirmation in the dialog tagged "Quit dialog", and the positive button
        // confirms it.
        dialog(screen, "Quit dialog").getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // After the logout, MainActivity is started again.
        assertEquals(MainActivity.class.getName(), started(screen).getComponent().getClassName());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(new ResultDbHelper(screen).getAllResult().isEmpty());
        assertTrue(new TempAnswerHelper(screen).fetchSavedAnswers("ch1").isEmpty());
        assertEquals(0, new TempTimerHelper(screen).fetchTimerTime("ch2"));
        // Beyond signing out, the results, answers, timers and all prefs are emptied.
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void chaptersOpenTestAndTimedChapterAsksFirst() throws Exception {
        AppTestSupport.prepare(233010116L);
        // Points AppData.URL at the backend before the chapters screen is built.
        AppData.URL = AppTestSupport.backend.baseUrl();
        ChaptersActivity screen = Robolectric.buildActivity(ChaptersActivity.class, new Intent(context(), ChaptersActivity.class)
                .putExtra("subId", 101).putExtra("subName", "Data Structures")).setup().get();
        ListView list = screen.findViewById(R.id.chapter_listview);
        idleUntil(() -> list.getAdapter() != null);
        // Subject 101 has three chapters.
        assertEquals(3, list.getAdapter().getCount());
        TempTimerHelper timers = new TempTimerHelper(screen);

        // The first chapter opens its test at once, with no dialog.
        list.performItemClick(null, 0, 0);
        Intent test = started(screen);
        assertEquals(QuestionsActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("ch1/Arrays and Linked Lists", test.getStringExtra("chapId") + "/" + test.getStringExtra("chapName"));
        // It still leaves a timer row for ch1, holding 0 ms and no series.
        assertEquals("null", timers.fetchRandomNumbers("ch1")); // a row exists, holding 0 ms
        assertEquals(0, timers.fetchTimerTime("ch1"));

        list.performItemClick(null, 1, 1);
        // The second chapter is timed, so it shows a dialog first and starts nothing yet.
        assertNull(nextStarted(screen));
        dialog(screen, "Quit dialog").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("ch2", started(screen).getStringExtra("chapId"));
        // Confirming stores 10 × 60 × 1000 = 600000 ms for ch2.
        assertEquals(10 * 60 * 1000, timers.fetchTimerTime("ch2"));
    }

    @Test
    public void aboutUsOpensFromBothPopupMenus() throws Exception {
        HomePage home = home(2, "Sem 3");
        // onMenuItemClick returns true for the about-us item.
        assertTrue(home.onMenuItemClick(item(home, R.menu.home_popup, R.id.aboutus)));
        Intent fromHome = started(home);
        assertEquals(AboutUsActivity.class.getName(), fromHome.getComponent().getClassName());

        // Only subId is passed, with no subName.
        ChaptersActivity chapters = Robolectric.buildActivity(ChaptersActivity.class,
                new Intent(context(), ChaptersActivity.class).putExtra("subId", 101)).setup().get();
        assertTrue(chapters.onMenuItemClick(item(chapters, R.menu.chapter_popup, R.id.aboutus_chap)));
        assertEquals(AboutUsActivity.class.getName(), started(chapters).getComponent().getClassName());

        // The about screen is built from the intent that HomePage started, and its title shows the
        // app_name string.
        Activity about = Robolectric.buildActivity(AboutUsActivity.class, fromHome).setup().get();
        assertEquals(context().getString(R.string.app_name),
                ((TextView) about.findViewById(R.id.about_title)).getText().toString());
    }
}
