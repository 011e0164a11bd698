/*
 * Registers an account with email, password, nickname and an int sex code via register, returning
 * the UserInfoJson the server sends back.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.UserInfoJson;

public class RegisterRequest extends RetrofitSpiceRequest<UserInfoJson, BglamorAPI> {
	private String mEmail;
	private String mPassword;
	private String mNickname;
	private int mSex;


	public RegisterRequest(String email, String password, String nickname, int sex) {
		super(UserInfoJson.class, BglamorAPI.class);
		mEmail = email;
		mPassword = password;
		mNickname = nickname;
		mSex = sex;
		setRetryPolicy(new BglamorRetryPolicy());
	}

	@Override
	public UserInfoJson loadDataFromNetwork() throws Exception {
		// Order must match register's parameters; swapping two String arguments would compile yet
		// send wrong fields.
		return getService().register(mEmail, mPassword, mNickname, mSex);
	}

}
