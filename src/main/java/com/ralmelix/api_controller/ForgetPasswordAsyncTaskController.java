/*
 * Posts forgot-password data to the password endpoint behind a progress dialog. onPostExecute
 * closes the dialog and, if AppUtil judges the response a success, shows the server's "message" in
 * an alert that can only be closed with OK. Pressing OK starts the TesterLogin screen. A
 * non-success response shows nothing further. The constructor casts the context to ForgotPassword,
 * so it throws for any other context.
 */
package com.ralmelix.api_controller;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.ralmelix.ForgotPassword;
import com.ralmelix.TesterLogin;
import com.ralmelix.dto.HttpServerConnectorDTO;
import com.ralmelix.serverconnector.HttpPostServerConnector;
import com.ralmelix.util.AppText;
import com.ralmelix.util.AppUtil;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class ForgetPasswordAsyncTaskController extends AsyncTask<String, Void, String>{

	Context _context;
	List<NameValuePair> _forgetPassword;
	HttpServerConnectorDTO _serverConnector;
	HttpPostServerConnector _postServerConnector;
	ProgressDialog _progressDialog;
	String TAG="ForgetPasswordAsynTaskController";
	ForgotPassword _forgetPasswordClass;
	public ForgetPasswordAsyncTaskController(Context context,List<NameValuePair> forgetPasswordData){
		_context=context;
		_forgetPassword=forgetPasswordData;
		// Throws ClassCastException if the task is created from anything other than a
		// ForgotPassword activity.
		_forgetPasswordClass=(ForgotPassword)context;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		_progressDialog=new ProgressDialog(_context);
		_progressDialog.setMessage("Please Wait...");
		_progressDialog.setCancelable(true);
		// Back can close this dialog, but the request continues and its result is still handled.
		_progressDialog.setIndeterminate(false);
		_progressDialog.show();

	}

	@Override
	protected String doInBackground(String... params) {
		_serverConnector=new HttpServerConnectorDTO();
		// Built from the shared base URL plus the forgot-password path.
		_serverConnector.setUrlToConnect(AppText.URL_LOCAL + AppText.URL_FORGOT_PASSWORD);
		_serverConnector.setDataListWithNameValuePair(_forgetPassword);
		_postServerConnector=new HttpPostServerConnector(_serverConnector);
		String serverResponse=_postServerConnector.communicateWithServer();
		return serverResponse;
	}

	@Override
	protected void onPostExecute(String serverResponse) {
		super.onPostExecute(serverResponse);
		_progressDialog.dismiss();
		Log.e(TAG,serverResponse);
		// A failed reset shows no message; the user is left on the current screen.
		if(AppUtil.isOperationSuccess(serverResponse)){
			try {
				JSONObject json=new JSONObject(serverResponse);
				String message=json.getString("message");
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_context);
				alertDialogBuilder.setTitle("Message");
				// setCancelable(false) stops Back from closing the alert, so the user must press
				// OK.
				alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton("Ok",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								// No flags are set, so TesterLogin is pushed on top of the current
								// task's back stack.
								Intent i=new Intent(_context,TesterLogin.class);
								_context.startActivity(i);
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
