package com.zenvanix.bglamor.shopping;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvanix.bglamor.AppHost;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.SignInActivity;
import com.zenvanix.bglamor.util.Setting;
import com.zenvanix.bglamor.util.Utils;

import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

/** Shared setup of the shopping tests: a fresh shopper on the replacement server, signed in through the app. */
final class Shop {

	private static final AtomicInteger count = new AtomicInteger();

	private Shop() {
	}

	/** A default address in Moscow, as a shopper saved it before. */
	static final String[] ADDRESS = {"address/add", "isDefault=1&firstName=Anna&middleName=&lastName=Ivanova&userPhone=%2B7-9160000000"
			+ "&userCountry=Russian+Federation&userState=Moscow&userCity=Central+okrug&userAddress1=Arbat+10&userAddress2=apt.+3&userZip=119002&countryCode=RU"};

	/** A billing e-mail given at an earlier order. */
	static final String[] EMAIL = {"user/addBillingEmail", "email=anna%40bglamor.test"};

	/** A card saved at an earlier payment. */
	static final String[] CARD = {"quickPay/add", "quickpayId=qp-anna&cardNumber=411111******1111"};

	/**
	 * Registers a new account on the server, gives it the data of earlier visits (setup: API path
	 * and query, run as that account), and signs in with it through SignInActivity.
	 */
	static void signInNew(AppHost host, String[]... setup) {
		String account = "shopper" + count.incrementAndGet() + "-" + System.nanoTime() + "@bglamor.test";
		String answer = call(null, "register", "account=" + enc(account) + "&password=secret123");
		String token = new JsonParser().parse(answer).getAsJsonObject().getAsJsonObject("user").get("token").getAsString();
		for (String[] c : setup) {
			call(token, c[0], c[1]);
		}
		Activity signIn = host.launch(SignInActivity.class);
		((TextView) signIn.findViewById(R.id.login_email)).setText(account);
		((TextView) signIn.findViewById(R.id.login_password)).setText("secret123");
		signIn.findViewById(R.id.login_btn).performClick();
		host.waitFor(() -> Utils.isNotEmpty(Setting.getToken()));
	}

	/** The server's JSON answer to one API call as the signed-in user. */
	static String call(String path, String query) {
		return call(Setting.getToken(), path, query);
	}

	private static String call(String token, String path, String query) {
		return AppHost.api(token, path, query);
	}

	static JsonObject json(String path, String query) {
		return new JsonParser().parse(call(path, query)).getAsJsonObject();
	}

	static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The visible texts under a view (a list header, a dialog), as AppHost.screen gives them. */
	static String texts(View view) {
		return AppHost.texts(view);
	}
}
