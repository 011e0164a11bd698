/*
 * Wraps the applyPay reply: status 0 means success, and getPay() never returns null.
 */
package com.zenvanix.bglamor.api.json;

public class ApplyPayJson {

    private int status;
    private PayInfoJson pay;
    private String msg;

    public boolean isValid() {
        return status == 0;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * A missing pay object yields a fresh PayInfoJson whose fields are all null, so toPayInfo()
     * can still be called.
     */
    public PayInfoJson getPay() {
        return pay == null ? new PayInfoJson() : pay;
    }

}
