/*
 * Binds Subject entries to rows with a fixed-size image, a title and a like count. The constructor
 * computes the image width from the activity and derives the height from that width; both size the
 * ImageView when a row is inflated and are passed to the resized image load on every bind, so the
 * requested image and its view share dimensions. Child views are cached in a DealHolder kept as
 * the row tag.
 */
package com.zenvanix.bglamor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.model.Subject;
import com.zenvanix.bglamor.util.Utils;

import java.util.List;

public class FavCollectionAdapter extends ArrayAdapter<Subject> {
    Activity activity;
    int resource;
    List<Subject> subjects;
    int subjectImageWidth;
    int subjectImageHeight;

    public FavCollectionAdapter(Activity activity, int resource, List<Subject> subjects) {
        super(activity, resource, subjects);

        this.activity = activity;
        this.resource = resource;
        this.subjects = subjects;

        this.subjectImageWidth = Utils.getFavSubjectImageWidth(activity);
        // The height is derived from the width, so the width must be computed first.
        this.subjectImageHeight = Utils.getFavSubjectImageHeight(this.subjectImageWidth);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        DealHolder holder = null;

        if (row == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            row = inflater.inflate(resource, parent, false);

            holder = new DealHolder();
            holder.image = (ImageView) row.findViewById(R.id.image);
            // Explicit width and height replace the layout's sizes and match the dimensions
            // requested from loadResizedImage below.
            holder.image.setLayoutParams(new RelativeLayout.LayoutParams(subjectImageWidth, subjectImageHeight));
            holder.title = (TextView) row.findViewById(R.id.title);
            holder.likeCount = (TextView) row.findViewById(R.id.fav_collection_like_count);
            row.setTag(holder);
        } else {
            // The cast relies on every recycled row having been inflated here with a DealHolder
            // tag.
            holder = (DealHolder) row.getTag();
        }

        if (subjects != null) {
            Subject subject = subjects.get(position);
            // A null subject skips binding, so a recycled row keeps the previous subject's image,
            // title and count.
            if (subject != null) {
                Context ctx = getContext();
                Utils.loadResizedImage(ctx, holder.image, subject.imageUrl, subjectImageWidth, subjectImageHeight);
                holder.title.setText(subject.title);
                holder.likeCount.setText(String.valueOf(subject.likeCount));
            }
        }

        return row;
    }

    static class DealHolder {
        ImageView image;
        TextView title;
        TextView likeCount;
    }
}
