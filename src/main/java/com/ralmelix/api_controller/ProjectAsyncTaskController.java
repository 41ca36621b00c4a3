/*
 * Fetches the tester's project list in the background and hands it to the TesterProjectList screen
 * that started the task. The tester data is posted to the project URL through
 * HttpPostServerConnector while a progress dialog is shown. On a success response, each entry of
 * the "projects" array becomes a ProjectDTO with its icon URL built from the uploads base URL. Any
 * parse error is logged and the list is not delivered.
 */
package com.ralmelix.api_controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralmelix.TesterProjectList;
import com.ralmelix.dto.HttpServerConnectorDTO;
import com.ralmelix.dto.ProjectDTO;
import com.ralmelix.serverconnector.HttpPostServerConnector;
import com.ralmelix.util.AppText;
import com.ralmelix.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectAsyncTaskController extends AsyncTask<String, Void, String> {
	
	
	Context _context;
	ProgressDialog _progressDialog;
	HttpServerConnectorDTO _serverConnector;
	HttpPostServerConnector _postServerConnector;
	List<NameValuePair> _testerData;
	TesterProjectList _testerProjectList;
	String TAG = "Project AsyncTask";
	/**
	 * Filled in onPostExecute and passed whole to populateProjectList.
	 */
	private List<ProjectDTO> project_details_list= new ArrayList<ProjectDTO>();
	
	/**
	 * The context must be a TesterProjectList, or the cast throws.
	 */
	public ProjectAsyncTaskController(Context context,List<NameValuePair> testerData){
		
		_context = context;
		_testerData = testerData;
		_testerProjectList = (TesterProjectList)context;
		
		
	}
	
	

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		_progressDialog = new ProgressDialog(_context);
		_progressDialog.setMessage("Please Wait...");
		// Cancelable, but dismissing it does not stop the request.
		_progressDialog.setCancelable(true);
		_progressDialog.setIndeterminate(false);
		_progressDialog.show();
		
		
	}

	/**
	 * Runs off the UI thread; the raw response string goes unchanged to onPostExecute.
	 */
	@Override
	protected String doInBackground(String... params) {
		
	
		_serverConnector =  new HttpServerConnectorDTO();
		_serverConnector.setUrlToConnect(AppText.URL_LOCAL + AppText.URL_PROJECT);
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
		
		// When the response does not report success, only the dialog is dismissed and the list is
		// left untouched.
		if(AppUtil.isOperationSuccess(serverResponse)){
			
			try {
				
				JSONObject serverResponseJsonObject = new JSONObject(serverResponse);
				JSONArray projectDetailArray = serverResponseJsonObject.getJSONArray("projects");
				String base_url = AppText.URL_UPLOADS;
				// Each field is read with getString, so one missing key throws and skips delivery
				// of the whole list.
				for(int count=0;count<projectDetailArray.length();count++){
					
					JSONObject projectData = (JSONObject)projectDetailArray.get(count);
					ProjectDTO project_data = new ProjectDTO();
				   String project_name =projectData.getString("project_name");
				   String project_id =projectData.getString("project_id");
				   String developer_id =projectData.getString("developer_id");
				   String developer_name =projectData.getString("developer_name");
				   String last_updated =projectData.getString("last_update");
				   String project_icon_name =projectData.getString("project_icon_name");
					
				   // For an icon name "logo.png" the URL is the uploads base URL followed by
				   // "logo.png".
				   String full_icon_url = base_url +project_icon_name;
				   
				   project_data.setProjectName(project_name);
				   project_data.setProjectLogoUrl(full_icon_url);
				   project_data.setDeveloperID(developer_id);
				   project_data.setDeveloperName(developer_name);
				   project_data.setLastUpdate(last_updated);
				   project_data.setProjectID(project_id);
				   
				   
				   project_details_list.add(project_data);
					
				}
				
				// Called only after every entry has parsed.
				_testerProjectList.populateProjectList(project_details_list);
				
				
			} catch (Exception e1) {
				Log.e(TAG, e1.toString());
			}
			
		}
		
	}
	
	

}
