package com.valrovex.studyly.activity;

import a.b.k.f_2;
import a.b.k.i;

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

import b.b.a.b.m.c_2;
import b.b.a.b.m.j;
import b.b.b.d_2;
import b.b.b.l.e0.a.e1;
import b.b.b.l.e0.a.g_2;
import b.b.b.l.f0.d0;
import b.b.b.l.p;
import b.b.b.l.r0;
import b.b.b.o.h_2;
import b.b.b.o.s;

import com.google.firebase.auth.FirebaseAuth;
import com.valrovex.studyly.R;

import java.util.Timer;
import java.util.TimerTask;

public class VerifyEmailActivity extends f_2 {
    public Button nextButton;
    public ImageView verifyImage;
    public ImageView verifyCheckImage;
    public TextView verifyTitle;
    public TextView emailDisplay;
    public FirebaseAuth userauth;
    public p user;
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        setContentView(R.layout.activity_verify_email);
        verifyTitle = findViewById(R.id.verify_title);
        verifyImage = findViewById(R.id.verify_image);
        verifyCheckImage = findViewById(R.id.email_verified_check);
        verifyCheckImage.setVisibility(View.GONE);
        verifyImage.setVisibility(View.GONE);
        nextButton = findViewById(R.id.button_email_verify);
        emailDisplay = findViewById(R.id.email_display);
        userauth = FirebaseAuth.getInstance();
        // The current user is read once here; if no one is signed in it is null and the casts and
        // calls below fail.
        user = userauth.f;

        final float end = verifyTitle.getPaint().measureText(verifyTitle.getText().toString())/2;
        final Shader textShader = new LinearGradient(0, 0, end, verifyTitle.getTextSize()
                ,new int[]{Color.parseColor("#9047F8"),Color.parseColor("#8285f0")}, null, Shader.TileMode.CLAMP);
        verifyTitle.getPaint().setShader(textShader);
        // The text says the mail will be sent; it changes to "have send" only after a successful
        // send.
        emailDisplay.setText("We will send a verification mail to \n"+((d0) user).d.h);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(user.Q()) {
                    // A verified user's record is looked up under the user's id; an existing
                    // non-empty record leads to HomePage, otherwise NameActivity collects the
                    // profile first.
                    h_2.a().b("/Users/"+((d0) user).d.c).b(new s() {
                        @Override
                        public void onDataChange(b.b.b.o.a_2 dataSnapshot) {
                            Intent intent ;
                            if(!dataSnapshot.a.c.isEmpty()) {
                                intent = new Intent(getApplicationContext(), HomePage.class);
                                startActivity(intent);
                            }else {
                                intent = new Intent(getApplicationContext(), NameActivity.class);
                                startActivity(intent);
                            }
                            finish();
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }

                        @Override
                        public void onCancelled(b.b.b.o.b_2 databaseError) {

                        }
                    });
                }else {
                    // The button is disabled after a successful send, so a second send only
                    // happens after a failure re-enables nothing and the user taps again.
                    b.b.a.b.m.h_2 mail = FirebaseAuth.getInstance(user.O0()).e(user, false).h(new r0(user));
                    mail.c(j.a, new c_2<Void>() {
                        @Override
                        public void onComplete(b.b.a.b.m.h_2<Void> task) {
                            if (task.m()) {
                                emailDisplay.setText("We have send a verification mail to \n" + ((d0) user).d.h);
                                verifyImage.setVisibility(View.VISIBLE);
                                nextButton.setEnabled(false);
                                nextButton.setAlpha(0.6f);
                                nextButton.setText("Mail Sent");
                                final java.util.Timer timer;
                                timer = new Timer();
                                // Reload the user every second to see whether the mail was confirmed
                                timer.scheduleAtFixedRate(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Builds and runs a reload request for the user so that
                                        // the verified flag read below reflects the server's
                                        // current state instead of the cached one.
                                        p currentUser = user;
                                        FirebaseAuth auth = FirebaseAuth.getInstance(currentUser.O0());
                                        FirebaseAuth.d_2 callback = auth.new d_2();
                                        i.j.r(currentUser);
                                        g_2 authApi = auth.e;
                                        d_2 app = auth.a_6;
                                        e1 reloadRequest = new b.b.b.l.e0.a.d0();
                                        reloadRequest.c(app);
                                        reloadRequest.d(currentUser);
                                        reloadRequest.f(callback);
                                        reloadRequest.e(callback);
                                        b.b.a.b.m.h_2 refresh;
                                        refresh = authApi.b(reloadRequest).h(new b.b.b.l.e0.a.h_2(authApi, reloadRequest));
                                        refresh.c(j.a, new c_2<Void>() {
                                            @Override
                                            public void onComplete(b.b.a.b.m.h_2<Void> task) {
                                                // The flag is checked whether or not the reload
                                                // succeeded; once verified, the button is
                                                // re-enabled, and the next tap takes the verified
                                                // branch above.
                                                if (user.Q()) {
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
    public void onBackPressed() {
        super.onBackPressed();
        // Called after the back navigation so the fade replaces the default close animation.
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
