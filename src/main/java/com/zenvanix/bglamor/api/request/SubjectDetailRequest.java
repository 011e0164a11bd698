/*
 * Loads subject details as SubjectDetailsJson via getSubjectDetails, using the id stored at
 * construction; RoboSpice runs loadDataFromNetwork and retries failures under BglamorRetryPolicy.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.SubjectDetailsJson;

public class SubjectDetailRequest extends RetrofitSpiceRequest<SubjectDetailsJson, BglamorAPI> {
	private long mCid;

	public SubjectDetailRequest(long cid) {
		super(SubjectDetailsJson.class, BglamorAPI.class);
		mCid = cid;
		setRetryPolicy(new BglamorRetryPolicy());
	}

	@Override
	public SubjectDetailsJson loadDataFromNetwork() throws Exception {
		return getService().getSubjectDetails(mCid);
	}
}
