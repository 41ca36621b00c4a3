/*
 * Posts device details to the device endpoint and always ends by sending the user to the
 * dashboard. A progress dialog covers the request. On a success response, the "app_version" and
 * "message" values go to the hosting DeviceInfo activity and "apps_status" is set to "installed"
 * in a private preferences file. Any other response shows a toast first. The context must be a
 * DeviceInfo activity because the constructor casts it.
 */
package com.ralmelix.api_controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ralmelix.DeviceInfo;
import com.ralmelix.dto.HttpServerConnectorDTO;
import com.ralmelix.serverconnector.HttpPostServerConnector;
import com.ralmelix.util.AppText;
import com.ralmelix.util.AppUtil;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class DeviceInfoAsyncTaskController extends AsyncTask<String, Void, String>{

	Context _context;
	List<NameValuePair> _deviceInfo;
	HttpServerConnectorDTO _serverConnector;
	HttpPostServerConnector _postServerConnector;
	ProgressDialog _progressDialog;
	String TAG="DeviceInfoAsynTaskController";
	String appVersionOnServer;
	DeviceInfo _deviceinfo;
	public DeviceInfoAsyncTaskController(Context context,List<NameValuePair> deviceInfo){
		_context=context;
		_deviceInfo=deviceInfo;
		// The cast throws ClassCastException for any context that is not a DeviceInfo.
		_deviceinfo=(DeviceInfo)context;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		_progressDialog=new ProgressDialog(_context);
		_progressDialog.setMessage("Please Wait...");
		_progressDialog.setCancelable(true);
		_progressDialog.setIndeterminate(false);
		_progressDialog.show();

	}

	@Override
	protected String doInBackground(String... params) {
		_serverConnector=new HttpServerConnectorDTO();
		_serverConnector.setUrlToConnect(AppText.URL_LOCAL + AppText.URL_DEVICE);
		_serverConnector.setDataListWithNameValuePair(_deviceInfo);
		_postServerConnector=new HttpPostServerConnector(_serverConnector);
		String serverResponse=_postServerConnector.communicateWithServer();
		return serverResponse;
	}

	@Override
	protected void onPostExecute(String serverResponse) {
		super.onPostExecute(serverResponse);
		_progressDialog.dismiss();
		Log.e(TAG,serverResponse);
		if(AppUtil.isOperationSuccess(serverResponse)){
			try {
				JSONObject json=new JSONObject(serverResponse);
				// If "app_version" is missing, getString throws before getAppversion and the
				// preference write. Control jumps to the empty catch, and the dashboard is still
				// opened below.
				appVersionOnServer=json.getString("app_version");
				String message=json.getString("message");
				_deviceinfo.getAppversion(message,appVersionOnServer);
				// The installed flag is set only after getAppversion returns without throwing.
				SharedPreferences appSharedPreference= _context.getSharedPreferences("apps_shared_preference",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor=appSharedPreference.edit();
				editor.putString("apps_status","installed");
				editor.commit();
				
			} catch (Exception e) {

			}
			// Runs whether or not the JSON block finished, so a success response always leads to
			// the dashboard.
			_deviceinfo.goToDashboard();
		
		}
		else{
			// Any non-success response is reported as an existing registration.
			Toast.makeText(_context, "Your device is already registered with the FreeBetaTest server.", Toast.LENGTH_LONG).show();
			// Both branches end here, so the user reaches the dashboard whatever the server
			// replied.
			_deviceinfo.goToDashboard();
		}
		
	}
	
}
