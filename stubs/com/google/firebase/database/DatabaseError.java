// Stand-in for Firebase's DatabaseError class, for this app's build and tests.
package com.google.firebase.database;

/**
 * Reason a listener was cancelled: here only a read that the server's rules refuse.
 */
public class DatabaseError {

    public String getMessage() {
        // Always this message, whatever the cause.
        return "Permission denied";
    }
}
