/*
 * Adds a quantity of one SKU to the cart through the API service and returns the server's raw
 * string reply. skuId and quantity are not range-checked here, so zero or negative quantities
 * reach the server as given.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;

public class AddProductToCartRequest extends RetrofitSpiceRequest<String, BglamorAPI> {
    private int skuId;
    private int quantity;
    
    public AddProductToCartRequest(int skuId, int quantity) {
        super(String.class, BglamorAPI.class);
        this.skuId = skuId;
        this.quantity = quantity;
        setRetryPolicy(new BglamorRetryPolicy());
    }

    @Override
    public String loadDataFromNetwork() throws Exception {
        return getService().addSkuToCart(skuId, quantity);
    }
}
