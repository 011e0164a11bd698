/*
 * Carries an order id and status code and implements Serializable without a serialVersionUID, so
 * the runtime derives one from the class structure.
 */
package com.zenvanix.bglamor.model;

import java.io.Serializable;

public class OrderResultMessage implements Serializable{

    public int id;
    public int status;

    public OrderResultMessage() {
    }

    public OrderResultMessage(int id, int status) {
        this.id = id;
        this.status = status;
    }
}
