/*
 * Home screen after sign-in: it shows the user's greeting and the subjects for their department
 * and semester, and offers navigation and logout. onCreate loads the profile from
 * SharedPreferences, then attaches a Firebase Realtime Database listener whose value becomes the
 * server base URL in AppData.URL. Each delivery of that value triggers fetchFromDB, whose Volley
 * callbacks parse the subject list and fill the ListView. onCreate also subscribes to the
 * messaging topic named by the notification-channel string and registers a receiver that closes
 * the screen on a "sharedPreferenceEdited" broadcast. onDestroy detaches the listener and the
 * receiver.
 */
package com.valrovex.studyly.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import app.adapter.SubjectAdapter;
import app.db.ResultDbHelper;
import app.db.TempAnswerHelper;
import app.db.TempTimerHelper;
import app.quiz.dialog.LogoutDialog;
import app.model.Subject;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valrovex.studyly.R;

import java.util.HashMap;
import java.util.Map;

        /**
         * Implements the popup-menu click listener for its overflow menu and LogoutDialog's
         * listener, whose onYesClicked performs the actual logout.
         */
        public class HomePage extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener, LogoutDialog.LogoutListener{

            public ProgressDialog progressDialog;
            public TextView nameTextView, semTextView, notFoundText;
            public String userName, sem, dept, email;
            public ListView subjectsListView;
            public ImageView notFoundImage;
            public SharedPreferences sharedPreferences;
            public BroadcastReceiver broadcast_receiver;
            public String headerValue;
            public int deptId;
            /**
             * Holds the latest parsed response; list click positions index into it, so it must
             * stay in step with the adapter from populateSubjects.
             */
            public Subject[] subjectsLists;
            /**
             * Kept as fields so onDestroy can detach exactly the listener added in onCreate.
             */
            public DatabaseReference mRef;
            public ValueEventListener postListener;
            public SwipeRefreshLayout swipeRefreshLayout;

            public HomePage() {
            }

            @SuppressLint("ApplySharedPref")
            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                setContentView(R.layout.activity_home_page);

                nameTextView = findViewById(R.id.name);
                semTextView = findViewById(R.id.sub_title);
                subjectsListView = findViewById(R.id.subject_list_view);

                notFoundImage = findViewById(R.id.notfound_home);
                notFoundText = findViewById(R.id.notfoundtext_home);
                swipeRefreshLayout = findViewById(R.id.swipe_refresh_home);
                notFoundImage.setVisibility(View.GONE);
                notFoundText.setVisibility(View.GONE);

                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                progressDialog = ProgressDialog.show(this, "Please Wait", "Fetching Subjects");

                sharedPreferences = getSharedPreferences(getString(R.string.sharedPref), MODE_PRIVATE);

                // Defaults apply when keys are absent, e.g. no saved name shows "Hello User! " and
                // a missing deptId puts 0 into the URL.
                userName = sharedPreferences.getString("name", "User");
                email = sharedPreferences.getString("email", "");
                sem = sharedPreferences.getString("semester", "");
                dept = sharedPreferences.getString("department", "");
                deptId = sharedPreferences.getInt("deptId", 0);
                SharedPreferences.Editor sharedEditor = sharedPreferences.edit();
                // commit() writes synchronously, which the ApplySharedPref suppression above
                // covers; the flag is reset to false on every creation of this screen.
                sharedEditor.putBoolean("sharedPreferenceEdited", false);
                sharedEditor.commit();

                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        fetchFromDB();
                    }
                });


                headerValue = "0";

                if (email.endsWith("@school.example")) {
                    headerValue = "1";
                }

                // Broadcast as soon as the screen is created, with the bare action "finish" and no
                // extras.
                Intent finishIntent = new Intent("finish");
                sendBroadcast(finishIntent);

                mRef = FirebaseDatabase.getInstance().getReference(getString(R.string.utill_url));
                // onDataChange fires once for the current value and again on every later change,
                // so each change of the stored base URL reloads subjects against the new address.
                // fetchFromDB is first called from here because it builds its URL on AppData.URL.
                postListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                            AppData.URL = snapshot.getValue(String.class);
                            fetchFromDB();
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        // On a cancelled read no fetch happens, so the dialog is dismissed here to
                        // leave the screen usable.
                        Toast.makeText(HomePage.this, "Error While Loading Subjects", Toast.LENGTH_SHORT).show();
                        if (progressDialog != null) progressDialog.dismiss();
                    }
                };
                mRef.addValueEventListener(postListener);

                // The topic name is the same string resource FCMService uses for its channel id.
                // The completion log is written whether the subscription succeeded or failed.
                FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.NotficationChannel))
                        .addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                    Log.i("Channel_Subscribed ",getString(R.string.NotficationChannel));
                            }
                        });

                subjectsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(HomePage.this, ChaptersActivity.class);
                        // The chosen subject's id and full name travel as the subId and subName
                        // extras that ChaptersActivity reads.
                        intent.putExtra("subId",subjectsLists[position].getSubId());
                        intent.putExtra("subName",subjectsLists[position].getSubFullname());
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });

                nameTextView.setText("Hello " + userName + "! ");
                semTextView.setText(sem + ", " + dept);

                // After 7 s the greeting fades out over 500 ms. 400 ms later the title switches to
                // the app name and fades back in, and the user's name moves into the subtitle.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nameTextView.animate().alpha(0f).setDuration(500);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                nameTextView.setText(R.string.app_name);
                                nameTextView.animate().alpha(1f).setDuration(500);
                                semTextView.setText(userName + ": " + sem + ", " + dept);
                                semTextView.animate().alpha(1f).setDuration(500);
                            }
                        }, 400);
                    }
                }, 7000);

                // Width is measured from the greeting set above, so after the title swaps to the
                // app name the gradient keeps that earlier span; CLAMP holds the end colour past
                // it.
                float width = nameTextView.getPaint().measureText(nameTextView.getText().toString());

                Shader textShader = new LinearGradient(0, 0, width, nameTextView.getTextSize(),
                        new int[]{
                                Color.parseColor("#9047F8"),
                                Color.parseColor("#8285f0"),
                        }, null, Shader.TileMode.CLAMP);
                nameTextView.getPaint().setShader(textShader);

                broadcast_receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        // Finishes this screen when the sharedPreferenceEdited action arrives; the
                        // receiver is registered only for that action.
                        if (action.equals("sharedPreferenceEdited")) {
                            finish();
                        }
                    }
                };

                registerReceiver(broadcast_receiver, new IntentFilter("sharedPreferenceEdited"));

            }

            public void showPopup(View view) {
                PopupMenu popupMenu = new PopupMenu(view.getContext(), view, Gravity.END);
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.getMenuInflater().inflate(R.menu.home_popup, popupMenu.getMenu());
                popupMenu.show();
            }

            public void fetchFromDB() {
                // The semester keeps only what follows its first space, e.g. "Semester 5" gives
                // "5" and, with deptId 3, the URL base + "sublist/3/5". With no space, indexOf
                // returns -1 and the whole string is used.
                String url = AppData.URL + "sublist/" + deptId + "/" + sem.substring(sem.indexOf(" ") + 1);
                StringRequest jsonArrayRequest = new StringRequest(
                        Request.Method.GET,
                        url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Gson gson = new GsonBuilder().create();
                                subjectsLists = gson.fromJson(response, Subject[].class);
                                if(subjectsLists.length == 0){
                                    subjectsListView.setVisibility(View.GONE);
                                    notFoundImage.setVisibility(View.VISIBLE);
                                    notFoundText.setVisibility(View.VISIBLE);
                                }else {
                                    subjectsListView.setVisibility(View.VISIBLE);
                                    notFoundImage.setVisibility(View.GONE);
                                    notFoundText.setVisibility(View.GONE);
                                }
                                // Runs for an empty array too, leaving an adapter with no rows
                                // behind the hidden list.
                                populateSubjects(subjectsLists);

                                // The null check covers responses that arrive after onDestroy
                                // cleared the dialog.
                                if (progressDialog != null) progressDialog.dismiss();
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(HomePage.this, "Error While Loading Subjects", Toast.LENGTH_SHORT).show();
                                if (progressDialog != null) progressDialog.dismiss();
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                ) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("isSocetian", headerValue);
                        return params;
                    }
                };
                Volley.newRequestQueue(this).add(jsonArrayRequest);
            }

            @Override
            public void onBackPressed() {
                super.onBackPressed();
                finish();
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                // The dialog is dismissed while the window still exists. Setting it to null
                // afterwards makes late Volley callbacks skip their dismiss calls.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    swipeRefreshLayout.setRefreshing(false);
                }
                progressDialog = null;
                // Detaching the listener stops later URL changes from calling fetchFromDB, and
                // unregisterReceiver pairs with the registration in onCreate.
                mRef.removeEventListener(postListener);
                unregisterReceiver(broadcast_receiver);
            }

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent;
                switch (item.getItemId()) {
                    case R.id.viewResult:
                        intent = new Intent(this, ResultDbActitivity.class);
                        break;
                    case R.id.aboutus:
                        intent = new Intent(this, AboutUsActivity.class);
                        break;
                    case R.id.profile:
                        intent = new Intent(this, ProfileActivity.class);
                        break;
                    // Logout only opens the confirmation dialog; the work happens in onYesClicked,
                    // so no activity is started here.
                    case R.id.logout:
                        openDialog();
                        return true;
                    default:
                        return false;
                }
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return true;
            }

            @Override
            public void onYesClicked() {
                // Logout order: sign out of Firebase, wipe the stored results, saved answers and
                // timers, then start MainActivity. All SharedPreferences are cleared before this
                // screen closes.
                FirebaseAuth.getInstance().signOut();
                Intent intent = new Intent(HomePage.this, MainActivity.class);
                ResultDbHelper resultDb = new ResultDbHelper(this);
                TempTimerHelper tempTimer = new TempTimerHelper(this);
                TempAnswerHelper tempAnswer = new TempAnswerHelper(this);
                resultDb.clearResults();
                tempAnswer.clearAllAnswers();
                tempTimer.clearAllTimers();
                startActivity(intent);
                sharedPreferences.edit().clear().apply();
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

            public void openDialog() {
                LogoutDialog logoutDialog = new LogoutDialog();
                logoutDialog.show(getSupportFragmentManager(), "Quit dialog");

            }

            public void populateSubjects(Subject[] subjects) {
                // A fresh adapter per fetch keeps row positions aligned with subjectsLists for the
                // click handler.
                SubjectAdapter subjectAdapter = new SubjectAdapter(this, R.layout.list_inflator, subjects);
                subjectsListView.setAdapter(subjectAdapter);
            }
        }
