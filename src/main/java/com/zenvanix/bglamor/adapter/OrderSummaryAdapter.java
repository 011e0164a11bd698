/*
 * Lists orders, each row showing creation time, image, order id, amount, a status label and an
 * optional action button. The numeric orderStatus picks the label through getOrderStatusText. The
 * separate status field decides, in setOrderBtnText, whether the button area is visible and what
 * the button says. It also decides which OrderListActivity method a click calls. A click for
 * status 1 or 2 therefore needs the adapter's Activity to be an OrderListActivity, or the cast
 * throws.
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

import com.zenvanix.bglamor.OrderListActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.model.OrderSummary;
import com.zenvanix.bglamor.util.Utils;

import java.util.List;

public class OrderSummaryAdapter extends ArrayAdapter<OrderSummary> {
    private LayoutInflater inflater;
    private int resource;
    private Activity activity;
    private List<OrderSummary> orderSummaries;
    private int skuImageSize;

    public OrderSummaryAdapter(Activity activity, int resource, List<OrderSummary> orderSummaries) {
        super(activity, resource, orderSummaries);
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.resource = resource;
        this.orderSummaries = orderSummaries;

        this.skuImageSize = Utils.getDimen(getContext().getResources(),
                R.dimen.order_item_image_size);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        OrderSummaryHolder holder = null;
        if (row == null) {
            row = inflater.inflate(resource, parent, false);
            holder = new OrderSummaryHolder();
            holder.orderTime = (TextView) row.findViewById(R.id.order_time);
            holder.orderImage = (ImageView) row.findViewById(R.id.order_image);
            holder.orderId = (TextView) row.findViewById(R.id.order_id);
            holder.orderAmount = (TextView) row.findViewById(R.id.order_amount);
            holder.orderStatus = (TextView) row.findViewById(R.id.order_status);
            holder.orderBtn = (TextView) row.findViewById(R.id.order_btn);
            // orderBtnArea is the container that is shown or hidden; orderBtn is the clickable
            // text inside it.
            holder.orderBtnArea = row.findViewById(R.id.order_btn_area);
            row.setTag(holder);
        } else {
            holder = (OrderSummaryHolder) row.getTag();
        }

        if (orderSummaries != null) {
            OrderSummary orderSummary = orderSummaries.get(position);
            if (orderSummary != null) {
                holder.orderTime.setText(Utils.getOrderTimeStr(orderSummary.createTime));
                Context ctx = getContext();
                Utils.loadImage(ctx, holder.orderImage, orderSummary.image);
                // The order id and amount are copied into finals so the click listener acts on
                // this row's order.
                final String orderId = orderSummary.orderId;
                final String orderTotalPrice = orderSummary.amount;
                holder.orderId.setText(orderId);
                holder.orderAmount.setText(orderTotalPrice);
                holder.orderStatus.setText(getOrderStatusText(orderSummary.orderStatus));
                // The status field, not orderStatus, drives the button; the two are read from
                // separate fields of OrderSummary.
                final int status = orderSummary.status;
                setOrderBtnText(holder.orderBtnArea, holder.orderBtn, status);
                // A new listener is installed on every bind and replaces the previous item's one,
                // so a recycled row acts on its current order.
                holder.orderBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Status 1 passes the order id and total to doPay, status 2 passes the id
                        // to doPurchase, and any other status does nothing. For those other
                        // statuses the button area is hidden.
                        switch (status) {
                            case 1:
                                ((OrderListActivity) activity).doPay(orderId, orderTotalPrice);
                                break;

                            case 2:
                                ((OrderListActivity) activity).doPurchase(orderId);
                                break;

                            default:
                                break;
                        }
                    }
                });
            }
        }

        return row;
    }

    /**
     * Called on every bind because rows are recycled: the default branch hides the area again
     * after an earlier order had shown it. Status 1 shows the pay text, status 2 the repurchase
     * text, and any other value hides the area without changing the text.
     */
    private void setOrderBtnText(View orderBtnArea, TextView orderBtn, int status) {
        switch (status) {
            case 1:
                orderBtnArea.setVisibility(View.VISIBLE);
                orderBtn.setText(activity.getString(R.string.order_list_order_pay));
                break;

            case 2:
                orderBtnArea.setVisibility(View.VISIBLE);
                orderBtn.setText(activity.getString(R.string.order_list_order_repurchase));
                break;

            default:
                orderBtnArea.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Maps orderStatus values 1 through 12 to their string resources. Any other value, such as 0
     * or 13, falls through every case and returns null.
     */
    private String getOrderStatusText(int orderStatus) {
        String str = null;
        switch (orderStatus) {
            case 1:
                str = activity.getString(R.string.order_status_ordered);
                break;
            case 2:
                str = activity.getString(R.string.order_status_paid);
                break;
            case 3:
                str = activity.getString(R.string.order_status_sent);
                break;
            case 4:
                str = activity.getString(R.string.order_status_signed);
                break;
            case 5:
                str = activity.getString(R.string.order_status_completed);
                break;
            case 6:
                str = activity.getString(R.string.order_status_cancelled);
                break;
            case 7:
                str = activity.getString(R.string.order_status_apply_refund);
                break;
            case 8:
                str = activity.getString(R.string.order_status_apply_return);
                break;
            case 9:
                str = activity.getString(R.string.order_status_refunded);
                break;
            case 10:
                str = activity.getString(R.string.order_status_returned);
                break;
            case 11:
                str = activity.getString(R.string.order_status_return_refused);
                break;
            case 12:
                str = activity.getString(R.string.order_status_paying);
                break;
        }

        return str;
    }

    class OrderSummaryHolder {
        TextView orderTime;
        ImageView orderImage;
        TextView orderId;
        TextView orderAmount;
        TextView orderStatus;
        TextView orderBtn;
        View orderBtnArea;
    }
}
