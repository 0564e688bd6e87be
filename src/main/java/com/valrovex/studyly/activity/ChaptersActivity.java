/*
 * Shows the chapters of one subject, fetched from the server as JSON, and starts the question
 * screen for the chapter the user taps. onCreate reads the subject id and name from the launching
 * Intent, wires pull-to-refresh and the list click handler, and calls fetchFromDb. Its Volley
 * callbacks parse the response into chaptersLists, toggle the empty-state views and dismiss the
 * progress dialog. A tap copies the chapter's id, name and timer into fields. Timed chapters go
 * through ContinueTimerDialog, whose onYesClicked callback continues to goToQuestionsActivity,
 * while untimed ones go there directly.
 */
package com.valrovex.studyly.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.quiz.AppData;
import app.adapter.ChapterAdapter;
import app.db.TempTimerHelper;
import app.quiz.dialog.ContinueTimerDialog;
import app.model.Chapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valrovex.studyly.R;

public class ChaptersActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener, ContinueTimerDialog.TimerListener {

    /**
     * Timer length in minutes of the last tapped chapter, converted to milliseconds in
     * goToQuestionsActivity.
     */
    public int timerTime;
    public TempTimerHelper tempTimeDBHandler;
    public ProgressDialog progressDialog;
    public ListView chaptersListView;
    public TextView subjectTitle, notFoundText;
    public boolean isTestOn = false;
    public ImageView notFoundImage;
    /**
     * Set by the list click handler and read later by goToQuestionsActivity, which may run only
     * after the dialog confirms, so they must hold the last tapped chapter.
     */
    public String chapName, chapId;
    public int subId;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced by each successful fetch; list positions index straight into it, so it must match
     * the adapter set in populateChapters.
     */
    public Chapter[] chaptersLists;
    public SharedPreferences sharedPreferences;

    public ChaptersActivity() {
    }

    public void popUP(View view) {
        PopupMenu popupMenu = new PopupMenu(view.getContext(), view, Gravity.END);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.getMenuInflater().inflate(R.menu.chapter_popup, popupMenu.getMenu());
        popupMenu.show();
    }

    public void back(View view) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        }, 100);
    }

    public void fetchFromDb() {
        // Requests the base URL from AppData.URL followed by "subjects/chaplist/" and the subject
        // id, e.g. subject 4 gives base + "subjects/chaplist/4".
        StringRequest jsonArrayRequest = new StringRequest(AppData.URL + "subjects/chaplist/" + subId, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Gson gson = new GsonBuilder().create();
                chaptersLists = gson.fromJson(response, Chapter[].class);
                // An empty array hides the list and shows the not-found image and text;
                // populateChapters still runs, so the list holds zero rows.
                if(chaptersLists.length == 0){
                    chaptersListView.setVisibility(View.GONE);
                    notFoundImage.setVisibility(View.VISIBLE);
                    notFoundText.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setRefreshing(false);
                }else {
                    chaptersListView.setVisibility(View.VISIBLE);
                    notFoundImage.setVisibility(View.GONE);
                    notFoundText.setVisibility(View.GONE);
                }
                populateChapters();
                // Dismissing is harmless on refreshes, when the dialog from onCreate is already
                // gone.
                progressDialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the old chaptersLists and list stay as they were; only the spinners
                // are stopped.
                Toast.makeText(ChaptersActivity.this, "Error While Fetching Chapter Details", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        Volley.newRequestQueue(this).add(jsonArrayRequest);

    }

    public void goToQuestionsActivity() {
        Intent intent = new Intent(ChaptersActivity.this, QuestionsActivity.class);
        intent.putExtra("chapId", chapId);
        intent.putExtra("chapName", chapName);
        // Converts minutes to milliseconds before saving the timer for this chapter, e.g. 15
        // minutes becomes 15 * 60 * 1000 = 900000; an untimed chapter is stored with 0.
        tempTimeDBHandler.addTime(chapId, timerTime * 60 * 1000, false);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapters);
        subjectTitle = findViewById(R.id.subject_name);
        notFoundImage = findViewById(R.id.notfound_chapter);
        notFoundText = findViewById(R.id.notfoundtext_chapter);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_chapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchFromDb();
            }
        });
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        tempTimeDBHandler = new TempTimerHelper(this);
        notFoundImage.setVisibility(View.GONE);
        notFoundText.setVisibility(View.GONE);
        // Shown once here; only the Volley callbacks in fetchFromDb dismiss it.
        progressDialog = ProgressDialog.show(this, "Please Wait", "Loading Chapter Details");
        chaptersListView = findViewById(R.id.chapter_listview);

        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing, and that 0 then becomes the subject id in the
        // request URL.
        subId = intent.getIntExtra("subId", 0);
        String subName = intent.getStringExtra("subName");
        subjectTitle.setText(subName);

        // Called after the list view is looked up, since both callbacks touch it.
        fetchFromDb();

        chaptersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                timerTime = chaptersLists[position].getTimerTime();
                chapName = chaptersLists[position].getChapName();
                chapId = chaptersLists[position].getChapId();

                // A non-zero timer routes through the confirmation dialog, whose yes answer
                // reaches onYesClicked.
                if (chaptersLists[position].getTimerTime() != 0) {
                    openDialog();
                } else {
                    goToQuestionsActivity();
                }
            }
        });

        // Measured after setText so the gradient spans the subject name. The shader runs from x 0
        // to that width and from y 0 to the text size, and CLAMP keeps the end colours beyond
        // that.
        float width = subjectTitle.getPaint().measureText(subjectTitle.getText().toString());

        Shader textShader = new LinearGradient(0, 0, width, subjectTitle.getTextSize(),
                new int[]{
                        Color.parseColor("#9047F8"),
                        Color.parseColor("#8285f0"),
                }, null, Shader.TileMode.CLAMP);
        subjectTitle.getPaint().setShader(textShader);


    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.aboutus_chap:
                intent = new Intent(this, AboutUsActivity.class);
                break;
            case R.id.profile_chap:
                intent = new Intent(this, ProfileActivity.class);
                break;
            case R.id.viewResult_chap:
                intent = new Intent(this, ResultDbActitivity.class);
                break;
            default:
                // Unknown items return false so the menu treats them as unhandled.
                return false;
        }
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        return true;
    }

    @Override
    public void onYesClicked() {
        goToQuestionsActivity();
    }

    public void openDialog() {
        ContinueTimerDialog cd = new ContinueTimerDialog();
        cd.show(getSupportFragmentManager(), "Quit dialog");
    }

    public void populateChapters() {
        // A new adapter is built on each fetch, so row positions follow the latest chaptersLists.
        ChapterAdapter chapterAdapter = new ChapterAdapter(this, R.layout.list_inflator, chaptersLists);
        chaptersListView.setAdapter(chapterAdapter);
    }
}
