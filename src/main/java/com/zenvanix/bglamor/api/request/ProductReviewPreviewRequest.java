/*
 * Fetches a review preview for one product as ReviewListJson via getProductReviewPreview, using
 * the id stored at construction; unlike ReviewListRequest it sends no offset or systime.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.ReviewListJson;

public class ProductReviewPreviewRequest extends RetrofitSpiceRequest<ReviewListJson, BglamorAPI> {
		private long pid;

		public ProductReviewPreviewRequest(long pid) {
			super(ReviewListJson.class, BglamorAPI.class);
			this.pid = pid;
			setRetryPolicy(new BglamorRetryPolicy());
		}

		@Override
		public ReviewListJson loadDataFromNetwork() throws Exception {
			return getService().getProductReviewPreview(pid);
		}
}
