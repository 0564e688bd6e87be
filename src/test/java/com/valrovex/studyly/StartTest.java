package com.valrovex.studyly;

import static com.valrovex.studyly.AppTestSupport.context;
import static com.valrovex.studyly.AppTestSupport.follow;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;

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
}
