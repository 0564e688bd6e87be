/*
 * Robolectric tests that drive the department-and-semester screen and the profile screen by
 * clicking buttons and selecting spinner entries. They then check the toasts shown, the activity
 * started next, the record read back from the database under /Users/{uid}, and the values left in
 * shared preferences. The tests share three helpers: stored reads that record once and waits for
 * it, items renders a spinner's entries as one comma-joined string so they can be compared at
 * once, and choose selects an entry and waits until the spinner reports it. Every test sets up its
 * user and backend through AppTestSupport before any screen is built.
 */
package com.valrovex.studyly;

import static com.valrovex.studyly.AppTestSupport.context;
import static com.valrovex.studyly.AppTestSupport.idleUntil;
import static com.valrovex.studyly.AppTestSupport.nextStarted;
import static com.valrovex.studyly.AppTestSupport.prefs;
import static com.valrovex.studyly.AppTestSupport.signIn;
import static com.valrovex.studyly.AppTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Spinner;
import android.widget.TextView;

import app.quiz.AppData;
import app.quiz.StudentInfo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.valrovex.studyly.activity.HomePage;
import com.valrovex.studyly.activity.ProfileActivity;
import com.valrovex.studyly.activity.SelectDeptActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Selecting department and semester, and the profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFlowTest {

    /**
     * Reads the user's record with a single-value listener and converts it to StudentInfo. The
     * one-slot array lets the anonymous listener hand the snapshot back, because a captured local
     * cannot be reassigned. The offline test relies on the result being null when nothing was
     * stored at that path.
     */
    private static StudentInfo stored(String uid) {
        DataSnapshot[] got = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference("/Users/" + uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                got[0] = snapshot;
            }

            // onCancelled leaves the slot null, so the wait below does not treat a failed read as
            // a delivered snapshot.
            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Runs pending work until the listener has delivered; without this wait the snapshot read
        // on the next line could still be missing.
        idleUntil(() -> got[0] != null);
        return got[0].getValue(StudentInfo.class);
    }

    /**
     * A two-entry adapter gives "Sem 1,Sem 2": the entry at index 0 gets no leading comma, and
     * each later entry is prefixed with one.
     */
    private static String items(Spinner spinner) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            out.append(i == 0 ? "" : ",").append(spinner.getAdapter().getItem(i));
        }
        return out.toString();
    }

    /**
     * Selects every position whose entry equals item, so with duplicates the last match wins. If
     * no entry matches, nothing is selected and the assertion below fails.
     */
    private static void choose(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (item.equals(spinner.getAdapter().getItem(i))) {
                spinner.setSelection(i);
            }
        }
        // Waits until the spinner reports the entry as selected, so a missing entry fails here
        // rather than in a later step.
        idleUntil(() -> item.equals(spinner.getSelectedItem()));
        assertEquals(item, spinner.getSelectedItem());
    }

    /**
     * One spinner serves both steps. It first lists departments with a "Select" placeholder at
     * index 0, and a valid click on next swaps its entries for that department's semesters;
     * change_dept brings the four department entries back. Clicking next while the placeholder is
     * selected only shows a toast.
     */
    @Test
    public void selectDepartmentAndSemesterSavesProfileAndOpensHome() throws Exception {
        AppTestSupport.prepare(233010116L);
        String uid = signIn().getUid();
        SelectDeptActivity screen = Robolectric.buildActivity(SelectDeptActivity.class,
                new Intent(context(), SelectDeptActivity.class).putExtra("Name", "Asha")).setup().get();
        Spinner spinner = screen.findViewById(R.id.department_spinner);
        // The department list is filled after setup, so the test waits for the adapter before
        // reading it.
        idleUntil(() -> spinner.getAdapter() != null);
        assertEquals("Select,1st Year,Computer Engineering,Mechanical Engineering", items(spinner));

        screen.findViewById(R.id.next_button_dept).performClick();
        assertEquals("Please Select Department", ShadowToast.getTextOfLatestToast());
        choose(spinner, "1st Year");
        screen.findViewById(R.id.next_button_dept).performClick();
        assertEquals("Sem 1,Sem 2", items(spinner));
        screen.findViewById(R.id.change_dept).performClick();
        assertEquals(4, spinner.getAdapter().getCount());

        choose(spinner, "Computer Engineering");
        screen.findViewById(R.id.next_button_dept).performClick();
        assertEquals("Sem 3,Sem 4,Sem 5,Sem 6,Sem 7,Sem 8", items(spinner));
        choose(spinner, "Sem 3");
        screen.findViewById(R.id.next_button_dept).performClick();

        // The last click on next, with a semester chosen, starts HomePage and writes the record
        // and preferences checked below.
        assertEquals(HomePage.class.getName(), started(screen).getComponent().getClassName());
        StudentInfo info = stored(uid);
        assertEquals("Computer Engineering/Sem 3/Asha", info.getDept() + "/" + info.getSem() + "/" + info.getuserName());
        assertTrue(prefs().getBoolean("Registered", false));
        // Here deptId matches the department's position in the spinner: "Computer Engineering"
        // sits at index 2, after "Select" and "1st Year". The profile test likewise expects 1 for
        // "1st Year".
        assertEquals(2, prefs().getInt("deptId", -1));
        assertEquals("Sem 3", prefs().getString("semester", null));
    }

    /**
     * Both screens load the department list on creation. With the backend down, each one shows the
     * same error toast and keeps its save button disabled.
     */
    @Test
    public void withoutTheDepartmentListNeitherScreenCanSave() throws Exception {
        // Points AppData.URL at the base URL of the backend returned by prepare.
        AppData.URL = AppTestSupport.prepare(233010116L).baseUrl();
        signIn();
        AppTestSupport.whileBackendDown(() -> {
            SelectDeptActivity select = Robolectric.buildActivity(SelectDeptActivity.class,
                    new Intent(context(), SelectDeptActivity.class).putExtra("Name", "Asha")).setup().get();
            idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Error While Loading Departments", ShadowToast.getTextOfLatestToast());
            // The progress dialog is dismissed even though loading failed.
            assertFalse(select.progressDialog.isShowing());
            assertFalse(select.findViewById(R.id.next_button_dept).isEnabled());

            // Clears the first screen's toast, so the wait below ends only on a toast from
            // ProfileActivity.
            ShadowToast.reset();
            ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
            idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Error While Loading Departments", ShadowToast.getTextOfLatestToast());
            assertFalse(profile.findViewById(R.id.edit_details).isEnabled());
        });
    }

    /**
     * Seeds the preferences the profile screen displays before building it; commit writes them
     * synchronously, so they are in place during setup. The method then waits for the department
     * adapter, so callers can select entries at once.
     */
    private ProfileActivity openProfile() throws Exception {
        AppData.URL = AppTestSupport.prepare(233010116L).baseUrl();
        prefs().edit().putString("name", "asha").putString("email", "asha@mail.test")
                .putString("department", "Computer Engineering").putInt("deptId", 2)
                .putString("semester", "Sem 5").commit();
        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        idleUntil(() -> screen.departmentSpinner.getAdapter() != null);
        return screen;
    }

    private static String text(ProfileActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * edit_details acts as a toggle: the first click enters editing and the second saves. With
     * "asha" stored, the initial view shows "A", the first letter upper-cased.
     */
    @Test
    public void profileShowsAndSavesEdits() throws Exception {
        String uid = signIn().getUid();
        ProfileActivity screen = openProfile();
        assertEquals("asha/asha@mail.test/A", text(screen, R.id.name_edit_text_profile) + "/"
                + text(screen, R.id.email_edit_text_profile) + "/" + text(screen, R.id.name_initial_textView));
        assertEquals("Computer Engineering", screen.departmentSpinner.getSelectedItem());
        assertEquals("Sem 5", screen.semesterSpinner.getSelectedItem());

        screen.findViewById(R.id.edit_details).performClick();
        ((TextView) screen.findViewById(R.id.name_edit_text_profile)).setText("Bela");
        choose(screen.departmentSpinner, "1st Year");
        // Choosing "1st Year" reloads the semester spinner; waiting for two entries ensures "Sem
        // 2" exists before choose looks for it.
        idleUntil(() -> screen.semesterSpinner.getAdapter().getCount() == 2);
        choose(screen.semesterSpinner, "Sem 2");
        screen.findViewById(R.id.edit_details).performClick();

        // After a successful save, the profile screen starts itself again.
        assertEquals(ProfileActivity.class.getName(), started(screen).getComponent().getClassName());
        StudentInfo info = stored(uid);
        assertEquals("1st Year/Sem 2/Bela", info.getDept() + "/" + info.getSem() + "/" + info.getuserName());
        // Trace: "1st Year" is department index 1, so deptId becomes 1. The new name and semester
        // replace "asha" and "Sem 5".
        assertEquals("Bela/1st Year/1/Sem 2", prefs().getString("name", null) + "/" + prefs().getString("department", null)
                + "/" + prefs().getInt("deptId", -1) + "/" + prefs().getString("semester", null));
        assertTrue(prefs().getBoolean("sharedPreferenceEdited", false));
    }

    /**
     * A save click while offline must only show a toast: the screen stays in edit mode, and
     * neither the database nor the preferences change.
     */
    @Test
    public void profileSaveWithoutNetworkKeepsEditingAndWritesNothing() throws Exception {
        String uid = signIn().getUid();
        ProfileActivity screen = openProfile();
        screen.findViewById(R.id.edit_details).performClick();
        ((TextView) screen.findViewById(R.id.name_edit_text_profile)).setText("Bela");
        // The active network is cleared after edit mode is entered, so only the save click sees no
        // connection.
        shadowOf((ConnectivityManager) context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        screen.findViewById(R.id.edit_details).performClick();

        assertEquals("Check Internet Connectivity", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.editIsClicked);
        assertNull(stored(uid));
        assertEquals("asha", prefs().getString("name", null));
        // A null result here means no activity was started.
        assertNull(nextStarted(screen));
    }
}
