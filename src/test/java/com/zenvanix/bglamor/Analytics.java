package com.zenvanix.bglamor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.flurry.android.FlurryAgent;
import com.zenvanix.bglamor.util.Setting;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.Map;

/** Keeps the events that the app logs to Flurry, as the analytics service would receive them (robolectric.properties shadows). */
@Implements(FlurryAgent.class)
public class Analytics {

	private static final Map<String, Map<String, String>> events = new HashMap<String, Map<String, String>>();

	@Implementation
	protected static void logEvent(String eventId, Map<String, String> parameters) {
		events.put(eventId, new HashMap<String, String>(parameters));
	}

	/** The last event of this name named the signed-in user by the user id, not by the session token. */
	public static void assertUserIsTheId(String eventId) {
		assertNotNull(eventId + " was not logged", events.get(eventId));
		assertEquals(String.valueOf(Setting.getUserId()), events.get(eventId).get("User"));
	}

	@Resetter
	public static void reset() {
		events.clear();
	}
}
