/*
 * Holds payCount and deliveryCount from getOrderCounts and passes them, in that order, into an
 * OrderCount.
 */
package com.zenvanix.bglamor.api.json;

import com.zenvanix.bglamor.model.OrderCount;

public class OrderCountJson {

    private int payCount;
    private int deliveryCount;

    public OrderCount toOrderCount() {
        return new OrderCount(payCount, deliveryCount);
    }
}
