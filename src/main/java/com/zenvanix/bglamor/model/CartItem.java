/*
 * Holds one cart line in public mutable fields: SKU, SPU, colour and size identifiers with their
 * labels, a title and image, display prices as strings, a quantity, numeric prices, and an
 * optional error hint.
 */
package com.zenvanix.bglamor.model;

public class CartItem {
    /**
     * Starts null from both constructors, because the full constructor does not take it; only
     * setErrorHint or direct assignment fills it.
     */
    public String errorHint;

    public int id;
    public int skuId;
    public int spuId;
    public int colorId;
    public String color;
    public int sizeId;
    public String size;
    public String title;
    public String image;
    /**
     * Prices appear twice, as text in price and discountPrice and as doubles in calcPrice and
     * calcDiscountPrice, and nothing here keeps the two in step.
     */
    public String price;
    public String discountPrice;
    public int count;
    public double calcPrice;
    public double calcDiscountPrice;

    public CartItem() {
    }

    public CartItem(int id, int skuId, int spuId, int colorId, String color, int sizeId, String size, String title, String image, String price, String discountPrice, int count, double calcPrice, double calcDiscountPrice) {
        this.id = id;
        this.skuId = skuId;
        this.spuId = spuId;
        this.colorId = colorId;
        this.color = color;
        this.sizeId = sizeId;
        this.size = size;
        this.title = title;
        this.image = image;
        this.price = price;
        this.discountPrice = discountPrice;
        this.count = count;
        this.calcPrice = calcPrice;
        this.calcDiscountPrice = calcDiscountPrice;
    }

    public void setErrorHint(String errorHint) {
        this.errorHint = errorHint;
    }
}
