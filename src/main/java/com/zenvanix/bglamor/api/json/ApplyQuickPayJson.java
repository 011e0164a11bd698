/*
 * Wraps the applyQuickPay reply; the payment data arrives under quickPayInfo but is read through
 * getPay(), as in ApplyPayJson.
 */
package com.zenvanix.bglamor.api.json;

public class ApplyQuickPayJson {

    private int status;
    private PayInfoJson quickPayInfo;
    private String msg;

    public boolean isValid() {
        return status == 0;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * A missing quickPayInfo yields a new empty PayInfoJson instead of null.
     */
    public PayInfoJson getPay() {
        return quickPayInfo == null ? new PayInfoJson() : quickPayInfo;
    }

}
