/*
 * Places an order for one address id and an id string through placeOrder and returns
 * OrderResultJson; both values are stored at construction and sent when RoboSpice runs
 * loadDataFromNetwork.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.OrderResultJson;

public class PlaceOrderRequest extends RetrofitSpiceRequest<OrderResultJson, BglamorAPI> {
		private int addressId;
		private String ids;

		public PlaceOrderRequest(int addressId, String ids) {
			super(OrderResultJson.class, BglamorAPI.class);
			this.addressId = addressId;
			this.ids = ids;
			setRetryPolicy(new BglamorRetryPolicy());
		}

		@Override
		public OrderResultJson loadDataFromNetwork() throws Exception {
			// The ids String is passed through unchanged, so its format is whatever placeOrder
			// expects.
			return getService().placeOrder(addressId, ids);
		}
}
