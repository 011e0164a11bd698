/*
 * Submits a quick-pay id together with an order id string through quickPay and returns StatusJson;
 * both strings are stored at construction and passed unchanged when RoboSpice runs
 * loadDataFromNetwork.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.StatusJson;

public class QuickPayRequest extends RetrofitSpiceRequest<StatusJson, BglamorAPI> {
		private String quickpayId;
		private String orderIds;

		public QuickPayRequest(String quickpayId, String orderIds) {
			super(StatusJson.class, BglamorAPI.class);
			this.quickpayId = quickpayId;
			this.orderIds = orderIds;
			setRetryPolicy(new BglamorRetryPolicy());
		}

		@Override
		public StatusJson loadDataFromNetwork() throws Exception {
			return getService().quickPay(quickpayId, orderIds);
		}
}
