/*
 * Collects and confirms a password for the email passed in the launching intent's "EmailID" extra,
 * creates a Firebase account with them, and moves on to VerifyEmailActivity when that succeeds.
 * onCreate binds the views, installs a layout listener that hides the header image while the soft
 * keyboard is up, and paints the title with a two-colour gradient. userSignUp takes a View so it
 * can serve as the sign-up button's click handler. Leaving the screen through goBack or the system
 * back key uses fade transitions.
 */
package com.valrovex.studyly.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.valrovex.studyly.R;

public class SignUpActivity extends AppCompatActivity {
    /**
     * These view references are filled in onCreate and read later by the layout listener and
     * userSignUp, so they stay null until setContentView has run.
     */
    public ImageView signUpImage;
    public TextInputLayout passwordLayout;
    public TextInputLayout confirmPasswordLayout;
    public EditText passwordEditText;
    public EditText confirmPasswordEditText;
    public ConstraintLayout rootView;
    public TextView signupTitle;
    public Button nextButton;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        signUpImage = findViewById(R.id.signup_image);
        passwordLayout = findViewById(R.id.password_input_layout_signup);
        confirmPasswordLayout = findViewById(R.id.confirm_password_input_layout_signup);
        passwordEditText = findViewById(R.id.password_edit_text_signup);
        confirmPasswordEditText = findViewById(R.id.confirm_password_edit_text_signup);
        nextButton = findViewById(R.id.button_signup);
        rootView = findViewById(R.id.signup_layout_scroll);
        signupTitle = findViewById(R.id.signup_title);
        // The listener runs on every layout pass of the root view, so the keyboard check is redone
        // whenever the keyboard opens or closes.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                // For example, with a screenHeight of 2000 and r.bottom of 1200, keypadHeight is
                // 800, above the 300 limit, so the image is hidden; with r.bottom at 1950 it is
                // only 50, so the image comes back.
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    signUpImage.setVisibility(View.GONE);
                } else {
                    // keyboard is closed
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            signUpImage.setVisibility(View.VISIBLE);
                        }
                    },100);
                }
            }
        });
        // Paint the title text with a gradient
        final float end = signupTitle.getPaint().measureText(signupTitle.getText().toString())/2;
        // The gradient runs from the origin to half the measured text width across and the text
        // size down; CLAMP repeats the edge colour past that point, so the right half of the title
        // is one flat colour.
        final Shader textShader = new LinearGradient(0, 0, end, signupTitle.getTextSize()
                ,new int[]{Color.parseColor("#9047F8"),Color.parseColor("#8285f0")}, null, Shader.TileMode.CLAMP);
        signupTitle.getPaint().setShader(textShader);
    }
    /**
     * An empty email does nothing and shows no toast; the password and confirmation must match
     * exactly, including case and spaces.
     */
    public void userSignUp(View v){
        String emailID = getIntent().getExtras().get("EmailID").toString();
        if(!emailID.isEmpty()){
            String message;
            if(passwordEditText.getText().toString().equals(confirmPasswordEditText.getText().toString())){
                // The email is read from the extra a second time, this time as a String, and that
                // value is what goes to Firebase.
                String email = getIntent().getStringExtra("EmailID");
                String password = passwordEditText.getText().toString();
                try {
                    // The account is created asynchronously; only exceptions thrown while starting
                    // the request reach the catch, and server-side failures arrive later in
                    // onComplete.
                    Task<AuthResult> registerAuth=FirebaseAuth.getInstance().createUserWithEmailAndPassword(email,password);
                    // MAIN_THREAD makes the callback run on the UI thread, where toasts and
                    // activity starts must happen.
                    registerAuth.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                Intent intent = new Intent(SignUpActivity.this, VerifyEmailActivity.class);
                                SignUpActivity.this.startActivity(intent);
                                SignUpActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                // Finishing removes this screen, so pressing back on the
                                // verification screen does not return here.
                                SignUpActivity.this.finish();
                            } else {
                                Toast.makeText(SignUpActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // Returning skips the shared toast below, which only shows for a mismatch or a
                    // thrown exception.
                    return;
                }catch (Exception e){
                    message = e.toString();
                }

            }else{
                message = "Password Does Not Match";
            }
            Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
        }
    }

    public void goBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so that the fade applies to this activity's closing
        // transition.
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
