/*
 * Loads SubjectDetailsJson for the id given at construction.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.SubjectDetailsJson;

public class StrategyDetailRequest extends RetrofitSpiceRequest<SubjectDetailsJson, BglamorAPI> {
	private long mSid;

	public StrategyDetailRequest(long sid) {
		super(SubjectDetailsJson.class, BglamorAPI.class);
		mSid = sid;
		setRetryPolicy(new BglamorRetryPolicy());
	}

	@Override
	public SubjectDetailsJson loadDataFromNetwork() throws Exception {
		// Uses getSubjectDetails, the same call SubjectDetailRequest makes, so the two differ only
		// in class and field name.
		return getService().getSubjectDetails(mSid);
	}
}
