/*
 * Shows the signed-in student's stored profile and lets them change name, department and semester.
 * onCreate reads the saved values from shared preferences into read-only fields. It also fetches
 * the department list over HTTP with Volley, and the response fills the department spinner and
 * registers each name's id with AppData. The floating button toggles between viewing and editing
 * through editIsClicked: the first press unlocks the fields, and the second writes a StudentInfo
 * to the Firebase Realtime Database under the user's uid. On success it copies the values into
 * shared preferences, sets a sharedPreferenceEdited flag that onBackPressed later reads, and
 * restarts the activity.
 */
package com.valrovex.studyly.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.model.Department;
import app.quiz.AppData;
import app.quiz.StudentInfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.valrovex.studyly.R;

import java.util.ArrayList;
import java.util.List;

public class ProfileActivity extends AppCompatActivity {

    public EditText nameEditText;
    public EditText emailEditText;
    public Spinner semesterSpinner;
    public Spinner departmentSpinner;
    public String userName;
    public String userEmail;
    public String userSemester;
    public String userDepartment;
    public boolean sharedPreferenceEdited;
    public FloatingActionButton editDetails;
    public Department[] departmentsList;
    public TextInputLayout nameInputLayout;
    public TextInputLayout emailInputLayout;
    public TextView nameInitial;
    public ProgressDialog progressDialog;
    public ImageView departDropDown;
    public ImageView semDropDown;
    public ArrayAdapter<String> departmentAdapter;
    public ArrayAdapter<String> semAdapter;
    public ArrayAdapter<String> firstYrAdapter;

    /**
     * Semesters offered for any department whose name does not contain "1st"; firstYr is used for
     * those that do.
     */
    public String[] sem = {"Sem 3","Sem 4","Sem 5","Sem 6","Sem 7","Sem 8"};
    public String[] firstYr = {"Sem 1","Sem 2"};
    /**
     * Department names in server order, filled by the Volley response and backing
     * departmentAdapter.
     */
    public List<String> departments = new ArrayList<>();
    /**
     * False means view mode and true means edit mode; the edit button's click handler flips it.
     */
    public boolean editIsClicked = false;

