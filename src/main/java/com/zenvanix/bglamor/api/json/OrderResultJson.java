/*
 * Reply of placeOrder: the created order ids, plus a list of id and status messages.
 */
package com.zenvanix.bglamor.api.json;

import java.util.ArrayList;
import java.util.List;

public class OrderResultJson {

    private int status;
    private List<String> orderIds;
    private OrderResultMessageJson.List msg;

    public boolean isValid() {
        return status == 0;
    }

    /**
     * Null orderIds give a new empty ArrayList on each call, so additions to it are not kept on
     * this object.
     */
    public List<String> getOrderIds() {
        return orderIds == null ? new ArrayList<String>() : orderIds;
    }

    /**
     * Exposes the msg field as getErrors(); a null value becomes an empty list.
     */
    public OrderResultMessageJson.List getErrors() {
        return msg == null ? new OrderResultMessageJson.List() : msg;
    }

}
