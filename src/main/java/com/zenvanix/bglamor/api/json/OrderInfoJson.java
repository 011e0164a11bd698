/*
 * Holds one order's details from getOrderDetail: its id, a status code, the recipient, address
 * parts, the creation time, the amount and the item lines.
 */
package com.zenvanix.bglamor.api.json;

public class OrderInfoJson {

    private String orderId;
    private int orderStatus;
    private String userName;
    private String userPhone;
    private String userCountry;
    private String userCity;
    private String userState;
    private String userAddress;
    private String userZip;
    private long createTime;
    private OrderItemJson.List list;
    private String amount;

    /**
     * A null list becomes an empty OrderItemJson.List, so the item loop needs no null check.
     */
    public OrderItemJson.List getOrderItems() {
        return list == null ? new OrderItemJson.List() : list;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * The amount stays the String the server sent, with no numeric parsing.
     */
    public String getAmount() {
        return amount;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getUserCountry() {
        return userCountry;
    }

    /**
     * Joins city, state and country with a comma and a space, so Springfield, Ohio and USA give
     * "Springfield, Ohio, USA"; string concatenation turns a null part into the text null.
     */
    public String getUserCountrySummary() {
        return userCity + ", " + userState + ", " + userCountry;
    }

    public String getUserState() {
        return userState;
    }

    public String getUserCity() {
        return userCity;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public String getUserZip() {
        return userZip;
    }

    public long getCreateTime() {
        return createTime;
    }

}
