/*
 * Displays this device's name and Android ID and registers them with the server for the stored
 * tester as soon as the screen opens. onCreate builds four name-value pairs and, when AppUtil
 * reports a connection, runs DeviceInfoAsyncTaskController; otherwise it shows a toast.
 * getAppversion compares a server version string with the installed versionCode and offers an
 * update download through UpdateFreeBetaTestApk, and goToDashboard opens TesterProjectList. The
 * dashboard button opens MainHomePage only when online; otherwise a dialog offers system settings
 * or exit.
 */
package com.ralmelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmelix.api_controller.DeviceInfoAsyncTaskController;
import com.ralmelix.api_controller.UpdateFreeBetaTestApk;
import com.ralmelix.util.AppText;
import com.ralmelix.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DeviceInfo extends Activity implements View.OnClickListener {

	TextView _deviceName, _deviceId;
	/**
	 * _testerID stays null when the preference file has no tester_id entry, and that null is then
	 * sent as the value.
	 */
	String _testerID, _serverVersion, _appStatus;
	Button _getDeviceInfo, _uploadOnserver;
	DeviceInfoAsyncTaskController _deviceAsyncTaskController;
	/**
	 * This is sent as "email_option": it becomes "no" only when the stored app status is exactly
	 * "installed".
	 */
	String _emailOption = "no";

	boolean isInternetPresent = false;

	List<NameValuePair> _deviceInfo = new ArrayList<NameValuePair>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_device_info);

		_deviceName = (TextView) findViewById(R.id.device_nameValue);
		_deviceId = (TextView) findViewById(R.id.device_idValue);
		findViewById(R.id.btn_dashboard).setOnClickListener(this);

		// device name and device udid
		String DeviceName = getDeviceName();
		// ANDROID_ID is a per-device identifier, so it is sent as the device UDID.
		String DeviceUdid = Settings.Secure.getString(getBaseContext().getContentResolver(),
	            Settings.Secure.ANDROID_ID); 

		_deviceName.setText(DeviceName);
		_deviceId.setText(DeviceUdid);

		// getting the value of the tester id from the shared preference
		SharedPreferences testerSharedPreference = getSharedPreferences("tester_shared_preference", Context.MODE_PRIVATE);
		if (testerSharedPreference.contains("tester_id")) {
			_testerID = testerSharedPreference.getString("tester_id", "0");
		}
		
		// getting the value of the appstatus from the shared preference
		SharedPreferences appsharedPreference = getSharedPreferences("apps_shared_preference", Context.MODE_PRIVATE);
		_appStatus = appsharedPreference.getString("apps_status", "");
		Log.e("appStatus", _appStatus);
		// For example, a status of "installed" gives "no", while a missing status (empty string)
		// or any other value gives "yes".
		if(_appStatus.equals("installed")){
			_emailOption = "no";
		}
		else{
			_emailOption = "yes";
		}

		_deviceInfo.add(new BasicNameValuePair("email_option" , _emailOption));
		_deviceInfo.add(new BasicNameValuePair("tester_id", _testerID));
		// These values are read back from the TextViews just filled, so they equal DeviceName and
		// DeviceUdid.
		_deviceInfo.add(new BasicNameValuePair("device_name", _deviceName.getText().toString()));
		_deviceInfo.add(new BasicNameValuePair("device_udid", _deviceId.getText().toString()));

		isInternetPresent = AppUtil.isConnectingToInternet(DeviceInfo.this);

		// Registration is attempted only here, once, at creation; nothing retries it if the device
		// was offline.
		if (isInternetPresent) {
			_deviceAsyncTaskController = new DeviceInfoAsyncTaskController(
					this, _deviceInfo);
			_deviceAsyncTaskController.execute();
		} else {
			Toast toast = Toast.makeText(getApplicationContext(),
					"There is no internet connection",
					Toast.LENGTH_LONG);
			toast.show();
		}

	}

	/**
	 * When the model already begins with the manufacturer (case-sensitive), only the model is
	 * used, to avoid repeating it. For example, manufacturer "acme" and model "X1" give "Acme X1",
	 * while model "acme X1" gives "Acme X1" alone.
	 */
	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Only the first character is uppercased and the rest is left as is; null or empty input gives
	 * "".
	 */
	private String capitalize(String str) {
		if (str == null || str.length() == 0) {
			return "";
		}
		char first = str.charAt(0);
		if (Character.isUpperCase(first)) {
			return str;
		} else {
			return Character.toUpperCase(first) + str.substring(1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_dashboard:
			isInternetPresent = AppUtil
					.isConnectingToInternet(DeviceInfo.this);
			// Connectivity is checked again on each press, not taken from the result in onCreate.
			if (isInternetPresent) {
				Intent i = new Intent(DeviceInfo.this, MainHomePage.class);
				finish();
				startActivity(i);
			} else {

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						DeviceInfo.this);

				alertDialogBuilder.setTitle("Internet Connection");

				alertDialogBuilder
						.setMessage("You will need internet to access the apk")
						.setCancelable(false)
						.setPositiveButton("Internet Setting",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										Intent intent = new Intent(
												Settings.ACTION_SETTINGS);
										startActivity(intent);
									}
								})
						.setNegativeButton("Exit",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// This ends the whole process, not just this activity.
										System.exit(0);
									}
								});

				AlertDialog alertDialog = alertDialogBuilder.create();

				alertDialog.show();

			}
			break;
		}
	}

	/**
	 * The server version must parse as a float, or parseFloat throws NumberFormatException. For
	 * example, "5" against a versionCode of 4 compares 5.0 > 4.0 and shows the update dialog; "4"
	 * shows only the toast.
	 */
	public void getAppversion(String message, String serverVersion) {

		this._serverVersion = serverVersion;

		float appserverVersion = Float.parseFloat(_serverVersion);

		// This compares against versionCode, the integer build number, not versionName, so the
		// server value must use the same scale.
		float currentVersion = getVersion(this);

		// If the new version is available

		if (appserverVersion > currentVersion) {

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					DeviceInfo.this);
			alertDialogBuilder
					.setTitle("Latest Version of FreeBetaTest Avalible");

			alertDialogBuilder
					.setMessage(
							"An new update of FreeBetaTest is available. Do you want to download the newest update?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									UpdateFreeBetaTestApk updateFreeBeta = new UpdateFreeBetaTestApk(
											DeviceInfo.this);
									updateFreeBeta
											.execute(AppText.URL_APP_FILE);
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});

			AlertDialog alertDialog = alertDialogBuilder.create();

			alertDialog.show();
		}

		// The message toast appears whether or not the update dialog was shown.
		Toast toast = Toast.makeText(getApplicationContext(), message,
				Toast.LENGTH_LONG);
		toast.show();

	}

	// Method to get the current version of the application

	public float getVersion(Context context) {
		// This stays 0 if the package lookup fails, so any positive server version then counts as
		// newer.
		float version = 0;
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			version = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return version;
	}

	/**
	 * The target is TesterProjectList, which is not the MainHomePage target of the dashboard
	 * button.
	 */
	public void goToDashboard() {
		Intent i = new Intent(DeviceInfo.this, TesterProjectList.class);
		finish();
		startActivity(i);

	}

}
