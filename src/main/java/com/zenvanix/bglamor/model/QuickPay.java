/*
 * Holds a saved quick-pay entry with its id, user id, quick-pay id and card number, plus an
 * enabled flag.
 */
package com.zenvanix.bglamor.model;

public class QuickPay {

    /**
     * Starts true with either constructor and changes only through setEnabled or direct
     * assignment.
     */
    public boolean enabled = true;

    public int id;
    public String userId;
    public String quickpayId;
    public String cardNumber;

    public QuickPay() {
    }

    public QuickPay(int id, String userId, String quickpayId, String cardNumber) {
        this.id = id;
        this.userId = userId;
        this.quickpayId = quickpayId;
        this.cardNumber = cardNumber;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
