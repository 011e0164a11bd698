/*
 * Cancels one order by its string id through the API service and returns the server's raw string
 * reply. The id is forwarded unchanged, with no null check.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;

public class CancelOrderRequest extends RetrofitSpiceRequest<String, BglamorAPI> {
    private String orderId;
    
    public CancelOrderRequest(String orderId) {
        super(String.class, BglamorAPI.class);
        this.orderId = orderId;
        setRetryPolicy(new BglamorRetryPolicy());
    }

    @Override
    public String loadDataFromNetwork() throws Exception {
        return getService().cancelOrder(orderId);
    }
}
