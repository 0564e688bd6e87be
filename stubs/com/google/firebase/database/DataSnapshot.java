// Stand-in for Firebase's DataSnapshot class, for this app's build and tests.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * An unchanging copy of the data at one location, taken when the snapshot was made.
 */
public class DataSnapshot {

    private static final Gson GSON = new Gson();

    /** Private copy of the stored subtree, or null when nothing is stored there. */
    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    /** Converts the stored data to the given type with Gson; null where nothing is stored. */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        // Gson's field mapping, not Firebase's own class mapper, so its naming rules apply.
        return GSON.fromJson(value, valueType);
    }

    public boolean exists() {
        return value != null;
    }
}
