// Stand-in for Firebase's DatabaseReference class, for this app's build and tests.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One location in the in-memory database, named by a slash-separated path.
 */
public class DatabaseReference {

    private final FirebaseDatabase database;
    final List<String> path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        List<String> segments = new ArrayList<String>();
        if (path != null) {
            // Characters Firebase refuses in paths ('.', '#', '$', '[', ']') pass here unchecked.
            for (String segment : path.split("/")) {
                if (segment.length() > 0) {
                    segments.add(segment);
                }
            }
        }
        this.path = Collections.unmodifiableList(segments);
    }

    /**
     * Stores the value here and tells the value listeners at or above this
     * location. The returned task has already succeeded.
     */
    public Task<Void> setValue(Object value) {
        database.write(path, value);
        return Tasks.forResult(null);
    }

    /** Delivers the current data here once, on the main thread. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(path, listener, false);
    }

    /**
     * Delivers the current data here on the main thread, then again after every write at or
     * under this location.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener, true);
        return listener;
    }

    /** Stops a lasting listener added here from hearing later writes. */
    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(path, listener);
    }
}
