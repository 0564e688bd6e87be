package com.valrovex.studyly;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import backend.QuizBackend;

import com.google.firebase.database.FirebaseDatabase;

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

    public static QuizBackend backend;

    private AppTestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the backend once and points the database's forceUpdate and URL nodes at this build. */
    public static QuizBackend prepare(long forceUpdate) throws Exception {
        if (backend == null) {
            backend = QuizBackend.start(0);
            // written once: screens of earlier tests still listen to this node
            FirebaseDatabase.getInstance().getReference(context().getString(R.string.utill_url))
                    .setValue(backend.baseUrl());
        }
        FirebaseDatabase.getInstance().getReference("forceUpdate").setValue(forceUpdate);
        return backend;
    }

    /** Runs the main looper, moving its clock on, until the condition holds (10 s at most). */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The next activity that {@code from} started, or null. */
    public static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits until {@code from} starts an activity, then creates and shows that activity. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = nextStarted(from)) != null);
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), next[0]);
        Class<? extends Activity> type = (Class<? extends Activity>)
                Class.forName(next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }
}
