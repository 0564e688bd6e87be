package com.valrovex.studyly.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.valrovex.studyly.R;

/**
 * A plain screen with the app's name and what it is, opened from the popup menus.
 */
public class AboutUsActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
	}

	/**
	 * Bound from the layout's back button; it goes through onBackPressed so the fade applies there
	 * too.
	 */
	public void back(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Must follow super.onBackPressed so the fade replaces the default close animation.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
