/*
 * Holds one line of an order: title and image, SPU and SKU ids, quantity, price as text, and
 * colour and size labels.
 */
package com.zenvanix.bglamor.model;

public class OrderItem {
    public String title;
    public String image;
    public int spuId;
    public int skuId;
    public int count;
    public String price;
    public String color;
    public String size;

    public OrderItem() {
    }

    /**
     * Parameters follow field order; spuId comes before skuId, so swapping those two int arguments
     * compiles without complaint.
     */
    public OrderItem(String title, String image, int spuId, int skuId, int count, String price, String color, String size) {
        this.title = title;
        this.image = image;
        this.spuId = spuId;
        this.skuId = skuId;
        this.count = count;
        this.price = price;
        this.color = color;
        this.size = size;
    }
}
