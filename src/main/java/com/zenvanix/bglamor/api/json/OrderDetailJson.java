/*
 * Reply of getOrderDetail; a missing orderInfo reads as an empty OrderInfoJson, whose getters then
 * return null or 0.
 */
package com.zenvanix.bglamor.api.json;

public class OrderDetailJson {

    private int status;
    private OrderInfoJson orderInfo;

    public boolean isValid() {
        return status == 0;
    }

    public OrderInfoJson getOrderInfo() {
        return orderInfo == null ? new OrderInfoJson() : orderInfo;
    }

}
