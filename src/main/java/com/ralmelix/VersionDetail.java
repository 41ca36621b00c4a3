/*
 * Shows the details of one app version chosen earlier, read from the
 * "selected_project_detail_shared_preference" store, and lets a tester download, install, open or
 * give feedback on it. onCreate finds the views and loads the stored values into both the views
 * and this activity's fields. It then derives the local apk file name and sets the install
 * button's label from two checks: whether that file is already on external storage at the expected
 * size, and whether the same version is installed. The install button's label is the state onClick
 * branches on: "INSTALL APP" hands the saved apk to the system installer, "OPEN APP" launches the
 * installed app, and any other label downloads the apk with InstallApkAsyncTaskController. After
 * installing, a background thread waits for the package to appear and then reports the install
 * through projectInstallInfoAsyncTaskController.
 */
package com.ralmelix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmelix.api_controller.InstallApkAsyncTaskController;
import com.ralmelix.api_controller.projectInstallInfoAsyncTaskController;
import com.ralmelix.util.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as the click listener for every view registered in setButtonClickListener, with onClick
 * dispatching on the view id.
 */
public class VersionDetail extends Activity implements View.OnClickListener {
	ImageView _app_icon;
	TextView _project_name, _version_name, _date_deployed;
	TextView _description;
	Button _send_feedback, _install_app, _btn_signout;
	ImageView img_back;
	RelativeLayout _version_detail_title_layout;

	/**
	 * _message_sent and _install_info are loaded from the privacy preferences in onClick;
	 * _install_info true skips the message dialog shown before a download.
	 */
	boolean _message_sent = false;
	boolean _install_info = false;
	boolean _version_install = false;

	/**
	 * Filled by setSharePreferenceValueOnControls, except version_file_name, which is set in
	 * onCreate, and version_number, the part after the first hyphen of version_name. developer_id
	 * and tester_id may be replaced in installApk.
	 */
	private String file_name, project_name, developer_id, tester_id, version_name, project_id, test_id, date_deployed, file_size, 
		version_description, package_name, version_file_name, version_number, package_url;
	
