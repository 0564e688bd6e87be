// Stand-in for Firebase's FirebaseMessaging class, for this app's build and tests.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Topic subscriptions, remembered in memory for the process.
 */
public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** Remembers the topic; the returned task has already succeeded. */
    public Task<Void> subscribeToTopic(String topic) {
        // Any topic is taken, while Firebase refuses names outside its allowed pattern.
        topics.add(topic);
        return Tasks.forResult(null);
    }
}
