/*
 * Fetches order counts as OrderCountsJson through one call with no parameters. The constructor
 * only fixes the result type and attaches a new retry policy, so instances hold no state.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.OrderCountsJson;

public class GetOrderCountsRequest extends RetrofitSpiceRequest<OrderCountsJson, BglamorAPI> {
    public GetOrderCountsRequest() {
        super(OrderCountsJson.class, BglamorAPI.class);
        setRetryPolicy(new BglamorRetryPolicy());
    }
    
    @Override
    public OrderCountsJson loadDataFromNetwork() throws Exception {
        return getService().getOrderCounts();
    }
}
