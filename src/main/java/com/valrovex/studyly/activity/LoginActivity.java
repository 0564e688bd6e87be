/*
 * Runs a two-step sign-in screen. The first press of Next turns the typed enrollment number or
 * email into an address and asks Firebase Authentication whether an account exists. New users go
 * to SignUpActivity, and existing ones get the password field. The second press signs in, then
 * chains three asynchronous loads: the base URL from the Realtime Database into AppData.URL, the
 * department list over HTTP through Volley, and the user's profile record, which is saved to
 * shared preferences before HomePage opens. Each stage starts the next from its success callback
 * and shares the one progressDialog field, which the last stage or any error callback dismisses.
 */
package com.valrovex.studyly.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;

import app.quiz.AppData;
import app.quiz.StudentInfo;
import app.model.Department;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.SignInMethodQueryResult;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valrovex.studyly.R;

import java.util.Objects;

public class LoginActivity extends AppCompatActivity {

    /**
     * Resolved address used by fetchUser, userSignup and login; userCheck adds the domain suffix,
     * while forgotPassword overwrites it with the raw typed text.
     */
    public String emailId;
    public Group forgetPasswordGroup;
    public Button nextButton;
    public EditText emailEditText, passwordEditText;
    public TextView loginTitle, loginSubTitle;
    public FirebaseAuth mAuth;
    public ProgressDialog progressDialog;
    public TextInputLayout emailInputLayout, passwordInputLayout;
    public ImageView mainImage;
    public ConstraintLayout rootView;
    public BroadcastReceiver broadcast_reciever;
    /**
     * Filled by fetchDataFromDB from the parsed JSON response; stays null until that request
     * succeeds.
     */
    public Department[] departmentsList;
    public ImageView goBackImage;
    public DatabaseReference mRef;  //Main URL reference
    public String uid; //UID of User
    /**
     * False until the lookup finds the account; after that, the next press of Next signs in
     * instead of looking the account up again, while the email field stays locked.
     */
    public boolean userExists = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mainImage = findViewById(R.id.login_image);
        rootView = findViewById(R.id.login_layout_scroll);
        emailEditText = findViewById(R.id.email_edit_text);
        passwordEditText = findViewById(R.id.password_edit_text);
        nextButton = findViewById(R.id.button_login);
        loginTitle = findViewById(R.id.login_title);
        emailInputLayout = findViewById(R.id.emailInputLayout);
        passwordInputLayout = findViewById(R.id.password_input_layout);
        loginSubTitle = findViewById(R.id.login_sub_title_textview);
        forgetPasswordGroup = findViewById(R.id.forget_password_group);
        goBackImage = findViewById(R.id.go_back);
        passwordInputLayout.setErrorEnabled(false);

        mRef = FirebaseDatabase.getInstance().getReference(getString(R.string.utill_url));   //Main URL reference
        mAuth = FirebaseAuth.getInstance();

