/*
 * Handles tester sign-in. onCreate first sends the user to PrivacyCheck if the privacy flag is not
 * set, then reads saved credentials and flags from shared preferences. If tester_login is true,
 * auto_login_stop is false and a connection exists, it starts a TesterLoginAsynTaskController with
 * the saved email and password; the sign-in button does the same with the typed values.
 * loginSuccess stores the returned tester data, sets tester_login and opens DeviceInfo.
 * TesterDashboard and TesterProjectList clear that flag on sign out, and TesterProjectList sets
 * auto_login_stop on back press to stop the next automatic attempt.
 */
package com.ralmelix;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmelix.api_controller.TesterLoginAsynTaskController;
import com.ralmelix.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TesterLogin extends Activity implements OnClickListener {

	Button _signIn;
	Button _signUp;
	
	RelativeLayout _mainHeader;
	ImageView _bannerImage;
	
	EditText _email;
	EditText _password;
	
	TextView _forgotPassword;
	
	CheckBox  _show_hide_password;
	
	private String  _tester_email;
	private String   _tester_password;
		
	List<NameValuePair> _testerLoginData = new ArrayList<NameValuePair>();
	
	TesterLoginAsynTaskController _testerLoginController;
	
	String _sharedpreferenceTesterEmail = "";
	String _sharedpreferenceTesterPassword = "";
	/**
	 * These flags mirror shared preferences in onCreate, and each stays false when its key is
	 * absent.
	 */
	boolean _privacy_check = false;
	boolean _loggedIn = false;
	boolean auto_login_stop = false;
	boolean isInternetPresent = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		/*Setting internet connection status*/
		isInternetPresent = AppUtil.isConnectingToInternet(TesterLogin.this);
		
		/*Getting data from shared preference*/
		SharedPreferences privacySharedPreference = this.getSharedPreferences("privacy_shared_preference", Context.MODE_PRIVATE);
		if(privacySharedPreference.contains("privacy_check")){
			_privacy_check = privacySharedPreference.getBoolean("privacy_check", false);
		}
		
		// finish does not end onCreate, so the remaining steps below still run after PrivacyCheck
		// is started.
		if(_privacy_check == false){
			Intent i = new Intent(this, PrivacyCheck.class);
			startActivity(i);
			finish();
			
		}
		
		SharedPreferences testerSharedPreference = this.getSharedPreferences("tester_shared_preference", Context.MODE_PRIVATE);
		if(testerSharedPreference.contains("email")){
			_sharedpreferenceTesterEmail = testerSharedPreference.getString("email", "");
		}
		
		if(testerSharedPreference.contains("password")){
			_sharedpreferenceTesterPassword = testerSharedPreference.getString("password", "");
		}
		
		if(testerSharedPreference.contains("tester_login")){
			_loggedIn = testerSharedPreference.getBoolean("tester_login", false);
		}
		
		// auto_login_stop is read only when tester_login exists; when tester_login is absent,
		// _loggedIn is also false, so auto login is skipped either way.
		if(testerSharedPreference.contains("tester_login")){
			auto_login_stop = testerSharedPreference.getBoolean("auto_login_stop", false);
		}
		
		/*Checking shared preference email and password if not empty
		 * than automatically logging in*/
		if(_loggedIn && !auto_login_stop){
			if(isInternetPresent){
				// The request starts when either stored value is non-empty, for example a saved
				// email with an empty saved password still triggers it.
				if(!"".equals(_sharedpreferenceTesterEmail) || !"".equals(_sharedpreferenceTesterPassword)){						
					
					_testerLoginData.add(new BasicNameValuePair("email",_sharedpreferenceTesterEmail));
					_testerLoginData.add(new BasicNameValuePair("password", _sharedpreferenceTesterPassword));
					
					_testerLoginController = new TesterLoginAsynTaskController(TesterLogin.this, _testerLoginData);
					_testerLoginController.execute();
				}
			}else{
				Toast.makeText(getApplicationContext(), "There is no internet connection", Toast.LENGTH_LONG).show();
			}
			
		}
		
		
		// The layout is set after the auto-login request starts, so the form is still shown and
		// filled while that request runs.
		setContentView(R.layout.activity_tester_login);
		
		
		/* Initializing buttons as objects */
		
		_signIn = (Button) findViewById(R.id.B_singin);
		_signUp = (Button) findViewById(R.id.B_signup);
		
		/* Initializing edit text as objects  */
		
		_email = (EditText) findViewById(R.id.ET_emailAddress);
		_password = (EditText) findViewById(R.id.ET_password);
		
		
		 _forgotPassword = (TextView) findViewById(R.id.TV_forget_password);
		 _show_hide_password = (CheckBox)findViewById(R.id.checkbox_show_password);
		 
		 // Unchecked masks the password, while checked swaps in HideReturnsTransformationMethod,
		 // which shows the characters in plain text.
		 _show_hide_password.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!isChecked) {
					_password.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
				} else {
					_password.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
				}
			}
		});
		
		// Prefills the form with the saved credentials, or leaves it empty when nothing was saved.
		_email.setText(_sharedpreferenceTesterEmail);
		_password.setText(_sharedpreferenceTesterPassword);
		
		/* Setting click listeners */
		_signIn.setOnClickListener(this);
		_forgotPassword.setOnClickListener(this);
		_signUp.setOnClickListener(this);
		
	}
		
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
	
			case R.id.B_singin:
				
				/*Setting internet connection status*/
				isInternetPresent = AppUtil.isConnectingToInternet(TesterLogin.this);
				 
				 /* Collecting email and password */
				 _tester_email = _email.getText().toString();
				 _tester_password = _password.getText().toString();
				 
				 // A new list for each attempt keeps earlier email and password pairs, including
				 // those from an auto login, out of this request.
				 _testerLoginData = new ArrayList<NameValuePair>();
				 _testerLoginData.add(new BasicNameValuePair("email",_tester_email));
				 _testerLoginData.add(new BasicNameValuePair("password", _tester_password));
				
				 if(isInternetPresent){
					
					 _testerLoginController = new TesterLoginAsynTaskController(TesterLogin.this, _testerLoginData);
					 _testerLoginController.execute();
					
				 }else{
					Toast.makeText(getApplicationContext(), "There is no internet connection", Toast.LENGTH_LONG).show();
				 }
	
				break;
			
			case R.id.TV_forget_password:
				
				Intent i = new Intent(this, ForgotPassword.class);
				startActivity(i);
				// finish removes the login screen, so leaving ForgotPassword does not come back
				// here, whereas the sign-up path below keeps it on the stack.
				finish();
				break;

			case R.id.B_signup:
				startActivity(new Intent(this, TesterSignUp.class));
				break;
	
		}
		
	}
	
	/*Login success perform background operation*/
	public void loginSuccess(String  testerID, String testerName, String testerEmail ,String testerPassword){
		
		/*Setting shared preference*/
		SharedPreferences testerPreference = this.getSharedPreferences("tester_shared_preference", Context.MODE_PRIVATE);
		// Persists the given id, name, email and password and sets tester_login true, which is
		// what lets a later onCreate log in automatically.
		SharedPreferences.Editor editor = testerPreference.edit();
		editor.putString("tester_id", testerID);
		editor.putString("name", testerName);
		editor.putString("email", testerEmail);
		editor.putString("password", testerPassword);
		editor.putBoolean("tester_login",true);
		// commit writes synchronously, so the values are stored before the next screen starts.
		editor.commit();

		Intent i = new Intent(TesterLogin.this, DeviceInfo.class);
		// The login screen is not finished and stays in the task below DeviceInfo; CLEAR_TOP only
		// matters if a DeviceInfo is already in the task.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		
	}
	
	
	@Override 
	public void onBackPressed() {
		
		/*Setting shared preference*/
		SharedPreferences testerSharedPreference = this.getSharedPreferences("tester_shared_preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = testerSharedPreference.edit();
		// Resets the auto-login block that TesterProjectList sets on back, so the next launch may
		// log in automatically again.
		editor.putBoolean("auto_login_stop",false);
		editor.commit();
		
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	  	alertDialogBuilder.setTitle("Application Exit !");
	  	alertDialogBuilder.setMessage("Are you sure, you want to exit application?");
	  	alertDialogBuilder.setCancelable(false);
	  	alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() 
         {

           
			@Override
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(DialogInterface dialog, int id) 
            {
               // finishAffinity, which needs API 16 and hence the TargetApi annotation, finishes
               // this activity and those directly below it in the task with the same affinity;
               // System.exit then ends the process.
               TesterLogin.this.finishAffinity();
               System.exit(0);
            }
         });
         
         alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() 
         {

           
			@Override
            public void onClick(DialogInterface dialog, int id) 
            {
               
               // Cancel only closes the dialog, and the auto_login_stop write above has already
               // been committed.
               dialog.cancel();
            }
         });

        AlertDialog alertDialog = alertDialogBuilder.create();
        
        alertDialog.show();
    }
	
}
