/*
 * Walks the signed-in Firebase user through email verification, then routes them by whether a
 * record exists under their uid in /Users in the Realtime Database. The one button does two jobs.
 * While the user is unverified, a click sends the mail, disables the button and starts a Timer
 * that reloads the user every second; once a reload shows the email is verified, the timer stops
 * and the button comes back as "Proceed". A click from a verified user reads the database once and
 * opens HomePage if the record exists or NameActivity if it does not.
 */
package com.valrovex.studyly.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.valrovex.studyly.R;

import java.util.Timer;
import java.util.TimerTask;

public class VerifyEmailActivity extends AppCompatActivity {
    public Button nextButton;
    public ImageView verifyImage;
    public ImageView verifyCheckImage;
    public TextView verifyTitle;
    public TextView emailDisplay;
    public FirebaseAuth userauth;
    public FirebaseUser user;
    /**
     * The timer stays null until a verification mail is sent successfully; the reload callback
     * reads this field to cancel its own polling.
     */
    public Timer timer;
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        setContentView(R.layout.activity_verify_email);
        verifyTitle = findViewById(R.id.verify_title);
        verifyImage = findViewById(R.id.verify_image);
        verifyCheckImage = findViewById(R.id.email_verified_check);
        // Both images start hidden; the first appears once the mail is sent, and the check mark
        // appears once verification is seen.
        verifyCheckImage.setVisibility(View.GONE);
        verifyImage.setVisibility(View.GONE);
        nextButton = findViewById(R.id.button_email_verify);
        emailDisplay = findViewById(R.id.email_display);
        userauth = FirebaseAuth.getInstance();
        // The current user is read once here; if no one is signed in it is null and the calls
        // below fail.
        user = userauth.getCurrentUser();

        // This is the same half-width gradient as the sign-up title, so the right half of the text
        // is a flat colour.
        final float end = verifyTitle.getPaint().measureText(verifyTitle.getText().toString())/2;
        final Shader textShader = new LinearGradient(0, 0, end, verifyTitle.getTextSize()
                ,new int[]{Color.parseColor("#9047F8"),Color.parseColor("#8285f0")}, null, Shader.TileMode.CLAMP);
        verifyTitle.getPaint().setShader(textShader);
        emailDisplay.setText("We will send a verification mail to \n"+user.getEmail());
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag comes from the cached user, which the polling reloads keep current; a
                // user who was already verified when the screen opened skips straight to the
                // database read.
                if(user.isEmailVerified()) {
                    // The path is built from the uid and read a single time, so later changes to
                    // the record do not fire this listener again.
                    FirebaseDatabase.getInstance().getReference("/Users/"+user.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Intent intent ;
                            if(dataSnapshot.exists()) {
                                intent = new Intent(getApplicationContext(), HomePage.class);
                                startActivity(intent);
                            }else {
                                intent = new Intent(getApplicationContext(), NameActivity.class);
                                startActivity(intent);
                            }
                            // The screen is finished in both branches; a cancelled read only shows
                            // a toast and leaves the screen open with the button enabled for
                            // another try.
                            finish();
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            Toast.makeText(VerifyEmailActivity.this, "Error : " + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }else {
                    Task<Void> mail = user.sendEmailVerification();
                    mail.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                emailDisplay.setText("We have send a verification mail to \n" + user.getEmail());
                                verifyImage.setVisibility(View.VISIBLE);
                                // Disabling the button blocks a second send while the user is
                                // being polled, and it stays disabled until verification is seen.
                                nextButton.setEnabled(false);
                                nextButton.setAlpha(0.6f);
                                nextButton.setText("Mail Sent");
                                timer = new Timer();
                                // Reload the user every second to see whether the mail was confirmed
                                timer.scheduleAtFixedRate(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Reloads the user so that the verified flag read below
                                        // reflects the server's current state instead of the
                                        // cached one.
                                        user.reload().addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                // The flag is checked whether or not the reload
                                                // succeeded; a failed reload leaves the cached value
                                                // unchanged, and the next tick tries again.
                                                if (user.isEmailVerified()) {
                                                    // Cancelling stops only future ticks; a reload
                                                    // already in flight may still complete and apply the
                                                    // same button state again.
                                                    timer.cancel();
                                                    nextButton.setTag("Done");
                                                    nextButton.setText("Proceed");
                                                    verifyCheckImage.setVisibility(View.VISIBLE);
                                                    nextButton.setEnabled(true);
                                                    nextButton.setAlpha(1f);
                                                }
                                            }
                                        });
                                    }
                                }, 1000, 1000);
                            } else {
                                Toast.makeText(VerifyEmailActivity.this, "Error Occurred While Sending Verification Mail", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });

    }
    public void goBack(View view) {
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where no mail was ever sent; cancelling here stops the
        // polling once the activity is destroyed.
        if (timer != null)
            timer.cancel();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so that the fade applies to the transition as this
        // screen closes.
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
