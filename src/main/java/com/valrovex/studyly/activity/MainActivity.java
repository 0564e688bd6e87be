package com.valrovex.studyly.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valrovex.studyly.R;

/**
 * The step between the splash and the app: a student whose profile is saved ("Registered", written
 * by LoginActivity and SelectDeptActivity) goes to HomePage, anyone else to LoginActivity.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.sharedPref), MODE_PRIVATE);
        Intent intent;
        // Defaults to false, so a fresh install or fully cleared preferences, as logout leaves
        // them, goes to log-in.
        if (sharedPreferences.getBoolean("Registered", false)) {
            intent = new Intent(this, HomePage.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        startActivity(intent);
        // Finished so Back from the next screen leaves the app instead of landing on this empty
        // step.
        finish();
        // Called after finish so the fade replaces the close animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
