// Stand-in for Firebase's DatabaseError class, for this app's build and tests.
package com.google.firebase.database;

/**
 * Reason a listener was cancelled; the in-memory database never cancels one, so it carries
 * nothing.
 */
public class DatabaseError {
}
