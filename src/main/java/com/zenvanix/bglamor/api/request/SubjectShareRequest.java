/*
 * Calls shareCollection for the id given at construction and returns the raw String reply; failed
 * loads are retried under BglamorRetryPolicy.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;

public class SubjectShareRequest extends RetrofitSpiceRequest<String, BglamorAPI> {
		private long mCid;

		public SubjectShareRequest(long cid) {
			super(String.class, BglamorAPI.class);
			mCid = cid;
			setRetryPolicy(new BglamorRetryPolicy());
		}

		@Override
		public String loadDataFromNetwork() throws Exception {
			return getService().shareCollection(mCid);
		}
}
