/*
 * Loads the full detail of one order as OrderDetailJson. The order id is a string, as in
 * CancelOrderRequest and ApplyRefundRequest, and is forwarded to getOrderDetail unchanged with no
 * null check.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.OrderDetailJson;

public class GetOrderDetailRequest extends RetrofitSpiceRequest<OrderDetailJson, BglamorAPI> {
    private String orderId;
    
    public GetOrderDetailRequest(String orderId) {
        super(OrderDetailJson.class, BglamorAPI.class);
        this.orderId = orderId;
        setRetryPolicy(new BglamorRetryPolicy());
    }
    
    @Override
    public OrderDetailJson loadDataFromNetwork() throws Exception {
        return getService().getOrderDetail(orderId);
    }
}
