/*
 * Loads details of one product as ProductInfoJson via getProductInfo, using the id captured at
 * construction when RoboSpice calls loadDataFromNetwork.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.ProductInfoJson;

public class ProductInfoRequest extends RetrofitSpiceRequest<ProductInfoJson, BglamorAPI> {
		private long id;

		public ProductInfoRequest(long id) {
			super(ProductInfoJson.class, BglamorAPI.class);
			this.id = id;
			// Failed loads are retried under BglamorRetryPolicy.
			setRetryPolicy(new BglamorRetryPolicy());
		}

		@Override
		public ProductInfoJson loadDataFromNetwork() throws Exception {
			return getService().getProductInfo(id);
		}
}
