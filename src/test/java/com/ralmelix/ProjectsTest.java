/*
 * Checks the project list and the build dashboard against the sample tables: what each row shows,
 * refreshing after the data changes, what a tap stores in selected_shared_preference and
 * selected_project_detail_shared_preference, and the sign-out, back and about navigation. Tester 1
 * has two projects and tester 2 has one, which gives the list its two behaviours.
 */
package com.ralmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import com.ralmelix.dto.ProjectDTO;
import com.ralmelix.util.AppText;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;

public class ProjectsTest extends AppWithServer {

	@Test
	public void theListShowsTheTestersProjectsRefreshesAndStoresTheTappedOne() throws Exception {
		signedIn("1");
		TesterProjectList list = start(TesterProjectList.class);
		ListView rows = list.findViewById(R.id.LV_tester_project);
		assertEquals(2, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("Weather Now", text(row.findViewById(R.id.TV_project_name)));
		assertEquals("Developer: Dana Developer", text(row.findViewById(R.id.TV_developer_name)));
		// The hour 04 from the projects table shows as 04:15 AM.
		assertEquals("Last Update: Nov 30, 2026 04:15 AM", text(row.findViewById(R.id.TV_last_update)));

		Path projects = data.resolve("projects.tsv");
		// Renames the first project and moves its hour to 12 in the file, so only a fresh fetch
		// can show the change; 12:15 must show as PM, so hour 12 is read as noon.
		Files.write(projects, Files.readString(projects).replace("Weather Now", "Weather Later").replace(" 04:", " 12:").getBytes());
		click(list, R.id.icon_refresh);
		assertEquals("Weather Later", ((ProjectDTO) rows.getAdapter().getItem(0)).getProjectName());
		assertEquals("Last Update: Nov 30, 2026 12:15 PM", text(rows.getAdapter().getView(0, null, rows).findViewById(R.id.TV_last_update)));

		// Position 1 is the second project: project 11 with developer 101.
		rows.performItemClick(null, 1, 0);
		assertEquals("11", prefs("selected_shared_preference").getString("project_id", null));
		assertEquals("101", prefs("selected_shared_preference").getString("developer_id", null));
		follow(TesterDashboard.class);
	}

	@Test
	public void aSingleProjectOpensItsBuildsAndTheirTitleShowsTheListAgain() {
		signedIn("2");
		start(TesterProjectList.class);
		// With a single project, the list stores it and opens its dashboard at once.
		assertEquals("10", prefs("selected_shared_preference").getString("project_id", null));
		click(follow(TesterDashboard.class), R.id.dashboard_title_layout);
		TesterProjectList list = follow(TesterProjectList.class);
		// Opened from the dashboard title, the list stays and starts nothing more.
		assertNull(next());
		assertEquals(1, ((ListView) list.findViewById(R.id.LV_tester_project)).getAdapter().getCount());
	}

	@Test
	public void theDashboardListsTheBuildsAndDetailsStoresOne() throws Exception {
		signedIn("1");
		Path builds = data.resolve("builds.tsv");
		// 09:30 becomes 12:30, which must display as 12:30 PM.
		Files.write(builds, Files.readString(builds).replace(" 09:30", " 12:30").getBytes());
		prefs("selected_shared_preference").edit().putString("project_id", "10").commit();
		ListView rows = start(TesterDashboard.class).findViewById(R.id.LV_tester_dashboard);
		assertEquals(2, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("Weather Now (com.example.weather)", text(row.findViewById(R.id.TV_app_name)));
		assertEquals("Version:Beta - 1.1", text(row.findViewById(R.id.TV_app_version)));
		// The server computes the size as bytes / 1024 in whole numbers, then / 1024f to two
		// decimals: a 20000-byte file gives 19 / 1024f ≈ 0.0186, shown as 0.02.
		assertEquals("Size: 0.02MB", text(row.findViewById(R.id.TV_app_size)));
		assertEquals("Nov 20, 2026 - 12:30 PM", text(row.findViewById(R.id.TV_date_deployed)));

		click(row.findViewById(R.id.Btn_details));
		SharedPreferences build = prefs("selected_project_detail_shared_preference");
		// Row 1 is the 1.1 build, test_id 1001; its package URL joins the uploads root, folder and
		// file name.
		assertEquals("1001", build.getString("test_id", null));
		assertEquals(AppText.URL_UPLOADS + "weather/weather-1.1.apk", build.getString("package_url", null));
		assertEquals("Nov 20, 2026 - 12:30 PM", text(follow(VersionDetail.class).findViewById(R.id.TV_date_deployed)));
	}

	@Test
	public void backFromTheListReturnsToSignInWithoutSigningInAgain() {
		signedIn("1");
		prefs("tester_shared_preference").edit().putString("email", "ann@example.com").putString("password", "ann123")
				.putBoolean("tester_login", true).commit();
		// Even with stored credentials and tester_login set, back from the list shows the sign-in
		// form, which stays open and does not sign in again.
		start(TesterProjectList.class).onBackPressed();
		assertFalse(follow(TesterLogin.class).isFinishing());
		assertNull(next());
	}

	@Test
	public void signOutFromTheListTheDashboardAndABuild() {
		signedIn("1");
		// VersionDetail is started directly here, so a version name is stored for it first.
		prefs("selected_project_detail_shared_preference").edit().putString("version_name", "Beta - 1.2").commit();
		for (Class<? extends Activity> screen : List.of(TesterProjectList.class, TesterDashboard.class, VersionDetail.class)) {
			// Set again on each pass, because every sign-out clears it.
			prefs("tester_shared_preference").edit().putBoolean("tester_login", true).commit();
			click(start(screen), R.id.btn_signout);
			assertFalse(prefs("tester_shared_preference").getBoolean("tester_login", true));
			follow(TesterLogin.class);
		}
	}

	@Test
	public void aboutOpensTheProjectsOrTheBuilds() {
		signedIn("1");
		click(start(TesterProjectList.class), R.id.btn_about);
		click(follow(AboutFreeBetaTest.class), R.id.btn_dashboard);
		follow(TesterProjectList.class);
		// Started on its own, About's back image opens the dashboard rather than the list.
		click(start(AboutFreeBetaTest.class), R.id.img_back);
		follow(TesterDashboard.class);
	}
}
