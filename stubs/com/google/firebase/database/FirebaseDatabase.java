// Stand-in for Firebase's FirebaseDatabase class, for this app's build and tests.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One JSON tree kept in memory for the process. Values are stored as Gson trees; empty
 * objects and nulls are not kept, as in the real database. Listener calls are always posted
 * to the main thread, each carrying a snapshot taken when it was posted.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private static final Gson GSON = new Gson();

    /** Guards the tree and the listeners. */
    private final Object lock = new Object();

    /** The whole tree, or null when the database is empty. */
    private JsonElement root;

    private final List<Registration> listeners = new ArrayList<Registration>();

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
        JsonElement tree = clean(GSON.toJsonTree(value));
        synchronized (lock) {
            put(path, tree);
            for (Registration registration : listeners) {
                if (isPrefix(registration.path, path)) {
                    post(registration.listener, registration.path);
                }
            }
        }
    }

    /** Posts the current data at the path; a lasting listener also hears later writes. */
    void listen(List<String> path, ValueEventListener listener, boolean lasting) {
        synchronized (lock) {
            if (lasting) {
                listeners.add(new Registration(path, listener));
            }
            post(listener, path);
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
        return node == null ? null : node.deepCopy();
    }

    /** Must hold the lock; a null value removes the node and any parents left empty. */
    private void put(List<String> path, JsonElement value) {
        if (path.isEmpty()) {
            root = value;
            return;
        }
        if (root == null || !root.isJsonObject()) {
            if (value == null) {
                return;
            }
            root = new JsonObject();
        }
        List<JsonObject> chain = new ArrayList<JsonObject>();
        JsonObject parent = root.getAsJsonObject();
        chain.add(parent);
        for (int i = 0; i < path.size() - 1; i++) {
            JsonElement child = parent.get(path.get(i));
            if (child == null || !child.isJsonObject()) {
                if (value == null) {
                    return;
                }
                child = new JsonObject();
                parent.add(path.get(i), child);
            }
            parent = child.getAsJsonObject();
            chain.add(parent);
        }
        String last = path.get(path.size() - 1);
        if (value != null) {
            parent.add(last, value);
            return;
        }
        parent.remove(last);
        // chain.get(i) sits in chain.get(i - 1) under path.get(i - 1)
        for (int i = chain.size() - 1; i >= 1 && chain.get(i).size() == 0; i--) {
            chain.get(i - 1).remove(path.get(i - 1));
        }
        if (chain.get(0).size() == 0) {
            root = null;
        }
    }

    /** A copy without nulls or empty objects and arrays; null when nothing is left. */
    private static JsonElement clean(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                JsonElement child = clean(entry.getValue());
                if (child != null) {
                    out.add(entry.getKey(), child);
                }
            }
            return out.size() == 0 ? null : out;
        }
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            return array.size() == 0 ? null : array.deepCopy();
        }
        return element.deepCopy();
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
