package com.ralmelix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralmelix.util.AppText;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.BetaTestServer;

/** Runs the screens against a fresh copy of the sample data, served by the stand-in where AppText points. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppWithServer {

	Context context = RuntimeEnvironment.getApplication();
	Path data;

	@Before
	public void serveSampleData() throws IOException {
		data = BetaTestServer.serveCopy(URI.create(AppText.URL_ROOT).getPort(), Paths.get(System.getProperty("ralmelix.sample")));
		// doInBackground runs inside execute(), so a screen's server call is answered before the next step
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** The next intent the app started, in the order it started them. */
	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the screen that the app opened next, with the intent that opened it. */
	static <T extends Activity> T follow(Class<T> screen) {
		Intent intent = next();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void click(Activity screen, int id) {
		click(screen.findViewById(id));
	}

	static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	void offline() {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	SharedPreferences prefs(String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	void acceptedTerms() {
		prefs("privacy_shared_preference").edit().putBoolean("privacy_check", true).commit();
	}

	void signedIn(String testerID) {
		acceptedTerms();
		prefs("tester_shared_preference").edit().putString("tester_id", testerID).putString("name", "Ann Tester").commit();
	}

	List<String> records(String table) throws IOException {
		List<String> lines = Files.readAllLines(data.resolve(table + ".tsv"));
		return lines.subList(1, lines.size());
	}
}
