// Stand-in for Firebase's ValueEventListener interface, for this app's build and tests.
package com.google.firebase.database;

/**
 * Hears the value at a database location; calls arrive on the main thread.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
