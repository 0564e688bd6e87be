// Stand-in for Firebase's FirebaseAuth class, for this app's build and tests.
package com.google.firebase.auth;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Email and password accounts kept in memory for the life of the process, with at most one
 * signed-in user. Every call returns an already completed task.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private static final AuthResult RESULT = new AuthResult() {
    };

    /** Accounts by lower-cased email; also the lock for all account state. */
    private final Map<String, Account> accounts = new HashMap<String, Account>();

    private FirebaseUser currentUser;

    /** Set only by tests: the client has no connection, so lookups fail as on a device. */
    private volatile boolean offline;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        synchronized (accounts) {
            return currentUser;
        }
    }

    public void signOut() {
        synchronized (accounts) {
            currentUser = null;
        }
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        Preconditions.checkNotEmpty(email);
        Preconditions.checkNotEmpty(password);
        synchronized (accounts) {
            String key = key(email);
            if (accounts.containsKey(key)) {
                // Any non-empty password is accepted, while Firebase refuses one shorter than six
                // characters, and a taken email fails with a plain Exception, where Firebase
                // raises FirebaseAuthUserCollisionException.
                return Tasks.forException(
                        new Exception("The email address is already in use by another account."));
            }
            Account account = new Account(UUID.randomUUID().toString().replace("-", ""), email,
                    password);
            accounts.put(key, account);
            currentUser = account.toUser();
        }
        return Tasks.forResult(RESULT);
    }

    /** Stand-in only, for tests: while offline, account lookups fail with the network error. */
    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public Task<SignInMethodQueryResult> fetchSignInMethodsForEmail(String email) {
        if (offline) {
            // A plain Exception with the network message, where Firebase fails with
            // FirebaseNetworkException.
            return Tasks.forException(new Exception("A network error (such as timeout, "
                    + "interrupted connection or unreachable host) has occurred."));
        }
        List<String> methods = new ArrayList<String>();
        synchronized (accounts) {
            if (accounts.containsKey(key(email))) {
                methods.add("password");
            }
        }
        return Tasks.forResult(new SignInMethodQueryResult(methods));
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        // No empty checks here, while Firebase throws IllegalArgumentException for an empty email
        // or password.
        synchronized (accounts) {
            Account account = accounts.get(key(email));
            if (account == null) {
                return Tasks.forException(new Exception(
                        "There is no user account for this email address."));
            }
            if (!account.password.equals(password)) {
                return Tasks.forException(new Exception(
                        "The password is invalid for this account."));
            }
            currentUser = account.toUser();
        }
        return Tasks.forResult(RESULT);
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        synchronized (accounts) {
            if (!accounts.containsKey(key(email))) {
                return Tasks.forException(new Exception(
                        "There is no user account for this email address."));
            }
        }
        return Tasks.forResult(null);
    }

    /** Marks the account with this uid as verified (its verification link stands opened). */
    void markVerified(String uid) {
        synchronized (accounts) {
            Account account = byUid(uid);
            if (account != null) {
                account.emailVerified = true;
            }
        }
    }

    /** Whether the account with this uid is verified now. */
    boolean isVerified(String uid) {
        synchronized (accounts) {
            Account account = byUid(uid);
            return account != null && account.emailVerified;
        }
    }

    private Account byUid(String uid) {
        for (Account account : accounts.values()) {
            if (account.uid.equals(uid)) {
                return account;
            }
        }
        return null;
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    /** One stored account; guarded by the accounts map. */
    private static final class Account {
        final String uid;
        final String email;
        final String password;
        boolean emailVerified;

        Account(String uid, String email, String password) {
            this.uid = uid;
            this.email = email;
            this.password = password;
        }

        FirebaseUser toUser() {
            return new FirebaseUser(uid, email, emailVerified);
        }
    }
}
