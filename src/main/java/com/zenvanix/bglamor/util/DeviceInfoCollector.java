/*
 * Gathers one snapshot of the device in a single pass: memory and CPU figures, phone identifiers,
 * network type, a root check, and the screen diagonal and resolution. Each phone identifier is
 * guarded against a missing permission. Blank values are replaced by ABSENT before everything goes
 * into one CollectDeviceInfoRequest. The request runs through the given SpiceManager with an
 * always-expired cache duration, so a cached reply is not reused. Only a successful reply marks
 * the first launch done; a failure only logs.
 */
package com.zenvanix.bglamor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.zenvanix.bglamor.api.request.CollectDeviceInfoRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.UUID;

/**
 * Collects the device's details once, on the first launch, and sends them to the server's init
 * call. Meant to run off the UI thread. Also stores the total memory and the advertising id in
 * Setting; the first-launch flag is cleared once the server has taken the details, so a failed
 * send is tried again on the next launch.
 */
public class DeviceInfoCollector {

	private static final String TAG = DeviceInfoCollector.class.getSimpleName();

	/**
	 * Sent for a value the device does not give, as the imsi and telenum headers expect.
	 */
	private static final String ABSENT = "0";

	/**
	 * Files whose presence isRooted takes as a sign of root: common locations of the su binary and
	 * a superuser app.
	 */
	private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/app/Superuser.apk"};

	public static void collect(Context context, SpiceManager spiceManager) {
		Context ctx = context.getApplicationContext();

		// Stored before the request whatever its outcome. readTotalMemory gives 0 on failure,
		// which Utils counts as a low-memory device.
		Setting.setMemoryInfo(readTotalMemory());

		// No advertising library is linked, so the app keeps an id of its own, made once per install.
		String advertisingId = Setting.getAdvertisingId();
		// Once stored, the id is reused on later launches, so every send from this install carries
		// the same id.
		if (Utils.isEmpty(advertisingId)) {
			advertisingId = UUID.randomUUID().toString();
			Setting.setAdvertisingId(advertisingId);
		}

		String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

		TelephonyManager telephony = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = null;
		String imsi = null;
		String telenum = null;
		// Each identifier is read in its own try, so a missing permission blanks only that value;
		// the nulls become ABSENT later.
		try {
			imei = telephony.getDeviceId();
		} catch (SecurityException e) {
			Log.w(TAG, "No access to the device id", e);
		}
		try {
			imsi = telephony.getSubscriberId();
		} catch (SecurityException e) {
			Log.w(TAG, "No access to the subscriber id", e);
		}
		try {
			telenum = telephony.getLine1Number();
		} catch (SecurityException e) {
			Log.w(TAG, "No access to the phone number", e);
		}
		// Any SIM state other than ready, such as absent or locked, reports NO.
		String hasSim = telephony.getSimState() == TelephonyManager.SIM_STATE_READY ? Constants.YES : Constants.NO;

		String cpu = Build.CPU_ABI;
		String cpuCore = String.valueOf(Runtime.getRuntime().availableProcessors());

		ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
		// No active network, or any network type other than Wi-Fi, is reported as 3G.
		String network = networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI
				? Constants.NETWORK_WIFI : Constants.NETWORK_3G;

		String rooted = isRooted() ? Constants.YES : Constants.NO;

		String macAddress = null;
		try {
			WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifi.getConnectionInfo();
			if (wifiInfo != null) {
				macAddress = wifiInfo.getMacAddress();
			}
		} catch (SecurityException e) {
			Log.w(TAG, "No access to the MAC address", e);
		}

		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		// Example: 1080 x 1920 px at 480 dpi on both axes is 2.25 x 4 inches, whose diagonal of
		// 4.59 formats as "4.6".
		double widthInches = metrics.widthPixels / metrics.xdpi;
		double heightInches = metrics.heightPixels / metrics.ydpi;
		String lcdSize = String.format(Locale.US, "%.1f", Math.sqrt(widthInches * widthInches + heightInches * heightInches));
		String resolution = metrics.widthPixels + Constants.CHAR_X + metrics.heightPixels;

		CollectDeviceInfoRequest request = new CollectDeviceInfoRequest(advertisingId, orAbsent(androidId),
				Constants.APP_CHANNEL, orAbsent(imei), orAbsent(imsi), orAbsent(telenum), orAbsent(cpu), cpuCore,
				network, rooted, orAbsent(macAddress), hasSim, lcdSize, resolution);
		spiceManager.execute(request, Constants.COLLECT_DEVICE_INFO_REQUEST_CACHE_KEY_PREFIX,
				DurationInMillis.ALWAYS_EXPIRED, new RequestListener<String>() {
					@Override
					public void onRequestFailure(SpiceException spiceException) {
						Log.w(TAG, "Failed to send the device info", spiceException);
					}

					@Override
					public void onRequestSuccess(String result) {
						Setting.firstLaunched();
					}
				});
	}

	private static String orAbsent(String value) {
		// Blank counts as well as null, so whitespace-only values are also sent as ABSENT.
		return Utils.isTrimEmpty(value) ? ABSENT : value;
	}

	private static boolean isRooted() {
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * MemTotal of /proc/meminfo in bytes, or 0 when it cannot be read.
	 */
	private static long readTotalMemory() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/meminfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("MemTotal:")) {
					// A line reads like "MemTotal:   3887004 kB". Splitting on whitespace puts the
					// number at index 1, and the kB value times 1024 gives bytes, so 3887004
					// becomes 3980292096.
					String[] parts = line.trim().split("\\s+");
					return Long.parseLong(parts[1]) * 1024;
				}
			}
		} catch (IOException e) {
			Log.w(TAG, "Failed to read the total memory", e);
		} catch (NumberFormatException e) {
			Log.w(TAG, "Failed to read the total memory", e);
		} finally {
			// Closed in finally, so the early return inside the loop also releases the file.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Log.w(TAG, "Failed to close /proc/meminfo", e);
				}
			}
		}
		return 0;
	}
}
