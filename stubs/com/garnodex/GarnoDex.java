// Stand-in for the GarnoDex payment gateway SDK: keeps the request and the listener and opens the
// project's own MethodsActivity. This local gateway never answers paid.
package com.garnodex;

import android.content.Context;
import android.content.Intent;

import com.garnodex.ui.MethodsActivity;

import java.util.HashMap;
import java.util.Map;

public class GarnoDex {
	public enum OceanErrorCode {
		OPErrorCodeUserCancel,
		OPErrorCodePayFailure
	}

	public enum OceanReqType {
		OceanReqTypeGetIP,
		OceanReqTypePayMethods
	}

	public enum OceanSignType {
		OceanSignTypeWeb
	}

	public interface GarnoDexListener {
		void onResult(Object respInfo, boolean isError, Map<String, Object> errorInfo);
	}

	private static final GarnoDex instance = new GarnoDex();

	private static Map<String, String> reqInfo = new HashMap<String, String>();
	private static GarnoDexListener listener;

	private Context context;
	private String account;
	private String terminal;
	private String secureCode;
	private boolean testMode;

	public static GarnoDex getInstance() {
		return instance;
	}

	/**
	 * The listener given to the last startPayWithParams.
	 */
	public static GarnoDexListener getListener() {
		return listener;
	}

	public static Map<String, String> getReqInfo() {
		return reqInfo;
	}

	public void setReqInfoValue(String key, String value) {
		reqInfo.put(key, value);
	}

	public String getReqInfoValue(String key) {
		return reqInfo.get(key);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	public void setSecureCode(String secureCode) {
		this.secureCode = secureCode;
	}

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

	public boolean getTestMode() {
		return testMode;
	}

	/**
	 * Replaces the kept request and listener, then opens MethodsActivity from the context set last.
	 */
	public void startPayWithParams(Map<String, String> reqInfo, GarnoDexListener listener) {
		GarnoDex.reqInfo = reqInfo;
		GarnoDex.listener = listener;

		context.startActivity(new Intent(context, MethodsActivity.class));
	}
}
