/*
 * Drives the log-in, forgot-password, sign-up, email-verification and name screens under
 * Robolectric, using the Firebase auth and database and the backend opened by AppTestSupport. The
 * helpers build each screen new, type into its fields and press its buttons, then run the main
 * looper until an activity is started or a toast appears. Each account gets a new address from
 * System.nanoTime, so tests that share the same auth do not find each other's users. Log in is a
 * chain of steps: account lookup, password, the URL node, the /Users profile and the backend's
 * departments. One test makes each step fail in turn.
 */
package com.valrovex.studyly;

import static com.valrovex.studyly.AppTestSupport.context;
import static com.valrovex.studyly.AppTestSupport.idleUntil;
import static com.valrovex.studyly.AppTestSupport.nextStarted;
import static com.valrovex.studyly.AppTestSupport.prefs;
import static com.valrovex.studyly.AppTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.quiz.StudentInfo;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.valrovex.studyly.activity.HomePage;
import com.valrovex.studyly.activity.LoginActivity;
import com.valrovex.studyly.activity.NameActivity;
import com.valrovex.studyly.activity.SelectDeptActivity;
import com.valrovex.studyly.activity.SignUpActivity;
import com.valrovex.studyly.activity.VerifyEmailActivity;

import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Log in, forgot password, sign up, email verification and name. */
@RunWith(RobolectricTestRunner.class)
public class AuthFlowTest {

    private static String newEmail() {
        // nanoTime gives a different address on each call within a run.
        return "u" + System.nanoTime() + "@mail.test";
    }

    /** A signed-in account, with its profile stored when asked. */
    private static FirebaseUser account(String email, boolean profile) {
        // Creating the account also signs it in, which is why getCurrentUser returns it on the
        // next line.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "pw1234");
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (profile) {
            // The profile is stored under /Users/<uid>, which is where log in reads it.
            FirebaseDatabase.getInstance().getReference("/Users/" + user.getUid()).setValue(
                    new StudentInfo(user.getUid(), email, "Computer Engineering", "Sem 3", "Ann"));
        }
        return user;
    }

    private static <T extends Activity> T start(Class<T> type) {
        // setup runs the activity through create, start and resume.
        return Robolectric.buildActivity(type).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String startedClass(Activity a) {
        Intent next = started(a);
        // started waits up to 10 s and gives null when nothing was started.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static String toastAfterClick(Activity a, int id) {
        // Reset first, so that a toast from an earlier click cannot end the wait at once.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types the email or enrollment number into a fresh log-in screen and presses Next. */
    private static LoginActivity enter(String input) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.email_edit_text, input);
        // Pressing Next with only the email filled starts the account lookup.
        login.findViewById(R.id.button_login).performClick();
        return login;
    }

    /** Looks the account up on a fresh log-in screen and types the password once its field shows. */
    private static LoginActivity withPassword(String email, String password) {
        LoginActivity login = enter(email);
        View field = login.findViewById(R.id.password_input_layout);
        // The password field is shown only once the lookup finds an existing account. If the wait
        // runs out, the assert below fails.
        idleUntil(() -> field.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, field.getVisibility());
        type(login, R.id.password_edit_text, password);
        return login;
    }

    @Test
    public void logInLoadsProfileAndOpensHome() throws Exception {
        // prepare opens the backend once and writes forceUpdate and the backend's address into the
        // database for the screen to read.
        AppTestSupport.prepare(233010116L);
        String email = newEmail();
        account(email, true);
        // Signed out so that the log in must check the password itself.
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = withPassword(email, "pw1234");
        // The second press, now with a password, runs the rest of the chain.
        login.findViewById(R.id.button_login).performClick();
        assertEquals(HomePage.class.getName(), startedClass(login));
        SharedPreferences prefs = prefs();
        assertEquals("Ann", prefs.getString("name", null));
        assertEquals("Computer Engineering", prefs.getString("department", null));
        // The stored profile has no department id. The 2 here comes from the log in, matched
        // against the departments it loaded from the backend.
        assertEquals(2, prefs.getInt("deptId", 0));
        assertEquals("Sem 3", prefs.getString("semester", null));
        assertEquals(email, prefs.getString("email", null));
        // Registered is the flag that MainActivity reads to skip log in.
        assertTrue(prefs.getBoolean("Registered", false));
    }

