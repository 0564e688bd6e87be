/*
 * Collects a signed-in user's department and semester and saves them. onCreate reads a server base
 * URL from a Firebase Realtime Database path into AppData.URL; only after that does
 * fetchDataFromDB request the department list and fill the spinner. One spinner serves two stages:
 * Next on a department swaps in a semester list, and Done on a semester writes the choices to
 * SharedPreferences and to the database under the user's id, then opens HomePage. Either load
 * failure disables the Next button.
 */
package com.valrovex.studyly.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valrovex.studyly.R;

import java.util.ArrayList;
import java.util.List;

public class SelectDeptActivity extends AppCompatActivity  {

	public Spinner masterSpinner;
	public ArrayAdapter<String> departmentAdapter;
	public ArrayAdapter<String> semAdapter;
	public ArrayAdapter<String> firstyearadapter;
	public DatabaseReference mRef, dbreference;
	public String uid, email;
	public TextView departmentTitle, userNameView, selectedDeptView, changeDeptView;
	public Button nextButton;
	public ProgressDialog progressDialog;
	public String StringUserName;

	public Department[] departmentsList;
	/**
	 * Semester choices for every department except those whose name contains "1st".
	 */
	public String[] sem = {"Sem 3", "Sem 4", "Sem 5", "Sem 6", "Sem 7", "Sem 8"};
	public String[] firstyear = {"Sem 1","Sem 2"};
	public String selectedSpinner, selectedSem, selectedDepartment;

	/**
	 * True once the spinner's current pick is a semester; set back to false when the user returns
	 * to department choice.
	 */
	public boolean semIsSelected = false;
	/**
	 * Department names in server order, which back departmentAdapter.
	 */
	public List<String> departments = new ArrayList<>();


