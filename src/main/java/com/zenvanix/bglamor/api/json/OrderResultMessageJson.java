/*
 * One id and status pair from the msg list of placeOrder, copied into an OrderResultMessage.
 */
package com.zenvanix.bglamor.api.json;

import com.zenvanix.bglamor.model.OrderResultMessage;

import java.util.ArrayList;

public class OrderResultMessageJson {

    private int id;
    /**
     * This status belongs to the single entry and is separate from the status of the whole
     * OrderResultJson.
     */
    private int status;

    public static class List extends ArrayList<OrderResultMessageJson>{
    }

    public OrderResultMessage toOrderResultMessage() {
        return new OrderResultMessage(id, status);
    }
}
