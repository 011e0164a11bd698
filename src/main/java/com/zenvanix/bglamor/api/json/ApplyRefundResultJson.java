/*
 * Reply of applyRefund: isValid() is true only for status 0, and msg holds the server's text.
 */
package com.zenvanix.bglamor.api.json;

public class ApplyRefundResultJson {

    private int status;
    private String msg;

    public boolean isValid() {
        return status == 0;
    }

    public String getMsg() {
        return msg;
    }
}
