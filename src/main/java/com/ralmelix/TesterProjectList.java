/*
 * Lists the projects available to the logged-in tester and hands the chosen one to
 * TesterDashboard. onCreate marks the app status as installed, clears auto_login_stop, and starts
 * a ProjectAsyncTaskController with the stored tester id. populateProjectList then binds the
 * result and, when exactly one project comes back and the screen was not opened from the dashboard
 * title, selects that project automatically. Both selection paths write project_id, project_name
 * and developer_id to selected_shared_preference, which TesterDashboard reads. Back press sets
 * auto_login_stop so that TesterLogin does not log in again by itself.
 */
package com.ralmelix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralmelix.adapter.ProjectListAdapter;
import com.ralmelix.api_controller.ProjectAsyncTaskController;
import com.ralmelix.dto.ProjectDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TesterProjectList extends Activity implements OnItemClickListener, OnClickListener {
	
	ListView _projectListView;
	List<ProjectDTO> _projectData;
	ProjectListAdapter _adapter;
	
	String  _testerID;
	
	List<NameValuePair> _testerData = new ArrayList<NameValuePair>();
	
	ProjectAsyncTaskController 	project_async_task_controller;
	
	Button _btn_signout;
	Button _btn_about;
	ImageView _btn_refresh;
	/**
	 * True only when TesterDashboard's title click started this screen with the back_from_version
	 * extra, and it suppresses the single-project redirect.
	 */
	Boolean back_from_version = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tester_project_list);
		
		_projectListView = (ListView) findViewById(R.id.LV_tester_project);
		_btn_signout = (Button) findViewById(R.id.btn_signout);
		_btn_about = (Button) findViewById(R.id.btn_about);
		_btn_refresh = (ImageView) findViewById(R.id.icon_refresh);
		

		/*Adding listener*/
		_btn_signout.setOnClickListener(this);
		_btn_about.setOnClickListener(this);
		_btn_refresh.setOnClickListener(this);
		
		
		
		back_from_version = this.getIntent().getBooleanExtra("back_from_version", false);
		
		_projectListView.setOnItemClickListener(this);
		
		
		/*Setting shared preference for app status*/
		
		SharedPreferences appSharedPreference = this.getSharedPreferences("apps_shared_preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = appSharedPreference.edit();
		editor.putString("apps_status", "installed");
		editor.commit();
		
		/*Setting shared preference for automatically logging in
		 * stop in back press*/
		SharedPreferences testerSharedPreference = this.getSharedPreferences("tester_shared_preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor autologinEditor = testerSharedPreference.edit();
		// Cleared on every creation, so reaching this list re-enables auto login after an earlier
		// back press set the flag.
		autologinEditor.putBoolean("auto_login_stop",false);
		autologinEditor.commit();
		
		
		
		/*Get data form tester sharedpreference*/
		
		SharedPreferences testerPreference = this.getSharedPreferences("tester_shared_preference", Context.MODE_PRIVATE);
		// As in TesterDashboard, a missing key leaves _testerID null for the request.
		if(testerPreference.contains("tester_id")){
			_testerID = testerPreference.getString("tester_id", "0");
		}
		
		_testerData.add(new BasicNameValuePair("tester_id", _testerID));
		
		project_async_task_controller = new ProjectAsyncTaskController(TesterProjectList.this, _testerData);
		project_async_task_controller.execute();
		
		
	}
	
	
	public void populateProjectList(List<ProjectDTO> projectData){
		
	    // The field must hold the list because onItemClick indexes into it by position, and it is
	    // null until this method runs.
	    _projectData = projectData;
		_adapter = new ProjectListAdapter(TesterProjectList.this, projectData);
		_projectListView.setAdapter(_adapter);
		
		// With one project on a normal launch, that project is stored and the dashboard opens;
		// with one project reached through the dashboard title, the list stays on screen; with two
		// or more, the list waits for a tap. A refresh repeats this check, and since this screen
		// is not finished, back from the dashboard returns here.
		if((_projectData.size() == 1) && (back_from_version == false)){
			
			//Reading the only project from DTO
			ProjectDTO projectDataDto = _projectData.get(0);
			
			/*Setting shared preference*/
			SharedPreferences selected_project_shared_preference = this.getSharedPreferences("selected_shared_preference", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = selected_project_shared_preference.edit();
				
			editor.putString("project_id", projectDataDto.getProjectID());
			editor.putString("project_name", projectDataDto.getProjectName());
			editor.putString("developer_id", projectDataDto.getDeveloperID());
			editor.commit();
			
			/*Redirect to dashboard activity*/
			Intent version_list_intent = new Intent(TesterProjectList.this, TesterDashboard.class);
			
			startActivity(version_list_intent);
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		
		//Reading the selected project from DTO
		ProjectDTO projectData = _projectData.get(position);
		
		/*Setting shared preference*/
		SharedPreferences selected_project_shared_preference = this.getSharedPreferences("selected_shared_preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = selected_project_shared_preference.edit();
			
		editor.putString("project_id", projectData.getProjectID());
		editor.putString("project_name", projectData.getProjectName());
		editor.putString("developer_id", projectData.getDeveloperID());
		editor.commit();
		
		/*Redirect to dashboard activity*/
		Intent i = new Intent(TesterProjectList.this, TesterDashboard.class);
		
		/*For clearing page history*/
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.icon_refresh:
			/*Get data form tester sharedpreference*/
			SharedPreferences testerSharedPreference = this.getSharedPreferences("tester_shared_preference", Context.MODE_PRIVATE);
			if(testerSharedPreference.contains("tester_id")){
				_testerID = testerSharedPreference.getString("tester_id", "0");
			}
			
			// A new list replaces the old one so that tester_id is not added twice.
			_testerData = new ArrayList<NameValuePair>();
			_testerData.add(new BasicNameValuePair("tester_id", _testerID));
			
			project_async_task_controller = new ProjectAsyncTaskController(TesterProjectList.this, _testerData);
			project_async_task_controller.execute();
		break;
	
			
		case R.id.btn_signout:
				/*Setting shared preference*/
				SharedPreferences preference = this.getSharedPreferences("tester_shared_preference", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preference.edit();
				editor.putBoolean("tester_login", false);
				editor.commit();
					
				
				/* Signing out and gong to Login page */

				Intent i = new Intent(TesterProjectList.this,
						TesterLogin.class);
				// Unlike the dashboard's sign out, only CLEAR_TOP is used, which clears the
				// activities above an existing TesterLogin in the task.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				startActivity(i);
			break;
		
	
		case R.id.btn_about:
	
			Intent aboutRalmeLixIntent = new Intent(this,
					AboutFreeBetaTest.class);
			startActivity(aboutRalmeLixIntent);
			// Unlike the dashboard, this screen finishes after opening the about page, so back
			// from there does not return to the list.
			finish();
		break;
		
		}
		
	}
	
	@Override 
	public void onBackPressed() {
		
		/*Setting shared preference*/
		SharedPreferences testerSharedPreference = this.getSharedPreferences("tester_shared_preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = testerSharedPreference.edit();
		// Set true so that TesterLogin, which this opens next, skips its automatic login and shows
		// the form; TesterLogin's own back press resets the flag.
		editor.putBoolean("auto_login_stop",true);
		editor.commit();
		
		Intent login_intent = new Intent(this, TesterLogin.class);
		finish();
		startActivity(login_intent);
	}	
	
	
}
