/*
 * Requests a password reset. When the button is pressed and the email field is not blank, the
 * entered address and this device's Android ID are sent through ForgetPasswordAsyncTaskController.
 * The back key simply finishes the screen.
 */
package com.ralmelix;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.ralmelix.api_controller.ForgetPasswordAsyncTaskController;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ForgotPassword extends Activity {

	EditText _email_address;
	Button _get_password;
	ForgetPasswordAsyncTaskController _forgetPasswordAsyncTaskController;
	String _deviceUdid;
	Boolean _isPresentInternet;

	List<NameValuePair> _forgetPasswordData = new ArrayList<NameValuePair>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forgot_password);

		_email_address = (EditText) findViewById(R.id.ET_emailAddress);
		_get_password = (Button) findViewById(R.id.B_get_password);

		// The Android ID is read once at creation and sent with every request from this screen.
		_deviceUdid = Settings.Secure.getString(getBaseContext().getContentResolver(),
	            Settings.Secure.ANDROID_ID); 

		_get_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String email_address = _email_address.getText().toString();
				// Whitespace-only input is rejected, but a valid address is sent untrimmed,
				// exactly as typed.
				if (email_address.trim().equals("")) {
					_email_address.setError("Email adress is required");
			
				} else {
					
					// A new list and a new task are created on each press, because an AsyncTask
					// instance runs only once and reusing the list would duplicate pairs.
					_forgetPasswordData = new ArrayList<NameValuePair>();
					_forgetPasswordData.add(new BasicNameValuePair("email_address", email_address));
					_forgetPasswordData.add(new BasicNameValuePair("device_id", _deviceUdid));
					
					_forgetPasswordAsyncTaskController  = new ForgetPasswordAsyncTaskController(
							ForgotPassword.this, _forgetPasswordData);
					_forgetPasswordAsyncTaskController.execute();
				}

			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
