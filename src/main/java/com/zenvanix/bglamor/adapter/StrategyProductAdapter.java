/*
 * Shows a list of products, each row holding an image and a discount price. Every row's image is
 * forced to one height, computed from the activity when the adapter is built. Rows are inflated
 * through the activity's inflater and reused through a ProductHolder stored in the view tag.
 */
package com.zenvanix.bglamor.adapter;

import android.app.Activity;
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

public class StrategyProductAdapter extends ArrayAdapter<Spu> {
    Activity activity;
    int resource;
    List<Spu> spus;
    int productImageHeight;

    public StrategyProductAdapter(Activity activity, int resource, List<Spu> spus) {
        super(activity, resource, spus);
        this.activity = activity;
        this.resource = resource;
        this.spus = spus;
        // Computed once by Utils.getStrategyProductImageHeight, so all rows share the same image
        // height.
        this.productImageHeight = Utils.getStrategyProductImageHeight(activity);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        final ProductHolder holder;


        if (itemView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            itemView = inflater.inflate(resource, parent, false);
            holder = new ProductHolder();
            holder.image = (ImageView) itemView.findViewById(R.id.image);
            // Replaces the image's layout params from the XML with full width and the fixed
            // height. This happens only on inflation, and recycled rows keep those params.
            holder.image.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, productImageHeight));
            holder.discountPrice = (TextView) itemView.findViewById(R.id.discount_price);
            itemView.setTag(holder);
        } else {
            holder = (ProductHolder) itemView.getTag();
        }
        if (spus != null) {
            Spu spu = spus.get(position);
            if (spu != null) {
                // imageBrief is loaded as the image and discountPrice is shown as is; a null spu
                // leaves the recycled row unchanged.
                Utils.loadImage(getContext(), holder.image, spu.imageBrief);
                holder.discountPrice.setText(spu.discountPrice);
            }
        }

        return itemView;
    }

    class ProductHolder {
        ImageView image;
        TextView discountPrice;
    }
}
