/*
 * Binds Spu products into numbered rows, each showing an image, title, description, discount
 * price, a struck-through original price and a details button. getView inflates a row once, caches
 * its child views in an ItemHolder stored as the row tag, and reuses that holder when the list
 * recycles the row. Clicking details opens ProductDetailActivity with the product id and logs a
 * Flurry event. That event adds the user id only when a stored token is non-empty.
 */
package com.zenvanix.bglamor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.zenvanix.bglamor.ProductDetailActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.listener.IndexedClickListener;
import com.zenvanix.bglamor.listener.OnIndexedClickListener;
import com.zenvanix.bglamor.model.Spu;
import com.zenvanix.bglamor.util.Setting;
import com.zenvanix.bglamor.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemOfCollectionAdapter extends ArrayAdapter<Spu> {
    Activity activity;
    int resource;
    /**
     * Kept alongside the superclass's list so getView can read items directly; when it is null,
     * rows are returned without any binding.
     */
    List<Spu> spus;

    public ItemOfCollectionAdapter(Activity activity, int resource, List<Spu> spus) {
        super(activity, resource, spus);
        this.activity = activity;
        this.resource = resource;
        this.spus = spus;
    }

    /**
     * Uses the view-holder pattern: findViewById runs only for newly inflated rows, so a recycled
     * row must carry the ItemHolder tag set here, or the cast in the else branch fails.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ItemHolder holder = null;

        if (row == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            row = inflater.inflate(resource, parent, false);
            holder = new ItemHolder();
            holder.index = (TextView) row.findViewById(R.id.item_index);
            holder.title = (TextView) row.findViewById(R.id.item_title);
            holder.desc = (TextView) row.findViewById(R.id.item_desc);
            holder.image = (ImageView) row.findViewById(R.id.item_image);
            holder.price = (TextView) row.findViewById(R.id.item_price);
            holder.discountPrice = (TextView) row.findViewById(R.id.item_discount_price);
            holder.details = (TextView) row.findViewById(R.id.item_details_btn);
            row.setTag(holder);
        } else {
            holder = (ItemHolder) row.getTag();
        }

        if (spus != null) {
            final Spu spu = spus.get(position);
            if (spu != null) {
                // Copied into a final local so the anonymous listener captures this row's product
                // id. The listener is replaced on every bind, so a recycled row opens the product
                // it now shows.
                final long pid = spu.id;
                // The details view may be absent from the layout, so its listener is wired only
                // when it was found.
                if (holder.details != null) {
                    holder.details.setOnClickListener(new IndexedClickListener(
                            new OnIndexedClickListener() {
                                public void onClick(View v, int position) {
                                    Intent intent = new Intent(activity,
                                            ProductDetailActivity.class);
                                    // The product id travels under the key product_id as a long.
                                    intent.putExtra("product_id", pid);
                                    activity.startActivity(intent);

                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("Id", String.valueOf(pid));
                                    String token = Setting.getToken();
                                    // The User parameter is added only for a non-empty token, so
                                    // clicks without a token are logged with the product Id alone.
                                    if (Utils.isNotEmpty(token))
                                        params.put("User", String.valueOf(Setting.getUserId()));
                                    FlurryAgent.logEvent("Click_ProductOfSubject", params);
                                }
                            }, position));
                }

                Utils.loadImage(getContext(), holder.image, spu.imageBrief);
                // The index is one-based: position 0 shows 1, position 4 shows 5.
                holder.index.setText(String.valueOf(position + 1));
                holder.title.setText(spu.title);
                holder.desc.setText(spu.description);
                holder.discountPrice.setText(spu.discountPrice);
                // The original price is shown only when it is non-blank and differs from the
                // discount price. For example, price 20 with discount 15 shows 20 struck through.
                // Equal values or a blank price clear the field, so a recycled row never keeps an
                // earlier item's price.
                if (Utils.isTrimNotEmpty(spu.price)) {
                    if (Utils.equals(spu.price, spu.discountPrice)) {
                        holder.price.setText(null);
                    } else {
                        SpannableString spannableString = new SpannableString(spu.price);
                        // The strikethrough span covers the whole price string, from index 0 to
                        // its length.
                        spannableString.setSpan(new StrikethroughSpan(), 0, spu.price.length(),
                                SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
                        holder.price.setText(spannableString);
                    }
                } else {
                    holder.price.setText(null);
                }
            }
        }

        return row;
    }

    /**
     * Caches the seven child views of one row so rebinding a recycled row skips the lookups.
     */
    static class ItemHolder {
        TextView index;
        TextView title;
        TextView desc;
        ImageView image;
        TextView price;
        TextView discountPrice;
        TextView details;
    }
}
