// Stand-in for a VK SDK response; the app reads only its json.
package com.vk.sdk.api;

import org.json.JSONObject;

public class VKResponse {
	public JSONObject json;

	VKResponse(JSONObject json) {
		this.json = json;
	}
}
