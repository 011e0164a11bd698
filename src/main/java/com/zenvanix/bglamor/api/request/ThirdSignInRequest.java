/*
 * Signs in via thirdLogin, sending an account string, an int source code and profile fields
 * (nickname, sex, city, country, avator), and returns the UserInfoJson reply.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.UserInfoJson;

public class ThirdSignInRequest extends RetrofitSpiceRequest<UserInfoJson, BglamorAPI> {
	private String mAccount;
	private int mSource;
	private String mNickname;
	private int mSex;
	private String mCity;
	private String mCountry;
	private String mAvator;

	public ThirdSignInRequest(String account, int source, String nickname, int sex, String city, String country, String avator){
		super(UserInfoJson.class, BglamorAPI.class);
		mAccount = account;
		mSource = source;
		mNickname = nickname;
		mSex = sex;
		mCity = city;
		mCountry = country;
		mAvator = avator;
		setRetryPolicy(new BglamorRetryPolicy());
	}

	@Override
	public UserInfoJson loadDataFromNetwork() throws Exception {
		// Seven arguments go in thirdLogin's declared order; several are Strings, so a swap
		// compiles but sends values under the wrong field.
		return getService().thirdLogin(mAccount, mSource, mNickname, mSex, mCity, mCountry, mAvator);
	}
}
