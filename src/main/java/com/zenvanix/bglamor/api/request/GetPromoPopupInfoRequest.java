/*
 * Fetches the data for a promotional popup as PromoPopupJson. The request takes no arguments and
 * only wraps getPromoPopupInfo with a retry policy.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.PromoPopupJson;

public class GetPromoPopupInfoRequest extends RetrofitSpiceRequest<PromoPopupJson, BglamorAPI> {

    public GetPromoPopupInfoRequest() {
        super(PromoPopupJson.class, BglamorAPI.class);
        setRetryPolicy(new BglamorRetryPolicy());
    }

    @Override
    public PromoPopupJson loadDataFromNetwork() throws Exception {
        return getService().getPromoPopupInfo();
    }
}
