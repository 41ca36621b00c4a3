/*
 * Downloads an APK from a server URL into a file under external storage, showing a custom progress
 * dialog while it runs. It then checks the saved file's size against the expected size and offers
 * to start the system installer. The constructor fixes the file path and expected size that
 * doInBackground, onProgressUpdate and onPostExecute all rely on. The cancel button clears the
 * shared `_running` flag, which both stops the read loop and makes onPostExecute return early.
 * After the installer is launched, a background thread polls the package manager until the
 * expected version appears, then reports the install through
 * projectInstallInfoAsyncTaskController.
 */
package com.ralmelix.api_controller;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmelix.R;
import com.ralmelix.VersionDetail;
import com.ralmelix.util.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class InstallApkAsyncTaskController extends AsyncTask<String, Integer, String> implements View.OnClickListener {
	
	File _sdcard;
	VersionDetail _versionDetail;
	Button _btnCancel;
	String _versionName;
	String _projectName;
	String _testID;
	String file_path;
	private Context _context;
	private String _fileName;
	String _projectID;
	String testerID;
	String developerID;
	/**
	 * Set to true by the polling thread once checkInstalled matches the installed version.
	 */
	boolean isAppInstall = false;
	TextView _tvProjectName;
	TextView _tvVersion;
	TextView _tvDateDeployed;
	TextView _tvProjectSize;
	TextView _tvPercentage;
	String _dateDeployed;
	String _fileSize;
	ProgressBar _downloadProgress;
	/**
	 * Expected download size in megabytes, parsed from the project detail list; used for the
	 * progress label and for the completeness check.
	 */
	float _fileSizeMb =0;
	/**
	 * Cleared only by the cancel button; the read loop tests it before every read.
	 */
	Boolean _running = true;
	Boolean isInternetPresent=false;
	String _packageName;
	projectInstallInfoAsyncTaskController projectInstallController;
	private PowerManager.WakeLock _mWakeLock;
	private ProgressDialog _mProgressDialog;
	
	
	/**
	 * The list is read by position: 0 file name, 1 project name, 2 project id, 3 test id, 4
	 * version name, 5 deploy date, 6 size in MB, 7 package name. The context must be a
	 * VersionDetail, or the cast throws.
	 */
	public InstallApkAsyncTaskController(Context context,List<String> projectDetail){
		_context = context;
		_fileName =projectDetail.get(0);
		_projectName = projectDetail.get(1);
		_projectID = projectDetail.get(2);
		_testID = projectDetail.get(3);
		_versionName = projectDetail.get(4);
        _dateDeployed = projectDetail.get(5);
        _fileSize = projectDetail.get(6);
        _packageName = projectDetail.get(7);
        _versionDetail = (VersionDetail)context;
        _fileSizeMb = Float.parseFloat(_fileSize);
        _sdcard  = Environment.getExternalStorageDirectory();
        // For version "Build - 1.2" and file "app.apk" this gives
        // "<sdcard>/TestRalmeLix/Build_1.2_app.apk".
        file_path = _sdcard + "/TestRalmeLix/"+_versionName.replace(" - ", "_")+ "_" + _fileName;
        
	}
	
	/**
	 * Streams the first URL argument into file_path and returns a status string that onPostExecute
	 * uses to pick a dialog.
	 */
	@Override
	protected String doInBackground(String... serverUrl) {
		
		 InputStream input = null;
	        OutputStream output = null;
	        HttpURLConnection connection = null;
		
        try
	        {

            URL url = new URL(serverUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
	            connection.connect();
	            
	            // A non-OK response ends the task with a null result.
	            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
	             
	            	Toast.makeText(_context, "Internet Connection Problem", Toast.LENGTH_LONG).show();
	                Log.e("Connection Error",connection.getResponseCode()+"");
	             
	                return null;
	            }
	            
	            
            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

	            // download the file
	                 
	                input = connection.getInputStream();
	                output = new FileOutputStream(file_path);
            
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                // The `_running` check comes before the read, so after a cancel click no further
                // data is read or written.
                while (_running&&(count = input.read(data)) != -1) {
                	
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                    	//update the progress
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                  
                }
            
                // Any string other than "memory error" leads onPostExecute to compare the file
                // size, so a finished download and an exception message take the same path.
                return "sucess";
		}
	        catch(Exception e){
	        	
	        	return e.toString();
	        	
	        }
	        catch (OutOfMemoryError e) {
	        	
				return "memory error";
			}
	        
	        finally {
	            // Output is closed before input, and each stream is closed only if it was opened.
	            try {
	                if (output != null)
	                    output.close();
	                    if (input != null)
	                    input.close();
	            } catch (IOException ignored) {
	            }

	            if (connection != null)
	                connection.disconnect();
	           
	        }
		
	}

	/**
	 * Builds the progress dialog and takes a wake lock before the download starts; the lock is
	 * released in onPostExecute.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		isInternetPresent = AppUtil.isConnectingToInternet(_context);
		
	        _mProgressDialog = new ProgressDialog(_context);
	        _mProgressDialog.show();
	        
	        
	        // The custom layout is set after the first show, and every findViewById below depends
	        // on it.
	        _mProgressDialog.setContentView(R.layout.custom_progress_dialog);
	      
	      _tvProjectName = (TextView)_mProgressDialog.findViewById(R.id.tv_dialogueProjectName);
	      _tvVersion = (TextView)_mProgressDialog.findViewById(R.id.tv_dialogueProjectVersion);
	      _tvDateDeployed = (TextView)_mProgressDialog.findViewById(R.id.tv_dialogueDeployedTime);
	       _tvProjectSize =(TextView)_mProgressDialog.findViewById(R.id.tv_dialogueTotalSize);
	       _tvPercentage= (TextView)_mProgressDialog.findViewById(R.id.tv_dialoguePercentage);
	       
	       _tvProjectName.setText(_projectName);
	       _tvVersion.setText("Version: "+_versionName);
	       _tvDateDeployed.setText(_dateDeployed);
	       
	       
	        _btnCancel = (Button) _mProgressDialog.findViewById(R.id.btn_cancel);
	        
	        _btnCancel.setOnClickListener(this);
	        
	        _downloadProgress = (ProgressBar)_mProgressDialog.findViewById(R.id.progressBar1);
	        _mProgressDialog.setIndeterminate(true);
	        // Not cancelable, so the layout's cancel button is the only way to stop the download
	        // from the dialog.
	        _mProgressDialog.setCancelable(false);
	    
	        // keep the device awake during the download
	        PowerManager pm = (PowerManager) _context.getSystemService(Context.POWER_SERVICE);
	        _mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,
	             getClass().getName());
	        _mWakeLock.acquire();
	        _mProgressDialog.show();
		
	}

	/**
	 * Turns a percentage into the megabytes done: 40% of 12.5 MB gives "5MB/12.5MB" and "40%".
	 */
	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
        // if we get here, length is known, now set indeterminate to false
        _mProgressDialog.setIndeterminate(false);
        int percentage = progress[0];
       float downloadProgress = (_fileSizeMb*percentage)/100;
       DecimalFormat df = new DecimalFormat("#.##");
   	   String download_progress = df.format(downloadProgress);
   	   
   	   
        _tvProjectSize.setText(download_progress+"MB/"+_fileSizeMb+"MB");
        _downloadProgress.setProgress(progress[0]);
        
        _tvPercentage.setText(progress[0]+"%");     
        
	}
	
	

	@Override
	protected void onPostExecute(String result) {
		
		// The wake lock and dialog are released first, so this also happens when the user
		// cancelled.
		_mWakeLock.release();
    	_mProgressDialog.dismiss();
		// A cancelled download has already been deleted by onClick, so no dialog follows.
		if (!_running) {
			return;
		}
		
		// Low-memory result: shows the out-of-space message with an OK button that only closes the
		// dialog.
		if (result.equalsIgnoreCase("memory error")) {
			
		    // get download_error_dialog.xml view
		    LayoutInflater inflater = LayoutInflater.from(_context);
		    View dialogview_message = inflater.inflate(R.layout.download_error_dialog, null);
 
		    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_context);
		 
		    alertDialogBuilder.setCancelable(false);
		  
		    final AlertDialog alertDialog = alertDialogBuilder.create();
		    // set download_error_dialog.xml to alertdialog
		    alertDialog.setView(dialogview_message);
		    Button btn_ok = (Button) dialogview_message.findViewById(R.id.btn_ok);
		     TextView tv_errorMessage = (TextView)dialogview_message.findViewById(R.id.error_textView);
		     tv_errorMessage.setText("This device doesn't have enough space to download '" + _projectName+ "'. Consider deleting apps or content that you no longer need and try again.");
		    
		    btn_ok.setOnClickListener(new View.OnClickListener() {
	 
			    @Override
			    public void onClick(View arg0) {
			    	
					alertDialog.dismiss();
			    	
			    }
		    });
		     alertDialog.show();

		}else{
		
		   // Measures the saved file in megabytes, rounded to two decimals with US symbols so
		   // Float.parseFloat can read it back.
		   File file = new File(file_path);
		   long file_size_byte = file.length();
		   Log.e("FILE SIZE BYTE", file_size_byte+"");
		   float file_size_kb = file_size_byte/1024;
		   float file_size_mb = file_size_kb/1024;
		   DecimalFormat dd = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
		   String downloaded_fileSize = dd.format(file_size_mb);		
		   float difference = _fileSizeMb - Float.parseFloat(downloaded_fileSize);
		   
		   Log.e("difference", difference+"");
		  
		 
			// Treats the file as complete when it is within 0.01 MB of the expected size; a file
			// larger than expected also passes, since the difference is then negative.
			if(difference< 0.01){
		    // get download_error_dialog.xml view
		    LayoutInflater inflater = LayoutInflater.from(_context);
		    View dialogview = inflater.inflate(R.layout.download_error_dialog, null);
 
		    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_context);
		 
		    alertDialogBuilder.setCancelable(false);
		  
		    final AlertDialog alertDialog = alertDialogBuilder.create();
		    // set download_error_dialog.xml to alertdialog
		    alertDialog.setView(dialogview);
			
			TextView tv_message = (TextView)dialogview.findViewById(R.id.error_textView);
			
			// All whitespace is removed from the version, so "Build - 1.2" is shown as
			// "Build-1.2".
			String version = _versionName.replaceAll("\\s","");
			
			tv_message.setText("Install "+ _projectName +" " +version +" and exit TestRalmeLix");
			
			Button btn_dialog = (Button) dialogview.findViewById(R.id.btn_ok);
			
			 // On OK, reads the stored ids, opens the installer for the saved APK and starts the
			 // polling thread.
			 btn_dialog.setOnClickListener(new View.OnClickListener() {
					 
				    @Override
				    public void onClick(View arg0) {
				    	
						alertDialog.dismiss();
						
						SharedPreferences testerSharedPreferences = _context.getSharedPreferences("tester_shared_preference",
																Context.MODE_PRIVATE); 
																
						SharedPreferences selected_project_shared_preference = _context.getSharedPreferences("selected_shared_preference",Context.MODE_PRIVATE);
																
							// Each id is only assigned when its key exists; otherwise the field
							// keeps its previous value, null if never set.
							if (selected_project_shared_preference.contains("developer_id")) {

							developerID = selected_project_shared_preference
									.getString(
											"developer_id",
											"0");

							}

							if (testerSharedPreferences.contains("tester_id")) {

								testerID = testerSharedPreferences.getString(
										"tester_id", "0");

							}
						
						
						
						Intent intent = new Intent(Intent.ACTION_VIEW);
						  intent.setDataAndType(Uri.fromFile(new File(file_path)), "application/vnd.android.package-archive");
						  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						_context.startActivity(intent);
					   
					   // poll every second until this version shows up, then report the install; stop when the screen finishes
					   Thread thread = new Thread() {
						    @Override
						    public void run() {
						        boolean installed;
						        // Checks once a second and stops when the expected version is
						        // installed or the VersionDetail screen is finishing.
						        do {
						            installed = checkInstalled(_packageName);
						            System.out.println("Not Installed Yet... Waiting 1 second");
						            try {
						                sleep(1000);
						            }
						            catch (InterruptedException e) {
						                e.printStackTrace();
						            }
						        } while (!installed && !_versionDetail.isFinishing());
						               
						                // Posts project, tester, test and developer ids together
						                // with the file path to record the install.
						                if (installed==true) {
						                    interrupt();
						                    System.out.println("INstalled");
						                    isAppInstall = true;
						                    
						                    List<NameValuePair>  projectInfo = new ArrayList<NameValuePair>();
						                    projectInfo.add(new BasicNameValuePair("project_id", 	_projectID));
											projectInfo.add(new BasicNameValuePair("tester_id",
													testerID));
											projectInfo.add(new BasicNameValuePair("test_id",
													_testID));
											projectInfo.add(new BasicNameValuePair("developer_id",
													developerID));
						                    
													 projectInstallController = new projectInstallInfoAsyncTaskController(_versionDetail,projectInfo,file_path);
													projectInstallController.execute();
						                }
						       
						    }
						};

						thread.start();
					    
				 }
		    });
					    
			alertDialog.show();
			
			}
				
				    	
			else{
			    // get download_error_dialog.xml view
			    LayoutInflater inflater = LayoutInflater.from(_context);
			    // A size mismatch means an incomplete download: shows a retry message with an OK
			    // button that only closes the dialog.
			    View dialogView = inflater.inflate(R.layout.download_error_dialog, null);
	 
			    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_context);
			 
			    alertDialogBuilder.setCancelable(false);
			  
			    final AlertDialog alertDialog = alertDialogBuilder.create();
			    // set download_error_dialog.xml to alertdialog
			    alertDialog.setView(dialogView);
			    Button btn_ok = (Button) dialogView.findViewById(R.id.btn_ok);
			    
			    TextView tv_errorMessage = (TextView)dialogView.findViewById(R.id.error_textView);
			     tv_errorMessage.setText("There was a problem during the download of " + _projectName+" . Please try again.");
			    
			    btn_ok.setOnClickListener(new View.OnClickListener() {
		 
				    @Override
				    public void onClick(View arg0) {
				    	
						alertDialog.dismiss();
				    	
				    }
			    });
			    alertDialog.show();
					
			    if(new File(file_path).exists()){
			    }
				
			}
		
	}

	}

	/**
	 * Cancel button handler: stops the read loop, closes the progress dialog and deletes any
	 * partial file.
	 */
	@Override
	public void onClick(View v) {
		_running = false;
		_mProgressDialog.dismiss();
		File downloadedFile = new File(file_path);
		if(downloadedFile.exists()){
			
			downloadedFile.delete();
			
		}
		
	}
	
	/**
	 * Compares the text after the first "-" in the version name with the installed package's
	 * versionName; "Build - 1.2" matches an installed "1.2". A package that is not installed gives
	 * false.
	 */
	private boolean checkInstalled(String uri) {
        PackageManager pm = _context.getPackageManager();
        boolean app_installed = false;
        try {
                app_installed = _versionName.split("-")[1].trim().equals(
                        pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES).versionName);
        }
        catch (PackageManager.NameNotFoundException e) {
                app_installed = false;
        }
        return app_installed;
	}
	

}
