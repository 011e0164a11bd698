/*
 * Calls setPaying with an order id string and returns the StatusJson reply; the string is stored
 * at construction and sent unchanged, with failed loads retried under BglamorRetryPolicy.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.StatusJson;

public class SetPayingRequest extends RetrofitSpiceRequest<StatusJson, BglamorAPI> {
		private String orderIds;

		public SetPayingRequest(String orderIds) {
			super(StatusJson.class, BglamorAPI.class);
			this.orderIds = orderIds;
			setRetryPolicy(new BglamorRetryPolicy());
		}

		@Override
		public StatusJson loadDataFromNetwork() throws Exception {
			return getService().setPaying(orderIds);
		}
}
