/*
 * Loads one page of the user's favourite products, starting at the given offset, as
 * FavProductListJson. Only the offset is sent, so the page length is not chosen here.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.FavProductListJson;

public class FavProductListRequest extends RetrofitSpiceRequest<FavProductListJson, BglamorAPI> {
    private int offset;
    
    public FavProductListRequest(int offset) {
        super(FavProductListJson.class, BglamorAPI.class);
        this.offset = offset;
        setRetryPolicy(new BglamorRetryPolicy());
    }

    @Override
    public FavProductListJson loadDataFromNetwork() throws Exception {
        return getService().getFavProducts(offset);
    }
}
