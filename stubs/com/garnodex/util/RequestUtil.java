// Stand-in for the GarnoDex gateway's URL helpers.
package com.garnodex.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class RequestUtil {
	/**
	 * The URL without its query.
	 */
	public static String UrlPage(String url) {
		int query = url.indexOf('?');
		return query < 0 ? url : url.substring(0, query);
	}

	/**
	 * The URL's query parameters, decoded; a parameter without '=' has an empty value.
	 */
	public static HashMap<String, String> URLRequest(String url) {
		HashMap<String, String> params = new HashMap<String, String>();
		int query = url.indexOf('?');
		if (query < 0) {
			return params;
		}

		try {
			for (String pair : url.substring(query + 1).split("&")) {
				if (pair.length() == 0) {
					continue;
				}
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return params;
	}
}
