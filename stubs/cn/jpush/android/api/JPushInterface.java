// Stand-in for the JPush push service: no push connection; tags and alias are accepted at once
// (response code 0).
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void resumePush(Context context) {
	}

	public static void stopPush(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/**
	 * Drops null and blank tags.
	 */
	public static Set<String> filterValidTags(Set<String> tags) {
		Set<String> valid = new LinkedHashSet<String>();
		for (String tag : tags) {
			if (tag != null && tag.trim().length() > 0) {
				valid.add(tag);
			}
		}
		return valid;
	}

	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
		callback.gotResult(0, null, tags);
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		callback.gotResult(0, alias, null);
	}
}
