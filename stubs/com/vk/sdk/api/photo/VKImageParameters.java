// Stand-in for the VK SDK image upload parameters.
package com.vk.sdk.api.photo;

public class VKImageParameters {
	public static VKImageParameters pngImage() {
		return new VKImageParameters();
	}
}
