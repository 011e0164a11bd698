/*
 * Reply of getBillingEmail, holding a status and an int email value.
 */
package com.zenvanix.bglamor.api.json;

public class GetBillingEmailJson {

    private int status;
    private int email;

    public boolean isValid() {
        return status == 0;
    }

    public int getEmail() {
        return email;
    }

}
