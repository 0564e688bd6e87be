// Stand-in for Firebase's FirebaseDatabase class, for this app's build and tests.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One JSON tree kept in memory for the process, values stored as Gson trees. Listener calls
 * are always posted to the main thread, each carrying a snapshot taken when it was posted.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private static final Gson GSON = new Gson();

    /** Guards the tree and the listeners. */
    private final Object lock = new Object();

    /** The whole tree, or null when the database is empty. */
    private JsonElement root;

    private final List<Registration> listeners = new ArrayList<Registration>();

    /** Locations whose reads the server's rules refuse, with everything under them. */
    private final List<List<String>> deniedReads = new ArrayList<List<String>>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /** Replaces the data at the path and posts the new data to listeners at or above it. */
    void write(List<String> path, Object value) {
        JsonElement tree = GSON.toJsonTree(value);
        synchronized (lock) {
            put(path, tree);
            for (Registration registration : listeners) {
                // Only listeners at or above the written path are told, and on every write, even
                // an unchanged value; Firebase also tells listeners below it, and only on change.
                if (isPrefix(registration.path, path)) {
                    post(registration.listener, registration.path);
                }
            }
        }
    }

    /**
     * Stand-in only, for tests: refuses (or allows again) reads at or under the path, as the
     * server's security rules would; listeners asking there are cancelled.
     */
    public void setReadDenied(String path, boolean denied) {
        List<String> location = getReference(path).path;
        synchronized (lock) {
            deniedReads.remove(location);
            if (denied) {
                deniedReads.add(location);
            }
        }
    }

    /**
     * Posts the current data at the path; a lasting listener also hears later writes. A refused
     * read is cancelled instead.
     */
    void listen(List<String> path, final ValueEventListener listener, boolean lasting) {
        synchronized (lock) {
            for (List<String> denied : deniedReads) {
                if (isPrefix(denied, path)) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCancelled(new DatabaseError());
                        }
                    });
                    return;
                }
            }
            if (lasting) {
                listeners.add(new Registration(path, listener));
            }
            post(listener, path);
        }
    }

    /** Drops the lasting listener registered at the path. */
    void unlisten(List<String> path, ValueEventListener listener) {
        synchronized (lock) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                Registration registration = listeners.get(i);
                if (registration.listener == listener && registration.path.equals(path)) {
                    listeners.remove(i);
                }
            }
        }
    }

    /** Must hold the lock: takes the snapshot now, delivers it later on the main thread. */
    private void post(final ValueEventListener listener, List<String> path) {
        final DataSnapshot snapshot = new DataSnapshot(copyAt(path));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    /** Must hold the lock. */
    private JsonElement copyAt(List<String> path) {
        JsonElement node = root;
        for (String segment : path) {
            if (node == null || !node.isJsonObject()) {
                return null;
            }
            node = node.getAsJsonObject().get(segment);
        }
        return node == null || node.isJsonNull() ? null : node.deepCopy();
    }

    /** Must hold the lock: sets the node at the path, making the objects on the way. */
    private void put(List<String> path, JsonElement value) {
        if (path.isEmpty()) {
            root = value;
            return;
        }
        if (root == null || !root.isJsonObject()) {
            root = new JsonObject();
        }
        JsonObject parent = root.getAsJsonObject();
        for (String segment : path.subList(0, path.size() - 1)) {
            JsonElement child = parent.get(segment);
            if (child == null || !child.isJsonObject()) {
                child = new JsonObject();
                parent.add(segment, child);
            }
            parent = child.getAsJsonObject();
        }
        // An empty object stays stored and reads as existing, while Firebase keeps no empty nodes,
        // so there it reads as absent.
        parent.add(path.get(path.size() - 1), value);
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    /** A lasting value listener and the location it watches. */
    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
