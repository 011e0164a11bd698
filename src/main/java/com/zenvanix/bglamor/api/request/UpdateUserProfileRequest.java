/*
 * Sends a nickname update through the BglamorAPI updateProfile call as a RoboSpice request,
 * returns the server's UserInfoJson, and retries under BglamorRetryPolicy.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.UserInfoJson;
import com.zenvanix.bglamor.util.Utils;

public class UpdateUserProfileRequest extends RetrofitSpiceRequest<UserInfoJson, BglamorAPI> {

    private String mNickname;
    
    
    public UpdateUserProfileRequest(String nickname) {

        super(UserInfoJson.class, BglamorAPI.class);
        // When Utils.isNotEmpty rejects the nickname, mNickname stays null and updateProfile
        // receives null.
        if(Utils.isNotEmpty(nickname)){
            mNickname = nickname;
        }
        setRetryPolicy(new BglamorRetryPolicy());
    }
    
    @Override
    public UserInfoJson loadDataFromNetwork() throws Exception {
        return getService().updateProfile(mNickname);
    }
}
