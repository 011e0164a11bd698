/*
 * Removes one SKU from the cart by its integer id through the API service and returns the raw
 * string reply. Only the id is sent, with no quantity.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;

public class DeleteSkuFromCartRequest extends RetrofitSpiceRequest<String, BglamorAPI> {
    private int skuId;
    
    public DeleteSkuFromCartRequest(int skuId) {
        super(String.class, BglamorAPI.class);
        this.skuId = skuId;
        setRetryPolicy(new BglamorRetryPolicy());
    }

    @Override
    public String loadDataFromNetwork() throws Exception {
        return getService().deleteSkuFromCart(skuId);
    }
}