    /** Logs in with the right password; returns the toast that stops the chain, its dialog closed. */
    private static String failedLogIn(String email) {
        LoginActivity login = withPassword(email, "pw1234");
        // The password is right, so whatever toast comes is from a later step failing.
        String toast = toastAfterClick(login, R.id.button_login);
        assertFalse(login.progressDialog.isShowing());
        // The progress dialog must be closed and no screen started.
        assertNull(nextStarted(login));
        return toast;
    }

    @Test
    public void logInStepThatFailsClosesItsDialogAndSaysWhy() throws Exception {
        AppTestSupport.prepare(233010116L);
        String email = newEmail();
        account(email, true);
        FirebaseAuth.getInstance().signOut();

        // With auth offline, the account lookup fails and its toast mentions a network error.
        FirebaseAuth.getInstance().setOffline(true);
        try {
            LoginActivity login = start(LoginActivity.class);
            type(login, R.id.email_edit_text, email);
            assertTrue(toastAfterClick(login, R.id.button_login).contains("network error"));
            assertFalse(login.progressDialog.isShowing());
        } finally {
            // Put back online in finally, even when the assert throws.
            FirebaseAuth.getInstance().setOffline(false);
        }

        String url = context().getString(R.string.utill_url);
        // Reads are denied first on the URL node, then on /Users. Each gives the same toast, and
        // each is allowed again before the next.
        for (String denied : new String[] {url, "/Users"}) {
            FirebaseDatabase.getInstance().setReadDenied(denied, true);
            try {
                assertEquals("Error : Permission denied", failedLogIn(email));
            } finally {
                FirebaseDatabase.getInstance().setReadDenied(denied, false);
            }
        }
        // With the backend's port refusing, the departments cannot load, and the toast says so.
        AppTestSupport.whileBackendDown(() -> assertEquals("Error While Loading Departments", failedLogIn(email)));

        // the screen is recreated (a rotation) before the account lookup answers
        ActivityController<LoginActivity> rotated = Robolectric.buildActivity(LoginActivity.class).setup();
        type(rotated.get(), R.id.email_edit_text, email);
        rotated.get().findViewById(R.id.button_login).performClick();
        // The screen is destroyed while the lookup is still running. The idle then delivers the
        // late answer, and the test passes as long as nothing throws.
        rotated.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logInSendsNewAccountsToSignUpAndRefusesBadInput() {
        FirebaseAuth.getInstance().signOut();
        String email = newEmail();
        // Gives 12 digits with prefix 17, 077 and code 31. For example, nanoTime % 100000 of 42
        // gives "170773100042".
        String enrollment = "1707731" + String.format("%05d", System.nanoTime() % 100000);
        // An email is passed on unchanged, while an enrollment number gets "@college.example"
        // appended in the EmailID extra.
        String[][] cases = {{email, email}, {enrollment, enrollment + "@college.example"}};
        for (String[] c : cases) {
            LoginActivity login = enter(c[0]);
            Intent next = started(login);
            assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(c[1], next.getStringExtra("EmailID"));
        }
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.email_edit_text, "not an email");
        // Input that is neither an email nor an enrollment number is refused without starting
        // anything.
        assertEquals("Enter details properly", toastAfterClick(login, R.id.button_login));
        assertNull(nextStarted(login));
    }

    @Test
    public void wrongPasswordOffersResetAndOfflineNextIsRefused() {
        String email = newEmail();
        account(email, false);
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = withPassword(email, "wrong1");
        assertTrue(toastAfterClick(login, R.id.button_login).contains("password is invalid"));
        // After a wrong password, the forgot-password group is shown.
        assertEquals(View.VISIBLE, login.findViewById(R.id.forget_password_group).getVisibility());

        // No active network, so Next is refused before any lookup, and the password field stays
        // GONE.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity offline = start(LoginActivity.class);
        type(offline, R.id.email_edit_text, email);
        assertEquals("Check Internet Connectivity", toastAfterClick(offline, R.id.button_login));
        assertEquals(View.GONE, offline.findViewById(R.id.password_input_layout).getVisibility());
    }

