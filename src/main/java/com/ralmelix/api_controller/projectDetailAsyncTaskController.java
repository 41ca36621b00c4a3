/*
 * Fetches the tester's project list from the server and hands it to the dashboard. The constructor
 * stores the tester's name-value pairs and requires the context to be a TesterDashboard.
 * doInBackground posts those pairs to the project-detail endpoint and returns the raw reply.
 * onPostExecute dismisses the wait dialog, parses the reply's project_detail array into
 * ProjectDetailDTO objects, and passes the filled list to populateList.
 */
package com.ralmelix.api_controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralmelix.TesterDashboard;
import com.ralmelix.dto.HttpServerConnectorDTO;
import com.ralmelix.dto.ProjectDetailDTO;
import com.ralmelix.serverconnector.HttpPostServerConnector;
import com.ralmelix.util.AppText;
import com.ralmelix.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class projectDetailAsyncTaskController extends AsyncTask<String, Void, String>{

	String TAG = "projectDetailController";
	ProgressDialog _progressDialog;
	Context _context;
	List<NameValuePair> _testerData;
	List<NameValuePair> _projectData;
	
	HttpServerConnectorDTO _serverConnector;
	HttpPostServerConnector _postServerConnector;
	TesterDashboard _testerDashboard;
	/**
	 * Filled only in onPostExecute; an AsyncTask instance runs once, so the list starts empty for
	 * each fetch.
	 */
	private List<ProjectDetailDTO> _projectDetailList = new ArrayList<ProjectDetailDTO>();
	
	public projectDetailAsyncTaskController(Context context, List<NameValuePair> testerData)
	{
		_context = context;
		// Throws ClassCastException if the task is created from any other kind of context.
		_testerDashboard = (TesterDashboard) context;
		_testerData = testerData;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		_progressDialog = new ProgressDialog(_context);
		_progressDialog.setMessage("Please Wait...");
		// Cancelling only closes the dialog; the request keeps running, and onPostExecute still
		// parses the reply and updates the dashboard.
		_progressDialog.setCancelable(true);
		_progressDialog.setIndeterminate(false);
		_progressDialog.show();
	}
	@Override
	protected String doInBackground(String... params) {
		_serverConnector = new HttpServerConnectorDTO();
		_serverConnector.setUrlToConnect(AppText.URL_LOCAL + AppText.URL_PROJECT_DETAIL);
		_serverConnector.setDataListWithNameValuePair(_testerData);
		_postServerConnector = new HttpPostServerConnector(_serverConnector);
		String serverResponse = _postServerConnector.communicateWithServer();
		return serverResponse;
	}
	
	@Override
	protected void onPostExecute(String serverResponse) {
		
		super.onPostExecute(serverResponse);
		
		Log.e(TAG, serverResponse);
		
		_progressDialog.dismiss();
		
		// Parsing happens only when AppUtil.isOperationSuccess accepts the reply; otherwise the
		// dashboard is not updated.
		if(AppUtil.isOperationSuccess(serverResponse))
		{
			try
			{
				JSONObject jObject = new JSONObject(serverResponse);
				JSONArray projectDetailArray = jObject.getJSONArray("project_detail");
				
				JSONObject projectData ;
				ProjectDetailDTO project_data;
				String base_url = AppText.URL_UPLOADS;
				String logo_url;
				String package_url;
				
				for (int i = 0; i < projectDetailArray.length(); i++) 
				{
					projectData = (JSONObject) projectDetailArray.get(i);
					project_data = new ProjectDetailDTO();
					
					// The app detail field receives the project name, the same value the next
					// setter stores.
					project_data.setAppDetail(projectData.getString("project_name"));
					project_data.setProjectName(projectData.getString("project_name"));
					project_data.setProjectID(projectData.getString("project_id"));
					project_data.setApkName(projectData.getString("package_url"));
					project_data.setTestID(projectData.getString("test_id"));
					project_data.setAppPackage(projectData.getString("package_name"));
					project_data.setAppPackageSize(projectData.getString("package_size"));
					project_data.setAppLogo(projectData.getString("logo_url"));
					project_data.setDateDeployed(projectData.getString("deployed_date"));
					project_data.setAppVersion(projectData.getString("version_name"));
					project_data.setFolderName(projectData.getString("folder_name"));
					project_data.setTestDescription(projectData.getString("test_description"));
					project_data.setRequiredOs(projectData.getString("required_os"));
					project_data.setDeveloperName(projectData.getString("developer_name"));
						
					// Both URLs join URL_UPLOADS, the folder name and a file name: folder proj1
					// with package app.apk gives URL_UPLOADS + "proj1/app.apk".
					package_url = base_url + projectData.getString("folder_name") + "/" + projectData.getString("package_url");
					logo_url = base_url + projectData.getString("folder_name") + "/" + projectData.getString("logo_url");
					
					
					
					project_data.setAppLogoUrl(logo_url);
					project_data.setAppPackageUrl(package_url);
					

					_projectDetailList.add(project_data);
				}
				
				// Called once after the loop, so a JSONException from a missing key in any entry
				// skips this call and nothing reaches the dashboard; the catch only logs it.
				_testerDashboard.populateList(_projectDetailList);
			}
				
			catch(Exception e){Log.e(TAG, e.toString());}
		}
	}
}
