package com.valrovex.studyly.activity;

import a.b.k.f_2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.quiz.dialog.UpdateDialog;

import b.b.b.l.p;
import b.b.b.o.e_2;
import b.b.b.o.h_2;
import b.b.b.o.s;

import com.google.firebase.auth.FirebaseAuth;
import com.valrovex.studyly.R;

public class SplashscreenActivity extends f_2 implements UpdateDialog.UpdateListener {
    public e_2 mRef;
    public p user;
    public TextView bottomText;
    public FirebaseAuth fAuth;
    public ProgressBar progressBar;


    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fullscreen with immersive sticky hides status and navigation bars; swiping shows them
        // only briefly.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        setContentView(R.layout.activity_splashscreen);

        fAuth = FirebaseAuth.getInstance();
        user = fAuth.f;
        bottomText = findViewById(R.id.textView18);
        progressBar = findViewById(R.id.progressBar3);

        mRef = h_2.a().b("forceUpdate");
        // Startup waits on the "forceUpdate" value; if the read is cancelled neither branch runs,
        // the progress bar keeps spinning and the app never leaves this screen.
        mRef.b(new s() {
            @Override
            public void onDataChange(b.b.b.o.a_2 dataSnapshot) {
                // Ask for an update when the required version is newer than this build
                if(233010116 < dataSnapshot.a(long.class)){
                    updateApp();
                }else{
                    proceed();
                }
            }

            @Override
            public void onCancelled(b.b.b.o.b_2 databaseError) {

            }
        });

    }
    public void updateApp(){
        openDialog();
        progressBar.setVisibility(View.GONE);
    }
    public void openDialog(){
       UpdateDialog updateDialog = new UpdateDialog();
       updateDialog.show(getSupportFragmentManager(),"Quit dialog");
       // The dialog cannot be dismissed by back or outside taps, so the user must pick one of the
       // two listener actions, both of which finish this activity.
       updateDialog.setCancelable(false);
    }
    @Override
    public void onYesClicked() {
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app"));
        startActivity(browse);
        finish();
    }

    @Override
    public void onNoClicked() {
        finish();
    }
    public void proceed() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                // A signed-in but unverified user is sent to verification; a signed-in verified
                // user and a signed-out user both go to MainActivity.
                if (user != null ){
                    if(user.Q()){
                        intent = new Intent(SplashscreenActivity.this, MainActivity.class);
                    }else {
                        intent = new Intent(SplashscreenActivity.this, VerifyEmailActivity.class);
                    }
                }else{
                    intent = new Intent(SplashscreenActivity.this, MainActivity.class);
                }
                startActivity(intent);
                finish();
                // Called after finish so the fade applies to this transition.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        },100);
    }

}
