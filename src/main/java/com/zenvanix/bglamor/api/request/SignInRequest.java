/*
 * Signs in with an email and password via login and returns the UserInfoJson reply; both strings
 * are held in fields from construction until RoboSpice runs loadDataFromNetwork.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.UserInfoJson;

public class SignInRequest extends RetrofitSpiceRequest<UserInfoJson, BglamorAPI> {
	private String mEmail;
	private String mPassword;

	public SignInRequest(String email, String password){
		super(UserInfoJson.class, BglamorAPI.class);
		mEmail = email;
		mPassword = password;
		setRetryPolicy(new BglamorRetryPolicy());
	}

	@Override
	public UserInfoJson loadDataFromNetwork() throws Exception {
		return getService().login(mEmail, mPassword);
	}
}
