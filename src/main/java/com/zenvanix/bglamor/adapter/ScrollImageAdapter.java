/*
 * Backs a ViewPager with views the caller has already built, one per ScrollViewItem. Each page
 * reuses its item's own view and moves it into the pager. It then starts an image load into the
 * first ImageView found by a depth-first search of that view. The view itself is the page key, so
 * isViewFromObject compares by identity.
 */
package com.zenvanix.bglamor.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvanix.bglamor.bean.ScrollViewItem;
import com.zenvanix.bglamor.util.Utils;

import java.util.List;

/**
 * Pages over ready-made item views: page i is items.get(i).view, and the image at
 * items.get(i).url is loaded into the first ImageView inside it.
 */
public class ScrollImageAdapter extends PagerAdapter {

	private List<ScrollViewItem> items;

	public ScrollImageAdapter(List<ScrollViewItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list means no pages.
		return items == null ? 0 : items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ScrollViewItem item = items.get(position);
		View view = item.view;
		// A view can have only one parent, so a view still attached to another parent is detached
		// first; otherwise addView would throw.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		ImageView image = findImageView(view);
		if (image != null) {
			Utils.loadImage(container.getContext(), image, item.url);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private static ImageView findImageView(View view) {
		if (view instanceof ImageView) {
			return (ImageView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ImageView image = findImageView(group.getChildAt(i));
				if (image != null) {
					return image;
				}
			}
		}
		return null;
	}
}
