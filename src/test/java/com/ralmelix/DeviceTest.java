/*
 * Covers DeviceInfo, the screen shown after sign-in: registering the device with the server,
 * offering and downloading a newer app package, and its dashboard button online and offline. Each
 * test signs in tester 1 and reads the devices and mails tables that the server appends to.
 */
package com.ralmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DeviceTest extends AppWithServer {

	@Test
	public void theDeviceIsRegisteredOnceAndTheProjectListOpens() throws Exception {
		signedIn("1");
		// The ANDROID_ID set here is expected as the last field of the devices row.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		start(DeviceInfo.class);
		assertTrue(records("devices").get(0).matches("1\t.+\ta1b2c3"));
		assertTrue(records("mails").get(0).startsWith("ann@example.com\tWelcome\t"));
		assertEquals("Your device is registered", ShadowToast.getTextOfLatestToast());
		follow(TesterProjectList.class);

		// A second start with the same tester and ID: the server refuses the duplicate, the app
		// shows its own already-registered text, adds no row and still opens the project list.
		start(DeviceInfo.class);
		assertEquals("Your device is already registered with the FreeBetaTest server.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, records("devices").size());
		follow(TesterProjectList.class);
	}

	@Test
	public void aNewerAppIsOfferedAndDownloadedIntoFreeBetaTest() throws Exception {
		signedIn("1");
		// Raising the version the server reports is what makes DeviceInfo offer the update.
		Files.write(data.resolve("app_version.txt"), "2".getBytes());
		start(DeviceInfo.class);
		// Drops the project-list intent started after registering, so the next intent read is the
		// installer's.
		next();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Latest Version of FreeBetaTest Avalible", shadowOf(offer).getTitle());
		click(offer.getButton(AlertDialog.BUTTON_POSITIVE));

		File apk = new File(Environment.getExternalStorageDirectory(), "FreeBetaTest/app.apk");
		assertEquals(Files.size(data.resolve("assets/application_file/app.apk")), apk.length());
		Intent installer = next();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(apk), installer.getData());
	}

	@Test
	public void aFailedAppDownloadIsShownAndNotInstalled() throws Exception {
		signedIn("1");
		Files.write(data.resolve("app_version.txt"), "2".getBytes());
		// With the package gone the server answers 404, which shows as a toast and starts no
		// installer.
		Files.delete(data.resolve("assets/application_file/app.apk"));
		start(DeviceInfo.class);
		next();
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("Server returned HTTP 404 Not Found", ShadowToast.getTextOfLatestToast());
		assertNull(next());
	}

	@Test
	public void theDashboardButtonOpensTheMenuOnlineAndOffersTheSettingsOffline() {
		signedIn("1");
		DeviceInfo device = start(DeviceInfo.class);
		next();
		click(device, R.id.btn_dashboard);
		MainHomePage menu = follow(MainHomePage.class);
		click(menu, R.id.btn_install_app);
		follow(TesterDashboard.class);
		click(start(MainHomePage.class), R.id.btn_send_feedback);
		follow(DeveloperFeedback.class);

		// Offline, the same button shows a dialog whose positive button opens the system settings.
		offline();
		click(start(DeviceInfo.class), R.id.btn_dashboard);
		AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Internet Connection", shadowOf(settings).getTitle());
		click(settings.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(Settings.ACTION_SETTINGS, next().getAction());
	}
}
