/*
 * Binds Spu products to rows showing an image, discount price, like count and a tag marker. New
 * rows get an image of full width and a product height computed once in the constructor, and their
 * child views are cached in a DealHolder stored as the row tag. On each bind the numeric tag
 * chooses a badge image, and the free-text tagStr label with its background is shown only when no
 * badge was chosen and the text is not blank.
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
import com.zenvanix.bglamor.model.Spu;
import com.zenvanix.bglamor.util.Utils;

import java.util.List;

public class FavItemAdapter extends ArrayAdapter<Spu>{
    private LayoutInflater inflater;
    int resource;
    int productImageHeight;
    List<Spu> spus;

    public FavItemAdapter(Activity activity, int resource, List<Spu> spus) {
        super(activity, resource, spus);

        inflater = LayoutInflater.from(activity);
        this.resource = resource;
        this.spus = spus;
        // Computed once and applied to the image of every newly inflated row.
        this.productImageHeight = Utils.getProductImageHeight(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        DealHolder holder = null;

        if (row == null) {
            row = inflater.inflate(resource, parent, false);

            holder = new DealHolder();
            holder.image = (ImageView) row.findViewById(R.id.image);
            holder.image.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, productImageHeight));
            holder.discountPrice = (TextView) row.findViewById(R.id.discount_price);
            holder.likeCount = (TextView) row.findViewById(R.id.item_like_count);
            holder.tag = (ImageView) row.findViewById(R.id.item_tag);
            holder.tagStr = (TextView) row.findViewById(R.id.item_tag_str);
            holder.tagStrBg = row.findViewById(R.id.item_tag_str_bg);
            row.setTag(holder);
        } else {
            // The cast relies on every recycled row having been inflated here with a DealHolder
            // tag.
            holder = (DealHolder) row.getTag();
        }

        if (spus != null) {
            Spu spu = spus.get(position);
            if (spu != null) {
                Context ctx = getContext();
                Utils.loadImage(ctx, holder.image, spu.imageBrief);
                holder.discountPrice.setText(spu.discountPrice);
                holder.likeCount.setText(String.valueOf(spu.likeCount));

                // Records whether a badge image was set, which decides below whether the text
                // label may appear.
                boolean hasTag = false;
                // Tag 1 shows the new badge and 2 the hot badge; any other value clears the image
                // so a recycled row loses an old badge.
                switch (spu.tag) {
                case 1:
                    Utils.setImage(ctx, holder.tag, R.drawable.item_new);
                    hasTag = true;
                    break;

                case 2:
                    Utils.setImage(ctx, holder.tag, R.drawable.item_hot);
                    hasTag = true;
                    break;

                default:
                    holder.tag.setImageDrawable(null);
                    break;
                }

                // A badge image wins over the text: tag 2 with a tagStr shows only the hot image,
                // while tag 0 with a non-blank tagStr shows the label and its background.
                if (hasTag || Utils.isTrimEmpty(spu.tagStr)) {
                    holder.tagStrBg.setVisibility(View.GONE);
                    holder.tagStr.setVisibility(View.GONE);
                } else {
                    holder.tagStrBg.setVisibility(View.VISIBLE);
                    holder.tagStr.setVisibility(View.VISIBLE);
                    holder.tagStr.setText(spu.tagStr);
                    // Rotation is in degrees, so the label is tilted 45 degrees counter-clockwise;
                    // it is set on each visible bind.
                    holder.tagStr.setRotation(-45);
                }
            }
        }

        return row;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter instance.
     */
    class DealHolder {
        ImageView image;
        TextView discountPrice;
        TextView likeCount;
        ImageView tag;
        TextView tagStr;
        View tagStrBg;
    }
}
