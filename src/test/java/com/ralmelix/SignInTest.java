/*
 * Walks the entry path: the terms screen, the sign-in form and its links, automatic sign-in with
 * stored credentials, and forgotten passwords. Results are read from tester_shared_preference,
 * from toasts and from the mails table that the server appends to; the signIn helper accepts the
 * terms first so that the form stays open.
 */
package com.ralmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppWithServer {

	@Test
	public void firstStartAsksForTheTermsThenShowsTheSignInForm() {
		// Without accepted terms, the sign-in screen finishes at once and opens PrivacyCheck.
		assertTrue(start(TesterLogin.class).isFinishing());
		follow(PrivacyCheck.class);

		acceptedTerms();
		TesterLogin login = start(TesterLogin.class);
		assertFalse(login.isFinishing());
		assertTrue(login.findViewById(R.id.B_singin).isShown());
	}

	@Test
	public void termsAreStoredOnlyWhenTheBoxIsChecked() {
		PrivacyCheck privacy = start(PrivacyCheck.class);
		// Agreeing without the box checked only shows a toast and stores nothing.
		click(privacy, R.id.btn_agree);
		assertEquals("You must checked the checbox to accept policies", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs("privacy_shared_preference").contains("privacy_check"));

		click(privacy, R.id.privacy_checkbox);
		click(privacy, R.id.btn_agree);
		assertTrue(prefs("privacy_shared_preference").getBoolean("privacy_check", false));
		follow(TesterLogin.class);

		// Back on the terms screen asks before exiting instead of closing.
		privacy.onBackPressed();
		assertEquals("Application Exit !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	/**
	 * Fills both fields and taps sign-in; the reply is handled before click returns, because
	 * server calls run inside execute.
	 */
	private TesterLogin signIn(String email, String password) {
		acceptedTerms();
		TesterLogin login = start(TesterLogin.class);
		((EditText) login.findViewById(R.id.ET_emailAddress)).setText(email);
		((EditText) login.findViewById(R.id.ET_password)).setText(password);
		click(login, R.id.B_singin);
		return login;
	}

	@Test
	public void signInStoresTheTesterAndOpensDeviceInfo() {
		signIn("ann@example.com", "ann123");
		// Tester 1 is the sample tester with this email address.
		assertEquals("1", prefs("tester_shared_preference").getString("tester_id", null));
		assertTrue(prefs("tester_shared_preference").getBoolean("tester_login", false));
		follow(DeviceInfo.class);
	}

	@Test
	public void aWrongPasswordClearsTheStoredTester() {
		// A tester ID left from before must be removed by a failed sign-in.
		prefs("tester_shared_preference").edit().putString("tester_id", "1").commit();
		signIn("ann@example.com", "wrong");
		assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs("tester_shared_preference").contains("tester_id"));
	}

	@Test
	public void anInactiveTesterIsToldTheEmailIsNotValidated() {
		// The server's only refusal text is Wrong email or password, so here it answers with
		// success and the tester's row; the not-validated message, and starting no screen, come
		// from what the app reads in that row.
		signIn("cid@example.com", "cid123");
		assertEquals("Email not validated yet", ShadowToast.getTextOfLatestToast());
		assertNull(next());
	}

	@Test
	public void withoutAConnectionNothingIsSent() {
		// With no active network the app is expected not to call the server at all, so no tester
		// is stored.
		offline();
		signIn("ann@example.com", "ann123");
		assertEquals("There is no internet connection", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs("tester_shared_preference").contains("tester_id"));
	}

	@Test
	public void aSignedInTesterIsSignedInAgainOnTheNextStart() {
		acceptedTerms();
		// Stored credentials with tester_login set sign in again on start and go straight to
		// DeviceInfo.
		prefs("tester_shared_preference").edit().putString("email", "ann@example.com").putString("password", "ann123")
				.putBoolean("tester_login", true).commit();
		start(TesterLogin.class);
		follow(DeviceInfo.class);
	}

	@Test
	public void theCheckBoxShowsAndHidesThePassword() {
		acceptedTerms();
		TesterLogin login = start(TesterLogin.class);
		EditText password = (EditText) login.findViewById(R.id.ET_password);
		((CheckBox) login.findViewById(R.id.checkbox_show_password)).setChecked(true);
		// While the box is checked, the field drops its password transformation and shows the
		// text.
		assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		((CheckBox) login.findViewById(R.id.checkbox_show_password)).setChecked(false);
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
	}

	@Test
	public void theSignInFormOpensSignUpAndForgotPassword() {
		acceptedTerms();
		TesterLogin login = start(TesterLogin.class);
		click(login, R.id.B_signup);
		follow(TesterSignUp.class);
		click(login, R.id.TV_forget_password);
		follow(ForgotPassword.class);
	}

	@Test
	public void forgotPasswordNeedsAnEmail() throws Exception {
		ForgotPassword forgot = start(ForgotPassword.class);
		// An empty email sets the field error and sends no mail.
		click(forgot, R.id.B_get_password);
		assertEquals("Email adress is required", ((EditText) forgot.findViewById(R.id.ET_emailAddress)).getError().toString());
		assertTrue(records("mails").isEmpty());
	}

	@Test
	public void forgotPasswordMailsThePasswordAndOkOpensSignIn() throws Exception {
		ForgotPassword forgot = start(ForgotPassword.class);
		((EditText) forgot.findViewById(R.id.ET_emailAddress)).setText("ann@example.com");
		click(forgot, R.id.B_get_password);
		// The server mails the stored password to the address, adding one row to mails.
		assertEquals("ann@example.com\tYour password\tYour password is ann123", records("mails").get(0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your password has been sent to ann@example.com",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// OK on the confirmation returns to the sign-in form.
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		follow(TesterLogin.class);
	}
}
