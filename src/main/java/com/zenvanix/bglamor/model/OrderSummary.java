/*
 * Summarises one order with its id and amount as strings, a creation time as a long, two separate
 * status codes, and an image, title and SPU and SKU ids.
 */
package com.zenvanix.bglamor.model;

public class OrderSummary {

    public String orderId;
    public String amount;
    public long createTime;
    public int status;
    /**
     * status and orderStatus are distinct ints; the constructor takes status first, so passing
     * them in the other order compiles silently.
     */
    public int orderStatus;
    public String image;
    public String title;
    public int spuId;
    public int skuId;

    public OrderSummary() {
    }

    public OrderSummary(String orderId, String amount, long createTime, int status, int orderStatus, String image, String title, int spuId, int skuId) {
        this.orderId = orderId;
        this.amount = amount;
        this.createTime = createTime;
        this.status = status;
        this.orderStatus = orderStatus;
        this.image = image;
        this.title = title;
        this.spuId = spuId;
        this.skuId = skuId;
    }
}
