/*
 * Binds OrderItem entries into rows showing an image, title, price, a color and size specification
 * line and a quantity. getView inflates each row once, keeps its views in an OrderSummaryHolder
 * tag and refills them per position. getSpecification builds the specification text from whichever
 * of color and size are non-blank.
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
import com.zenvanix.bglamor.model.OrderItem;
import com.zenvanix.bglamor.util.Utils;

import java.util.List;

public class OrderDetailItemAdapter extends ArrayAdapter<OrderItem> {
    private LayoutInflater inflater;
    private int resource;
    private Activity activity;
    private List<OrderItem> orderItems;
    private int skuImageSize;

    public OrderDetailItemAdapter(Activity activity, int resource, List<OrderItem> orderItems) {
        super(activity, resource, orderItems);
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.resource = resource;
        this.orderItems = orderItems;

        // Resolved once at construction from the order_item_image_size dimension.
        this.skuImageSize = Utils.getDimen(getContext().getResources(),
                R.dimen.order_item_image_size);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        OrderSummaryHolder holder = null;
        if (row == null) {
            row = inflater.inflate(resource, parent, false);
            holder = new OrderSummaryHolder();
            holder.image = (ImageView) row.findViewById(R.id.image);
            holder.name = (TextView) row.findViewById(R.id.name);
            holder.discountPrice = (TextView) row.findViewById(R.id.discount_price);
            holder.price = (TextView) row.findViewById(R.id.price);
            holder.specification = (TextView) row.findViewById(R.id.specification);
            holder.count = (TextView) row.findViewById(R.id.count);
            row.setTag(holder);
        } else {
            holder = (OrderSummaryHolder) row.getTag();
        }

        // A null list or a null item leaves the row unbound, so a recycled row keeps the values of
        // the item it showed before.
        if (orderItems != null) {
            OrderItem orderItem = orderItems.get(position);
            if (orderItem != null) {
                Context ctx = getContext();
                Utils.loadImage(ctx, holder.image, orderItem.image);
                holder.name.setText(orderItem.title);
                // The item's price is written into the discount-price view; the separate price
                // view is looked up but not filled in this method.
                holder.discountPrice.setText(orderItem.price);
                holder.specification.setText(this.getSpecification(orderItem));
                // The quantity is prefixed with X: a count of 3 shows X3.
                holder.count.setText("X" + orderItem.count);
            }
        }

        return row;
    }

    /**
     * Joins color and size with a comma and space only when both are present. Red and M give "red,
     * M", M alone gives "M", and both blank give an empty string. Values made only of whitespace
     * count as blank.
     */
    private String getSpecification(OrderItem orderItem) {
        StringBuilder sb = new StringBuilder();
        boolean hasColor = false;
        if (Utils.isTrimNotEmpty(orderItem.color)) {
            sb.append(orderItem.color);
            hasColor = true;
        }

        if (Utils.isTrimNotEmpty(orderItem.size)) {
            if (hasColor) {
                sb.append(", " + orderItem.size);
            } else {
                sb.append(orderItem.size);
            }
        }

        return sb.toString();
    }

    class OrderSummaryHolder {
        ImageView image;
        TextView name;
        TextView price;
        TextView discountPrice;
        TextView specification;
        TextView count;
    }
}
