/*
 * Requests a quick-pay for the orders named in one orderIds string and returns the server's
 * ApplyQuickPayJson. Apart from setting the retry policy at construction, the request only
 * forwards that string.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.ApplyQuickPayJson;

public class ApplyQuickPayRequest extends RetrofitSpiceRequest<ApplyQuickPayJson, BglamorAPI> {
    private String orderIds;
    
    public ApplyQuickPayRequest(String orderIds) {
        super(ApplyQuickPayJson.class, BglamorAPI.class);
        this.orderIds = orderIds;
        setRetryPolicy(new BglamorRetryPolicy());
    }

    @Override
    public ApplyQuickPayJson loadDataFromNetwork() throws Exception {
        return getService().applyQuickPay(orderIds);
    }
}
