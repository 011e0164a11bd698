/*
 * Binds flash-sale Spu products to rows split into a left image area and a right content area,
 * showing a title, discount price, a struck-through original price and a goto button. The
 * constructor derives the geometry once: the image height from Utils, a fixed content width, and
 * the left area width as the full item width minus that content width. Two flags shared by all
 * rows drive the button: enabled, fixed at construction, and waiting, which callers change through
 * setWaiting; the change appears only when rows are bound again.
 */
package com.zenvanix.bglamor.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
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

public class FlashSaleItemAdapter extends ArrayAdapter<Spu> {
    private LayoutInflater inflater;
    int resource;
    List<Spu> spus;

    int flashSaleItemImageHeight;
    int flashSaleItemContentWidth;
    int leftImageAreaWidth;

    boolean enabled;
    boolean waiting = false;

    public FlashSaleItemAdapter(Activity activity, int resource, List<Spu> spus, boolean enabled) {
        super(activity, resource, spus);

        inflater = LayoutInflater.from(activity);
        this.resource = resource;
        this.spus = spus;
        this.enabled = enabled;

        this.flashSaleItemImageHeight = Utils.getSubjectImageHeight(activity);
        this.flashSaleItemContentWidth = Utils.getFlashSaleItemContentWidth();
        // For example an item width of 720 with a content width of 400 leaves 320 for the left
        // image area; both areas use the image height.
        this.leftImageAreaWidth = Utils.getFlashSaleItemWidth(activity) - this.flashSaleItemContentWidth;
    }

    /**
     * Only stores the flag; rows already on screen keep their button until getView runs for them
     * again, such as after notifyDataSetChanged.
     */
    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        DealHolder holder = null;

        // Area sizes are set only on inflation; recycled rows keep the params applied here.
        if (row == null) {
            row = inflater.inflate(resource, parent, false);

            holder = new DealHolder();

            // set content area
            RelativeLayout contentLayout = (RelativeLayout) row.findViewById(R.id.content);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(flashSaleItemContentWidth, flashSaleItemImageHeight);
            // The content is pinned to the right edge and the left area to the left edge, so
            // together the two widths fill the item width.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            contentLayout.setLayoutParams(params);

            //set left image area
            RelativeLayout leftImageArea = (RelativeLayout) row.findViewById(R.id.left_image_area);
            params = new RelativeLayout.LayoutParams(leftImageAreaWidth, flashSaleItemImageHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            leftImageArea.setLayoutParams(params);

            // set up image view with explicit size
            holder.image = (ImageView) row.findViewById(R.id.image);
            // Inside the left area the image fills the width at the shared height.
            holder.image.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, flashSaleItemImageHeight));

            holder.soldOutImage = (ImageView) row.findViewById(R.id.sold_out);
            holder.title = (TextView) row.findViewById(R.id.title);
            holder.price = (TextView) row.findViewById(R.id.price);
            holder.discountPrice = (TextView) row.findViewById(R.id.discount_price);
            holder.gotoBtn = (TextView) row.findViewById(R.id.goto_btn);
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
                holder.title.setText(spu.title);

                holder.discountPrice.setText(spu.discountPrice);
                // An empty price or equal prices clear the view, so a recycled row does not keep
                // the previous item's price; otherwise the whole price string is struck through.
                if (Utils.isNotEmpty(spu.price)) {
                    if (Utils.equals(spu.price, spu.discountPrice)) {
                        holder.price.setText(null);
                    } else {
                        SpannableString ss = new SpannableString(spu.price);
                        // The span runs from 0 to the string's length, so the whole original price
                        // is struck through.
                        ss.setSpan(new StrikethroughSpan(), 0, spu.price.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        holder.price.setText(ss);
                    }
                } else {
                    holder.price.setText(null);
                }

                // Waiting takes priority over stock: enabled, not waiting and stock 0 shows the
                // goto text on the disabled background with the sold-out image, while stock 3
                // shows the normal button and clears that image.
                if (enabled) {
                    // While waiting, stock is not consulted and the sold-out image is cleared.
                    if (waiting) {
                        holder.gotoBtn.setText(R.string.flash_sale_waiting_text);
                        holder.gotoBtn.setBackgroundResource(R.drawable.flash_sale_goto_button_disabled);
                        holder.soldOutImage.setImageDrawable(null);
                    } else if (spu.stock > 0) {
                        holder.gotoBtn.setText(R.string.flash_sale_goto_text);
                        holder.gotoBtn.setBackgroundResource(R.drawable.flash_sale_goto_button);
                        holder.soldOutImage.setImageDrawable(null);
                    } else {
                        holder.gotoBtn.setText(R.string.flash_sale_goto_text);
                        holder.gotoBtn.setBackgroundResource(R.drawable.flash_sale_goto_button_disabled);
                        Utils.setImage(ctx, holder.soldOutImage, R.drawable.sold_out);
                    }
                } else {
                    // When disabled only the background is set; the button text and sold-out image
                    // stay as the layout or an earlier bind of this row left them.
                    holder.gotoBtn.setBackgroundResource(R.drawable.flash_sale_goto_button_disabled);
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
        ImageView soldOutImage;
        TextView title;
        TextView price;
        TextView discountPrice;
        TextView gotoBtn;
    }

}
