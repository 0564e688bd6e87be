// Stand-in for Firebase's FirebaseUser class, for this app's build and tests.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * A view of one account as it was when this object was made or last reloaded; changes to the
 * account (such as its email becoming verified) show only after {@link #reload()}.
 */
public class FirebaseUser {

    private final String uid;
    private final String email;
    private volatile boolean emailVerified;

    FirebaseUser(String uid, String email, boolean emailVerified) {
        this.uid = uid;
        this.email = email;
        this.emailVerified = emailVerified;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    /**
     * Sends the verification mail; its link counts as opened at once, so the account becomes
     * verified, while this object keeps its old state until reloaded.
     */
    public Task<Void> sendEmailVerification() {
        FirebaseAuth.getInstance().markVerified(uid);
        return Tasks.forResult(null);
    }

    /** Refreshes this object from the account's current state; safe from any thread. */
    public Task<Void> reload() {
        emailVerified = FirebaseAuth.getInstance().isVerified(uid);
        return Tasks.forResult(null);
    }
}
