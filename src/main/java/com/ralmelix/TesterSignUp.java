/*
 * Shows the tester sign-up layout; nothing here reads input or sends a request.
 */
package com.ralmelix;

import android.app.Activity;
import android.os.Bundle;

public class TesterSignUp extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tester_signup);
	}

}
