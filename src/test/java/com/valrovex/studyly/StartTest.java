/*
 * Robolectric tests of how the app starts. One test follows the manifest's launcher activity
 * screen by screen until login or home. Others check the splash screen's update prompt, its
 * handling of a failed read and its routing of an unverified user, plus MainActivity's routing of
 * a registered student. Each screen reached during the launch walk is printed to standard output.
 */
package com.valrovex.studyly;

import static com.valrovex.studyly.AppTestSupport.context;
import static com.valrovex.studyly.AppTestSupport.dialog;
import static com.valrovex.studyly.AppTestSupport.follow;
import static com.valrovex.studyly.AppTestSupport.idleUntil;
import static com.valrovex.studyly.AppTestSupport.nextStarted;
import static com.valrovex.studyly.AppTestSupport.prefs;
import static com.valrovex.studyly.AppTestSupport.signIn;
import static com.valrovex.studyly.AppTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.valrovex.studyly.activity.HomePage;
import com.valrovex.studyly.activity.MainActivity;
import com.valrovex.studyly.activity.SplashscreenActivity;
import com.valrovex.studyly.activity.VerifyEmailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: the launcher entry of the manifest, run by Robolectric with the stand-ins
 * behind it. The README's start command runs this test and prints the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    @SuppressWarnings("unchecked")
    public void signedOutStartReachesLogin() throws Exception {
        AppTestSupport.prepare(233010116L);
        FirebaseAuth.getInstance().signOut();
        // The package manager's launch intent names the launcher activity declared in the
        // manifest, and that class is loaded by name, so the test follows whatever entry the
        // manifest declares.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>)
                Class.forName(launch.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started: " + screen.getClass().getSimpleName());
        // Follows each started activity until login or home is reached; since the user was signed
        // out, login is the expected end.
        while (!screen.getClass().getSimpleName().equals("LoginActivity")
                && !screen.getClass().getSimpleName().equals("HomePage")) {
            screen = follow(screen);
            System.out.println("Reached: " + screen.getClass().getSimpleName());
        }
        assertEquals("LoginActivity", screen.getClass().getSimpleName());
    }

    /**
     * Under prepare(233010117L) the splash screen shows the Quit dialog, and the loop builds a new
     * splash for each button. Positive opens a view intent with the market scheme, negative starts
     * nothing, and both finish the splash.
     */
    @Test
    public void newerVersionOffersUpdate() throws Exception {
        AppTestSupport.prepare(233010117L);
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
            dialog(splash, "Quit dialog").getButton(button).performClick();
            idleUntil(splash::isFinishing);
            Intent next = nextStarted(splash);
            assertTrue(splash.isFinishing());
            if (button == AlertDialog.BUTTON_POSITIVE) {
                assertEquals(Intent.ACTION_VIEW, next.getAction());
                assertEquals("market", next.getData().getScheme());
            } else {
                assertNull(next);
            }
        }
    }

    @Test
    public void unreadableVersionShowsTheErrorAndCloses() throws Exception {
        AppTestSupport.prepare(233010116L);
        // Denying reads of forceUpdate makes the splash screen's read fail: it shows the error
        // text as a toast, finishes and starts nothing.
        FirebaseDatabase.getInstance().setReadDenied("forceUpdate", true);
        try {
            SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
            idleUntil(splash::isFinishing);
            assertTrue(splash.isFinishing());
            assertEquals("Error : Permission denied", ShadowToast.getTextOfLatestToast());
            assertNull(nextStarted(splash));
        } finally {
            FirebaseDatabase.getInstance().setReadDenied("forceUpdate", false);
        }
    }

    @Test
    public void unverifiedUserGoesToVerification() throws Exception {
        AppTestSupport.prepare(233010116L);
        // The splash screen sends the user created by signIn to VerifyEmailActivity.
        signIn();
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
        assertEquals(VerifyEmailActivity.class.getName(), started(splash).getComponent().getClassName());
    }

    @Test
    public void registeredStudentGoesHome() {
        // Registered set to true, with a semester and a deptId, is enough for MainActivity to go
        // straight to HomePage and finish.
        prefs().edit().putBoolean("Registered", true).putString("semester", "Sem 3").putInt("deptId", 2).apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(HomePage.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
