/*
 * Reply of getOrderList; null orders become an empty list, so an empty page and a missing field
 * look the same to callers.
 */
package com.zenvanix.bglamor.api.json;

public class OrderSummaryListJson {

    private int status;
    private OrderSummaryJson.List orders;

    public boolean isValid() {
        return status == 0;
    }

    public OrderSummaryJson.List getOrders() {
        return orders == null ? new OrderSummaryJson.List() : orders;
    }

}
