/*
 * One entry from getOrderList, describing an order by its id, amount, creation time and two status
 * codes, plus one product's title, image and ids.
 */
package com.zenvanix.bglamor.api.json;

import com.zenvanix.bglamor.model.OrderSummary;

import java.util.ArrayList;

public class OrderSummaryJson {

    private String orderId;
    private String title;
    private int spuId;
    private int skuId;
    private String image;
    private String amount;
    private int orderStatus;
    /**
     * Kept apart from orderStatus, and both ints are passed on, with status before orderStatus.
     */
    private int status;
    private long createTime;

    public static class List extends ArrayList<OrderSummaryJson>{
    }

    /**
     * The constructor order differs from the field order, with amount and createTime before the
     * statuses and image before title, so the OrderSummary parameters must follow this sequence.
     */
    public OrderSummary toOrderSummary() {
        return new OrderSummary(
                orderId,
                amount,
                createTime,
                status,
                orderStatus,
                image,
                title,
                spuId,
                skuId);
    }
}
