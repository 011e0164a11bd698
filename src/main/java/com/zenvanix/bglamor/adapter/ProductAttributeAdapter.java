/*
 * Binds ProductAttribute entries into rows showing the attribute name beside the value from
 * getAttributeValue. Each row's two TextViews are looked up once and cached in a DealHolder stored
 * as the row tag. A null list or item leaves the row unbound, so a recycled row keeps its earlier
 * text.
 */
package com.zenvanix.bglamor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.model.ProductAttribute;

import java.util.List;

public class ProductAttributeAdapter extends ArrayAdapter<ProductAttribute> {

    Activity activity;
    int resource;
    List<ProductAttribute> productAttributes;

    public ProductAttributeAdapter(Activity activity, int resource, List<ProductAttribute> productAttributes) {
        super(activity, resource, productAttributes);
        this.activity = activity;
        this.resource = resource;
        this.productAttributes = productAttributes;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        DealHolder holder = null;

        // Views are found only when a row is inflated; recycled rows reuse the holder from their
        // tag, so every row of this layout must carry a DealHolder.
        if (row == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            row = inflater.inflate(resource, parent, false);
            holder = new DealHolder();
            holder.name = (TextView) row.findViewById(R.id.attr_name);
            holder.value = (TextView) row.findViewById(R.id.attr_value);
            row.setTag(holder);
        } else {
            holder = (DealHolder) row.getTag();
        }

        if (productAttributes != null) {
            ProductAttribute productAttribute = productAttributes.get(position);
            if (productAttribute != null) {
                holder.name.setText(productAttribute.attribute);
                // The value comes from getAttributeValue rather than from a raw field of the
                // attribute.
                holder.value.setText(productAttribute.getAttributeValue());
            }
        }

        return row;
    }

    static class DealHolder {
        TextView name;
        TextView value;
    }
}
