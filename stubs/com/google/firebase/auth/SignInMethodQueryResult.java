// Stand-in for Firebase's SignInMethodQueryResult class, for this app's build and tests.
package com.google.firebase.auth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The sign-in methods known for one email address: "password" for an existing account,
 * none otherwise.
 */
public class SignInMethodQueryResult {

    private final List<String> signInMethods;

    SignInMethodQueryResult(List<String> signInMethods) {
        this.signInMethods = Collections.unmodifiableList(new ArrayList<String>(signInMethods));
    }

    public List<String> getSignInMethods() {
        return signInMethods;
    }
}
