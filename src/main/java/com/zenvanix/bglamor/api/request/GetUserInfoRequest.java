/*
 * Fetches the user's profile data as UserInfoJson through getUserInfo. With no fields, every
 * instance makes the same call, and any retry follows the policy set in the constructor.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.UserInfoJson;

public class GetUserInfoRequest extends RetrofitSpiceRequest<UserInfoJson, BglamorAPI> {
    
    public GetUserInfoRequest() {
        super(UserInfoJson.class, BglamorAPI.class);
        setRetryPolicy(new BglamorRetryPolicy());
    }

    @Override
    public UserInfoJson loadDataFromNetwork() throws Exception {
        return getService().getUserInfo();
    }
}
