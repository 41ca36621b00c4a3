/*
 * Reports install information to the server and then closes the app. The constructor requires the
 * context to be a VersionDetail activity. doInBackground posts the stored name-value pairs to the
 * project-info endpoint and returns the reply. onPostExecute logs the reply, finishes that
 * activity and ends the process.
 */
package com.ralmelix.api_controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralmelix.VersionDetail;
import com.ralmelix.dto.HttpServerConnectorDTO;
import com.ralmelix.serverconnector.HttpPostServerConnector;
import com.ralmelix.util.AppText;

import java.util.List;

import org.apache.http.NameValuePair;

public class projectInstallInfoAsyncTaskController extends AsyncTask<String, Void, String>{

	Context _context;
	ProgressDialog _progressDialog;
	HttpPostServerConnector _postServerConnector;
	HttpServerConnectorDTO _serverConnector;
	List<NameValuePair> _projectInfo;
	String _downloadedPath;
	VersionDetail _versionDetail;
	
	public projectInstallInfoAsyncTaskController(Context context, List<NameValuePair> projectInfo, String downloadedApkPath)
	{
		_context = context;
		_projectInfo = projectInfo;
		_downloadedPath = downloadedApkPath;
		_versionDetail = (VersionDetail) context;
		
	}
	
	@Override
	protected void onPreExecute() {
	
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		
		_serverConnector = new HttpServerConnectorDTO();
		_serverConnector.setUrlToConnect(AppText.URL_LOCAL + AppText.URL_PROJECT_INFO);
		_serverConnector.setDataListWithNameValuePair(_projectInfo);
		_postServerConnector = new HttpPostServerConnector(_serverConnector);
		String serverResponse = _postServerConnector.communicateWithServer();
		
		return serverResponse;
	}

	@Override
	protected void onPostExecute(String serverResponse) {

		super.onPostExecute(serverResponse);
		Log.e("SERVER RESPONSE", serverResponse);
	
		// finish() runs first, but System.exit(0) then ends the whole process, so any other
		// running task or pending work stops with it.
		_versionDetail.finish();
		System.exit(0);
	}
	
}
