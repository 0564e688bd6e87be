package com.valrovex.studyly;

import static com.valrovex.studyly.AppTestSupport.context;
import static com.valrovex.studyly.AppTestSupport.follow;
import static com.valrovex.studyly.AppTestSupport.idleUntil;
import static com.valrovex.studyly.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.auth.FirebaseAuth;
import com.valrovex.studyly.activity.HomePage;
import com.valrovex.studyly.activity.MainActivity;
import com.valrovex.studyly.activity.SplashscreenActivity;
import com.valrovex.studyly.activity.VerifyEmailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>)
                Class.forName(launch.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started: " + screen.getClass().getSimpleName());
        while (!screen.getClass().getSimpleName().equals("LoginActivity")
                && !screen.getClass().getSimpleName().equals("HomePage")) {
            screen = follow(screen);
            System.out.println("Reached: " + screen.getClass().getSimpleName());
        }
        assertEquals("LoginActivity", screen.getClass().getSimpleName());
    }

    @Test
    public void newerVersionOffersUpdate() throws Exception {
        AppTestSupport.prepare(233010117L);
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
            idleUntil(() -> splash.getSupportFragmentManager().findFragmentByTag("Quit dialog") != null);
            DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("Quit dialog");
            ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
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
    public void unverifiedUserGoesToVerification() throws Exception {
        AppTestSupport.prepare(233010116L);
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("u" + System.nanoTime() + "@mail.test", "secret1");
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = nextStarted(splash)) != null);
        assertEquals(VerifyEmailActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void registeredStudentGoesHome() {
        context().getSharedPreferences(context().getString(R.string.sharedPref), Context.MODE_PRIVATE).edit()
                .putBoolean("Registered", true).putString("semester", "Sem 3").putInt("deptId", 2).apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(HomePage.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
