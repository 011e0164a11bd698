// Stand-in for the Flurry analytics agent: every member is a no-op; nothing is recorded or sent.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public class FlurryAgent {
	public static void init(Context context, String apiKey) {
	}

	public static void setVersionName(String versionName) {
	}

	public static void setUserId(String userId) {
	}

	public static void setGender(byte gender) {
	}

	public static void setLogEvents(boolean logEvents) {
	}

	public static void onStartSession(Context context) {
	}

	public static void onEndSession(Context context) {
	}

	public static void onPageView() {
	}

	public static void logEvent(String eventId) {
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
	}

	/**
	 * Unlike Flurry, where a timed logEvent starts a timer that endTimedEvent closes, nothing is
	 * started here.
	 */
	public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
	}

	public static void endTimedEvent(String eventId) {
	}
}
