/*
 * Reply of getSkusFromCart: a status, an int type code, a currency label and the cart lines.
 */
package com.zenvanix.bglamor.api.json;

import com.zenvanix.bglamor.util.Utils;

public class CartItemListJson {

    private int status;
    private int type;
    private String currency;
    private CartItemJson.List cart;

    public boolean isValid() {
        return status == 0;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the trimmed currency when Utils.isTrimNotEmpty accepts it, and a fixed fallback
     * label otherwise, so callers never get null here.
     */
    public String getCurrency() {
        return Utils.isTrimNotEmpty(currency) ? currency.trim() : "\u0440\u0443\u0431.";
    }

    /**
     * A null cart becomes an empty list, so callers can loop over it without a null check.
     */
    public CartItemJson.List getCartItems() {
        return cart == null ? new CartItemJson.List() : cart;
    }

}
