/*
 * Downloads an APK from the URL passed to execute() into the FreeBetaTest folder on external
 * storage, then opens the system installer on it. onPreExecute shows a custom progress dialog and
 * holds a partial wake lock. doInBackground streams the file in 4 KB chunks and publishes
 * percentages, which onProgressUpdate turns into megabyte and percent text. onPostExecute releases
 * the lock, dismisses the dialog, and either shows the error string or launches the install. The
 * fields _fileSizeMb and _fileName are written on the background thread and read later by the UI
 * callbacks.
 */
package com.ralmelix.api_controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmelix.R;
import com.ralmelix.TesterDashboard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class UpdateFreeBetaTestApk extends AsyncTask<String, Integer, String> {

	/**
	 * Same root as the path built in doInBackground; both must name the same folder, or the
	 * installer is pointed at a file that was never written.
	 */
	File _sdcard = Environment.getExternalStorageDirectory();
	/**
	 * Total size in megabytes, set once the response headers arrive; it stays 0 until then.
	 */
	float _fileSizeMb = 0;
	private PowerManager.WakeLock _mWakeLock;
	private ProgressDialog _mProgressDialog;
	private Context _context;
	String _fileSize;
	private String _fileName;

	TextView _tvProjectSize;
	TextView _tvPercentage;
	ProgressBar _downloadProgress;
	projectInstallInfoAsyncTaskController projectInstallController;
	TesterDashboard _testerDashboard;
	
	/**
	 * The context shows the dialog, supplies the power service and starts the installer activity.
	 */
	public UpdateFreeBetaTestApk(Context context)
	{
		_context = context;
		
	}
	
	/**
	 * Returns null on success and an error text otherwise; onPostExecute treats any non-null
	 * result as a message to toast.
	 */
	@Override
	protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }
            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();
            // Example: 5242880 bytes gives 5.0 MB, while an unknown length of -1 gives a tiny
            // negative value.
            _fileSizeMb = fileLength / 1024f / 1024f;
            // Takes everything after the last slash, so a/b/app.apk is saved as app.apk.
            _fileName = sUrl[0].substring(sUrl[0].lastIndexOf('/') + 1);
            // The mkdirs result is ignored; if the folder cannot be made, the FileOutputStream
            // below throws and the exception text becomes the result.
            new File(_sdcard, "FreeBetaTest").mkdirs();

            // download the file
            input = connection.getInputStream();
            String downloadedApkPath = Environment.getExternalStorageDirectory() + "/FreeBetaTest/" + _fileName;
            output = new FileOutputStream(downloadedApkPath);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // stop if the task was cancelled
                if (isCancelled()) {
                    input.close();
                    // A cancelled task does not reach onPostExecute, so no installer starts; the
                    // finally block still closes the streams and disconnects.
                    return null;
                }
                // total is a long, so total * 100 does not overflow for large files; for example,
                // 2097152 of 5242880 bytes publishes 40.
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            // Any failure, such as a malformed URL or a storage error, becomes the result string.
            return e.toString();
        } finally {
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
        return null;
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
		// take CPU lock to prevent CPU from going off if the user
		// presses the power button during download
		_mProgressDialog = new ProgressDialog(_context);
		_mProgressDialog.show();
		_mProgressDialog.setContentView(R.layout.custom_progress_dialog);
		// These lookups must follow setContentView, because the views come from the custom layout.
		_tvProjectSize = (TextView) _mProgressDialog.findViewById(R.id.tv_dialogueTotalSize);
		_tvPercentage = (TextView) _mProgressDialog.findViewById(R.id.tv_dialoguePercentage);
		_downloadProgress = (ProgressBar) _mProgressDialog.findViewById(R.id.progressBar1);
		_mProgressDialog.setIndeterminate(true);
		_mProgressDialog.setCancelable(false);
        PowerManager pm = (PowerManager) _context
                .getSystemService(Context.POWER_SERVICE);
        _mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        _mWakeLock.acquire();
		_mProgressDialog.show();
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		// if we get here, length is known, now set indeterminate to false
		_mProgressDialog.setIndeterminate(false);
		int percentage = progress[0];
		// Derives the downloaded megabytes from the percentage rather than the byte count: 40% of
		// 5.0 MB gives 2.0, which is formatted as "2", so the label reads 2MB/5.0MB.
		float downloadProgress = (_fileSizeMb * percentage) / 100;
		DecimalFormat df = new DecimalFormat("#.##");
		String download_progress = df.format(downloadProgress);
		_tvProjectSize.setText(download_progress + "MB" + "/" + _fileSizeMb + "MB");
		_downloadProgress.setProgress(progress[0]);
		_tvPercentage.setText(progress[0] + "%");
		
	}
	
	@Override
	protected void onPostExecute(String result) {
		
		// Released before the result check, so both the error path and the success path free the
		// lock.
		_mWakeLock.release();
		_mProgressDialog.dismiss();
		if (result != null) {
			Toast.makeText(_context, result, Toast.LENGTH_LONG).show();
			return;
		}
		// Rebuilds the path used by doInBackground from _fileName, which the background step set
		// before this callback runs.
		String downloadedApkPath =  _sdcard + "/FreeBetaTest/" + _fileName;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(downloadedApkPath)),
				"application/vnd.android.package-archive");
		// Required to start an activity from a Context that may not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		_context.startActivity(intent);
	}
	
	
}
