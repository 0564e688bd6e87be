/*
 * Shows a finished quiz's score for one chapter. onCreate reads the chapter id and name from the
 * intent and calls getResultFromDB, which downloads the chapter's answers. Its response calls
 * getResult, which reorders the answers with swap numbers stored by TempTimerHelper and compares
 * them with AppData.userAnswers. getResult then saves the score locally, draws a pie chart and a
 * question list, and calls uploadResultToDB to post the score. The isResultFetched and
 * isResultUploaded flags record which network step has succeeded, so onYesClicked repeats only the
 * failed one.
 */
package com.valrovex.studyly.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ResultQuestionAdapter;
import app.db.ResultDbHelper;
import app.db.TempTimerHelper;
import app.model.QuestionAnswer;
import app.quiz.AppData;
import app.quiz.dialog.RetryDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valrovex.studyly.R;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

public class ResultActivity extends AppCompatActivity implements RetryDialog.RetryListener {

	/**
	 * Correct answers from the server, one per question; null until getResultFromDB's response
	 * arrives.
	 */
	public QuestionAnswer[] answersList;
	/**
	 * Positions in answersList whose stored answer differs from the user's, filled by getResult.
	 */
	public List<Integer> wrongQuestionNo = new ArrayList<>();
	public ResultDbHelper resultDBHandler;
	public int correct;
	public TextView scoreTextView,chapterNameTextView;
	public RecyclerView recyclerView;
	public String chapId,chapName;
	public TempTimerHelper tempTimeDBHandler;
	public PieChartView pieChartView;
	public List<SliceValue> pieData;
	public PieChartData pieChartData;
	public Boolean isResultFetched=false,isResultUploaded=false;
	public ProgressDialog progressDialog;
	public FirebaseUser user;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);

		resultDBHandler = new ResultDbHelper(this);
		progressDialog = ProgressDialog.show(this,"Please Wait","Fetching Result");
		recyclerView = findViewById(R.id.result_questions_recycler);
		Intent resultIntent = getIntent();
		tempTimeDBHandler=new TempTimerHelper(this);
		user = FirebaseAuth.getInstance().getCurrentUser();
		chapName=resultIntent.getStringExtra("chapName");
		chapId=resultIntent.getStringExtra("chapId");


		scoreTextView=findViewById(R.id.score_text_view);
		chapterNameTextView=findViewById(R.id.chapter_name);
		pieChartView=findViewById(R.id.pieChartView);
		pieData=new ArrayList<>();


		chapterNameTextView.setText(chapName);


		getResultFromDB();


	}


	/**
	 * Needs answersList set and, for chapId, a comma-separated swap list with at least one entry
	 * per answer after the first; a shorter list or a non-number entry throws.
	 */
	public void getResult(){

		int userAnswersSize=answersList.length;
		String randomNumbers = tempTimeDBHandler.fetchRandomNumbers(chapId);
		String[] randomNumbersList = randomNumbers.split(",");
		int index = 0;
		// apply the stored swap sequence to the answers
		for (int i = userAnswersSize-1; i > 0; i--) {

			// Swaps are used in stored order, one per step, as i counts down from the last
			// position: with three answers and "1, 0", position 2 swaps with 1, then position 1
			// swaps with 0.
			int randomNum = Integer.parseInt(randomNumbersList[index]
					.trim());
			QuestionAnswer temp = answersList[i];
			answersList[i] = answersList[randomNum];
			answersList[randomNum] = temp;
			index += 1;
		}


		// Position i of answersList is matched to entry i of AppData.userAnswers, so that list
		// must hold at least as many entries, in the same order.
		for (int i=0;i<answersList.length;i++)
			if (!answersList[i].getAnswer().equals(AppData.userAnswers.get(i))){
				wrongQuestionNo.add(i);
			}


		int wrong=wrongQuestionNo.size();
		correct= answersList.length-wrong;
		// correct must be set before this call because the upload URL is built from it; the local
		// save below runs whether or not the upload later succeeds.
		uploadResultToDB();
		resultDBHandler.addResult(user.getUid(), chapName, chapId, correct, wrong);
		pieData.add(new SliceValue (wrong,Color.parseColor("#b2E91E1E")).setLabel(String.valueOf(wrong)));
		pieData.add(new SliceValue (correct,Color.parseColor("#4CAF50")).setLabel(String.valueOf(correct)));

		pieChartData=new PieChartData(pieData);
		try{
			// Integer percentage, rounded down: 7 of 9 correct gives 700 / 9 = 77%. With no
			// answers the division throws, and the catch shows 0% and skips the remaining chart
			// settings.
			pieChartData.setCenterText1((correct * 100 / answersList.length) + "%");
			pieChartData.setHasCenterCircle(true);
			pieChartData.setCenterText1FontSize(20);
			pieChartData.setHasLabelsOnlyForSelected(true);
			pieChartData.setHasLabels(false);
		}catch (Exception e){
			pieChartData.setCenterText1("0%");
		}

		pieChartView.setPieChartData(pieChartData);

		scoreTextView.setText(correct+"/"+answersList.length);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		recyclerView.setAdapter(new ResultQuestionAdapter(answersList,wrongQuestionNo));
		tempTimeDBHandler.clearTime(chapId);
	}


	/**
	 * Sends the score as path segments (user id, chapter id, correct count, question count) in a
	 * GET request. Success marks both steps done; failure opens the retry dialog.
	 */
	public void uploadResultToDB(){

		StringRequest updateRequest = new StringRequest(
				AppData.URL + "add/result/"+user.getUid()+"/" + chapId + "/" + correct + "/" + answersList.length,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						isResultFetched=true;
						isResultUploaded=true;
						progressDialog.dismiss();

					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
						retryDialog();
					}
				});
		Volley.newRequestQueue(ResultActivity.this).add(updateRequest);
	}

	public void back(View view) {
		onBackPressed();
	}



	public void getResultFromDB(){
		StringRequest questionRequest = new StringRequest(
				AppData.URL + "questions/answers/"+chapId,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Gson gson = new GsonBuilder().create();
						answersList = gson.fromJson(response,QuestionAnswer[].class);

						progressDialog.dismiss();
						getResult();
						// These flags are set after getResult has only queued the upload. Volley
						// delivers that upload's response later on the main thread, so its true
						// value for isResultUploaded is not overwritten by this false.
						isResultFetched=true;
						isResultUploaded=false;
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
						Toast.makeText(ResultActivity.this, "Some error occurred!", Toast.LENGTH_SHORT).show();
						retryDialog();
					}
				});



		Volley.newRequestQueue(ResultActivity.this).add(questionRequest);
	}



	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clears the quiz state shared through AppData so the next quiz starts empty.
		wrongQuestionNo.clear();
		AppData.userAnswers.clear();
		AppData.randomSeries.clear();
		AppData.questionsLists=null;
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void onYesClicked() {
		if (!isResultFetched){
			getResultFromDB();
			progressDialog = ProgressDialog.show(this,"Please Wait","Fetching Result");
		}
		if (!isResultUploaded && isResultFetched) {
			uploadResultToDB();
			progressDialog = ProgressDialog.show(this,"Please Wait","Uploading Result");
		}

	}

	public void retryDialog(){
		// Not cancelable, so the user must answer it; the activity receives the answer through
		// RetryDialog.RetryListener.
		DialogFragment retryDialog=new RetryDialog();

		retryDialog.show(getSupportFragmentManager(),"Retry dialog");
		retryDialog.setCancelable(false);
	}
}