        // Treats the soft keyboard as open when the window area hidden below the visible frame is
        // over 15% of the root height. For a 2000 px root with the visible bottom at 1100, 900 >
        // 300 hides the image; a bottom of 1950 gives 50, and the image is shown again.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;
                if (keypadHeight > screenHeight * 0.15) {
                    mainImage.setVisibility(View.GONE);
                } else {
                    // keyboard is closed

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            mainImage.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                }
            }
        });


        //Gradient text effects
        float widthOfLabel1 = loginTitle.getPaint().measureText(loginTitle.getText().toString());
        // The gradient runs from the top-left to (title width, text size), so the two colours
        // blend diagonally across the text measured at this point; CLAMP holds the end colour
        // beyond that box.
        Shader textShader1 = new LinearGradient(0, 0, widthOfLabel1, loginTitle.getTextSize(),
                new int[]{Color.parseColor("#9047F8"), Color.parseColor("#8285f0")},
                null, Shader.TileMode.CLAMP);

        loginTitle.getPaint().setShader(textShader1);


        broadcast_reciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals("finish")) {
                    //No need to check the action, but you can do it if you like
                    finish();
                }
            }
        };
        // Registered here and unregistered in onDestroy; the two calls must stay paired, because
        // unregistering a receiver that was never registered throws.
        registerReceiver(broadcast_reciever, new IntentFilter("finish"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field after dismissing lets callbacks that arrive after destruction see
        // null and skip their guarded dismiss.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        progressDialog = null;
        unregisterReceiver(broadcast_reciever);
    }

    /**
     * Method for checking if proper EnrollmentID or Email ID Entered
     */
    public void userCheck() {
        // A second press after a successful lookup goes straight to password sign-in, while the
        // checked email is still locked; an email unlocked after a failed sign-in is looked up again.
        if (userExists && !emailEditText.isEnabled())
            login();
        else {
            emailId = emailEditText.getText().toString();
            if (AppData.isEnrollmentNo(emailId))
                emailId = emailId + "@college.example";
            else if (!Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
                Toast.makeText(LoginActivity.this, "Enter details properly", Toast.LENGTH_SHORT).show();
                return;
            }
            fetchUser();
        }
    }

    /**
     *  Method for checking User Already Exists
     */
    public void fetchUser() {
        // Every path below, in the callback and in the catch, dismisses this dialog unless the
        // screen was destroyed first, which already dismissed it.
        progressDialog = ProgressDialog.show(LoginActivity.this, "Checking", "Checking For User");
        try {
            Preconditions.checkNotEmpty(emailId);
            // The callback runs on the main thread, where the views it changes belong.
            FirebaseAuth.getInstance().fetchSignInMethodsForEmail(emailId).addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<SignInMethodQueryResult>() {
                        @Override
                        public void onComplete(Task<SignInMethodQueryResult> task) {
                            // A failed lookup shows its error. An empty result list means no
                            // account exists for this email, so the user goes to sign-up. A null
                            // list throws inside the callback.
                            if (!task.isSuccessful()) {
                                if (progressDialog != null) progressDialog.dismiss();
                                Toast.makeText(LoginActivity.this, "Error : " + Objects.requireNonNull(task.getException()).getMessage(), Toast.LENGTH_SHORT).show();
                            } else if (Objects.requireNonNull(task.getResult().getSignInMethods()).size() == 0) {
                                if (progressDialog != null) progressDialog.dismiss();
                                userExists = false;
                                userSignup();
                            } else {
                                userExists = true;
                                if (progressDialog != null) progressDialog.dismiss();
                                // Locking the email field, together with userExists, tells
                                // userCheck that the next press should sign in.
                                emailEditText.setEnabled(false);
                                passwordInputLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        } catch (Exception e) {
            // The dialog was shown just above, so it is non-null on this path.
            progressDialog.dismiss();
            Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Method for Signing Up a new User
     */
    public void userSignup() {
        Intent intent = new Intent(this, SignUpActivity.class);
        // Passes the resolved address, including any appended suffix, under the "EmailID" key.
        intent.putExtra("EmailID", emailId);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    /**
     * Sends Link to Provided Email Id as Password Reset Link
     */
    public void forgotPassword(View view) {
        // Enrollment numbers get a contact message and empty text gets a generic error; any other
        // text goes to Firebase as typed, and the failure branch below reports what it rejects.
        emailId = emailEditText.getText().toString();
        String message = "";
        if (AppData.isEnrollmentNo(emailId))
            message = "Please Contact your CC for your credentials";
        else if (emailId.equals("") || AppData.isEnrollmentNo(emailId))
            message = "There was some error while processing your request. Try again";

        if (!message.equals("")) {                 //Input is enrollment no. or empty
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            return;
        }
        //Can proceed with password reset
        Preconditions.checkNotEmpty(emailId);
        FirebaseAuth.getInstance().sendPasswordResetEmail(emailId).addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            Toast.makeText(LoginActivity.this, "Password Reset Link Has Been Sent To The Above Email", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LoginActivity.this, "Error : " + Objects.requireNonNull(task.getException()).getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }


    /**
     * Logins in User
     */
    public void login() {
        // The password is read fresh on each press, so an edit after a failed attempt is used on
        // the next one.
        String password = passwordEditText.getText().toString();
        progressDialog = ProgressDialog.show(LoginActivity.this, "Sign In", "Verifying Credentials");
        try {
            Preconditions.checkNotEmpty(emailId);
            Preconditions.checkNotEmpty(password);
            // This listener is tied to this activity's lifecycle, unlike the main-thread executor
            // used in fetchUser.
            mAuth.signInWithEmailAndPassword(emailId, password).addOnCompleteListener(LoginActivity.this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            if (task.isSuccessful()) {   //On Successful Login
                                progressDialog.dismiss();
                                // Stored for getUserDetails, which reads the profile at "/Users/"
                                // + uid.
                                uid = Objects.requireNonNull(mAuth.getCurrentUser()).getUid();
                                getURL();
                            } else {     //On Failure of Login
                                progressDialog.dismiss();
                                Toast.makeText(LoginActivity.this, "Error : " + Objects.requireNonNull(task.getException()).getMessage(), Toast.LENGTH_SHORT).show();

                                // Any failed sign-in unlocks the email so a different address can
                                // be looked up on the next press.
                                emailEditText.setEnabled(true);

                                // For a wrong-password message only, the reset option is revealed
                                // and the email is locked again, so forgotPassword and the next
                                // sign-in both use the same address.
                                if (Objects.requireNonNull(task.getException().getMessage()).contains("password is invalid")) {
                                    forgetPasswordGroup.setVisibility(View.VISIBLE);
                                    emailEditText.setEnabled(false);
                                }
                            }
                        }
                    });
        } catch (Exception e) {   //On error
            // An exception whose message contains "empty or null" gets a generic prompt; any other
            // message is shown as is.
            Toast.makeText(LoginActivity.this,
                    Objects.requireNonNull(e.getMessage()).contains("empty or null") ? "Enter Details Correctly" : e.getMessage(),
                    Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }
    }

    /**
     * Fetches URL Of User Database
     */
    public void getURL() {
        // This dialog is dismissed in getUserDetails(), or by the error callback of a step on the
        // way.
        progressDialog = ProgressDialog.show(this, "", "Fetching User Data");
        // Attached with addValueEventListener, so it stays registered, and each later change to
        // the stored value runs fetchDataFromDB and the rest of the chain again.
        ValueEventListener urlListener = new ValueEventListener() {   //Listener to check when on data change
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                //Retrieve unique URL from utils directory
                AppData.URL = dataSnapshot.getValue(String.class);
                fetchDataFromDB();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (progressDialog != null) progressDialog.dismiss();
                Toast.makeText(LoginActivity.this, "Error : " + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        };
        mRef.addValueEventListener(urlListener);

    }

    /**
     * Fetches the list of departments from the user database URL
     */
    public void fetchDataFromDB() {
        // No separator is added, so the stored value supplies any trailing slash; a value of X/
        // requests X/departments.
        String url = AppData.URL + "departments";
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Builds a JSON parser with default settings
                        Gson parser = new GsonBuilder().create();
                        // Gson maps the JSON array into Department objects by field name; the loop
                        // below then records each name-to-id pair, which getUserDetails later
                        // looks up by department name.
                        departmentsList = parser.fromJson(response, Department[].class);
                        AppData appData = new AppData();
                        for (Department department : departmentsList) {
                            appData.setDeptIds(department.getDeptName(), department.getDeptId());
                        }
                        getUserDetails();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) progressDialog.dismiss();
                Toast.makeText(LoginActivity.this, "Error While Loading Departments", Toast.LENGTH_SHORT).show();
            }
        });
        // A new request queue is created on each call.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Fetches Details of User from Database and Saves in Shared Pref
     */
    private void getUserDetails() {
        // Without a connection, the chain stops here with its own dismiss and toast.
        if (networkAvailable())
            FirebaseDatabase
                    .getInstance()
                    .getReference("/Users/" + uid)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            StudentInfo information = snapshot.getValue(StudentInfo.class);
                            final SharedPreferences sharedPref = getSharedPreferences(getString(R.string.sharedPref), MODE_PRIVATE);

                            try {
                                // Each value is applied on its own, so keys written before an
                                // exception stay saved.
                                sharedPref.edit().putString("name", information.getuserName()).apply();
                                sharedPref.edit().putString("department", information.getDept()).apply();
                                // The Integer from the department map is unboxed here; a
                                // department name missing from the loaded list gives null and
                                // throws into the catch below.
                                sharedPref.edit().putInt("deptId", AppData.deptIds.get(information.getDept())).apply();
                                sharedPref.edit().putString("semester", information.getSem()).apply();
                                sharedPref.edit().putString("email", FirebaseAuth.getInstance().getCurrentUser().getEmail()).apply();
                                // Written last, so it is set only when every earlier value was
                                // stored.
                                sharedPref.edit().putBoolean("Registered", true).apply();

                                startActivity(new Intent(LoginActivity.this, HomePage.class));
                                if (progressDialog != null) progressDialog.dismiss();

                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                // Finishing removes the login screen, so Back from HomePage does
                                // not return to it.
                                finish();
                            } catch (Exception e) {
                                if (progressDialog != null) progressDialog.dismiss();
                                try {
                                    // An exception whose message contains "get" opens NameActivity
                                    // without finishing this screen; a null message throws in this
                                    // test, and the inner catch shows the toast instead.
                                    if (e.getMessage().contains("get")) {
                                        startActivity(new Intent(getApplicationContext(), NameActivity.class));
                                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                    } else {
                                        Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception ex) {
                                    Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            if (progressDialog != null) progressDialog.dismiss();
                            Toast.makeText(LoginActivity.this, "Error : " + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        else {
            if (progressDialog != null) progressDialog.dismiss();
            Toast.makeText(this, "Check Internet Connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Method for Checking if Network is Available
     *
     * @return if Network Available
     */
    private boolean networkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network gives null and thus false; a network that exists but is not connected
        // also gives false.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * OnClick For next Button
     *
     * @param view -> clicked button View
     */
    public void buttonNext(View view) {
        // Checks connectivity before any Firebase call, so an offline press only shows a toast.
        if (networkAvailable())
            userCheck();
        else
            Toast.makeText(this, "Check Internet Connectivity", Toast.LENGTH_SHORT).show();

    }

    public void goBack(View view) {

        // Goes back after a 100 ms delay posted on the main looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        }, 100);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies a fade to the exit that super.onBackPressed started.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
