/*
 * Sends the tester's login data to the login URL in the background and reports the result to the
 * TesterLogin screen that started the task. On a success response, the first "tester_detail" entry
 * is read; an "inactive" status shows a toast, and any other status calls loginSuccess with id,
 * name, email and password. On failure, the "tester_shared_preference" store is cleared, which
 * also removes the tester_id read when an install is reported.
 */
package com.ralmelix.api_controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ralmelix.TesterLogin;
import com.ralmelix.dto.HttpServerConnectorDTO;
import com.ralmelix.serverconnector.HttpPostServerConnector;
import com.ralmelix.util.AppText;
import com.ralmelix.util.AppUtil;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TesterLoginAsynTaskController extends AsyncTask<String, Void, String> {

	Context _context;
	TesterLogin _testerLogin;
	HttpServerConnectorDTO _serverConnector;
	HttpPostServerConnector _postServerConnector;
	List<NameValuePair> _testerLoginData;
	ProgressDialog _progressDialog;
	SharedPreferences _testerSharedPreference;
	String TAG = "TesterLoginController";

	/**
	 * The context must be a TesterLogin, or the cast throws.
	 */
	public TesterLoginAsynTaskController(Context context,
			List<NameValuePair> testerLoginData) {

		_context = context;
		_testerLoginData = testerLoginData;
		_testerLogin = (TesterLogin) _context;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		_progressDialog = new ProgressDialog(_context);
		_progressDialog.setMessage("Authenticating...");
		_progressDialog.setIndeterminate(false);
		_progressDialog.setCancelable(true);
		_progressDialog.show();

	}

	/**
	 * Posts the login data off the UI thread and returns the raw response for onPostExecute.
	 */
	@Override
	protected String doInBackground(String... params) {

		_serverConnector = new HttpServerConnectorDTO();
		_serverConnector.setUrlToConnect(AppText.URL_LOCAL + AppText.URL_TESTER_LOGIN);
		_serverConnector.setDataListWithNameValuePair(_testerLoginData);
		_postServerConnector = new HttpPostServerConnector(_serverConnector);
		String serverResponse = _postServerConnector.communicateWithServer();

		return serverResponse;
	}

	@Override
	protected void onPostExecute(String serverResponse) {
		super.onPostExecute(serverResponse);
		_progressDialog.dismiss();
		if (AppUtil.isOperationSuccess(serverResponse)) {

			try {
				JSONObject serverResponseJsonObject = new JSONObject(
						serverResponse);
				JSONArray testerDetailArray = serverResponseJsonObject
						.getJSONArray("tester_detail");
				// Only the first entry is used; an empty array throws and is logged below.
				JSONObject testerData = (JSONObject) testerDetailArray.get(0);

				String testerID = testerData.getString("tester_id");
				String testerName = testerData.getString("name");
				String testerEmail = testerData.getString("email");
				String testerPassword = testerData
						.getString("password");
				String testerStatus = testerData
						.getString("tester_status");

				// The status comparison ignores case, so "Inactive" also blocks login.
				if (testerStatus.equalsIgnoreCase("inactive")) {

					Toast.makeText(_context, "Email not validated yet",
							Toast.LENGTH_LONG).show();

				} else {
					_testerLogin.loginSuccess(testerID, testerName,
							testerEmail, testerPassword);
				}

			} catch (JSONException e) {

				Log.e(TAG, e.toString());
			}

		} else {

			// Clears every saved tester value before showing the error, so no earlier login
			// details stay stored.
			SharedPreferences testerSharedPreference = _context.getSharedPreferences(
					"tester_shared_preference",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor LoggedInEditor = testerSharedPreference.edit();
			LoggedInEditor.clear();
			LoggedInEditor.commit();
			Toast.makeText(_context, "Wrong email or password",
					Toast.LENGTH_LONG).show();

		}

	}

}
