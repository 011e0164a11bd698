/*
 * Asks the API service whether an update exists for the given integer id and returns the answer as
 * CheckUpdateJson. The id is stored at construction and passed unchanged to getCheckVersion.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.CheckUpdateJson;

public class CheckVersionUpdateRequest extends RetrofitSpiceRequest<CheckUpdateJson, BglamorAPI> {
    private int id;

    public CheckVersionUpdateRequest(int id) {
        super(CheckUpdateJson.class, BglamorAPI.class);
        this.id = id;
        setRetryPolicy(new BglamorRetryPolicy());
    }

    @Override
    public CheckUpdateJson loadDataFromNetwork() throws Exception {
        return getService().getCheckVersion(id);
    }
}
