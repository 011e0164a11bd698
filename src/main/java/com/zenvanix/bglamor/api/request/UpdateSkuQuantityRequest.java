/*
 * Sets the quantity of one SKU via updateSkuCount and returns the raw String reply; sku id and
 * quantity are stored at construction and sent unchanged, with no range check here.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;

public class UpdateSkuQuantityRequest extends RetrofitSpiceRequest<String,BglamorAPI>{
    private int skuId;
    private int quantity;

    public UpdateSkuQuantityRequest(int skuId, int quantity){
        super(String.class, BglamorAPI.class);
        this.skuId = skuId;
        this.quantity = quantity;
        setRetryPolicy(new BglamorRetryPolicy());
    }

    @Override
    public String loadDataFromNetwork() throws Exception{
        return getService().updateSkuCount(skuId, quantity);
    }
}
