package com.zenvanix.bglamor.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvanix.bglamor.AppHost;
import com.zenvanix.bglamor.MainActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.RegisterActivity;
import com.zenvanix.bglamor.SignInActivity;
import com.zenvanix.bglamor.util.Setting;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** What the account tests share: the host, the Profile tab, and signing in through the app's own screens. */
abstract class AccountBase {

	static final String EMAIL = "test@bglamor.test";
	static final String PASSWORD = "secret123";

	AppHost host;
	Application app;

	@Before
	public void startHost() {
		host = new AppHost();
		app = RuntimeEnvironment.getApplication();
	}

	/** MainActivity switched to the Profile tab (the Me tab), with the tab's first answers in. */
	MainActivity profileTab() {
		final MainActivity main = host.launch(MainActivity.class);
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("TabProfile");
		host.idle();
		if (signedIn()) {
			host.waitFor(() -> !text(main, R.id.profile_name).equals(main.getString(R.string.profile_name_login)));
		}
		host.settle();
		return main;
	}

	/** Waits until the Profile tab's order counters show what the server counts for the user; returns those counts. */
	JsonObject waitForOrderCounters(MainActivity main) {
		JsonObject count = serverAnswer("order/getOrderCount").getAsJsonObject("count");
		String pay = count.get("payCount").getAsString(), confirm = count.get("deliveryCount").getAsString();
		host.waitFor(() -> text(main, R.id.wait_to_pay_count).equals(pay) && text(main, R.id.wait_to_confirm_count).equals(confirm));
		return count;
	}

	/** Launches the screen of the given class that the app started (other starts on the way, such as the promo popup, are passed by). */
	<T extends Activity> T open(Class<T> type) {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			if (intent.getComponent().getClassName().equals(type.getName())) {
				return host.launch(type, intent);
			}
		}
		throw new AssertionError(type.getSimpleName() + " was not started");
	}

	/** Signs in on SignInActivity, launched on its own, as the user types. */
	void signIn(String email, String password) {
		SignInActivity signIn = host.launch(SignInActivity.class);
		type(signIn, R.id.login_email, email);
		type(signIn, R.id.login_password, password);
		signIn.findViewById(R.id.login_btn).performClick();
		host.waitFor(signIn::isFinishing);
	}

	/** Registers a new account on RegisterActivity (signed in afterwards) and returns its e-mail. */
	String registerNewAccount(String nickname) {
		String email = "u" + System.nanoTime() + "@bglamor.test";
		RegisterActivity register = host.launch(RegisterActivity.class);
		type(register, R.id.reg_email, email);
		type(register, R.id.reg_password, "pass1234");
		type(register, R.id.reg_nick_name, nickname);
		register.findViewById(R.id.reg_btn).performClick();
		host.waitFor(register::isFinishing);
		assertTrue(signedIn());
		return email;
	}

	static boolean signedIn() {
		String token = Setting.getToken();
		return token != null && !token.isEmpty();
	}

	void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
		host.idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The content of the shown dialog that holds the view with this id. */
	static View dialogWith(int id) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
				return dialogs.get(i).findViewById(id).getRootView();
			}
		}
		throw new AssertionError("no dialog shows " + id);
	}

	/** The content of the popup window the app showed last. */
	View popup() {
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	/** What the server answers the signed-in user for a GET of this API path (to know what a screen should show). */
	static JsonObject serverAnswer(String path) {
		return new JsonParser().parse(AppHost.api(Setting.getToken(), path, "")).getAsJsonObject();
	}
}
