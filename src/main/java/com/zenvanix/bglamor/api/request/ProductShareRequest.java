/*
 * Calls shareProduct for one product id and returns its raw String reply; the id is fixed at
 * construction and failed loads are retried under BglamorRetryPolicy.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;

public class ProductShareRequest extends RetrofitSpiceRequest<String, BglamorAPI> {
		private long mPid;

		public ProductShareRequest(long pid) {
			super(String.class, BglamorAPI.class);
			mPid = pid;
			setRetryPolicy(new BglamorRetryPolicy());
		}

		@Override
		public String loadDataFromNetwork() throws Exception {
			return getService().shareProduct(mPid);
		}
}
