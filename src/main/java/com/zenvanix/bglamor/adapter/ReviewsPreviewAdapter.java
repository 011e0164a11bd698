/*
 * Renders reviews in the review_preview_item_view layout, with each row showing the nickname, the
 * comment, a date from Utils.getEnglishDateStr and an avatar loaded at a fixed square size. The
 * caller's list is held by reference. A null list counts as empty, and item ids are the positions.
 */
package com.zenvanix.bglamor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.model.Review;
import com.zenvanix.bglamor.util.Utils;

import java.util.List;

public class ReviewsPreviewAdapter extends BaseAdapter {

	private Context context;
	private List<Review> mReviews;
	private LayoutInflater inflater;
	/**
	 * Computed once per adapter from Utils.getReviewAvatorWH and used as both width and height for
	 * every avatar load.
	 */
	private int reviewAvatorWH;
	
	public ReviewsPreviewAdapter(Context context, List<Review> reviews) {
		this.context = context;
		this.mReviews = reviews;
		this.inflater = LayoutInflater.from(context);
		reviewAvatorWH = Utils.getReviewAvatorWH(context);
	}
	
	/**
	 * Clears the caller's list itself rather than a copy, without notifying observers; a redraw
	 * needs a separate notifyDataSetChanged.
	 */
	public void clear() {
		if (mReviews != null) {
			mReviews.clear();
		}
	}

	@Override
	public int getCount() {
		return mReviews != null ? mReviews.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mReviews != null ? mReviews.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		ViewHolder holder;
		// Holder fields are looked up once per inflated row and reused through the tag on recycled
		// rows.
		if (convertView == null) {
			holder = new ViewHolder();
            itemView = inflater.inflate(R.layout.review_preview_item_view, null);
			holder.title = (TextView) itemView.findViewById(R.id.reviews_name);
			holder.content = (TextView) itemView.findViewById(R.id.reviews_content);
			holder.time = (TextView) itemView.findViewById(R.id.reviews_time);
            holder.avator = (RoundedImageView) itemView.findViewById(R.id.reviews_image);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		// A null list or a null entry leaves the recycled row's previous texts and avatar in
		// place.
		if (mReviews != null) {
			Review review = mReviews.get(position);
			if (review != null) {
				holder.title.setText(review.getNickName());
				holder.content.setText(review.getComment());
				holder.time.setText(Utils.getEnglishDateStr(review.getTime()));
				Utils.loadResizedImage(context, holder.avator, review.getImage(), reviewAvatorWH, reviewAvatorWH);
			}
		}
		return itemView;
	}

	class ViewHolder {
		TextView title;
		TextView content;
		TextView time;
        RoundedImageView avator;
	}
}
