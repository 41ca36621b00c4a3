/*
 * Makes the user accept the privacy and terms policies before reaching TesterLogin. The checkbox
 * label is built from HTML, with links made tappable, and its checked state is mirrored into
 * _privacyCheck. The agree button reads that flag: when it is set, it stores privacy_check=true in
 * "privacy_shared_preference" and opens the login screen; otherwise it shows a toast. The back key
 * asks for confirmation before finishing.
 */
package com.ralmelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

public class PrivacyCheck extends Activity {
	Button _agreeBtn;
	CheckBox _privacyCheckBox;
	/**
	 * Starts false to match the checkbox's unchecked state and changes only through the checkbox
	 * listener.
	 */
	Boolean _privacyCheck=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_privacy_check);
		_agreeBtn = (Button) findViewById(R.id.btn_agree);
		_privacyCheckBox = (CheckBox) findViewById(R.id.privacy_checkbox);
		
		_privacyCheckBox
				.setText(Html
						.fromHtml("By clicking here, you are acknowledging that you have read, understand and agree to abide by the <a href=\"https://www.testing-portal.example/privacy\">Privacy</a> and <a href=\"https://www.testing-portal.example/termsofuse\">Terms Of Use</a> policies of testing-portal.example and agree to complete Developer Surveys as requested from time-to-time."));
		// Without LinkMovementMethod, the HTML links would be styled but would not respond to
		// taps.
		_privacyCheckBox.setMovementMethod(LinkMovementMethod.getInstance());

		_privacyCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// The flag always equals the checkbox's current state, so unchecking after
						// checking blocks the agree button again.
						if (isChecked) {
							_privacyCheck = true;
						} else {
							_privacyCheck = false;
						}
					}
				});

		_agreeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (_privacyCheck == true) {

					SharedPreferences privacySharedpreference = getSharedPreferences(
							"privacy_shared_preference",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = privacySharedpreference.edit();
					editor.putBoolean("privacy_check", true);
					// commit writes to disk synchronously before returning, so the flag is stored
					// before TesterLogin is started.
					editor.commit();

					Intent i = new Intent(PrivacyCheck.this, TesterLogin.class);
					startActivity(i);
					// Finishing keeps the back key on the login screen from returning to this
					// policy screen.
					finish();

				} else {
					Toast toast = Toast.makeText(getApplicationContext(),
							"You must checked the checbox to accept policies",
							Toast.LENGTH_LONG);
					toast.show();
				}

			}
		});

	}

	public void onBackPressed() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				PrivacyCheck.this);

		alertDialogBuilder.setTitle("Application Exit !");

		alertDialogBuilder
				.setMessage("Are you sure, you want to exit application?");
		// Not cancelable, so the dialog cannot be dismissed with the back key or an outside tap;
		// the user must choose OK or Cancel.
		alertDialogBuilder.setCancelable(false);

		alertDialogBuilder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// This finishes only this activity, not the whole process.
						finish();
					}
				});

		alertDialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}
}