    /**
     * Returns false when there is no active network (null NetworkInfo) or it is not connected; the
     * save path uses it to refuse saving while offline.
     */
    private boolean networkAvailable(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo!=null && activeNetworkInfo.isConnected();
    }
    /**
     * Rereads the four stored values after a save and pushes them into the fields and spinners. It
     * relies on departmentAdapter, which exists only once the departments response has arrived.
     */
    private void populateProfile(){
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.sharedPref), Context.MODE_PRIVATE);
        userName = sharedPreferences.getString("name", "User");
        userEmail = sharedPreferences.getString("email", "Email Not Found");
        userSemester = sharedPreferences.getString("semester", "");
        userDepartment = sharedPreferences.getString("department","");
        nameEditText.setText(userName);
        emailEditText.setText(userEmail);
        // getPosition returns -1 when the stored department is not among the loaded names.
        departmentSpinner.setSelection(departmentAdapter.getPosition(userDepartment));
        // A department name containing "1st" gets the two-entry semester list and any other gets
        // the six-entry one; the stored semester is then looked up in whichever list was chosen.
        if(userDepartment.contains("1st")){
            semesterSpinner.setAdapter(firstYrAdapter);
            semesterSpinner.setSelection(firstYrAdapter.getPosition(userSemester));
        }else{
            semesterSpinner.setAdapter(semAdapter);
            semesterSpinner.setSelection(semAdapter.getPosition(userSemester));
        }

    }

    public void goBack(View view) {
        onBackPressed();
    }

    /**
     * Puts the uppercase first letter of the name into the circle view and picks the circle's
     * background from that letter.
     */
    public void initializeProfilePic(){
        // substring(0,1) would throw on an empty string, so an empty name falls back to "J".
        if(userName.equals("")){
            userName = "J";
        }
        String nameFirstLetter = userName.substring(0,1).toUpperCase();
        nameInitial.setText(nameFirstLetter);
        // The initial's character code picks one of five circle backgrounds
        switch (nameFirstLetter.charAt(0)%5) {
            // For example, "anna" gives 'A', code 65, and 65 % 5 = 0, so circle_c5; the fallback
            // "J" is 74, and 74 % 5 = 4 gives circle_c4.
            case 0:
                nameInitial.setBackground(getDrawable(R.drawable.circle_c5));
                break;
            case 1:
                nameInitial.setBackground(this.getDrawable(R.drawable.circle_c1));
                break;
            case 2:
                nameInitial.setBackground(this.getDrawable(R.drawable.circle_c2));
                break;
            case 3:
                nameInitial.setBackground(this.getDrawable(R.drawable.circle_c3));
                break;
            case 4:
                nameInitial.setBackground(this.getDrawable(R.drawable.circle_c4));
                break;
            // Unreachable, because a char is never negative and so the remainder is always 0 to 4.
            default:
                break;
        }
    }

    /**
     * Once a save has stored the flag as true, back opens a fresh HomePage and closes this screen
     * instead of returning to the previous one; otherwise normal back handling runs. Both paths
     * fade.
     */
    @Override
    public void onBackPressed(){
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.sharedPref), Context.MODE_PRIVATE);
        if(sharedPreferences.getBoolean("sharedPreferenceEdited", false)){
            Intent intent = new Intent(ProfileActivity.this, HomePage.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        }else {
            super.onBackPressed();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        departmentSpinner = findViewById(R.id.department_spinner_profile);
        semesterSpinner = findViewById(R.id.sem_spinner_profile);
        nameInputLayout = findViewById(R.id.name_input_layout);
        emailInputLayout = findViewById(R.id.emailInputLayout);
        nameEditText = findViewById(R.id.name_edit_text_profile);
        emailEditText = findViewById(R.id.email_edit_text_profile);
        editDetails = findViewById(R.id.edit_details);
        nameInitial = findViewById(R.id.name_initial_textView);
        departDropDown = findViewById(R.id.depart_dropdown);
        semDropDown = findViewById(R.id.semester_dropdown);

        // Final so that the save callback inside the click listener can write to it.
        final SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.sharedPref), Context.MODE_PRIVATE);

        // The request is only queued here, and Volley delivers the response later on the main
        // thread. By then onCreate has already read userDepartment below, so the selection in
        // onResponse uses the stored department.
        StringRequest stringRequest = new StringRequest(AppData.URL+"departments", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                // The response body is expected to be a JSON array of Department objects.
                departmentsList = gson.fromJson(response,Department[].class);
                AppData appData = new AppData();
                for (Department department : departmentsList) {
                    departments.add(department.getDeptName());
                    // Each name is paired with its id so the save path can turn the chosen name
                    // back into the deptId kept in preferences.
                    appData.setDeptIds(department.getDeptName(),department.getDeptId());
                }
                // The semester adapters are rebuilt here as well. The semester spinner keeps the
                // adapter set in onCreate until a department is picked in edit mode.
                departmentAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_bg_profile, departments);
                semAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_bg_profile, sem);
                firstYrAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_bg_profile, firstYr);

                departmentSpinner.setAdapter(departmentAdapter);
                departmentSpinner.setSelection(departmentAdapter.getPosition(userDepartment));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Without the department list nothing can be saved, so editing stays off.
                Toast.makeText(ProfileActivity.this, "Error While Loading Departments", Toast.LENGTH_SHORT).show();
                editDetails.setEnabled(false);
            }}) ;
        Volley.newRequestQueue(this).add(stringRequest);

        // The profile opens read-only. Email stays locked even in edit mode; only the name and the
        // two spinners are unlocked.
        emailEditText.setFocusable(false);
        nameEditText.setFocusable(false);
        nameEditText.setEnabled(false);
        emailEditText.setEnabled(false);
        semesterSpinner.setEnabled(false);
        departmentSpinner.setEnabled(false);

        // Same keys and defaults as populateProfile.
        userName = sharedPreferences.getString("name", "User");
        userEmail = sharedPreferences.getString("email", "Email Not Found");
        userSemester = sharedPreferences.getString("semester", "");
        userDepartment = sharedPreferences.getString("department","");

        nameEditText.setText(userName);
        emailEditText.setText(userEmail);
        // The dropdown arrows are hidden while viewing and shown once editing starts.
        semDropDown.setVisibility(View.GONE);
        departDropDown.setVisibility(View.GONE);
        semAdapter = new ArrayAdapter<>(this, R.layout.spinner_bg_profile, sem);
        firstYrAdapter = new ArrayAdapter<>(this, R.layout.spinner_bg_profile, firstYr);

        if(userDepartment.contains("1st")){
            semesterSpinner.setAdapter(firstYrAdapter);
            semesterSpinner.setSelection(firstYrAdapter.getPosition(userSemester));
        }else{
            semesterSpinner.setAdapter(semAdapter);
            semesterSpinner.setSelection(semAdapter.getPosition(userSemester));
        }

        // Must come after userName is read, since the initial is taken from it.
        initializeProfilePic();

        editDetails.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ApplySharedPref")
            @Override
            public void onClick(View v) {
                // First press: unlock the editable fields, show the arrows and turn the icon into
                // a check mark.
                if(!editIsClicked) {
                    nameEditText.setEnabled(true);
                    nameEditText.setFocusableInTouchMode(true);
                    semesterSpinner.setEnabled(true);
                    departmentSpinner.setEnabled(true);
                    semDropDown.setVisibility(View.VISIBLE);
                    departDropDown.setVisibility(View.VISIBLE);
                    editDetails.setImageDrawable(getDrawable(R.drawable.ic_check));
                    editIsClicked = true;
                    try {
                        // Installed only when editing starts, so that picking a department swaps
                        // the semester list between the first-year and later semesters.
                        departmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                if(departmentSpinner.getSelectedItem().toString().contains("1st")){
                                    semesterSpinner.setAdapter(firstYrAdapter);
                                }else{
                                    semesterSpinner.setAdapter(semAdapter);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }catch (Exception ignored){}
                }else {
                    // Second press. When offline, editIsClicked stays true, so the user can press
                    // again once connected.
                    if(networkAvailable()) {
                        final ProgressDialog progressDialog = ProgressDialog.show(ProfileActivity.this, "Updating Profile", "Please Wait For a Moment");
                        // The icon and flag are reset before the write finishes, so the next press
                        // starts edit mode again whether or not the write succeeds.
                        editDetails.setImageDrawable(getDrawable(R.drawable.ic_pen));
                        editIsClicked = false;
                        StudentInfo studentInfo = new StudentInfo();
                        studentInfo.setEmail(emailEditText.getText().toString());
                        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                        String uid = firebaseUser.getUid();
                        studentInfo.setUid(uid);
                        studentInfo.setUserName(nameEditText.getText().toString());
                        studentInfo.setSem(semesterSpinner.getSelectedItem().toString());
                        studentInfo.setDept(departmentSpinner.getSelectedItem().toString());
                        // setValue replaces the whole node at /Users/<uid> with this StudentInfo.
                        DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("/Users/" + uid);
                        myRef.setValue(studentInfo)
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            Toast.makeText(ProfileActivity.this, "Profile Data Updated Successfully", Toast.LENGTH_SHORT).show();
                                            // Preferences are updated only after the database
                                            // accepted the write, so the local copy follows the
                                            // stored one.
                                            SharedPreferences.Editor sharedEditor = sharedPreferences.edit();
                                            sharedEditor.putString("name", nameEditText.getText().toString());
                                            sharedEditor.putString("email", emailEditText.getText().toString());
                                            sharedEditor.putString("department", departmentSpinner.getSelectedItem().toString());
                                            // The deptId is looked up by the selected department
                                            // name in AppData.deptIds.
                                            sharedEditor.putInt("deptId", AppData.deptIds.get(departmentSpinner.getSelectedItem().toString()));
                                            sharedEditor.putString("semester", semesterSpinner.getSelectedItem().toString());
                                            // This flag is what makes onBackPressed route to
                                            // HomePage.
                                            sharedEditor.putBoolean("sharedPreferenceEdited", true);
                                            // commit writes synchronously, which the SuppressLint
                                            // on onClick permits, so the values are stored before
                                            // the broadcast and the restart.
                                            sharedEditor.commit();
                                            populateProfile();
                                            progressDialog.dismiss();
                                            // Broadcast with the action "sharedPreferenceEdited"
                                            // for any receiver registered for it.
                                            Intent intent = new Intent("sharedPreferenceEdited");
                                            sendBroadcast(intent);
                                            // Finishing and starting a new ProfileActivity reloads
                                            // the screen in view mode from the saved preferences.
                                            finish();
                                            Intent intent1 = new Intent(ProfileActivity.this, ProfileActivity.class);
                                            startActivity(intent1);
                                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                        } else {
                                            // On failure the dialog closes and the typed values
                                            // stay in the fields.
                                            progressDialog.dismiss();
                                            Toast.makeText(ProfileActivity.this, "Error Updating Profile Data", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    }else{
                        Toast.makeText(ProfileActivity.this,"Check Internet Connectivity",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
