/*
 * Home menu with two buttons: one opens TesterDashboard and the other opens DeveloperFeedback.
 * Either choice finishes this activity, so pressing back on the opened screen does not return
 * here.
 */
package com.ralmelix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class MainHomePage extends Activity implements View.OnClickListener {
	Button _install_apps, _send_feedback;
  


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_home_page);

		_install_apps = (Button) findViewById(R.id.btn_install_app);
		_send_feedback = (Button) findViewById(R.id.btn_send_feedback);
	

		_install_apps.setOnClickListener(this);
		_send_feedback.setOnClickListener(this);
	
	}

	@Override
	public void onClick(View v) {
		
		// Both buttons are routed through this single listener by view id.
		switch (v.getId()) {
		case R.id.btn_install_app:
            Intent i = new Intent(MainHomePage.this,TesterDashboard.class);
            startActivity(i);
            finish();
            break;
            
          
        case R.id.btn_send_feedback:
        	Intent intent=new Intent(MainHomePage.this,DeveloperFeedback.class);
            startActivity(intent);
            finish();
        	break;
        	
        
		
		}
		

	}
	

}
