/*
 * Covers signing in with e-mail and password, registering, and signing in with VK. Most tests
 * start from the Profile tab and wait for the sign-in or register screen to finish. They then
 * return to MainActivity and wait for the name the server reports. The negative tests launch the
 * screens directly and check the error hint without the screen finishing or a user being signed
 * in.
 */
package com.zenvanix.bglamor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvanix.bglamor.MainActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.RegisterActivity;
import com.zenvanix.bglamor.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A1 sign in with e-mail and password, A2 register, A3 sign in with VK. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AccountBase {

	@Test
	public void signInWithEmailShowsTheAccountOnTheProfileTab() {
		MainActivity main = profileTab();
		// Signed out, tapping the name opens the sign-in screen.
		main.findViewById(R.id.profile_name).performClick();
		SignInActivity signIn = open(SignInActivity.class);
		type(signIn, R.id.login_email, EMAIL);
		type(signIn, R.id.login_password, PASSWORD);
		signIn.findViewById(R.id.login_btn).performClick();
		// Sign-in is answered asynchronously; the screen finishes on success.
		host.waitFor(signIn::isFinishing);

		// the Profile tab asks for the user with the kept token
		host.back(main);
		// The displayed name is the server's name for the account, so the test waits for it after
		// returning.
		host.waitFor(() -> text(main, R.id.profile_name).equals("Test Buyer"));
		assertTrue(signedIn());
	}

	@Test
	public void signInNeedsBothFieldsAndAWrongPasswordShowsTheHint() {
		SignInActivity signIn = host.launch(SignInActivity.class);
		// The button stays disabled until both e-mail and password are filled.
		assertFalse(signIn.findViewById(R.id.login_btn).isEnabled());
		type(signIn, R.id.login_email, EMAIL);
		assertFalse(signIn.findViewById(R.id.login_btn).isEnabled());
		type(signIn, R.id.login_password, "wrong-password");
		assertTrue(signIn.findViewById(R.id.login_btn).isEnabled());

		signIn.findViewById(R.id.login_btn).performClick();
		// A wrong password keeps the screen open and shows the hint once the server answers.
		host.waitFor(() -> text(signIn, R.id.error_hint).equals(signIn.getString(R.string.email_or_password_wrong)));
		assertFalse(signIn.isFinishing());
		assertFalse(signedIn());

		// typing again clears the hint
		type(signIn, R.id.login_password, PASSWORD);
		assertEquals("", text(signIn, R.id.error_hint));
	}

	@Test
	public void registerWithTheAgreementSignsInTheNewAccount() {
		MainActivity main = profileTab();
		main.findViewById(R.id.profile_name).performClick();
		open(SignInActivity.class).findViewById(R.id.signin_to_register).performClick();
		RegisterActivity register = open(RegisterActivity.class);
		// The address is unique per run, so registering never hits the taken-email case on a
		// shared server.
		type(register, R.id.reg_email, "new" + System.nanoTime() + "@bglamor.test");
		type(register, R.id.reg_password, "pass1234");
		type(register, R.id.reg_nick_name, "New Buyer");
		// The agreement box starts checked.
		assertTrue(((android.widget.CheckBox) register.findViewById(R.id.sign_up_check_agree)).isChecked());
		register.findViewById(R.id.reg_btn).performClick();
		host.waitFor(register::isFinishing);

		host.back(main);
		host.waitFor(() -> text(main, R.id.profile_name).equals("New Buyer"));
	}

	@Test
	public void registerRefusesABadEmailAMissingAgreementAndATakenEmail() {
		RegisterActivity register = host.launch(RegisterActivity.class);
		// The malformed address is refused locally: the hint is asserted right after the click,
		// without waiting.
		type(register, R.id.reg_email, "not-an-email");
		type(register, R.id.reg_password, "pass1234");
		type(register, R.id.reg_nick_name, "Someone");
		register.findViewById(R.id.reg_btn).performClick();
		assertEquals(register.getString(R.string.register_input_correct_email), text(register, R.id.error_hint));

		type(register, R.id.reg_email, EMAIL);
		// EMAIL is already registered, but unchecking the agreement makes the agreement hint
		// appear first, before any server check.
		register.findViewById(R.id.sign_up_check_agree).performClick();
		register.findViewById(R.id.reg_btn).performClick();
		assertEquals(register.getString(R.string.register_agree_service_hint), text(register, R.id.error_hint));

		// With the agreement checked again, the request reaches the server, so the test waits for
		// the taken-email hint.
		register.findViewById(R.id.sign_up_check_agree).performClick();
		register.findViewById(R.id.reg_btn).performClick();
		host.waitFor(() -> text(register, R.id.error_hint).equals(register.getString(R.string.email_already_exist)));
		assertFalse(register.isFinishing());
		assertFalse(signedIn());
	}

	@Test
	public void vkSignInSignsInTheVkUser() {
		MainActivity main = profileTab();
		main.findViewById(R.id.profile_name).performClick();
		SignInActivity signIn = open(SignInActivity.class);
		// The VK path signs in with the VK user, whose name is expected to be "Test User".
		signIn.findViewById(R.id.vk_login).performClick();
		host.waitFor(signIn::isFinishing);

		host.back(main);
		host.waitFor(() -> text(main, R.id.profile_name).equals("Test User"));
		assertTrue(signedIn());
	}
}
