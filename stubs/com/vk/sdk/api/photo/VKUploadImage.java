// Stand-in for a VK SDK image to upload with a share; nothing is uploaded.
package com.vk.sdk.api.photo;

import android.graphics.Bitmap;

public class VKUploadImage {
	public VKUploadImage(Bitmap image, VKImageParameters parameters) {
	}
}
