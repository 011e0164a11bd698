package com.zenvanix.bglamor.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * The image view used for action bar buttons; its picture is its background resource.
 */
public class RecyclerImageView extends ImageView {

	public RecyclerImageView(Context context) {
		super(context);
	}
}
