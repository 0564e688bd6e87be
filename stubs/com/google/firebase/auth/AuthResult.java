// Stand-in for Firebase's AuthResult type, for this app's build and tests.
package com.google.firebase.auth;

/**
 * Result of a successful account creation or sign-in; it carries nothing, the signed-in user
 * is read from {@link FirebaseAuth#getCurrentUser()}.
 */
public interface AuthResult {
}
