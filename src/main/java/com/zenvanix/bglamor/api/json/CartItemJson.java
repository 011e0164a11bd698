/*
 * Holds one cart line from getSkusFromCart and converts it into a CartItem model.
 */
package com.zenvanix.bglamor.api.json;

import com.zenvanix.bglamor.model.CartItem;

import java.util.ArrayList;

public class CartItemJson {

    private int id;
    private int spuId;
    private int skuId;
    private int colorId;
    private String color;
    private int sizeId;
    private String size;
    private String image;
    private String title;
    private String price;
    private String discountPrice;
    private int count;
    /**
     * Prices arrive twice: price and discountPrice as Strings, and calcPrice and calcDiscountPrice
     * as doubles.
     */
    private double calcPrice;
    private double calcDiscountPrice;


    public static class List extends ArrayList<CartItemJson>{
    }

    /**
     * Passes skuId before spuId and title before image, which differs from the field order;
     * CartItem's constructor must expect this order, because swapped int or String arguments still
     * compile.
     */
    public CartItem toCartItem() {
        return new CartItem(
                id,
                skuId,
                spuId,
                colorId,
                color,
                sizeId,
                size,
                title,
                image,
                price,
                discountPrice,
                count,
                calcPrice,
                calcDiscountPrice);
    }
}
