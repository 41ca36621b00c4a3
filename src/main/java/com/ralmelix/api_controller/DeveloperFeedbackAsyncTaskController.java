/*
 * Sends feedback name-value pairs to the feedback endpoint and reports the server's reply.
 * onPreExecute shows a progress dialog on the UI thread, doInBackground performs the blocking POST
 * off it, and onPostExecute dismisses the dialog. If AppUtil judges the response a success, the
 * JSON "message" value is shown in an alert. A non-success response closes the dialog and shows
 * nothing else.
 */
package com.ralmelix.api_controller;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.ralmelix.dto.HttpServerConnectorDTO;
import com.ralmelix.serverconnector.HttpPostServerConnector;
import com.ralmelix.util.AppText;
import com.ralmelix.util.AppUtil;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class DeveloperFeedbackAsyncTaskController extends AsyncTask<String, Void, String>{

	Context _context;
	List<NameValuePair> _feedbackdata;
	HttpServerConnectorDTO _serverConnector;
	HttpPostServerConnector _postServerConnector;
	ProgressDialog _progressDialog;
	String TAG="SendFeedbackAsyncTaskController";
	public DeveloperFeedbackAsyncTaskController(Context context,List<NameValuePair> feedbackData){
		_context=context;
		_feedbackdata=feedbackData;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		_progressDialog=new ProgressDialog(_context);
		_progressDialog.setMessage("Please Wait...");
		// Back can close the dialog, but the request keeps running and onPostExecute still runs.
		_progressDialog.setCancelable(true);
		_progressDialog.setIndeterminate(false);
		_progressDialog.show();

	}

	@Override
	protected String doInBackground(String... params) {
		_serverConnector=new HttpServerConnectorDTO();
		// The full address is the shared base URL followed by the feedback path.
		_serverConnector.setUrlToConnect(AppText.URL_LOCAL + AppText.URL_SEND_FEEDBACK);
		_serverConnector.setDataListWithNameValuePair(_feedbackdata);
		_postServerConnector=new HttpPostServerConnector(_serverConnector);
		// The raw response string is passed unchanged to onPostExecute on the UI thread.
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
				String message=json.getString("message");
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_context);
				alertDialogBuilder.setTitle("Message");
				// The OK handler is empty, so pressing it only closes the alert;
				// setCancelable(false) makes OK the only way out.
				alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton("Ok",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								
							}
						});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			} catch (Exception e) {

				e.printStackTrace();
			}

		}
		

	}

}
