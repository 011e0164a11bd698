/*
 * Fetches only the cart size as GetCartSizeJson. This is a separate call from the full item list
 * loaded by GetCartItemListRequest, takes no arguments and carries the same retry policy.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.GetCartSizeJson;

public class GetCartSizeRequest extends RetrofitSpiceRequest<GetCartSizeJson, BglamorAPI> {

    public GetCartSizeRequest() {
        super(GetCartSizeJson.class, BglamorAPI.class);
        setRetryPolicy(new BglamorRetryPolicy());
    }

    @Override
    public GetCartSizeJson loadDataFromNetwork() throws Exception {
        return getService().getCartSize();
    }
}
