/*
 * Pairs two order counters, payCount and deliveryCount, both zero when built with the no-argument
 * constructor.
 */
package com.zenvanix.bglamor.model;

public class OrderCount {

    public int payCount;
    public int deliveryCount;

    public OrderCount() {
    }

    public OrderCount(int payCount, int deliveryCount) {
        this.payCount = payCount;
        this.deliveryCount = deliveryCount;
    }
}
