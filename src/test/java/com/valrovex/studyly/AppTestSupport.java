package com.valrovex.studyly;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import backend.QuizBackend;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What whoever starts the app does here: opens the backend stand-in on a free port, writes
 * forceUpdate and the backend's address into the database stand-in; plus the main-looper waits the
 * tests need for Volley and Task callbacks.
 */
public final class AppTestSupport {

    /**
     * Reused by every test in the JVM and replaced by whileBackendDown, so read it fresh rather
     * than keeping a copy.
     */
    public static QuizBackend backend;

    private AppTestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the backend once and points the database's forceUpdate and URL nodes at this build. */
    public static QuizBackend prepare(long forceUpdate) throws Exception {
        if (backend == null) {
            // Port 0 lets the system choose a free port; baseUrl reports the one chosen.
            backend = QuizBackend.start(0);
            // written once: screens of earlier tests still listen to this node
            FirebaseDatabase.getInstance().getReference(context().getString(R.string.utill_url))
                    .setValue(backend.baseUrl());
        }
        // Written on every call so each test sets its own value even though the backend is reused.
        FirebaseDatabase.getInstance().getReference("forceUpdate").setValue(forceUpdate);
        return backend;
    }

    /** Runs the step while the backend is down (its port refusing), then serves on that port again. */
    public static void whileBackendDown(Runnable step) throws Exception {
        // Taken before stop so the restart serves on the same address already written to the
        // database.
        int port = URI.create(backend.baseUrl()).getPort();
        backend.stop();
        try {
            step.run();
        } finally {
            // In finally so a failing step still leaves the backend serving for later tests.
            backend = QuizBackend.start(port);
        }
    }

    /** Runs the main looper, moving its clock on, until the condition holds (10 s at most). */
    public static void idleUntil(BooleanSupplier condition) {
        // 500 rounds of 20 ms make the 10 s cap; a timeout returns silently, so callers assert
        // afterwards.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // Advancing the looper clock runs delayed posts; the real sleep gives background
            // threads time to deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps looping; the count still ends the loop.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The next activity that {@code from} started, or null. */
    public static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits until {@code from} starts an activity and returns its intent, or null when none came. */
    public static Intent started(Activity from) {
        // One-element array as a holder, since the lambda can only capture effectively final
        // variables.
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so it is captured in the same call that
        // checks it.
        idleUntil(() -> (next[0] = nextStarted(from)) != null);
        return next[0];
    }

    /** Waits until {@code from} starts an activity, then creates and shows that activity. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) throws Exception {
        Intent next = started(from);
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), next);
        Class<? extends Activity> type = (Class<? extends Activity>)
                Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The app's shared preferences. */
    public static SharedPreferences prefs() {
        return context().getSharedPreferences(context().getString(R.string.sharedPref), Context.MODE_PRIVATE);
    }

    /** Waits until the dialog fragment tagged {@code tag} is shown on {@code screen} and returns its dialog. */
    public static AlertDialog dialog(FragmentActivity screen, String tag) {
        idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment f = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " not shown", f);
        return (AlertDialog) f.getDialog();
    }

    /** Creates a fresh account in the auth stand-in and returns it, signed in. */
    public static FirebaseUser signIn() {
        // A unique address per call never meets an existing account; creating it also makes it the
        // current user.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("u" + System.nanoTime() + "@mail.test", "secret1");
        return FirebaseAuth.getInstance().getCurrentUser();
    }
}
