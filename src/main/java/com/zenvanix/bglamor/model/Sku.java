/*
 * Describes one purchasable variant of a product: its own id, the parent SPU id, colour and size
 * ids with labels, an image, stock and sales counts, and a discount price as text.
 */
package com.zenvanix.bglamor.model;

public class Sku {
    public int id;
    public int spuId;
    public int colorId;
    public String color;
    public int sizeId;
    public String size;
    public String image;
    /**
     * stock and saleCount are plain ints, and no bounds are enforced on them here.
     */
    public int stock;
    public int saleCount;
    public String discountPrice;

    public Sku() {
    }

    public Sku(int id, int spuId, int colorId, String color, int sizeId, String size, String image, int stock, int saleCount, String discountPrice) {
        this.id = id;
        this.spuId = spuId;
        this.colorId = colorId;
        this.color = color;
        this.sizeId = sizeId;
        this.size = size;
        this.image = image;
        this.stock = stock;
        this.saleCount = saleCount;
        this.discountPrice = discountPrice;
    }
}
