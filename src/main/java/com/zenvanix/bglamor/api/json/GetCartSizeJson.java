/*
 * Reply of getCartSize; cartSize reads 0 when the reply omits it.
 */
package com.zenvanix.bglamor.api.json;

public class GetCartSizeJson {

    private int status;
    private int cartSize;

    public boolean isValid() {
        return status == 0;
    }

    public int getCartSize() {
        return cartSize;
    }

}
