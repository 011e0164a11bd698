/*
 * Loads one page of order summaries, filtered by status and starting at an offset, as
 * OrderSummaryListJson.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.OrderSummaryListJson;

public class GetOrderListRequest extends RetrofitSpiceRequest<OrderSummaryListJson, BglamorAPI> {
    private int orderStatus;
    private int offset;
    
    public GetOrderListRequest(int orderStatus, int offset) {
        super(OrderSummaryListJson.class, BglamorAPI.class);
        this.orderStatus = orderStatus;
        this.offset = offset;
        setRetryPolicy(new BglamorRetryPolicy());
    }

    @Override
    public OrderSummaryListJson loadDataFromNetwork() throws Exception {
        // The status is stored as an int but sent as its decimal string, so status 3 goes out as
        // "3". The offset stays an int.
        return getService().getOrderList(String.valueOf(orderStatus), offset);
    }
}
