// Small replacement for the zhy FlowLayout library's TagAdapter, written from this app's calls.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Supplies one tag view per data item and holds which positions are selected.
 */
public abstract class TagAdapter<T> {

	private final List<T> mTagDatas;
	private final Set<Integer> mSelected = new HashSet<Integer>();
	private TagFlowLayout mLayout;

	public TagAdapter(List<T> datas) {
		mTagDatas = datas;
	}

	public abstract View getView(FlowLayout parent, int position, T t);

	int getCount() {
		return mTagDatas == null ? 0 : mTagDatas.size();
	}

	T getItem(int position) {
		return mTagDatas.get(position);
	}

	Set<Integer> getSelected() {
		return mSelected;
	}

	void setLayout(TagFlowLayout layout) {
		mLayout = layout;
	}

	/**
	 * Replaces the selected positions and redraws every tag.
	 */
	public void setSelectedList(ArrayList<Integer> selected) {
		mSelected.clear();
		mSelected.addAll(selected);
		notifyDataChanged();
	}

	/**
	 * Redraws every tag from the data; the selection is kept.
	 */
	public void notifyDataChanged() {
		if (mLayout != null) {
			mLayout.onDataChanged(this);
		}
	}
}
