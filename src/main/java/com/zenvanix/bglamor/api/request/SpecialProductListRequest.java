package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.ProductListJson;
import com.zenvanix.bglamor.util.Utils;

/**
 * Pages through special products of a category (all when null) by offset and systime, with a
 * BglamorRetryPolicy set like the other requests.
 */
public class SpecialProductListRequest extends RetrofitSpiceRequest<ProductListJson, BglamorAPI> {
	private String category = null;
	private int offset;
	private long systime;

	public SpecialProductListRequest(String category, int offset, long systime) {
		super(ProductListJson.class, BglamorAPI.class);
		if (Utils.isTrimNotEmpty(category))
			this.category = category;
		this.offset = offset;
		this.systime = systime;
		setRetryPolicy(new BglamorRetryPolicy());
	}

	@Override
	public ProductListJson loadDataFromNetwork() throws Exception {
		return getService().getSpecialProducts(category, offset, systime);
	}
}
