/*
 * Files a refund request for one order, with a reason and a description, and returns the server's
 * ApplyRefundResultJson.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.ApplyRefundResultJson;

public class ApplyRefundRequest extends RetrofitSpiceRequest<ApplyRefundResultJson, BglamorAPI> {
    private String orderId;
    private String refundReason;
    private String refundDesc;

    public ApplyRefundRequest(String orderId, String refundReason, String refundDesc) {
        super(ApplyRefundResultJson.class, BglamorAPI.class);
        this.orderId = orderId;
        // A null reason or description is replaced with an empty string, so the service call
        // always gets non-null text for both. orderId gets no such default and may stay null.
        this.refundReason = refundReason != null ? refundReason : "";
        this.refundDesc = refundDesc != null ? refundDesc : "";
        setRetryPolicy(new BglamorRetryPolicy());
    }

    @Override
    public ApplyRefundResultJson loadDataFromNetwork() throws Exception {
        return getService().applyRefund(orderId, refundReason, refundDesc);
    }
}
