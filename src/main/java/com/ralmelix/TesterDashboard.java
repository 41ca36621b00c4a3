/*
 * Shows the selected project's details for the logged-in tester as a list. onCreate reads the
 * tester id and the project id chosen in TesterProjectList from shared preferences, then starts a
 * projectDetailAsyncTaskController with both. populateList binds whatever list it is handed to the
 * ListView. Click handling covers closing the screen, refreshing, opening the about screen,
 * returning to the project list, and signing out, which clears the tester_login flag that
 * TesterLogin checks for auto login.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralmelix.adapter.DashBoardApplicationListAdapter;
import com.ralmelix.api_controller.projectDetailAsyncTaskController;
import com.ralmelix.dto.ProjectDetailDTO;
import com.ralmelix.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TesterDashboard extends Activity implements OnClickListener{
	
	String _testerID;
	String _projectID;
	
	boolean isInternetPresent = false ;
	
	ProjectDetailDTO projectDto;
	ListView _listView;
	private List<ProjectDetailDTO> _projectDetailList;
	List<NameValuePair> _testerData = new ArrayList<NameValuePair>();
	
	projectDetailAsyncTaskController projectController;
	
	Button _btn_signout;
	Button _btn_about;
	ImageView _icon_refresh;
	ImageView _icon_back;
	RelativeLayout _application_list_title;
	DashBoardApplicationListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tester_dashboard);
		
		isInternetPresent = AppUtil.isConnectingToInternet(TesterDashboard.this);
		_projectDetailList = new ArrayList<ProjectDetailDTO>();
		_listView = (ListView)findViewById(R.id.LV_tester_dashboard);
		_btn_signout = (Button)findViewById(R.id.btn_signout);
		_btn_about = (Button)findViewById(R.id.btn_about);
		
		_icon_refresh = (ImageView)findViewById(R.id.icon_refresh);
		_icon_back = (ImageView)findViewById(R.id.img_back);
		_application_list_title = (RelativeLayout)findViewById(R.id.dashboard_title_layout);
		
		_icon_refresh.setOnClickListener(this);
		_icon_back.setOnClickListener(this);
		_btn_signout.setOnClickListener(this);
		_btn_about.setOnClickListener(this);
		_application_list_title.setOnClickListener(this);
		
		
		/*Get data form tester sharedpreference*/
		SharedPreferences testerSharedPreference = this.getSharedPreferences("tester_shared_preference", Context.MODE_PRIVATE);
		// Without the key, _testerID stays null rather than taking the "0" default, and that null
		// is what gets sent as tester_id.
		if(testerSharedPreference.contains("tester_id")){
			_testerID = testerSharedPreference.getString("tester_id", "0");
		}
		
		/*Get exsisting data from selected project shared preference*/
		
		SharedPreferences selectedProjectSharedPreference = this.getSharedPreferences("selected_shared_preference", Context.MODE_PRIVATE);
		// project_id falls back to "0" when TesterProjectList has not stored a selection.
		_projectID = selectedProjectSharedPreference.getString("project_id", "0");

		/*Creating tester id, project id as parameter and feeding it to the project detail controller*/
		_testerData.add(new BasicNameValuePair("tester_id", _testerID));
		_testerData.add(new BasicNameValuePair("project_id", _projectID));
		
		// The controller receives this activity as well as the parameters, and the list appears
		// only once populateList is called with the project details.
		projectController = new projectDetailAsyncTaskController(TesterDashboard.this, _testerData);
		projectController.execute();
		
	}
	
	/**
	 * Replaces the previous list and builds a new adapter each time, so a refresh shows only the
	 * latest result instead of appending to it.
	 */
	public void populateList(List<ProjectDetailDTO> projectDetailList) {
		_projectDetailList = projectDetailList;
		adapter = new DashBoardApplicationListAdapter(TesterDashboard.this, _projectDetailList);
		_listView.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) 
	{
		
		switch (v.getId()) 
		{	 
			case R.id.img_back:
				finish();
				break;
			
			case R.id.icon_refresh:
				/*Get data form tester sharedpreference*/
				SharedPreferences testerSharedPreference = this.getSharedPreferences("tester_shared_preference", Context.MODE_PRIVATE);
				// Repeats the lookup from onCreate so that a tester id stored since the activity
				// started is picked up.
				if(testerSharedPreference.contains("tester_id")){
					_testerID = testerSharedPreference.getString("tester_id", "0");
				}
				
				// A fresh list keeps earlier parameters from being sent twice; unlike onCreate,
				// this request carries only tester_id and no project_id.
				_testerData = new ArrayList<NameValuePair>();
				_testerData.add(new BasicNameValuePair("tester_id", _testerID));
				
				projectController = new projectDetailAsyncTaskController(TesterDashboard.this, _testerData);
				projectController.execute();
				
			break;
			case R.id.btn_about:
				Intent i = new Intent(TesterDashboard.this, AboutFreeBetaTest.class);
				// CLEAR_TOP reuses an AboutFreeBetaTest already in the task and removes the
				// activities above it, instead of stacking a second copy.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				break;
				
				
			case R.id.dashboard_title_layout :
				Intent in = new Intent(this,TesterProjectList.class);
				// The extra tells TesterProjectList not to jump straight back here when only one
				// project exists, and finish removes the dashboard so back does not return to it.
				in.putExtra("back_from_version", true);
				startActivity(in);
				finish();
			break;
				
			case R.id.btn_signout:
				/*Setting shared preference*/
				SharedPreferences testerPreference = this.getSharedPreferences("tester_shared_preference", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = testerPreference.edit();
				// Only the login flag is cleared, so the stored email and password stay and
				// TesterLogin can still prefill its fields.
				editor.putBoolean("tester_login", false);
				editor.commit();

				/* Signing out and gong to Login page */

				Intent a = new Intent(this, TesterLogin.class);
				// NEW_TASK with CLEAR_TASK empties the whole task before the login screen starts,
				// so back cannot return to the tester screens.
				a.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				finish();
				startActivity(a);
			break;
	
			
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	

	
	/**
	 * Ends the dashboard, which shows whatever activity lies beneath it in the task.
	 */
	@Override 
	public void onBackPressed() {

	    finish();
	}

}
