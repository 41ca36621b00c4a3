/*
 * Drives the build page of project 10 through download, install, launch and feedback, and checks
 * each result against the files the test server writes into the data copy. Most tests reach the
 * page the same way, through the dashboard's first row, and preset install_info so the
 * install-info dialog is skipped; the first test shows how that flag gets stored. The package
 * installer is played by adding a package to Robolectric's package manager. Install reports come
 * from an app thread rather than the main looper, so those tests sleep and poll the installs
 * table.
 */
package com.ralmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

public class BuildTest extends AppWithServer {

	/**
	 * Where the tests expect downloaded builds to be written, and where they place files from an
	 * earlier run.
	 */
	File folder = new File(Environment.getExternalStorageDirectory(), "TestRalmeLix");
	/**
	 * The name the page is expected to give the 1.2 download: the version after Beta_, then the
	 * file name of the served package.
	 */
	File download = new File(folder, "Beta_1.2_weather-1.2.apk");

	/** Signs in as tester 1 and opens the newest build of Weather Now from its dashboard. */
	private VersionDetail openBuild() {
		signedIn("1");
		// Project 10 and developer 100 are the values the install report and the feedback row are
		// expected to carry.
		prefs("selected_shared_preference").edit().putString("project_id", "10").putString("project_name", "Weather Now")
				.putString("developer_id", "100").commit();
		ListView rows = start(TesterDashboard.class).findViewById(R.id.LV_tester_dashboard);
		// Row 0 is the newest build, 1.2, whose test_id 1000 appears in the install report.
		click(rows.getAdapter().getView(0, null, rows).findViewById(R.id.Btn_details));
		return follow(VersionDetail.class);
	}

