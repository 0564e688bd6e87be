/*
 * Decides where the app goes at launch: it reads the "forceUpdate" value from Firebase Realtime
 * Database once and compares it with a constant compiled into the class. When the stored value is
 * greater, a non-cancelable UpdateDialog is shown. Otherwise, after 100 ms, proceed opens
 * MainActivity, or VerifyEmailActivity for a signed-in user whose email is not yet verified. The
 * dialog reports back through the UpdateListener callbacks, and both answers finish this activity.
 */
package com.valrovex.studyly.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.quiz.dialog.UpdateDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.valrovex.studyly.R;

public class SplashscreenActivity extends AppCompatActivity implements UpdateDialog.UpdateListener {
    public DatabaseReference mRef;
    public FirebaseUser user;
    public TextView bottomText;
    public FirebaseAuth fAuth;
    public ProgressBar progressBar;


    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        // The title feature must be requested before setContentView, because requesting window
        // features after content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Sticky immersive mode lets a swipe bring the navigation bar back briefly before it hides
        // again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        setContentView(R.layout.activity_splashscreen);

        fAuth = FirebaseAuth.getInstance();
        // The user is captured once, before the database read starts, and proceed uses this
        // snapshot, so sign-in changes made later are not seen.
        user = fAuth.getCurrentUser();
        bottomText = findViewById(R.id.textView18);
        progressBar = findViewById(R.id.progressBar3);

        mRef = FirebaseDatabase.getInstance().getReference("forceUpdate");
        // Startup waits on the "forceUpdate" value; if the read is cancelled the error is shown and
        // this screen closes, as it does when an update is declined.
        mRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Ask for an update when the required version is newer than this build
                if(233010116 < dataSnapshot.getValue(long.class)){
                    updateApp();
                }else{
                    proceed();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(SplashscreenActivity.this, "Error : " + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            }
        });

    }
    public void updateApp(){
        openDialog();
        // The spinner is hidden because startup stops here and waits on the dialog instead.
        progressBar.setVisibility(View.GONE);
    }
    public void openDialog(){
       UpdateDialog updateDialog = new UpdateDialog();
       updateDialog.show(getSupportFragmentManager(),"Quit dialog");
       // With cancelable off, back presses and outside taps cannot dismiss the dialog, so only its
       // two buttons can end it.
       updateDialog.setCancelable(false);
    }
    @Override
    public void onYesClicked() {
        // Sends an ACTION_VIEW intent for the market details URI, which is handled by whatever app
        // on the device claims that scheme.
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app"));
        startActivity(browse);
        finish();
    }

    @Override
    public void onNoClicked() {
        finish();
    }
    /**
     * A signed-out user goes to MainActivity, just as a verified one does; only a signed-in,
     * unverified user is sent to verification.
     */
    public void proceed() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                if (user != null ){
                    if(user.isEmailVerified()){
                        intent = new Intent(SplashscreenActivity.this, MainActivity.class);
                    }else {
                        intent = new Intent(SplashscreenActivity.this, VerifyEmailActivity.class);
                    }
                }else{
                    intent = new Intent(SplashscreenActivity.this, MainActivity.class);
                }
                startActivity(intent);
                finish();
                // The fade is set after finish so that it covers the switch from this screen to
                // the next one.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        },100);
    }

}
