package com.zenvanix.bglamor.shopping;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zenvanix.bglamor.AppHost;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.SignInActivity;
import com.zenvanix.bglamor.util.Setting;
import com.zenvanix.bglamor.util.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

/** Shared setup of the shopping tests: a fresh shopper on the replacement server, signed in through the app. */
final class Shop {

	private static final AtomicInteger count = new AtomicInteger();

	private Shop() {
	}

	/** Registers a new account on the server (its data as a seed would hold it) and signs in through SignInActivity. */
	static String signInNew(AppHost host) {
		String account = "shopper" + count.incrementAndGet() + "-" + System.nanoTime() + "@bglamor.test";
		call("register", "account=" + enc(account) + "&password=secret123");
		Activity signIn = host.launch(SignInActivity.class);
		((TextView) signIn.findViewById(R.id.login_email)).setText(account);
		((TextView) signIn.findViewById(R.id.login_password)).setText("secret123");
		signIn.findViewById(R.id.login_btn).performClick();
		host.waitFor(() -> Utils.isNotEmpty(Setting.getToken()));
		return Setting.getToken();
	}

	/** The server's JSON answer to one API call with the signed-in token. */
	static String call(String path, String query) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().getUrl() + "/bg/api/" + path + "?" + query).openConnection();
			String token = Setting.getToken();
			if (token != null) {
				c.setRequestProperty("token", token);
			}
			InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
			try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
				return s.hasNext() ? s.next() : "";
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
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
}
