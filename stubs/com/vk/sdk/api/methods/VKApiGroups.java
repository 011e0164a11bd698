// Stand-in for the VK SDK groups methods: groups.join always succeeds.
package com.vk.sdk.api.methods;

import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;

public class VKApiGroups {
	public VKRequest join(VKParameters params) {
		return new VKRequest("{\"response\":1}");
	}
}
