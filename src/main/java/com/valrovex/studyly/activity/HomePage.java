package com.valrovex.studyly.activity;

import a.b.k.f_2;
import a.b.p.p0;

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

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.quiz.AppData;
import app.adapter.SubjectAdapter;
import app.db.ResultDbHelper;
import app.db.TempAnswerHelper;
import app.db.TempTimerHelper;
import app.quiz.dialog.LogoutDialog;
import app.model.Subject;

import b.a.b.p;
import b.a.b.u;
import b.b.a.b.m.f0;
import b.b.a.b.m.j;
import b.b.b.d_2;
import b.b.b.o.e_2;
import b.b.b.o.h_2;
import b.b.b.o.s;
import b.b.b.o.w.s0;
import b.b.b.x.i;
import b.b.c.a0;
import b.b.c.c0.o;
import b.b.c.x;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.valrovex.studyly.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

        public class HomePage extends f_2 implements p0.b_2, LogoutDialog.LogoutListener{

            public ProgressDialog progressDialog;
            public TextView nameTextView, semTextView, notFoundText;
            public String userName, sem, dept, email;
            public ListView subjectsListView;
            public ImageView notFoundImage;
            public SharedPreferences sharedPreferences;
            public BroadcastReceiver broadcast_receiver;
            public String headerValue;
            public int deptId;
            public Subject[] subjectsLists;
            public e_2 mRef;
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
                subjectsListView = (ListView) findViewById(R.id.subject_list_view);

                notFoundImage = findViewById(R.id.notfound_home);
                notFoundText = findViewById(R.id.notfoundtext_home);
                swipeRefreshLayout = findViewById(R.id.swipe_refresh_home);
                notFoundImage.setVisibility(View.GONE);
                notFoundText.setVisibility(View.GONE);

                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                progressDialog = ProgressDialog.show(this, "Please Wait", "Fetching Subjects");

                sharedPreferences = getSharedPreferences(getString(R.string.sharedPref), MODE_PRIVATE);

                userName = sharedPreferences.getString("name", "User");
                email = sharedPreferences.getString("email", "");
                sem = sharedPreferences.getString("semester", "");
                dept = sharedPreferences.getString("department", "");
                deptId = sharedPreferences.getInt("deptId", 0);
                SharedPreferences.Editor sharedEditor = sharedPreferences.edit();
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

                Intent finishIntent = new Intent("finish");
                sendBroadcast(finishIntent);

                mRef = h_2.a().b(getString(R.string.utill_url));
                s postListener = new s() {
                    @Override
                    public void onDataChange(b.b.b.o.a_2 snapshot) {
                            AppData.URL = b.b.b.o.w.z0.o.a_2.b(snapshot.a.c.getValue(), String.class);
                            fetchFromDB();
                    }

                    @Override
                    public void onCancelled(b.b.b.o.b_2 error) {
                    }
                };
                mRef.a(new s0(mRef.a, postListener, mRef.c()));

                FirebaseMessaging instance;
                synchronized (FirebaseMessaging.class) {
                    instance = FirebaseMessaging.getInstance(d_2.c());
                }

                ((f0) instance.c.n(new i(getString(R.string.NotficationChannel))))
                        .c(j.a, new b.b.a.b.m.c_2<Void>() {
                            @Override
                            public void onComplete(b.b.a.b.m.h_2<Void> task) {
                                    Log.i("Channel_Subscribed ",getString(R.string.NotficationChannel));
                            }
                        });

                subjectsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(HomePage.this, ChaptersActivity.class);
                        intent.putExtra("subId",subjectsLists[position].getSubId());
                        intent.putExtra("subName",subjectsLists[position].getSubFullname());
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });

                nameTextView.setText(new StringBuilder().append("Hello ").append(userName).append("! ").toString());
                semTextView.setText(sem + ", " + dept);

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
                        if (action.equals("sharedPreferenceEdited")) {
                            finish();
                        }
                    }
                };

                registerReceiver(broadcast_receiver, new IntentFilter("sharedPreferenceEdited"));

            }

            public void showPopup(View view) {
                p0 popupMenu = new p0(view.getContext(), view, Gravity.END);
                popupMenu.d = this;
                new a.b.o.f_2(popupMenu.a_6).inflate(R.menu.home_popup, popupMenu.b);
                if (popupMenu.c.f())
                    return;
                throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
            }

            public void fetchFromDB() {
                String url = AppData.URL + "sublist/" + deptId + "/" + sem.substring(sem.indexOf(" ") + 1);
                b.a.b.w.h_2 jsonArrayRequest = new b.a.b.w.h_2(
                        0, // GET
                        url,
                        new p.b_2<String>() {
                            @Override
                            public void onResponse(String response) {
                                o excluder = o.h;
                                x longSerializationPolicy = x.DEFAULT;
                                b.b.c.c_2 fieldNamingPolicy = b.b.c.c_2.IDENTITY;
                                HashMap instanceCreators = new HashMap<>();
                                List<a0> factories = new ArrayList<>();
                                List<a0> hierarchyFactories = new ArrayList<>();
                                List<a0> builder = new ArrayList<>(factories.size() + hierarchyFactories.size() + 3);
                                builder.addAll(factories);
                                Collections.reverse(builder);
                                List<a0> reversedHierarchyFactories = new ArrayList<>(hierarchyFactories);
                                Collections.reverse(reversedHierarchyFactories);
                                builder.addAll(reversedHierarchyFactories);
                                b.b.c.j gson = new b.b.c.j(excluder, fieldNamingPolicy, instanceCreators,
                                        false, false, false, true, false, false, false,
                                        longSerializationPolicy, null,
                                        2, 2, factories, hierarchyFactories, builder);
                                subjectsLists = gson.b(response, Subject[].class);
                                if(subjectsLists.length == 0){
                                    subjectsListView.setVisibility(View.GONE);
                                    notFoundImage.setVisibility(View.VISIBLE);
                                    notFoundText.setVisibility(View.VISIBLE);
                                }else {
                                    subjectsListView.setVisibility(View.VISIBLE);
                                    notFoundImage.setVisibility(View.GONE);
                                    notFoundText.setVisibility(View.GONE);
                                }
                                populateSubjects(subjectsLists);

                                progressDialog.dismiss();
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        },
                        new p.a_2() {
                            @Override
                            public void onErrorResponse(u error) {
                                Toast.makeText(HomePage.this, "Error While Loading Subjects", Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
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
                a.b.k.i.j.I0(this).a(jsonArrayRequest);
            }

            @Override
            public void onBackPressed() {
                super.onBackPressed();
                finish();
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    swipeRefreshLayout.setRefreshing(false);
                }
                progressDialog = null;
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
                FirebaseAuth.getInstance().d();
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
                SubjectAdapter subjectAdapter = new SubjectAdapter(this, R.layout.list_inflator, subjects);
                subjectsListView.setAdapter(subjectAdapter);
            }
        }
