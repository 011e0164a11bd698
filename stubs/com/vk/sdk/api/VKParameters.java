// Stand-in for the VK SDK request parameters; the local answers do not depend on them.
package com.vk.sdk.api;

public class VKParameters {
	public static VKParameters from(Object... args) {
		return new VKParameters();
	}
}
