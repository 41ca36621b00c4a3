/*
 * Shows an about screen whose back icon, title bar and hardware back key all return to
 * TesterDashboard, while its dashboard button opens TesterProjectList instead. Every route
 * finishes this activity, so it never stays on the back stack under the screen it opens.
 */
package com.ralmelix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class AboutFreeBetaTest extends Activity implements View.OnClickListener {

	Button btn_dashboard;
	ImageView _icon_back;
	RelativeLayout  _about_title_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		  // The window feature must be requested before setContentView, or Android throws at
		  // runtime.
		  requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_free_beta_test);
		
		btn_dashboard = (Button) findViewById(R.id.btn_dashboard);
		_icon_back=(ImageView)findViewById(R.id.img_back);
		_about_title_layout = (RelativeLayout) findViewById(R.id.title_layout);

		_icon_back.setOnClickListener(this);
		_about_title_layout.setOnClickListener(this);
		btn_dashboard.setOnClickListener(this);
	
	}

	@Override
	public void onClick(View v) {
		
		// The title layout and the back icon share one destination, so either one serves as a back
		// control.
		switch (v.getId()) {
		case R.id.img_back:
        	Intent i = new Intent(AboutFreeBetaTest.this,TesterDashboard.class);
            startActivity(i);
            finish();
            break;
          
          
		case R.id.title_layout:
			Intent intent=new Intent(AboutFreeBetaTest.this,TesterDashboard.class);
            startActivity(intent);
            finish();
			break;
			
		
		// This button goes to TesterProjectList, not TesterDashboard.
		case R.id.btn_dashboard:
            Intent in_tent = new Intent(AboutFreeBetaTest.this,TesterProjectList.class);
            startActivity(in_tent);
            finish();
            break;
		
		}
		

	}
	
	/**
	 * The hardware back key repeats the back icon's route rather than popping the stack.
	 */
	public void onBackPressed()
	{
		
		 Intent intent=new Intent(AboutFreeBetaTest.this,TesterDashboard.class);
         startActivity(intent);
         finish();
	}


}
