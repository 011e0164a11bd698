// Stand-in for the GarnoDex gateway's HTTP requests: local answers, delivered on the main thread.
// The IP request fails; the pay-methods request lists the method the kept request names.
package com.garnodex.http;

import android.content.Context;
import android.os.Handler;

import com.garnodex.GarnoDex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * doHttp reads reqType once, when it is called, and the posted answer then gives the listener an
 * error code and, for pay methods, a list of zero or one method.
 */
public class GarnoDexDoHttp {
	public interface DoHttpListener {
		void onFinish(GarnoDex.OceanReqType reqType, Object respData, String errCode);
	}

	public GarnoDex.OceanReqType reqType;

	private final DoHttpListener listener;

	public GarnoDexDoHttp(DoHttpListener listener) {
		this.listener = listener;
	}

	public void doHttp(Context context) {
		final GarnoDex.OceanReqType type = reqType;

		new Handler(context.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (type == GarnoDex.OceanReqType.OceanReqTypeGetIP) {
					listener.onFinish(type, null, "0001");
				} else {
					listener.onFinish(type, getPayMethods(), "0000");
				}
			}
		});
	}

	private List<Map<String, Object>> getPayMethods() {
		List<Map<String, Object>> methods = new ArrayList<Map<String, Object>>();
		String name = GarnoDex.getInstance().getReqInfoValue("methods");

		if (name != null) {
			Map<String, Object> method = new HashMap<String, Object>();
			method.put("name", name);
			method.put("showName", name);
			method.put("logoUrl", "file:///android_asset/garnodex/");
			method.put("cardType", "Visa,MasterCard");
			methods.add(method);
		}

		return methods;
	}
}
