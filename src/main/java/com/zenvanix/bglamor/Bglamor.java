/*
 * Application subclass that runs once per process before any activity. It measures the device and
 * keeps the results in static fields that the app reads through static getters: density, screen
 * width, whether there is an on-screen navigation bar and its size, version, locale and
 * memory-class flags. It also opens the shared "bglamor_setting" preferences, reads the AppsFlyer
 * and Flurry keys from manifest meta-data, and initialises VK, Flurry and JPush. Static values
 * hold their defaults until onCreate has run, and getSetting throws if called before then.
 */
package com.zenvanix.bglamor;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.flurry.android.FlurryAgent;
import com.zenvanix.bglamor.util.Setting;
import com.zenvanix.bglamor.util.Utils;
import com.vk.sdk.VKSdk;
import com.vk.sdk.util.VKUtil;

public class Bglamor extends Application {

	private static String TAG = Bglamor.class.getSimpleName();

	private static float density;

	private static String version;

	private static String locale;

	private static int versionCode;

	private static int navigationBarHeight;

	private static boolean hasNavigationBar;

	private static int width;

	private static boolean lowerMemoryDevice;
	
	private static boolean memoryLackedDevice;

	private static SharedPreferences pref;
	
	private static String afDevKey;

	static {
		lowerMemoryDevice = true;
		memoryLackedDevice = true;
		navigationBarHeight = 0;
		pref = null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		long start = System.currentTimeMillis();

		Resources resources = getResources();

		density = resources.getDisplayMetrics().density;
		
		setResolution(getApplicationContext());

		pref = getSharedPreferences("bglamor_setting", MODE_PRIVATE);

		// On levels above HONEYCOMB_MR2, a device counts as having a navigation bar when it has
		// neither a permanent menu key nor a back key. Older levels check the back and home keys
		// instead. For example, a phone with no hardware keys gets true.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			boolean hasMenuKey = ViewConfiguration.get(this)
					.hasPermanentMenuKey();
			boolean hasBackKey = KeyCharacterMap
					.deviceHasKey(KeyEvent.KEYCODE_BACK);
			hasNavigationBar = (!hasMenuKey && !hasBackKey);
		} else {
			boolean hasBackKey = KeyCharacterMap
					.deviceHasKey(KeyEvent.KEYCODE_BACK);
			boolean hasHomeKey = KeyCharacterMap
					.deviceHasKey(KeyEvent.KEYCODE_HOME);
			hasNavigationBar = (!hasBackKey && !hasHomeKey);
		}

		if (hasNavigationBar) {
			int resourceId = 0;
			int orientation = resources.getConfiguration().orientation;
			// In landscape, tablets use the bar's landscape height while phones use its width, as
			// the bar then sits at the side. In portrait both read navigation_bar_height.
			if (isTablet(this)) {
				resourceId = resources
						.getIdentifier(
								orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height"
										: "navigation_bar_height_landscape",
								"dimen", "android");
			} else {
				resourceId = resources
						.getIdentifier(
								orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height"
										: "navigation_bar_width", "dimen",
								"android");
			}
			// getIdentifier returns 0 when the platform has no such dimen, and the height then
			// stays at its default of 0.
			if (resourceId > 0) {
				navigationBarHeight = resources.getDimensionPixelSize(resourceId);
			}
		}

		try {
			PackageInfo pi = getPackageManager()
					.getPackageInfo(getPackageName(), 0);
			version = pi.versionName;
			versionCode = pi.versionCode;
			// An empty versionName falls back to the default_app_version string, the same fallback
			// used when the package lookup fails.
			if (Utils.isEmpty(version)) {
				version = getString(R.string.default_app_version);
			}
		} catch (NameNotFoundException e) {
			Log.e(TAG, "Failed to get version name/code ... ");
			version = getString(R.string.default_app_version);
			versionCode = 0;
		}

		locale = resources.getConfiguration().locale.toString();