	/**
	 * Root of external storage; every path built in this class points into its TestRalmeLix
	 * folder.
	 */
	File _sdcard = Environment.getExternalStorageDirectory();
	/**
	 * Assigned by the polling thread in installApk once the install is detected.
	 */
	projectInstallInfoAsyncTaskController projectInstallController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_version_detail);
		
		initializeControls();
		setSharePreferenceValueOnControls();
		setButtonClickListener();
		
		// Local name of the downloaded apk, e.g. version "App - 1.2" with apk "app.apk" gives
		// "App_1.2_app.apk"; the existence, size, install and cleanup steps all use this name.
		version_file_name = version_name.replace(" - ", "_") + "_" + file_name;

		// Offers installing straight from disk only when the file exists, its size matches the
		// stored size and this version is not yet installed; otherwise the layout's own label
		// stays, which onClick treats as the download case.
		if(isVersionfileAlreadyExistInDirectory(version_file_name) &&  isDownloadedFileAndServerFileSizeAreSame(version_file_name, file_size)
				&& !isVersionAlreadyInstalled(package_name)){
			
			_install_app.setText("INSTALL APP");
		}
		// For an installed version both dialog buttons only close the dialog and the label becomes
		// OPEN APP; feedback stays enabled only in this case and is greyed out otherwise.
		if (isVersionAlreadyInstalled(package_name)) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder
					.setTitle("Application Installed !");
			alertDialogBuilder.setMessage("You have already installed this version of "+project_name);
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							
							dialog.cancel();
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
			_install_app.setText("OPEN APP");
			
		} else {
			_send_feedback.setEnabled(false);
			_send_feedback.setBackgroundColor(getResources().getColor(android.R.color.darker_gray) );
		}
	}

	private void initializeControls() {
		
		img_back = (ImageView) findViewById(R.id.img_back);
		_app_icon = (ImageView) findViewById(R.id.IV_app_logo);
		
		_date_deployed = (TextView) findViewById(R.id.TV_date_deployed);
		_version_name = (TextView) findViewById(R.id.TV_app_version);
		_project_name = (TextView) findViewById(R.id.TV_project_name);
		_description = (TextView) findViewById(R.id.TV_testDetails);

		_send_feedback = (Button) findViewById(R.id.btn_send_feedback);
		_install_app = (Button) findViewById(R.id.btn_install_app);
		_btn_signout = (Button) findViewById(R.id.btn_signout);
		
		_version_detail_title_layout = (RelativeLayout) findViewById(R.id.version_detail_title_layout);
	}
	
	private void setSharePreferenceValueOnControls() {
		
		// Every value defaults to an empty string when missing, except the package size, which
		// defaults to a single space.
		SharedPreferences versionDetail = getSharedPreferences("selected_project_detail_shared_preference",Context.MODE_PRIVATE);
		project_name = versionDetail.getString("project_name", "");
		file_name = versionDetail.getString("apk_name", "");
		developer_id = versionDetail.getString("developer_id", "");
		tester_id = versionDetail.getString("tester_id", "");
		version_name = versionDetail.getString("version_name", "");
		project_id = versionDetail.getString("project_id", "");
		
		test_id = versionDetail.getString("test_id", "");
		date_deployed = versionDetail.getString("deployed_date", "");
		file_size = versionDetail.getString("package_size", " ");
		version_description = versionDetail.getString("test_description","");
		package_name = versionDetail.getString("package_name", "");
		package_url = versionDetail.getString("package_url", "");

		// Converts the server timestamp pattern to a readable one; if parsing fails, date_output
		// stays empty and the date view shows nothing.
		SimpleDateFormat format_received = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat format_wanted = new SimpleDateFormat(
				"MMM dd, yyyy - hh:mm a");
		String date_output = "";
		try {

			Date myDate = format_received.parse(date_deployed);
			date_output = format_wanted.format(myDate);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		_project_name.setText(project_name);
		_date_deployed.setText(date_output);
		_version_name.setText("Version: " + version_name);
		_description.setText(version_description);
		
		// Re-reads name and version with a single-space default, so the values used from here on
		// differ from the displayed ones only when the keys are absent.
		project_name = versionDetail.getString("project_name", " ");
		version_name = versionDetail.getString("version_name", " ");
		
		// Expects a hyphen in the version name: "App - 1.2" splits into "App " and " 1.2", so
		// version_number is " 1.2", which isVersionAlreadyInstalled trims before comparing.
		String [] versions = version_name.split("-");
		version_number = versions[1];
		
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Initialises the ImageLoader singleton with default settings before showing the logo,
		// which is cached in memory.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		String app_logo_url = versionDetail.getString("logo_url"," ");
		imageLoader.displayImage(app_logo_url, _app_icon, options);
		
	}
	
	private void setButtonClickListener(){
		img_back.setOnClickListener(this);
		_send_feedback.setOnClickListener(this);
		_install_app.setOnClickListener(this);
		_btn_signout.setOnClickListener(this);
		_version_detail_title_layout.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;

		case R.id.btn_install_app:
			// The button's current label decides the action, as set in onCreate.
			final String button_name = _install_app.getText().toString();

			if (button_name.equals("INSTALL APP")) {
				installApk(version_file_name);

			} else if (button_name.equals("OPEN APP")) {

				PackageManager manager = getPackageManager();

				try {
					// getLaunchIntentForPackage gives null when the package is absent or has no
					// launcher entry; that case becomes NameNotFoundException and is swallowed, so
					// the click then does nothing.
					Intent i = manager.getLaunchIntentForPackage(package_name);
					if (i == null) {
						throw new PackageManager.NameNotFoundException();
					}
					i.addCategory(Intent.CATEGORY_LAUNCHER);
					startActivity(i);
				} catch (PackageManager.NameNotFoundException e) {

				}
				
			} else {

				// The download path runs only with a connection; without one, only a toast is
				// shown.
				if(AppUtil.isConnectingToInternet(this))
				{
				SharedPreferences privacySharedPreference = getSharedPreferences(
						"privacy_shared_preference", Context.MODE_PRIVATE);
				
				if (privacySharedPreference.contains("message_display")) {
					_message_sent = privacySharedPreference.getBoolean(
							"message_display", false);
				}
				if (privacySharedPreference.contains("install_info")) {
					_install_info = privacySharedPreference.getBoolean(
							"install_info", false);

				}
				// Unless "do not show" was ticked before, a message dialog appears first, and the
				// download starts only when its OK button is pressed.
				if (_install_info == false) {
					final Dialog dialog = new Dialog(this);

					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(R.layout.custom_install_message, null, false);
					dialog.setContentView(view);
					dialog.setTitle("Message");
					dialog.show();
					
					final CheckBox checkbox_do_not_show = (CheckBox) dialog.findViewById(R.id.CB_not_display);

					Button btn_ok = (Button) dialog.findViewById(R.id.btn_install_info_ok);
					btn_ok.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Ticking the checkbox stores install_info=true, so later downloads
							// skip this dialog.
							if (checkbox_do_not_show.isChecked()) {
								Log.e("DO Not Show Checkbox",

										"Do not show checkbox has been checked");

								SharedPreferences privacySharedPreference = getSharedPreferences(
										"privacy_shared_preference",
										Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = privacySharedPreference
										.edit();
								editor.putBoolean("install_info", true);
								editor.commit();
							}
							
							dialog.dismiss();

							// The controller receives the project details as a list in this fixed
							// index order; the branch without the dialog builds the same list.
							List<String> projectDetail = new ArrayList<String>();
							projectDetail.add(0, file_name);
							projectDetail.add(1, project_name);
							projectDetail.add(2, project_id);
							projectDetail.add(3, test_id);
							projectDetail.add(4, version_name);
							projectDetail.add(5, date_deployed);
							projectDetail.add(6, file_size);
							projectDetail.add(7, package_name);
							// Creates the TestRalmeLix folder if needed before the download
							// starts.
							File freebetaDirectory = new File(_sdcard, "TestRalmeLix");
							if (!freebetaDirectory.exists()) {

								freebetaDirectory.mkdirs();
							}
							
							Log.e("package_name",package_name);
							InstallApkAsyncTaskController downloadTask = new InstallApkAsyncTaskController(
									VersionDetail.this, projectDetail);
							downloadTask.execute(package_url);

						}
					});

				} else {
					List<String> projectDetail = new ArrayList<String>();
					Log.e("Package Name", package_name);
					projectDetail.add(0, file_name);
					projectDetail.add(1, project_name);
					projectDetail.add(2, project_id);
					projectDetail.add(3, test_id);
					projectDetail.add(4, version_name);
					projectDetail.add(5, date_deployed);
					projectDetail.add(6, file_size);
					projectDetail.add(7, package_name);
					File freebetaDirectory = new File(_sdcard, "TestRalmeLix");
					if (!freebetaDirectory.exists()) {

						freebetaDirectory.mkdirs();
					}
					
					// Same download start as in the dialog's OK handler, reached directly when the
					// message is turned off.
					Log.e("package_url",package_url);
					InstallApkAsyncTaskController downloadTask = new InstallApkAsyncTaskController(
							VersionDetail.this, projectDetail);
					downloadTask.execute(package_url);
				}
				}
				else
				{
					
					Toast.makeText(getApplicationContext(), "There is no internet connection",
							Toast.LENGTH_LONG).show();
				}
			}

			break;

		case R.id.btn_send_feedback:
			// Passes the project and version names to the feedback screen; CLEAR_TOP reuses an
			// existing instance of it in the back stack.
			Intent in = new Intent(this, DeveloperFeedback.class);

			in.putExtra("project_name", project_name);
			in.putExtra("version_name", version_name);
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);

			break;
		case R.id.btn_signout:
			// Signing out clears the tester_login flag, then opens the login screen in a fresh
			// task, so the back button cannot return here.
			SharedPreferences tester_shared_preference= getSharedPreferences("tester_shared_preference", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=tester_shared_preference.edit();
			editor.putBoolean("tester_login", false);
			editor.commit();

			Intent i = new Intent(this, TesterLogin.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.putExtra("EXIT", true);
			startActivity(i);

			break;
			
		case R.id.version_detail_title_layout:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * Reports whether any package with this name is installed, whatever its version, based on
	 * whether getPackageInfo throws NameNotFoundException.
	 */
	private boolean appInstalledOrNot(String uri) {
	    PackageManager packageManager = getPackageManager();
	    boolean app_installed = false;
	    try {
	        packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
	        app_installed = true;
	    }
	    catch (PackageManager.NameNotFoundException e) {
	        app_installed = false;
	    }
	    return app_installed ;
	}
	
	/**
	 * Restarts this screen with its original intent, so onCreate runs again and re-evaluates the
	 * button label.
	 */
	public void refreshPage(){
		finish();
		startActivity(getIntent());
	}
	
	/**
	 * Scans every installed package; the result is true only if one has this package name and its
	 * versionName equals the trimmed version_number, and a null versionName never matches.
	 */
	private boolean isVersionAlreadyInstalled(String package_name) {
		Boolean versionDownloadedStatus = false;
		Context context = getApplicationContext();
		final PackageManager pm = context.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo info = packages.get(i);
			if (info.packageName.equals(package_name)) {
				String appVersion = info.versionName;
				
				String available_version = version_number.trim();
				
				if(available_version.equals(appVersion)){
					versionDownloadedStatus = true;
				}	
			}
		}
		return versionDownloadedStatus;
	}
	
	private boolean isVersionfileAlreadyExistInDirectory( String file_name){
		// Same folder and name as the download writes to, so this is a plain existence check.
		String file_path = _sdcard + "/TestRalmeLix/" +file_name;
		File downloaded_file = new File(file_path);
		return downloaded_file.exists();
		
	}

	private boolean isDownloadedFileAndServerFileSizeAreSame(String file_name, String serverSize){
		
		String path = _sdcard + "/TestRalmeLix/" + file_name;
		
		Log.e("DOWNLOADED PATH",path);
		
		File downloaded_file = new File(path);
		
		// Converts bytes to megabytes rounded to two decimals, e.g. 5,242,880 bytes gives 5120
		// after the integer division, then 5.0, formatted as "5".
		long file_size_byte = downloaded_file.length();
		Log.e("FILE SIZE BYTE",""+file_size_byte);
		
		float file_size_mb =  file_size_byte/1024L/1024.0f;
		
		DecimalFormat df = new DecimalFormat("#.##");
		String downloadedFileSize = df.format(file_size_mb);
		
		float downloaded_fileSize = Float.parseFloat(downloadedFileSize);
		// Compares against the stored file_size field, which is also what onCreate passes as
		// serverSize; the value is expected in megabytes as a parsable number.
		float difference = Float.parseFloat(file_size) - downloaded_fileSize;

		Log.e("difference",""+difference);

		// The test is one-sided: a local file larger than the stored size gives a negative
		// difference and passes, while a missing file has length 0 and fails for any stored size
		// of at least 0.01.
		if(difference < 0.01)
			return true;
		return false;
	}
	
	private void installApk(String file_name) {
		
		SharedPreferences testerSharedPreferences = getSharedPreferences(
				"tester_shared_preference", Context.MODE_PRIVATE);
		SharedPreferences selected_project_shared_preference = getSharedPreferences(
				"selected_shared_preference", Context.MODE_PRIVATE);

		// developer_id and tester_id are replaced only when these other stores hold the keys; the
		// install report sends whichever values remain.
		if (selected_project_shared_preference.contains("developer_id")) {
			developer_id = selected_project_shared_preference.getString(
					"developer_id", "0");
		}
		if (testerSharedPreferences.contains("tester_id")) {
			tester_id = testerSharedPreferences
					.getString("tester_id", "0");
		}
		// Hands the apk to the system installer through a file URI; NEW_TASK starts the installer
		// in its own task.
		String Downloadpath = _sdcard + "/TestRalmeLix/" +version_file_name;
		Intent intent = new Intent(Intent.ACTION_VIEW);
    	intent.setDataAndType(Uri.fromFile(new File(Downloadpath)), "application/vnd.android.package-archive");
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	startActivity(intent);
    	// Cleanup of older apks runs right after the installer is started, not after the install
    	// finishes.
    	removePreviousFiles();
    	// Polls every second until this version is installed, then reports the install; stops when this screen finishes
    	Thread thread = new Thread() {
    		public void run() {
    			boolean installed; 
    		    do
    		    {
    		        installed=isVersionAlreadyInstalled(package_name);
    		        System.out.println("Not Installed Yet... Waiting 1 second");
    		        try {
    					sleep(1000);
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				}
    		    }
    		    while(installed == false && !isFinishing());
    		    
    		    // The loop also ends when the activity is finishing; the report is sent only when
    		    // the install was actually seen.
    		    if(installed == true){
    		    	this.interrupt();
    		    	System.out.println("INstalled");
    		    	Log.e("FROM => Test ID",test_id);
    		    	Log.e("FROM => Project ID",project_id);
    		    	Log.e("FROM => Tester ID",tester_id);
    		    	Log.e("FROM => Develper ID",developer_id);
    		    		 List<NameValuePair> projectInfo = new ArrayList<NameValuePair>();
    		 		    projectInfo.add(new BasicNameValuePair("project_id", project_id));
    		 			projectInfo.add(new BasicNameValuePair("tester_id", tester_id));
    		 			projectInfo.add(new BasicNameValuePair("test_id", test_id));
    		 			projectInfo.add(new BasicNameValuePair("developer_id", developer_id));
    				
    		 			// The report carries the four ids as form pairs plus the path of the
    		 			// installed apk.
    		 			projectInstallController = new projectInstallInfoAsyncTaskController(
    		 					VersionDetail.this, projectInfo, Downloadpath);
    		 			projectInstallController.execute();
    		    	}
    		    }
    		};

    		thread.start();
    	}
	
	private TreeSet<String> getListFiles(File parentDir) {
		    // Collects names in a TreeSet, so they come out in natural string order with
		    // duplicates dropped.
		    TreeSet<String> inFiles = new TreeSet<String>();
		    File[] files = parentDir.listFiles();
		    for (File file : files) {		    		
		        // Matches against the stored apk_name field, so every downloaded version of this
		        // apk counts, since each local name ends with it.
		        if(file.getName().contains(file_name)){
		        	 inFiles.add(file.getName());
		        }	
		    }
		    return inFiles;
		}

	// Deletes the first (oldest by name) downloaded apk once more than two are kept
	private void removePreviousFiles(){
		String filepath = _sdcard + "/TestRalmeLix/";
		File downloadedFile = new File(filepath);
		TreeSet<String> listFiles = getListFiles(downloadedFile);
		if(listFiles.size() > 2){
			// first() is the smallest name in string order, e.g. "App_1.10_app.apk" sorts before
			// "App_1.2_app.apk" because '1' comes before '2'.
			String deletedFileName = listFiles.first();
			String fullFilePath = filepath+deletedFileName;
			File downloadedFilePath = new File(fullFilePath); 
			// The existence check guards against the file vanishing between listing and deleting;
			// only one file is removed per call.
			if(downloadedFilePath.exists()){
				downloadedFilePath.delete();
			}
		}
	}		
}