    @Test
    public void forgotPasswordSendsLinkOnlyForAnEmail() {
        String email = newEmail();
        account(email, false);
        FirebaseAuth.getInstance().signOut();
        // An email gets the reset link, a valid enrollment number is told to contact the CC, and
        // empty input gets the general error.
        String[][] cases = {
            {email, "Password Reset Link Has Been Sent To The Above Email"},
            {"170773101234", "Please Contact your CC for your credentials"},
            {"", "There was some error while processing your request. Try again"},
        };
        LoginActivity login = start(LoginActivity.class);
        // The same screen is reused, and setText replaces the last input each time.
        for (String[] c : cases) {
            type(login, R.id.email_edit_text, c[0]);
            assertEquals(c[1], toastAfterClick(login, R.id.forgot_password));
        }
    }

    @Test
    public void signUpNeedsMatchingPasswordsThenOpensVerification() {
        FirebaseAuth.getInstance().signOut();
        String email = newEmail();
        Intent intent = new Intent(context(), SignUpActivity.class).putExtra("EmailID", email);
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
        type(signUp, R.id.password_edit_text_signup, "secret1");
        type(signUp, R.id.confirm_password_edit_text_signup, "secret2");
        assertEquals("Password Does Not Match", toastAfterClick(signUp, R.id.button_signup));
        // The passwords differ, so no account is created.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        type(signUp, R.id.confirm_password_edit_text_signup, "secret1");
        signUp.findViewById(R.id.button_signup).performClick();
        assertEquals(VerifyEmailActivity.class.getName(), startedClass(signUp));
        // The account is created with the email from the intent's EmailID extra.
        assertEquals(email, FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void verifyEmailWaitsForConfirmationThenProceeds() {
        // An account without a stored profile, so verification leads to the name screen.
        FirebaseUser user = account(newEmail(), false);
        VerifyEmailActivity verify = start(VerifyEmailActivity.class);
        Button button = verify.findViewById(R.id.button_email_verify);
        button.performClick();
        idleUntil(() -> "Mail Sent".contentEquals(button.getText()));
        assertEquals("Mail Sent", button.getText().toString());
        // The button reads Proceed once the account shows as verified.
        idleUntil(() -> "Proceed".contentEquals(button.getText()));
        // verified: the reload timer has stopped
        assertThrows(IllegalStateException.class, () -> verify.timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
        button.performClick();
        // No profile exists, so Proceed opens the name screen.
        assertEquals(NameActivity.class.getName(), startedClass(verify));

        FirebaseDatabase.getInstance().getReference("/Users/" + user.getUid())
                .setValue(new StudentInfo(user.getUid(), user.getEmail(), "Computer Engineering", "Sem 3", "Ann"));
        VerifyEmailActivity again = start(VerifyEmailActivity.class);
        again.findViewById(R.id.button_email_verify).performClick();
        // With a profile stored, verification goes straight to home.
        assertEquals(HomePage.class.getName(), startedClass(again));
    }

    @Test
    public void nameIsRequiredBeforeDepartment() {
        NameActivity name = start(NameActivity.class);
        // Pressing Next with the name empty gives a toast and starts nothing.
        assertEquals("Enter Name", toastAfterClick(name, R.id.next_button_profile));
        assertNull(nextStarted(name));
        type(name, R.id.name_edit_text, "Ann");
        name.findViewById(R.id.next_button_profile).performClick();
        Intent next = nextStarted(name);
        assertEquals(SelectDeptActivity.class.getName(), next.getComponent().getClassName());
        // The typed name goes to the department screen as the Name extra.
        assertEquals("Ann", next.getStringExtra("Name"));
    }
}