		long memorySize = Setting.getMemorySize();
		setLowerMemoryDevice(Utils.isLowerMemoryDevice(memorySize));
		setMemoryLackedDevice(Utils.isMemoryLackedDevice(memorySize));

		recordFingerprint(VKUtil.getCertificateFingerprint(this, getPackageName()));

		VKSdk.initialize(this);
		
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// Stays null if the lookup fails; BootActivity passes whatever is stored here to
			// AppsFlyer.
			afDevKey = appInfo.metaData.getString("APPSFLYER_DEV_KEY");
		} catch (NameNotFoundException nne) {
			Log.e(TAG, "Failed to get appsflyer dev key due to NameNotFoundException", nne);
		}
		
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			String apiKey = appInfo.metaData.getString("FLURRY_API_KEY");
			
			// Version, user id, gender and log settings are all given to Flurry before init. The
			// user id is set only when a non-empty token is stored, i.e. for a signed-in user.
			FlurryAgent.setVersionName(version);
			String token = Setting.getToken();
			if (Utils.isNotEmpty(token)) {
				FlurryAgent.setUserId(String.valueOf(Setting.getUserId()));
			}
			FlurryAgent.setGender(Setting.isFemale() ? (byte)0 : (byte)1);
			FlurryAgent.setLogEvents(true);
			
			FlurryAgent.init(this, apiKey);
		} catch (NameNotFoundException nne) {
			Log.e(TAG, "Failed to init flurry sdk due to NameNotFoundException", nne);
		}
		
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		// The stored notification preference is applied on every process start: push is resumed
		// when it is enabled and stopped otherwise.
		if (Setting.isNotificationEnabled()) {
			JPushInterface.resumePush(this);
		} else {
			JPushInterface.stopPush(this);
		}
		
		recordInitializationTimeCost(start);
	}

	private static void setResolution(Context ctx) {
		Point point = new Point();
		WindowManager wm = (WindowManager) ctx.getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// getSize is used from HONEYCOMB_MR2 on, with the older getWidth and getHeight below it;
		// only the x value is kept, as the width.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(point);
		} else {
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		width = point.x;
	}

	private void recordInitializationTimeCost(long start) {
		long timeCost = System.currentTimeMillis() - start;
		Log.i(TAG, "Bglamor initialized in " + timeCost + "ms");
	}

	private void recordFingerprint(String[] fingerprints) {
		if (fingerprints != null && fingerprints.length > 0)
		Log.i(TAG, "[Bglamor Fingerprint] - " + fingerprints[0]);
	}

	public static void setLowerMemoryDevice(boolean isLowerMemoryDevice) {
		Bglamor.lowerMemoryDevice = isLowerMemoryDevice;
	}

	public static boolean isLowerMemoryDevice() {
		return lowerMemoryDevice;
	}

	public static boolean isMemoryLackedDevice() {
		return memoryLackedDevice;
	}

	public static void setMemoryLackedDevice(boolean memoryLackedDevice) {
		Bglamor.memoryLackedDevice = memoryLackedDevice;
	}

	public static String getVersion() {
		return version;
	}

	public static void setLocale(String newLocale) {
		locale = newLocale;
	}

	public static String getLocale() {
		return locale;
	}

	public static int getVersionCode() {
		return versionCode;
	}

	private boolean isTablet(Context c) {
		// Masks out the screen-size bits, so both large and xlarge layouts count as tablets.
		return (c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static int getNavigationBarHeight() {
		return navigationBarHeight;
	}
	
	public static boolean hasNavigationBar() {
		return hasNavigationBar;
	}
	
	public static float getDensity() {
		return density;
	}

	public static int getWidth() {
		return width;
	}

	/**
	 * Throws rather than returning null, so any read before onCreate fails right away.
	 */
	public static SharedPreferences getSetting() {
		if (null == pref) {
			throw new RuntimeException("Setting should not be null ... ");
		} else {
			return pref;
		}
	}
	
	public static String getAfDevKey() {
		return afDevKey;
	}
}
