/*
 * Calls rePurchase for one order id and returns the raw String reply; the id is stored at
 * construction and failed loads are retried under BglamorRetryPolicy.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;

public class RepurchaseRequest extends RetrofitSpiceRequest<String, BglamorAPI> {
		private String orderId;

		public RepurchaseRequest(String orderId) {
			super(String.class, BglamorAPI.class);
			this.orderId = orderId;
			setRetryPolicy(new BglamorRetryPolicy());
		}

		@Override
		public String loadDataFromNetwork() throws Exception {
			return getService().rePurchase(orderId);
		}
}
