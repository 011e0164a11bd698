/*
 * Asks the server, in a single call, to register a quick-pay card and pay the given orders, and
 * returns a StatusJson.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.StatusJson;

public class AddQuickPayAndPayRequest extends RetrofitSpiceRequest<StatusJson, BglamorAPI> {
    private String quickpayId;
    private String cardNumber;
    /**
     * One string that may name several orders, in whatever joined form the caller builds. It is
     * not split or checked here.
     */
    private String orderIds;
    
    public AddQuickPayAndPayRequest(String quickpayId, String cardNumber, String orderIds) {
        super(StatusJson.class, BglamorAPI.class);
        this.quickpayId = quickpayId;
        this.cardNumber = cardNumber;
        this.orderIds = orderIds;
        setRetryPolicy(new BglamorRetryPolicy());
    }

    @Override
    public StatusJson loadDataFromNetwork() throws Exception {
        return getService().addQuickPayAndPay(quickpayId, cardNumber, orderIds);
    }
}
