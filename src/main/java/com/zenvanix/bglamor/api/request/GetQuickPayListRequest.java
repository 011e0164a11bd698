/*
 * Loads the list of quick-pay entries as QuickPayListJson through a call with no parameters. It
 * carries the same retry policy as the other requests here.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.QuickPayListJson;

public class GetQuickPayListRequest extends RetrofitSpiceRequest<QuickPayListJson, BglamorAPI> {

    public GetQuickPayListRequest() {
        super(QuickPayListJson.class, BglamorAPI.class);
        setRetryPolicy(new BglamorRetryPolicy());
    }

    @Override
    public QuickPayListJson loadDataFromNetwork() throws Exception {
        return getService().getQuickPayList();
    }
}
