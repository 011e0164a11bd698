/*
 * Fetches the pay indicator as GetPayIndicatorJson through a call with no parameters. Instances
 * hold no fields, so repeated requests differ only in when they run.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.GetPayIndicatorJson;

public class GetPayIndicatorRequest extends RetrofitSpiceRequest<GetPayIndicatorJson, BglamorAPI> {

    public GetPayIndicatorRequest() {
        super(GetPayIndicatorJson.class, BglamorAPI.class);
        setRetryPolicy(new BglamorRetryPolicy());
    }

    @Override
    public GetPayIndicatorJson loadDataFromNetwork() throws Exception {
        return getService().getPayIndicator();
    }
}
