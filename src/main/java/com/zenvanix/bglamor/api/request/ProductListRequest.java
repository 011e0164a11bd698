/*
 * Pages through products of one category via getProducts, storing category, offset and systime at
 * construction for RoboSpice to send in loadDataFromNetwork.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.ProductListJson;
import com.zenvanix.bglamor.util.Utils;

public class ProductListRequest extends RetrofitSpiceRequest<ProductListJson, BglamorAPI> {
		private String category = null;
		private int offset;
		private long systime;

		public ProductListRequest(String category, int offset, long systime) {
			super(ProductListJson.class, BglamorAPI.class);
			// Only a category that passes Utils.isTrimNotEmpty is kept; otherwise the field keeps
			// its null initializer, so getProducts receives null instead of the given string.
			if (Utils.isTrimNotEmpty(category))
				this.category = category;
			this.offset = offset;
			this.systime = systime;
			setRetryPolicy(new BglamorRetryPolicy());
		}

		@Override
		public ProductListJson loadDataFromNetwork() throws Exception {
			return getService().getProducts(category, offset, systime);
		}
}
