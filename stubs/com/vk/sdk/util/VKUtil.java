// Stand-in for the VK SDK utilities: the SHA-1 fingerprints of the package's signing certificates.
package com.vk.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class VKUtil {
	/**
	 * Null when the package or its signatures cannot be read.
	 */
	public static String[] getCertificateFingerprint(Context context, String packageName) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			if (info.signatures == null) {
				return null;
			}

			String[] fingerprints = new String[info.signatures.length];
			for (int i = 0; i < info.signatures.length; i++) {
				Signature signature = info.signatures[i];
				byte[] digest = MessageDigest.getInstance("SHA-1").digest(signature.toByteArray());
				StringBuilder hex = new StringBuilder();
				for (byte b : digest) {
					hex.append(String.format("%02X", b));
				}
				fingerprints[i] = hex.toString();
			}
			return fingerprints;
		} catch (Exception e) {
			return null;
		}
	}
}