	/** Plays the package installer: the package appears, with a launcher activity. */
	private void install(String versionName) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.weather";
		info.versionName = versionName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		ShadowPackageManager packages = shadowOf(context.getPackageManager());
		packages.installPackage(info);
		// The MAIN/LAUNCHER filter lets a launch intent for the package resolve to this activity,
		// which anInstalledBuildOpens expects to be started.
		ComponentName main = new ComponentName(info.packageName, info.packageName + ".Main");
		packages.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, launcher);
	}

	/** The install report, once the app's polling thread has sent it (its last step ends the process, so the main looper is not run after it). */
	private List<String> awaitInstallReport() throws Exception {
		// At most 100 checks 100 ms apart, about ten seconds, stopping as soon as a row appears.
		for (int i = 0; i < 100 && records("installs").isEmpty(); i++) {
			Thread.sleep(100);
		}
		return records("installs");
	}

	/** While only an older version is installed nothing is reported; once this one is installed, its install is. */
	private void reportedOnceThisVersionIsInstalled() throws Exception {
		// Gives the polling thread time to run while only the older version is installed; the
		// empty table then shows that version is not reported.
		Thread.sleep(1500);
		assertTrue(records("installs").isEmpty());
		install("1.2");
		// The row is project_id, tester_id, test_id, developer_id in the server's append order:
		// project 10, tester 1, build 1000, developer 100.
		assertEquals(List.of("10\t1\t1000\t100"), awaitInstallReport());
	}

	@Test
	public void aDownloadIsSavedInTestRalmeLixAndOffersTheInstall() throws Exception {
		VersionDetail build = openBuild();
		// Feedback stays disabled while the build is not installed; the prefilled-form test shows
		// it enabled once 1.2 is.
		assertFalse(build.findViewById(R.id.btn_send_feedback).isEnabled());
		click(build, R.id.btn_install_app);
		Dialog info = ShadowDialog.getLatestDialog();
		((CheckBox) info.findViewById(R.id.CB_not_display)).setChecked(true);
		// Checking the box before OK is what stores install_info, asserted next.
		click(info.findViewById(R.id.btn_install_info_ok));

		assertTrue(prefs("privacy_shared_preference").getBoolean("install_info", false));
		// The saved file must have exactly the byte size of the file the server serves.
		assertEquals(Files.size(data.resolve("uploads/weather/weather-1.2.apk")), download.length());
		assertEquals("Install Weather Now Beta-1.2 and exit TestRalmeLix",
				text(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.error_textView)));
	}

	@Test
	public void aDownloadOfTheWrongSizeShowsTheProblem() throws Exception {
		prefs("privacy_shared_preference").edit().putBoolean("install_info", true).commit();
		VersionDetail build = openBuild();
		// The file is shrunk after the page was opened, so it no longer has the size the server
		// listed when the build was loaded, and the download is expected to be refused.
		Files.write(data.resolve("uploads/weather/weather-1.2.apk"), new byte[5000]);
		click(build, R.id.btn_install_app);
		assertEquals("There was a problem during the download of Weather Now . Please try again.",
				text(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.error_textView)));
	}

	@Test
	public void aDownloadedBuildIsInstalledAndReported() throws Exception {
		prefs("privacy_shared_preference").edit().putBoolean("install_info", true).commit();
		// An older version installed keeps the button on install rather than open.
		install("1.1");
		click(openBuild(), R.id.btn_install_app);
		// OK on the install prompt is what starts the package installer.
		click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok));
		Intent installer = next();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(Uri.fromFile(download), installer.getData());
		reportedOnceThisVersionIsInstalled();
	}

	@Test
	public void aBuildDownloadedBeforeInstallsFromItsFileAndTheOldestFileGoes() throws Exception {
		// Files from an earlier run: the 1.2 download plus two empty files named for versions 1.0
		// and 1.1.
		folder.mkdirs();
		Files.copy(data.resolve("uploads/weather/weather-1.2.apk"), download.toPath());
		File oldest = new File(folder, "Beta_1.0_weather-1.2.apk");
		File older = new File(folder, "Beta_1.1_weather-1.2.apk");
		oldest.createNewFile();
		older.createNewFile();
		// 1.1.2 is below 1.2, so the page still offers INSTALL APP and uses the existing file
		// without downloading.
		install("1.1.2");

		VersionDetail build = openBuild();
		assertEquals("INSTALL APP", text(build.findViewById(R.id.btn_install_app)));
		click(build, R.id.btn_install_app);
		assertEquals(Uri.fromFile(download), next().getData());
		// Only the oldest file, version 1.0, is removed; the 1.1 file stays.
		assertFalse(oldest.exists());
		assertTrue(older.exists());
		reportedOnceThisVersionIsInstalled();
	}

	@Test
	public void anInstallAfterTheBuildPageIsLeftIsNotReported() throws Exception {
		folder.mkdirs();
		Files.copy(data.resolve("uploads/weather/weather-1.2.apk"), download.toPath());
		VersionDetail build = openBuild();
		click(build, R.id.btn_install_app);
		// Leaving the page before the package appears must stop the report: after the wait and the
		// install, ten seconds of polling still find no row.
		build.onBackPressed();
		Thread.sleep(1500);
		install("1.2");
		assertTrue(awaitInstallReport().isEmpty());
	}

	@Test
	public void anInstalledBuildOpens() throws Exception {
		install("1.2");
		VersionDetail build = openBuild();
		// With 1.2 already installed, the page opens with the installed dialog and the button
		// reads OPEN APP.
		assertEquals("Application Installed !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("OPEN APP", text(build.findViewById(R.id.btn_install_app)));
		click(build, R.id.btn_install_app);
		// Opening goes through the launcher activity that install registers.
		assertEquals("com.example.weather", next().getComponent().getPackageName());
	}

	@Test
	public void feedbackNeedsADescription() throws Exception {
		install("1.2");
		click(openBuild(), R.id.btn_send_feedback);
		DeveloperFeedback feedback = follow(DeveloperFeedback.class);
		// Sending with an empty description sets the field error and writes no feedback row.
		click(feedback, R.id.btn_sendfeedback);
		assertEquals("Description is required", ((EditText) feedback.findViewById(R.id.et_description)).getError().toString());
		assertTrue(records("feedback").isEmpty());
	}

	@Test
	public void feedbackIsSentWithThePrefilledFormAndTheReplyIsShown() throws Exception {
		install("1.2");
		VersionDetail build = openBuild();
		assertTrue(build.findViewById(R.id.btn_send_feedback).isEnabled());
		click(build, R.id.btn_send_feedback);
		DeveloperFeedback feedback = follow(DeveloperFeedback.class);
		assertEquals("Weather Now", text(feedback.findViewById(R.id.et_project_name)));
		((Spinner) feedback.findViewById(R.id.sp_bug_priority)).setSelection(1);
		((EditText) feedback.findViewById(R.id.et_description)).setText("Crashes on start");
		click(feedback, R.id.btn_sendfeedback);

		List<String> sent = Arrays.asList(records("feedback").get(0).split("\t"));
		// Fields 0 to 5 are project, project name, tester, developer, version and OS; field 6, the
		// send time, is not compared; fields 7 to 10 are type, priority, description and tester
		// name.
		assertEquals(List.of("10", "Weather Now", "1", "100", "Beta - 1.2", "Android"), sent.subList(0, 6));
		// Spinner position 1 is expected to give High; the type is never set, so Bug is the form's
		// initial choice.
		assertEquals(List.of("Bug", "High", "Crashes on start", "Ann Tester"), sent.subList(7, 11));
		AlertDialog reply = ShadowAlertDialog.getLatestAlertDialog();
		// The shown text is the server's reply, which names the developer from the projects table.
		assertEquals("Your feedback has been sent to Dana Developer", text(reply.findViewById(android.R.id.message)));
	}
}
