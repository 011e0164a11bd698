// Stand-in for a VK SDK request: holds its local answer and hands it to the listener at once.
package com.vk.sdk.api;

import org.json.JSONException;
import org.json.JSONObject;

public class VKRequest {
	public boolean secure;
	public boolean useSystemLanguage;

	private final String answer;

	public VKRequest(String answer) {
		this.answer = answer;
	}

	public void executeWithListener(VKRequestListener listener) {
		try {
			listener.onComplete(new VKResponse(new JSONObject(answer)));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public static abstract class VKRequestListener {
		public abstract void onComplete(VKResponse response);

		public abstract void onError(VKError error);
	}
}