	/**
	 * When offline it only shows a toast. Otherwise it writes the whole StudentInfo to
	 * /Users/<uid>, replacing any earlier value at that path.
	 */
	private void uploadDataToDB(String userName, String department, String semester) {

		if (networkAvailable()) {
			progressDialog=ProgressDialog.show(this,"Saving UserData","Please Wait For a Moment");
			StudentInfo studentInfo = new StudentInfo();
			studentInfo.setDept(department);
			studentInfo.setSem(semester);
			studentInfo.setUserName(userName);
			studentInfo.setUid(uid);
			studentInfo.setEmail(email);

			// The listener runs on the main thread, so it can dismiss the dialog and start
			// HomePage directly; finish() keeps back from returning to this screen.
			FirebaseDatabase.getInstance().getReference("/Users/" + uid).setValue(studentInfo).addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<Void>() {
				@Override
				public void onComplete(Task<Void> task) {
					if (task.isSuccessful()){
						progressDialog.dismiss();
						Intent intent = new Intent(SelectDeptActivity.this, HomePage.class);
						startActivity(intent);
						finish();
					}
					else {
						progressDialog.dismiss();
						Toast.makeText(SelectDeptActivity.this, task.getException().toString(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			Toast.makeText(this, "Check Internet Connectivity", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_dept);
		masterSpinner = findViewById(R.id.department_spinner);
		departmentTitle = findViewById(R.id.select_dept_title);
		nextButton = findViewById(R.id.next_button_dept);
		userNameView = findViewById(R.id.text_dept);
		selectedDeptView = findViewById(R.id.selected_dept_view);
		changeDeptView = findViewById(R.id.change_dept);

		selectedDeptView.setVisibility(View.GONE);
		changeDeptView.setVisibility(View.GONE);

		// Assumes a signed-in user, since getCurrentUser() returns null otherwise.
		uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
		email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
		progressDialog=ProgressDialog.show(this,"Fetching Department","Please Wait For a Moment");


		// The database node named by this string resource holds the server base URL that the
		// department request is built on.
		mRef = FirebaseDatabase.getInstance().getReference(getString(R.string.utill_url));
		SharedPreferences deptPref = getSharedPreferences(getString(R.string.sharedPref), MODE_PRIVATE);
		SharedPreferences.Editor myEdit = deptPref.edit();
		// The name from the intent is stored right away; the remaining fields are written only
		// when a semester is confirmed.
		myEdit.putString("name", getIntent().getStringExtra("Name"));
		myEdit.apply();


		mRef.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				AppData.URL=dataSnapshot.getValue(String.class);

				// Chained here because the department request's URL needs the value just read.
				fetchDataFromDB();
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
				progressDialog.dismiss();
				Toast.makeText(SelectDeptActivity.this, "Error While Loading Departments", Toast.LENGTH_SHORT).show();
				nextButton.setEnabled(false);
			}
		});


		StringUserName= getIntent().getStringExtra("Name");

		userNameView.setText("Hello "+StringUserName+"!");
		departmentTitle.setText("Its time to select your Department! ");


		// The gradient spans the measured width of the title text horizontally and the text size
		// vertically, and CLAMP repeats the end colours beyond it; the greeting gets the same
		// shader.
		float size = departmentTitle.getPaint().measureText(departmentTitle.getText().toString());
		final Shader textShader = new LinearGradient(0, 0, size, departmentTitle.getTextSize(),
				new int[]{Color.parseColor("#9047F8"), Color.parseColor("#8285f0")},
				null, Shader.TileMode.CLAMP);
		departmentTitle.getPaint().setShader(textShader);
		userNameView.getPaint().setShader(textShader);


		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The active stage is read from the selected text itself: an item containing "Sem"
				// counts as a semester, and anything else counts as a department.
				selectedSpinner = masterSpinner.getSelectedItem().toString();
				if (selectedSpinner.contains("Sem")) {
					semIsSelected = true;
					selectedSem = selectedSpinner;
				} else {
					semIsSelected = false;
					selectedDepartment = selectedSpinner;
				}

				// Semester stage: selectedDepartment still holds the department picked earlier,
				// which supplies both the stored name and its id from AppData.deptIds. The prefs
				// are applied before the upload starts, so they stay set even if the upload fails.
				if (semIsSelected) {
					myEdit.putString("department", selectedDepartment);
					myEdit.putInt("deptId",AppData.deptIds.get(selectedDepartment));
					myEdit.putString("semester", selectedSem);
					myEdit.putBoolean("Registered", true);
					myEdit.putString("email", email);
					myEdit.apply();

					uploadDataToDB(StringUserName, selectedDepartment, selectedSem);
				} else if (selectedDepartment.equals("Select")) {
					Toast.makeText(SelectDeptActivity.this, "Please Select Department", Toast.LENGTH_SHORT).show();
					semIsSelected = false;
				} else {
					selectedDeptView.setVisibility(View.VISIBLE);
					changeDeptView.setVisibility(View.VISIBLE);
					selectedDeptView.setText("Department: " + selectedDepartment);
					departmentTitle.setText("Its time to select your Semester! ");
					nextButton.setText("Done");
					// A department name containing "1st" gets only Sem 1 and Sem 2; every other
					// department gets Sem 3 to Sem 8.
					if(selectedDepartment.contains("1st")) {
						masterSpinner.setAdapter(firstyearadapter);
					}else
					{
						masterSpinner.setAdapter(semAdapter);
					}

				}
			}
		});



		changeDeptView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				departmentTitle.setText("Its time to select your Department! ");
				// Restores the department stage; the earlier selectedDepartment stays until the
				// next Next press replaces it.
				masterSpinner.setAdapter(departmentAdapter);
				selectedDeptView.setVisibility(View.GONE);
				changeDeptView.setVisibility(View.GONE);
				nextButton.setText("Next");
				semIsSelected = false;
			}
		});


	}

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	private boolean networkAvailable() {
		final ConnectivityManager connectivityManager = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE));
		final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		return activeNetwork != null &&
				activeNetwork.isConnected();
	}


	/**
	 * Expects a JSON array of Department objects. Each name goes into the spinner list and is
	 * passed with its id to setDeptIds; the semester step later looks ids up by name in
	 * AppData.deptIds.
	 */
	public void fetchDataFromDB() {


		StringRequest departmentRequest = new StringRequest(
				AppData.URL+"departments",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Gson gson = new GsonBuilder().create();
						departmentsList = gson.fromJson(response,Department[].class);
						AppData appData =new AppData();
						progressDialog.dismiss();


						for (Department department:departmentsList
						) {
							departments.add(department.getDeptName());
							appData.setDeptIds(department.getDeptName(),department.getDeptId());
						}

						// All three adapters are created only here, so the stage switches in the
						// click handlers depend on this response having arrived.
						departmentAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_bg, departments);
						semAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_bg, sem);
						firstyearadapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_bg, firstyear);
						masterSpinner.setAdapter(departmentAdapter);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Without the list there is nothing to pick, so Next stays off.
						progressDialog.dismiss();
						Toast.makeText(SelectDeptActivity.this, "Error While Loading Departments", Toast.LENGTH_SHORT).show();
						nextButton.setEnabled(false);
					}
				});



		Volley.newRequestQueue(SelectDeptActivity.this)
				.add(departmentRequest);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Replaces the default exit animation with a fade.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

}
