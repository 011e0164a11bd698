// Stand-in for the GarnoDex gateway's request helpers: a local signature and the form body.
package com.garnodex.util;

import com.garnodex.GarnoDex;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class CommonUtil {
	/**
	 * SHA-256 (hex) of the request's "key=value&" pairs in key order, signValue left out. Nothing
	 * here checks it.
	 */
	public static String getSignValue(Map<String, String> reqInfo, GarnoDex.OceanSignType signType) {
		StringBuilder plain = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(reqInfo).entrySet()) {
			if (!"signValue".equals(entry.getKey())) {
				plain.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
			}
		}

		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(plain.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The request as an URL-encoded form body; a null value is sent empty.
	 */
	public static String getPostString(Map<String, String> reqInfo) {
		StringBuilder post = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : reqInfo.entrySet()) {
				if (post.length() > 0) {
					post.append('&');
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				post.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return post.toString();
	}
}
