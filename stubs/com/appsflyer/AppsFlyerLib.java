// Stand-in for the AppsFlyer tracking library: every member is a no-op; nothing is recorded or sent.
package com.appsflyer;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {
	public static void setAppsFlyerKey(String key) {
	}

	public static void sendTracking(Context context) {
	}

	public static void setCustomerUserId(String id) {
	}

	public static void onActivityResume(Activity activity) {
	}

	public static void onActivityPause(Activity activity) {
	}

	public static void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
	}
}
