// Stand-in for the VK SDK share dialog: showing it completes the share at once with a success.
package com.vk.sdk.dialogs;

import android.support.v4.app.FragmentManager;

import com.vk.sdk.api.VKError;
import com.vk.sdk.api.photo.VKUploadImage;

public class VKShareDialog {
	private VKShareDialogListener listener;

	public VKShareDialog setText(String text) {
		return this;
	}

	public VKShareDialog setAttachmentLink(String title, String url) {
		return this;
	}

	public VKShareDialog setAttachmentImages(VKUploadImage[] images) {
		return this;
	}

	public VKShareDialog setShareDialogListener(VKShareDialogListener listener) {
		this.listener = listener;
		return this;
	}

	public void show(FragmentManager manager, String tag) {
		listener.onVkShareComplete(1);
	}

	public interface VKShareDialogListener {
		void onVkShareComplete(int postId);

		void onVkShareCancel();

		void onVkShareError(VKError error);
	}
}
