// Small replacement for the dreamobi StaggeredGridView, written from this app's calls.
package com.dreamobi.staggeredview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A scrolling grid of two columns with header views above it. It is a ListView whose rows each
 * show two items of the adapter, so scroll listeners get an AbsListView whose positions and
 * counts are header views plus rows.
 *
 * Item clicks reach the OnItemClickListener through performItemClick(view, position, id) with the
 * position counted as in any AdapterView, header views first; header views and whole rows are never
 * reported as items.
 */
public class StaggeredGridView extends ListView {

	private static final int COLUMN_COUNT = 2;

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addHeaderView(View v) {
		super.addHeaderView(v, null, false);
	}

	@Override
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		super.addHeaderView(v, data, false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new RowAdapter(adapter));
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		// A row holds several items, so a click on a whole row is not an item click; the cells
		// report their own, with the item's position.
		if (view instanceof RowView) {
			return false;
		}
		return super.performItemClick(view, position, id);
	}

	private static class RowView extends LinearLayout {
		RowView(Context context) {
			super(context);
		}
	}

	/**
	 * Shows the items of the app's adapter COLUMN_COUNT to a row; each cell reports its own click.
	 */
	private class RowAdapter extends BaseAdapter {
		private final ListAdapter mItems;

		RowAdapter(ListAdapter items) {
			mItems = items;
		}

		@Override
		public int getCount() {
			return (mItems.getCount() + COLUMN_COUNT - 1) / COLUMN_COUNT;
		}

		@Override
		public Object getItem(int row) {
			return mItems.getItem(row * COLUMN_COUNT);
		}

		@Override
		public long getItemId(int row) {
			return row;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mItems.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mItems.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(int row, View convertView, ViewGroup parent) {
			RowView rowView;
			if (convertView instanceof RowView) {
				rowView = (RowView) convertView;
			} else {
				rowView = new RowView(parent.getContext());
				rowView.setOrientation(LinearLayout.HORIZONTAL);
				for (int column = 0; column < COLUMN_COUNT; column++) {
					rowView.addView(new FrameLayout(parent.getContext()), new LinearLayout.LayoutParams(0,
							ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
				}
			}
			for (int column = 0; column < COLUMN_COUNT; column++) {
				FrameLayout cell = (FrameLayout) rowView.getChildAt(column);
				final int position = row * COLUMN_COUNT + column;
				if (position >= mItems.getCount()) {
					cell.setVisibility(View.INVISIBLE);
					cell.setOnClickListener(null);
					cell.setClickable(false);
					continue;
				}
				View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
				final View item = mItems.getView(position, old, cell);
				if (item != old) {
					cell.removeAllViews();
					cell.addView(item);
				}
				cell.setVisibility(View.VISIBLE);
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						performItemClick(item, getHeaderViewsCount() + position, mItems.getItemId(position));
					}
				});
			}
			return rowView;
		}
	}
}
