/*
 * Collects string constants: names of preference stores, the keys saved in them, install-info keys
 * and server addresses. URL_ROOT and the three URLs built from it carry a host, while the
 * script-name constants after them do not. No constant here is read or written at run time except
 * through URL_ROOT's system property lookup.
 */
package com.ralmelix.util;

/**
 * This class contains constants used as shared preference keys and server
 * URLs.
 */
public class AppText {
	/**
	 * As a compile-time constant it is copied into every class that reads it, so changing it means
	 * recompiling those classes too.
	 */
	public static final boolean DEVELOPER_MODE = false;

	/*
	 * Activity Status
	 */
	public static final String KEY_APP_STATUS = "apps_status";
	public static final String KEY_EMAIL_OPTION = "email_option";
	public static final String KEY_PRIVACY_CHECK = "privacy_check";
	public static final String KEY_DEPLOYED_DATE = "deployed_date";
	/*
	 * Activities Shared Preference
	 */
	public static final String KEY_TESTER_SHARED_PREFERENCE = "tester_shared_preference";
	/**
	 * The string values, not the constant names, are what get stored; renaming a constant is
	 * harmless, but changing a value means anything saved under the old string is no longer found.
	 */
	public static final String KEY_TESTER_ID = "tester_id";

	public static final String KEY_PRIVACY_SHARED_PREFERENCE = "privacy_shared_preference";

	public static final String KEY_SELECTED_PROJECT_SHARED_PREFERENCE = "selected_shared_preference";
	public static final String KEY_PROJECTS = "projects";
	public static final String KEY_PROJECT_ID = "project_id";
	public static final String KEY_PROJECT_NAME = "project_name";
	public static final String KEY_DEVELOPER_NAME = "developer_name";
	public static final String KEY_PROJECT_LAST_UPDATE = "last_update";
	public static final String KEY_DEVELOPER_ID = "developer_id";

	public static final String KEY_SELECTED_PROJECT_DETAIL_SHARED_PREFERENCE = "selected_project_detail_shared_preference";
	public static final String KEY_APK_NAME = "apk_name";
	public static final String KEY_PROJECT_DETAIL = "project_detail";
	public static final String KEY_FOLDER_NAME = "folder_name";
	public static final String KEY_TEST_ID = "test_id";
	public static final String KEY_REQUIRED_OS = "required_os";
	public static final String KEY_TEST_DESCRIPTION = "test_description";
	public static final String KEY_PACKAGE_NAME = "package_name";
	public static final String KEY_LOGO_URL = "logo_url";
	public static final String KEY_PACKAGE_URL = "package_url";
	public static final String KEY_PACKAGE_SIZE = "package_size";
	public static final String KEY_VERSION_NAME = "version_name";
	public static final String KEY_PROJECT_ICON_NAME = "project_icon_name";

	public static final String KEY_APPS_SHARED_PREFERENCE = "apps_shared_preference";

	public static final String KEY_TESTER_DETAIL = "tester_detail";
	public static final String KEY_TESTER_NAME = "name";
	public static final String KEY_TESTER_EMAIL = "email";
	public static final String KEY_TESTER_LOGIN = "tester_login";
	public static final String KEY_TESTER_PASSWORD = "password";

	/*
	 * Install info keys
	 */
	public static final String INSTALL_INFO = "install_info";
	public static final String INSTALL_MESSAGE = "message_display";

	/*
	 * Server Connection
	 */
	// The server's root address: the system property "ralmelix.server", else the app's own host
	public static final String URL_ROOT = System.getProperty("ralmelix.server", "http://testserver.example/");
	/**
	 * Built from URL_ROOT once, when the class initializes, so a later change to the
	 * ralmelix.server property affects neither this nor the two lines below. The joins assume
	 * URL_ROOT ends in a slash; a property value without one would run the host and the path
	 * together.
	 */
	public static final String URL_LOCAL = URL_ROOT + "freebeta_script/";
	public static final String URL_UPLOADS = URL_ROOT + "uploads/";
	public static final String URL_APP_FILE = URL_ROOT + "assets/application_file/app.apk";
	/**
	 * These script names carry no host or path, so a caller has to prefix them with a base address
	 * before sending a request to them.
	 */
	public static final String URL_DEVICE = "device_info.php";
	public static final String URL_FORGOT_PASSWORD = "forgot_password.php";
	public static final String URL_PROJECT_DETAIL = "project_detail.php";
	public static final String URL_PROJECT = "project_list.php";
	public static final String URL_PROJECT_INFO = "project_info.php";
	public static final String URL_TESTER_LOGIN = "tester_login.php";
	public static final String URL_SEND_FEEDBACK = "send_feedback.php";

	public static final String KEY_DEVICE_UDID = "device_udid";
	public static final String KEY_DEVICE_NAME = "device_name";
}
