// Stand-in for the VK SDK error; the app reads only these fields.
package com.vk.sdk.api;

public class VKError {
	public VKError apiError;
	public String errorMessage;
	public String errorReason;
}
