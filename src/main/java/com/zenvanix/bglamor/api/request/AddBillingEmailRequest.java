/*
 * Submits a billing email through the API service and returns the server's status as a StatusJson.
 * The email is forwarded as given, with no checks, and a new retry policy is attached at
 * construction.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.StatusJson;

public class AddBillingEmailRequest extends RetrofitSpiceRequest<StatusJson, BglamorAPI> {
    private String billingEmail;
    
    public AddBillingEmailRequest(String billingEmail) {
        super(StatusJson.class, BglamorAPI.class);
        this.billingEmail = billingEmail;
        setRetryPolicy(new BglamorRetryPolicy());
    }

    @Override
    public StatusJson loadDataFromNetwork() throws Exception {
        return getService().addBillingEmail(billingEmail);
    }
}
