/*
 * Collects a tester's feedback on one project version and sends it to the server through
 * DeveloperFeedbackAsyncTaskController. onCreate fills read-only fields from the intent's
 * "version_name" extra, two shared preference files, the current date and a fixed OS label, and it
 * loads fixed choices into two spinners. On send, onClick reads those same fields back, requires a
 * non-blank description, builds a fresh list of eleven name-value pairs and hands it to a new
 * controller task. The back icon and back key just finish, while the title bar opens
 * VersionDetail.
 */
package com.ralmelix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.ralmelix.api_controller.DeveloperFeedbackAsyncTaskController;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DeveloperFeedback extends Activity implements View.OnClickListener {
	/**
	 * All but _description are disabled in onCreate, so the user can only choose the spinners and
	 * type the description.
	 */
	EditText _project_name, _os_name, _version_name, _time_date, _description;
	Button _btn_send_feedback, _btn_install_app, _btn_sign_out;
	Spinner _sp_feedback_type, _sp_bug_priority;
	DeveloperFeedbackAsyncTaskController developer_feedback_controller;
	/**
	 * Loaded once in onCreate from shared preferences; the ids fall back to "0" and the names to
	 * an empty string when absent.
	 */
	String project_name, project_id, tester_id, tester_name, developer_id;
	/**
	 * Replaced with a new list on every send.
	 */
	List<NameValuePair> _feedbackData=new ArrayList<NameValuePair>();
	ImageView _img_back;
	RelativeLayout _feedback_title_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_developer_feedback);

		_project_name = (EditText) findViewById(R.id.et_project_name);
		_os_name = (EditText) findViewById(R.id.et_os_name);
		_version_name = (EditText) findViewById(R.id.et_version_name);
		_time_date = (EditText) findViewById(R.id.et_time_date);
		_sp_feedback_type = (Spinner) findViewById(R.id.sp_bug_type);
		_sp_bug_priority = (Spinner) findViewById(R.id.sp_bug_priority);
		_btn_send_feedback = (Button) findViewById(R.id.btn_sendfeedback);
		_description = (EditText) findViewById(R.id.et_description);
		_img_back=(ImageView)findViewById(R.id.img_back);
		_feedback_title_layout = (RelativeLayout) findViewById(R.id.feedback_title_layout);

		// Disabling keeps the sent project, OS and version values equal to what onCreate filled
		// in.
		_project_name.setEnabled(false);
		_os_name.setEnabled(false);
		_version_name.setEnabled(false);

		_time_date.setEnabled(false);
		_btn_send_feedback.setOnClickListener(this);
		_img_back.setOnClickListener(this);
		_feedback_title_layout.setOnClickListener(this);

		// Getting Version Name of the project
		String version_name = getIntent().getStringExtra("version_name");

		// Shared Preference 
		SharedPreferences testerPreference = getSharedPreferences(
				"tester_shared_preference",
				Context.MODE_PRIVATE);
		// The selected project's data comes from a separate preference file from the tester's
		// identity.
		SharedPreferences selected_project_shared_preference = getSharedPreferences(
				"selected_shared_preference",
				Context.MODE_PRIVATE);

		// storing the values of project data to the variable
		project_name = selected_project_shared_preference.getString("project_name",
				"");
		project_id = selected_project_shared_preference.getString(
				"project_id", "0");
		tester_id = testerPreference.getString("tester_id", "0");
		tester_name = testerPreference.getString("name", "");
		developer_id = selected_project_shared_preference.getString("developer_id", "0");

		_project_name.setText(project_name);
		_version_name.setText(version_name);

		// get the current date
		String currentDateTimeString = DateFormat.getDateInstance().format(
				new Date());
		// This is date only, with no time, in the default locale's date style.
		_time_date.setText(currentDateTimeString);
		_os_name.setText("Android");

		// Dropdown Bug List
		ArrayList<String> bug_type = new ArrayList<String>();
		// Position 0 is selected by default, so a send with no spinner change reports "Bug".
		bug_type.add("Bug");
		bug_type.add("Feature request");

		ArrayList<String> bug_priority = new ArrayList<String>();
		// "Medium" is listed first, so it is the default priority.
		bug_priority.add("Medium");
		bug_priority.add("High");
		bug_priority.add("Low");

		// Dropdown List type
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, bug_type);
		_sp_feedback_type.setAdapter(adapter);

		// Dropdown List priority
		ArrayAdapter<String> priority_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, bug_priority);
		_sp_bug_priority.setAdapter(priority_adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
    	// Finishing returns to whatever screen launched this one, unlike the title bar, which
    	// explicitly opens VersionDetail.
    	case R.id.img_back:
	    	finish();
	        break;
            
          
        case R.id.feedback_title_layout:
        	Intent intent=new Intent(DeveloperFeedback.this,VersionDetail.class);
            startActivity(intent);
            finish();
        	break;
      
		case R.id.btn_sendfeedback:
			// These values are read from the disabled fields rather than from the extras, so the
			// values sent match what is displayed.
			String os_name = _os_name.getText().toString();
			String version_name = _version_name.getText().toString();
			String date_time = _time_date.getText().toString();
			String feedback_type = _sp_feedback_type.getSelectedItem()
					.toString();
			String priority = _sp_bug_priority.getSelectedItem().toString();
			String description = _description.getText().toString();
			Log.e("Description", description);
			// trim() strips all leading and trailing whitespace, so a description of only spaces
			// or newlines gets an inline error and nothing is sent.
			if (description.trim().equals(" ") || description.trim().equals("")) {
				_description.setError("Description is required");
			} else {
				// A fresh list keeps a second send from appending duplicate pairs to the first
				// request's data.
				_feedbackData = new ArrayList<NameValuePair>();
				_feedbackData.add(new BasicNameValuePair("project_id", project_id));
				_feedbackData.add(new BasicNameValuePair("project_name", project_name));
				_feedbackData.add(new BasicNameValuePair("tester_id", tester_id));
				_feedbackData.add(new BasicNameValuePair("developer_id", developer_id));
				_feedbackData.add(new BasicNameValuePair("version_name", version_name));
				_feedbackData.add(new BasicNameValuePair("os_name", os_name));
				_feedbackData.add(new BasicNameValuePair("time_date", date_time));
				_feedbackData.add(new BasicNameValuePair("feedback_type", feedback_type));
				_feedbackData.add(new BasicNameValuePair("priority", priority));
				_feedbackData.add(new BasicNameValuePair("description", description));
				_feedbackData.add(new BasicNameValuePair("tester_name", tester_name));
				// A new task is needed on every send because an AsyncTask instance can be executed
				// only once.
				developer_feedback_controller = new DeveloperFeedbackAsyncTaskController(
						this,_feedbackData);
				developer_feedback_controller.execute();
			} 
			break;
		}

	}
	
	/**
	 * The back key only finishes this activity and does not open VersionDetail.
	 */
	public void onBackPressed(){
		finish();
	}
}
