/*
 * Collects a display name and passes it to SelectDeptActivity under the "Name" extra. The header
 * image hides while the soft keyboard covers more than 15% of the root height and reappears 100 ms
 * after it closes. The title gets a two-colour gradient, and a "finish" broadcast closes the
 * screen, so later steps of the flow can dismiss it.
 */
package com.valrovex.studyly.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valrovex.studyly.R;

@SuppressWarnings("ALL")
public class NameActivity extends AppCompatActivity {

    public ImageView image;
    public TextView titleview;
    public EditText name;
    public String Name;
    public BroadcastReceiver broadcast_reciever;
    public ConstraintLayout rootView;
    public Button nextButtonProfile;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name);
        rootView = findViewById(R.id.layout_scroll);
        image = findViewById(R.id.profile_image);
        name = findViewById(R.id.name_edit_text);
        titleview = findViewById(R.id.text_title);
        nextButtonProfile = findViewById(R.id.next_button_profile);

        // setAutofillHints exists only from API 26, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            name.setAutofillHints("name");
        }

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;
                if (keypadHeight > screenHeight * 0.15) {
                    image.setVisibility(View.GONE);
                } else {
                    // keyboard is closed

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            image.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                }
            }
        });

        // Half the text width is used, so the gradient reaches its second colour mid-title, and
        // CLAMP holds that colour for the rest.
        float widthOfLabel1 = titleview.getPaint().measureText(titleview.getText().toString()) / 2;
        Shader textShader1 = new LinearGradient(0, 0, widthOfLabel1, titleview.getTextSize(),
                new int[]{Color.parseColor("#9047F8"), Color.parseColor("#8285f0")},
                null, Shader.TileMode.CLAMP);
        titleview.getPaint().setShader(textShader1);

        nextButtonProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Name = name.getText().toString();
                // Only truly empty text is rejected; a name of spaces passes.
                if (Name.isEmpty()) {
                    Toast.makeText(NameActivity.this, "Enter Name", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(NameActivity.this, SelectDeptActivity.class);
                    intent.putExtra("Name", Name);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });

        broadcast_reciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals("finish")) {
                    finish();
                }
            }
        };
        // Must stay paired with the unregister in onDestroy, which throws for a receiver that was
        // never registered.
        registerReceiver(broadcast_reciever, new IntentFilter("finish"));

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcast_reciever);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Fades the exit started by super.onBackPressed.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
