/*
 * One line of an order, turned into an OrderItem model.
 */
package com.zenvanix.bglamor.api.json;

import com.zenvanix.bglamor.model.OrderItem;

import java.util.ArrayList;

public class OrderItemJson {

    private String title;
    private String image;
    private int spuId;//	商品ID
    private int skuId;//	Sku ID
    private int count;//	数量
    private String price;//	总价格
    private String color;//	颜色	String
    private String size;//	尺寸	String

    public static class List extends ArrayList<OrderItemJson>{
    }

    /**
     * Passes all eight fields to the OrderItem constructor in declaration order, with no
     * conversion, so price and size stay Strings.
     */
    public OrderItem toOrderItem() {
        return new OrderItem(title, image, spuId, skuId, count, price, color, size);
    }
}
