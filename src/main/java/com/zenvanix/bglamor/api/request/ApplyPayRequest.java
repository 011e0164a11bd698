/*
 * Requests payment details for the orders named in one orderIds string and returns them parsed as
 * ApplyPayJson. The request holds no other state and forwards the string unchanged.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.ApplyPayJson;

public class ApplyPayRequest extends RetrofitSpiceRequest<ApplyPayJson, BglamorAPI> {
    private String orderIds;

    public ApplyPayRequest(String orderIds) {
        super(ApplyPayJson.class, BglamorAPI.class);
        this.orderIds = orderIds;
        setRetryPolicy(new BglamorRetryPolicy());
    }

    @Override
    public ApplyPayJson loadDataFromNetwork() throws Exception {
        return getService().applyPay(orderIds);
    }
}
