/*
 * Lists every result stored by ResultDbHelper. onCreate reads them all with getAllResult and shows
 * them in a vertical RecyclerView through ResultScoreAdapter; both the back view and the system
 * back key close the screen with a fade.
 */
package com.valrovex.studyly.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ResultScoreAdapter;
import app.db.ResultDbHelper;
import app.db.ResultRecord;

import com.valrovex.studyly.R;

import java.util.ArrayList;
import java.util.List;

public class ResultDbActitivity extends AppCompatActivity {


	public List<ResultRecord> resultDBList = new ArrayList<>();
	public ResultDbHelper resultDBHandler;
	public RecyclerView resultListRecyclerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result_db);

		resultListRecyclerView = findViewById(R.id.resultListRecyclerView);
		// Cleared before the fill so the adapter sees only the rows returned by getAllResult.
		resultDBList.clear();
		resultDBHandler = new ResultDbHelper(this);
		resultDBList.addAll(resultDBHandler.getAllResult());

		ResultScoreAdapter adapter = new ResultScoreAdapter(this, resultDBList);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
		resultListRecyclerView.setLayoutManager(layoutManager);
		resultListRecyclerView.setAdapter(adapter);
		adapter.notifyDataSetChanged();



	}
	/**
	 * Takes a View so it can serve as a click handler, and goes through onBackPressed so the same
	 * fade applies.
	 */
	public void back(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
