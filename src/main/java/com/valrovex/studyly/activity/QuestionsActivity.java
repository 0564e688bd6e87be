/*
 * Loads one chapter's quiz questions from the server with Volley, parses the JSON into a Question
 * array and publishes it, along with a per-question answer list, in the static AppData state.
 * Answers are kept in memory and also written to a per-chapter temporary answer store, so an
 * unfinished run's answers can be reloaded. A nonzero stored timer time turns on timed mode, which
 * adds a countdown that submits automatically when it runs out. The questions are shuffled from a
 * random series saved through TempTimerHelper. The next/previous buttons move questionCount
 * through them, and stepping past the last question opens a submit dialog that leads to
 * ResultActivity. The quit paths clear both the shared state and the temporary stores.
 */
package com.valrovex.studyly.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.DialogFragment;

import app.quiz.AppData;
import app.db.TempAnswerHelper;
import app.db.TempTimerHelper;
import app.quiz.dialog.ConfirmSubmitDialog;
import app.quiz.dialog.QuitDialog;
import app.model.Question;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.GsonBuilder;
import com.valrovex.studyly.R;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Random;

public class QuestionsActivity extends AppCompatActivity implements QuitDialog.QuitListener, ConfirmSubmitDialog.SubmitListener {
    public TextView totalQuestions;
    public TextView questionTitle;
    public TextView questionNumber;
    public Button previousButton;
    public Button nextButton;
    public RadioGroup options;
    public RadioButton optionA;
    public RadioButton optionB;
    public RadioButton optionC;
    public RadioButton optionD;
    public ImageView questionImageView;
    public ConstraintLayout parent;
    public Group testGroup;
    public Group questionGrp;
    public Group imageGrp;
    public TextView minuteTextView;
    public TextView secondsTextView;
    public View partition1;
    public ProgressBar questionProgress;


