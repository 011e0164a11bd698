// Stand-in for the VK SDK API method groups the app uses.
package com.vk.sdk.api;

import com.vk.sdk.api.methods.VKApiGroups;
import com.vk.sdk.api.methods.VKApiUsers;

public class VKApi {
	public static VKApiUsers users() {
		return new VKApiUsers();
	}

	public static VKApiGroups groups() {
		return new VKApiGroups();
	}
}
