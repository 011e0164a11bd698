/*
 * Describes a shipping offer: the cost as a string with its currency, and a delivery window given
 * by the ints minDate and maxDate.
 */
package com.zenvanix.bglamor.model;

public class ProductShipping {

    public String amount;
    public int minDate;
    public int maxDate;
    public String currency;

    public ProductShipping() {
    }

    public ProductShipping(String amount, int minDate, int maxDate, String currency) {
        this.amount = amount;
        this.minDate = minDate;
        this.maxDate = maxDate;
        this.currency = currency;
    }
}