    /**
     * Filled by the network response and then shuffled in place; AppData.questionsLists holds a
     * reference to this same array, so it sees the shuffled order.
     */
    public Question[] questionsLists;
    /**
     * Snapshot of the constraints as inflated in onCreate, taken before applyLayoutChanges adds
     * the timed-mode connections; orientationPort reapplies it.
     */
    public ConstraintSet defaultLayout;
    public RadioButton checkedRadioButton;
    /**
     * Static, so it is reset to 0 in onCreate and only becomes nonzero once the response arrives.
     */
    public static int noOfQuestions;
    public String checkedOption = null, chapId,chapName,randomNumbers;
    /**
     * isTestOn means saved answers existed for this chapter at launch; isTest means timed mode is
     * active and countDownTimer exists; isBackPressed stops onStop from saving the remaining time
     * once the activity is being left on purpose.
     */
    public boolean isTestOn =false, areQuestionsAvailable =false, isTest = false, isBackPressed = false;
    /**
     * Index of the question on screen; it equals noOfQuestions while the submit dialog is pending,
     * after the last answer has been stored.
     */
    public static int questionCount;
    public CountDownTimer countDownTimer;
    /**
     * timerTime is read from the timer store, and 0 means an untimed run; timeLeftForDB is the
     * latest millisUntilFinished, kept for saving in onStop.
     */
    public long timerTime, timeLeftForDB;
    public int timeLeft;
    public TempTimerHelper tempTimeDBHandler;
    public TempAnswerHelper tempAnswerDBHandler;
    public ProgressDialog progressDialog;
    public TextView chapterName;
    public SharedPreferences sharedPreferences;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions);
        isBackPressed = false;
        isTest = false;
        areQuestionsAvailable = false;

        totalQuestions = findViewById(R.id.total_questions);
        chapterName=findViewById(R.id.chapter_name);
        questionTitle = findViewById(R.id.question_title);
        questionNumber = findViewById(R.id.question_no);
        questionGrp = findViewById(R.id.questions_grp);
        imageGrp = findViewById(R.id.image_grp);
        questionImageView = findViewById(R.id.question_image);
        parent = findViewById(R.id.layout_question);
        testGroup = findViewById(R.id.test_group);
        minuteTextView = findViewById(R.id.countdown_mm_timer);
        secondsTextView = findViewById(R.id.countdown_ss_timer);
        tempAnswerDBHandler = new TempAnswerHelper(this);
        tempTimeDBHandler = new TempTimerHelper(this);
        questionProgress = findViewById(R.id.question_progress_bar);
        // Hide all unimportant views temporariliy
        AppData.questionsLists = null;
        AppData.userAnswers.clear();
        testGroup.setVisibility(View.GONE);
        questionImageView.setVisibility(View.GONE);
        questionTitle.setVisibility(View.GONE);
        partition1 = findViewById(R.id.partation);
        partition1.setVisibility(View.GONE);
        // Must be cloned before applyLayoutChanges can run, which only happens later in
        // onResponse.
        defaultLayout = new ConstraintSet();
        defaultLayout.clone(parent);

        //Getting the chapter ID
        Intent intent = getIntent();
        chapId = intent.getStringExtra("chapId");
        timerTime = tempTimeDBHandler.fetchTimerTime(chapId);

        isTestOn = tempAnswerDBHandler.checkForTempAnswers(chapId);

        //Showing progress dialog
        chapName = intent.getStringExtra("chapName");
        progressDialog = ProgressDialog.show(QuestionsActivity.this, "Please Wait", "Fetching Questions");
        questionCount = 0;
        noOfQuestions = 0;

        final Toast toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        chapterName.setText(chapName);
        nextButton = findViewById(R.id.button_next);
        previousButton = findViewById(R.id.button_previous);

        // Showing progress dialog until questions are loaded from the server.
        StringRequest questionsRequest = new StringRequest(
                AppData.URL + "questions/" + chapId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley delivers this on the main thread after onCreate has returned, so
                        // the option buttons found further down are already assigned when they are
                        // used here.
                        questionsLists = new GsonBuilder().create().fromJson(response, Question[].class);

                        AppData.questionsLists = questionsLists;
                        noOfQuestions = questionsLists.length;

                        progressDialog.dismiss();



                        // An empty array shows the empty-state image group; areQuestionsAvailable
                        // stays false, so back exits without asking for confirmation.
                        if (questionsLists.length == 0) {
                            imageGrp.setVisibility(View.VISIBLE);
                            questionGrp.setVisibility(View.GONE);
                        }
                        else {
                            areQuestionsAvailable = true;
                            imageGrp.setVisibility(View.GONE);
                            questionGrp.setVisibility(View.VISIBLE);
                            totalQuestions.setText(noOfQuestions + " Questions");

                            // Any nonzero stored time switches on timed mode and starts the
                            // countdown from that value.
                            if (timerTime != 0) {
                                applyLayoutChanges();
                            }

                            // One "" placeholder per question, so that
                            // AppData.userAnswers.set(index, ...) in the next handler has an index
                            // to overwrite; "" means unanswered.
                            for (int i = 0; i < noOfQuestions; i++) {
                                AppData.userAnswers.add("");
                            }
                            // Saved answers overwrite the placeholders by position, starting at
                            // index 0.
                            if (isTestOn) {
                                List<String> tempAnswer = tempAnswerDBHandler.fetchSavedAnswers(chapId);
                                for (int i = 0; i < tempAnswer.size(); i++) {
                                    AppData.userAnswers.set(i, tempAnswer.get(i));
                                }
                            }

                            // questionCount is 0 here, so this checks the option saved for the
                            // first position before the questions are shuffled and shown.
                            if (isTestOn) {
                                String val = AppData.userAnswers.get(questionCount);
                                switch (val) {
                                    case "a":
                                        optionA.setChecked(true);
                                        break;
                                    case "b":
                                        optionB.setChecked(true);
                                        break;
                                    case "c":
                                        optionC.setChecked(true);
                                        break;
                                    case "d":
                                        optionD.setChecked(true);
                                        break;
                                }
                            }

                            // Shuffles the array and then shows question questionCount.
                            randomizeQuestions();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is dismissed and the questions stay unavailable, so back
                        // leaves the screen directly.
                        Toast.makeText(QuestionsActivity.this, "Error while loading questions! check your network connectivity and try again", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                });

        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(questionsRequest);

        options = findViewById(R.id.r_grp);
        optionA = findViewById(R.id.option_a);
        optionB = findViewById(R.id.option_b);
        optionC = findViewById(R.id.option_c);
        optionD = findViewById(R.id.option_d);

        options.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Picking or clearing an option hides a pending "select an option" toast.
                try {
                    toast.cancel();
                } catch (Exception e) {}

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (questionCount < noOfQuestions) {
                    try {
                        // With nothing checked the group reports -1, findViewById returns null and
                        // getTag throws; the catch below turns that into the "select at least one
                        // option" toast, so an answer is required before moving on. The tag string
                        // is what gets stored and later matched against "a" to "d".
                        checkedRadioButton = findViewById(options.getCheckedRadioButtonId());
                        checkedOption = checkedRadioButton.getTag().toString();
                        // Clears the choice so that it does not carry over to the next question.
                        options.clearCheck();

                        AppData.userAnswers.set(questionCount, checkedOption);
                        // Also saved to the temporary store under this chapter and index, so the
                        // answer can be restored in a later launch.
                        tempAnswerDBHandler.addAnswer(checkedOption, chapId, questionCount);
                        ++questionCount;

                        // Example with 3 questions: answering index 2 moves the count to 3, no
                        // question is populated, and the check below opens the submit dialog.
                        if (questionCount == noOfQuestions) {
                            // past the last question: the submit dialog below opens
                        } else if (AppData.userAnswers.get(questionCount).isEmpty()) {
                            checkedOption = null;
                            populateQuestion(questionCount);

                        } else {
                            String val = AppData.userAnswers.get(questionCount);
                            populateQuestion(questionCount);
                            switch (val) {
                                case "a":
                                    optionA.setChecked(true);
                                    break;
                                case "b":
                                    optionB.setChecked(true);
                                    break;
                                case "c":
                                    optionC.setChecked(true);
                                    break;
                                case "d":
                                    optionD.setChecked(true);
                                    break;
                            } }
                    }
                    catch (Exception e) {
                        toast.setText("Please select at least one option to proceed");
                        toast.show();
                    }
                }

                // Outside the guard, so a click made while questionCount already equals
                // noOfQuestions opens the dialog again.
                if (questionCount == noOfQuestions) {
                    openSubmitDialog();
                }
            }});

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the first question it only shows a toast; past the end, while submit is
                // pending, the click does nothing.
                if (questionCount == 0) {
                    toast.setText("This is the first question");
                    toast.show();
                } else if (questionCount >= noOfQuestions) {
                    return;
                } else if (questionCount < 0) {
                    return;
                } else {
                    try {
                        // Steps back and checks the answer recorded for that question; the choice
                        // on the current screen is not stored by this path.
                        --questionCount;
                        String val = AppData.userAnswers.get(questionCount);
                        populateQuestion(questionCount);
                        switch (val) {
                            case "a":
                                optionA.setChecked(true);
                                break;
                            case "b":
                                optionB.setChecked(true);
                                break;
                            case "c":
                                optionC.setChecked(true);
                                break;
                            case "d":
                                optionD.setChecked(true);
                                break;
                        }
                        checkedOption = null;

                    } catch (Exception e) {
                        toast.setText("Please select at least one option to proceed");
                        toast.show();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

        // In timed mode the countdown keeps running while the activity is stopped, so the latest
        // remaining time is written for this chapter; quitting or submitting sets isBackPressed
        // first and skips this.
        if (isTest && !isBackPressed) {
            tempTimeDBHandler.addTime(chapId, timeLeftForDB, true);

            Toast.makeText(this, "Test is running in Background \nMake sure you come back before time ends.", Toast.LENGTH_LONG).show();
        }
    }

    public void populateQuestion(int count) {
        // Count 0 gives "Q1)".
        String no = "Q" + (count + 1) + ")";
        questionNumber.setText(no);


        // An empty question text hides the title, leaving the options and any image.
        if(questionsLists[count].getQuestion().equals("")){
            questionTitle.setVisibility(View.GONE);
        }
        else{
            questionTitle.setVisibility(View.VISIBLE);
            questionTitle.setText(questionsLists[count].getQuestion());
        }


        optionA.setText(questionsLists[count].getOptA());
        optionB.setText(questionsLists[count].getOptB());
        optionC.setText(questionsLists[count].getOptC());
        optionD.setText(questionsLists[count].getOptD());


        // An empty link hides the image; otherwise Picasso loads it, showing the placeholder until
        // it arrives.
        if(questionsLists[count].getImageLink().equals("")) {
            questionImageView.setVisibility(View.GONE);
        }
        else{
            questionImageView.setVisibility(View.VISIBLE);
            Picasso.get().load(questionsLists[count].getImageLink()).placeholder(R.drawable.placeholder).into(questionImageView);
        }

        updateProgressbar(count);
    }

    @Override
    public void onBackPressed() {

        // With questions loaded, back only asks through QuitDialog, and onYesClicked does the
        // cleanup; without them, it cleans up and finishes at once.
        if (areQuestionsAvailable) {
            openDialog();
        } else {
            super.onBackPressed();
            isBackPressed = true;
            AppData.userAnswers.clear();
            AppData.questionsLists = null;
            // countDownTimer exists only in timed mode, so it is cancelled only then.
            if (isTest){
                countDownTimer.cancel();}
            tempTimeDBHandler.clearTime(chapId);
            tempAnswerDBHandler.clearAnswers(chapId);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        }
    }

    @Override
    public void onYesClicked() {
        // Same cleanup as the no-questions back path: clears the shared answers and questions and
        // the temporary time and answers for the chapter.
        super.onBackPressed();
        isBackPressed = true;
        AppData.userAnswers.clear();
        AppData.questionsLists = null;
        if (isTest) {
        countDownTimer.cancel();}
        tempTimeDBHandler.clearTime(chapId);
        tempAnswerDBHandler.clearAnswers(chapId);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    public void onCancelClicked() {
        // Steps back from the past-the-end index left by the last "next" click, for example 5 back
        // to 4 (Q5), and shows that question with its saved option checked.
        --questionCount;
        String val = AppData.userAnswers.get(questionCount);
        populateQuestion(questionCount);
        switch (val) {
            case "a":
                optionA.setChecked(true);
                break;
            case "b":
                optionB.setChecked(true);
                break;
            case "c":
                optionC.setChecked(true);
                break;
            case "d":
                optionD.setChecked(true);
                break;
        }
    }

    @Override
    public void onSubmitClicked() {
        goToResultActivity();
    }

    /**
     * Reached from the submit dialog and from the timer's onFinish. It clears the temporary
     * answers only; AppData.userAnswers and questionsLists are left as they are, unlike on the
     * quit paths.
     */
    public void goToResultActivity(){
        Intent resultActivity = new Intent(QuestionsActivity.this, ResultActivity.class);
        resultActivity.putExtra("chapId", chapId);
        resultActivity.putExtra("chapName", chapName);

        // Set before finishing so that onStop does not save a remaining time for a run that has
        // been submitted.
        isBackPressed = true;
        if (isTest) {
            countDownTimer.cancel();
        }

        tempAnswerDBHandler.clearAnswers(chapId);

        startActivity(resultActivity);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    public void applyLayoutChanges(){
        // Marks timed mode, shows the timer views, aligns total_questions' bottom with the minutes
        // timer and pins chapter_name's end to the parent with a margin of 16, then starts the
        // countdown from the stored time.
        isTest = true;
        testGroup.setVisibility(View.VISIBLE);
        partition1.setVisibility(View.VISIBLE);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(parent);
        constraintSet.connect(R.id.total_questions, ConstraintSet.BOTTOM, R.id.countdown_mm_timer, ConstraintSet.BOTTOM, 0);
        constraintSet.connect(R.id.chapter_name, ConstraintSet.END, R.id.layout_question, ConstraintSet.END, 16);
        constraintSet.applyTo(parent);
        startTimer(timerTime);
    }

    /**
     * Takes a View so it can serve as a click handler; it goes through the same back logic,
     * including the quit confirmation.
     */
    public void goBack(View view) {
        onBackPressed();
    }

    public void openDialog() {
        QuitDialog quit = new QuitDialog();
        quit.show(getSupportFragmentManager(), "Quit dialog");
    }

    public void openSubmitDialog() {
        DialogFragment submitDialog = new ConfirmSubmitDialog();
        submitDialog.show(getSupportFragmentManager(), "Submit dialog");
        // show commits the fragment transaction later, so the flag is already in place when the
        // dialog is built; the user must either submit or cancel.
        submitDialog.setCancelable(false);
    }

    /**
     * Goes full screen with immersive sticky mode; in timed mode it hides the divider and ties
     * chapter_name's end to textView26's start, after clearing textView26's own start constraint.
     */
    public void orientationLand(){
        View decorView = getWindow().getDecorView();
        int uiOptions =  View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
        chapterName.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
        if (isTest) {
            chapterName.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
            partition1.setVisibility(View.GONE);
            ConstraintSet constraintSet1 = new ConstraintSet();
            constraintSet1.clone(parent);
            constraintSet1.clear(R.id.textView26, ConstraintSet.START);
            constraintSet1.connect(R.id.chapter_name, ConstraintSet.END, R.id.textView26, ConstraintSet.START, 8);
            constraintSet1.applyTo(parent);
        }
    }

    /**
     * Restores the normal status bar; in timed mode it shows the divider and reapplies the
     * onCreate snapshot.
     */
    public void orientationPort(){
        View decorView = getWindow().getDecorView();
        int uiOptions =  View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(uiOptions);
        chapterName.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
        if (isTest) {
            chapterName.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
            partition1.setVisibility(View.VISIBLE);
            defaultLayout.applyTo(parent);
            }

    }

    public void randomizeQuestions(){
        Random random = new Random();
        int count = noOfQuestions;
        AppData.randomSeries.clear();
        // Draws one value for each i from n-1 down to 1, with r in [0, i). Swapping i with such an
        // r is Sattolo's method, so no question stays at its original position.
        for (int i = noOfQuestions - 1; i > 0; i--) {
            int r = random.nextInt(i);
            AppData.randomSeries.add(r);
        }
        // The list is stored as "r1, r2, ..." with the brackets removed, and the swaps below use
        // the series as read back from the store, split on commas and trimmed.
        tempTimeDBHandler.addRandomNumbers(chapId, AppData.randomSeries.toString().replace("[", "").replace("]", ""));
        String storedNumbers = tempTimeDBHandler.fetchRandomNumbers(chapId);
        String[] randomNumbersList = storedNumbers.split(",");
        int j = 0;
        // Swap each question, from the last down to the second, with the position from the stored series
        while (count-- > 0) {
            int index = count;
            // The inner loop runs at most once per outer pass because of the break, so this swaps
            // position count with series[j] for count = n-1 down to 1. Example: n=3 with series
            // [1,0] turns [Q0,Q1,Q2] into [Q0,Q2,Q1] and then into [Q2,Q0,Q1]. With n=1 nothing is
            // parsed.
            while (index-- > 0) {
                int pos = Integer.parseInt(randomNumbersList[j].trim());
                Question temp = questionsLists[index + 1];
                questionsLists[index + 1] = questionsLists[pos];
                questionsLists[pos] = temp;
                ++j;
                break;
            }
        }
        populateQuestion(questionCount);
    }

    public void startTimer(long millis) {
        // Ticks once a second.
        countDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeftForDB = millisUntilFinished;
                // The cast applies to the millisecond value before the division: 125400 ms gives
                // 125 s, so it shows "2" and "05".
                timeLeft = (int) millisUntilFinished / 1000;
                int mins = timeLeft / 60;
                int secs = timeLeft % 60;
                String timeLeftFormatted = String.format("%02d", secs);
                minuteTextView.setText(String.valueOf(mins));
                secondsTextView.setText(timeLeftFormatted);
                // During the last minute both fields use the wrong-option colour, and before that
                // the correct-option colour.
                if (mins == 0) {
                    minuteTextView.setTextColor(getColor(R.color.wrongOptionStroke));
                    secondsTextView.setTextColor(getColor(R.color.wrongOptionStroke));
                } else {
                    minuteTextView.setTextColor(getColor(R.color.correctOptionStroke));
                    secondsTextView.setTextColor(getColor(R.color.correctOptionStroke));
                }
            }

            @Override
            public void onFinish() {
                // When time runs out, the answers recorded so far are submitted without asking.
                goToResultActivity();
            }
        }.start();
    }

    public void updateProgressbar(int count){
        questionProgress.getProgressDrawable().setColorFilter(getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        // A percentage through the quiz, using integer division: count 1 of 3 gives 200/3 = 66.
        // The catch absorbs the division by zero when noOfQuestions is 0.
        int a = ((count+1)*100);
        try {
            int b = a / noOfQuestions;
            questionProgress.setProgress(b);
        } catch (Exception ignored){}

    }
}
