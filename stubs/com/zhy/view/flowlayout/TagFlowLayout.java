// Small replacement for the zhy FlowLayout library's TagFlowLayout, written from this app's calls.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A FlowLayout of tags from a TagAdapter, of which at most one is selected. Clicking an enabled
 * tag selects it (dropping the previous one) or, if it was selected, unselects it, then tells the
 * OnTagClickListener. A selected tag view is marked with View.setSelected(true).
 */
public class TagFlowLayout extends FlowLayout {

	public interface OnTagClickListener {
		/**
		 * selected is the clicked tag's state after the click: true when it was just picked,
		 * false when it was just unpicked.
		 */
		boolean onTagClick(View view, int position, boolean selected, FlowLayout parent);
	}

	private TagAdapter<?> mAdapter;
	private OnTagClickListener mOnTagClickListener;

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		mOnTagClickListener = listener;
	}

	public void setAdapter(TagAdapter<?> adapter) {
		if (mAdapter != null) {
			mAdapter.setLayout(null);
		}
		mAdapter = adapter;
		mAdapter.setLayout(this);
		onDataChanged(adapter);
	}

	public Set<Integer> getSelectedList() {
		return mAdapter == null ? new HashSet<Integer>() : new HashSet<Integer>(mAdapter.getSelected());
	}

	void onDataChanged(TagAdapter<?> adapter) {
		if (adapter != mAdapter) {
			return;
		}
		removeAllViews();
		Set<Integer> selected = adapter.getSelected();
		for (Iterator<Integer> it = selected.iterator(); it.hasNext();) {
			int position = it.next();
			if (position < 0 || position >= adapter.getCount()) {
				it.remove();
			}
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View tag = getTagView(adapter, i);
			tag.setSelected(selected.contains(i));
			final int position = i;
			tag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onTagClicked(v, position);
				}
			});
			addView(tag);
		}
	}

	private <T> View getTagView(TagAdapter<T> adapter, int position) {
		return adapter.getView(this, position, adapter.getItem(position));
	}

	private void onTagClicked(View view, int position) {
		if (!view.isEnabled() || mAdapter == null) {
			return;
		}
		Set<Integer> selected = mAdapter.getSelected();
		boolean nowSelected = !selected.contains(position);
		selected.clear();
		if (nowSelected) {
			selected.add(position);
		}
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(selected.contains(i));
		}
		if (mOnTagClickListener != null) {
			mOnTagClickListener.onTagClick(view, position, nowSelected, this);
		}
	}
}
