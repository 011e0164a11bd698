/*
 * Binds PopupInfoJson entries into rows that show a promotional image and its tag string. The
 * inflater is created once from the Activity in the constructor and reused for every new row. Each
 * row's views are cached in a PromoItemHolder stored as its tag.
 */
package com.zenvanix.bglamor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.api.json.PopupInfoJson;
import com.zenvanix.bglamor.util.Utils;

import java.util.List;

public class PromoProductAdapter extends ArrayAdapter<PopupInfoJson> {
    int resource;
    List<PopupInfoJson> popupInfos;
    private LayoutInflater inflater;

    public PromoProductAdapter(Activity activity, int resource, List<PopupInfoJson> popupInfos) {
        super(activity, resource, popupInfos);
        this.inflater = LayoutInflater.from(activity);
        this.resource = resource;
        this.popupInfos = popupInfos;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        PromoItemHolder promoItemHolder = null;

        if (row == null) {
            row = inflater.inflate(resource, parent, false);
            promoItemHolder = new PromoItemHolder();
            promoItemHolder.image = (ImageView) row.findViewById(R.id.promo_item_image);
            promoItemHolder.tagStr = (TextView) row.findViewById(R.id.promo_item_tag_str);
            row.setTag(promoItemHolder);
        } else {
            promoItemHolder = (PromoItemHolder) row.getTag();
        }

        // Nothing is bound when the list or the item is null, so a recycled row keeps the image
        // and tag of the item it showed before.
        if (popupInfos != null) {
            PopupInfoJson popupInfo = popupInfos.get(position);
            if (popupInfo != null) {
                Context ctx = getContext();
                // The image comes from getImageBrief and the label from getTagStr; both go into
                // the views cached on first inflation.
                Utils.loadImage(ctx, promoItemHolder.image, popupInfo.getImageBrief());
                promoItemHolder.tagStr.setText(popupInfo.getTagStr());
            }
        }

        return row;
    }

    /**
     * Holds only the two views from the promo item layout; it is an inner class, so each instance
     * keeps a reference to its adapter.
     */
    class PromoItemHolder {
        ImageView image;
        TextView tagStr;
    }
}
