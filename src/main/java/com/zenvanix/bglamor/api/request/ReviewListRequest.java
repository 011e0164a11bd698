/*
 * Pages through reviews of either a product or a collection as ReviewListJson; the constructor
 * fixes which kind, the id and the paging values.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.ReviewListJson;

public class ReviewListRequest extends RetrofitSpiceRequest<ReviewListJson, BglamorAPI> {
		private boolean isProductReview;
		private long id;
		private int offset;
		private long systime;

		public ReviewListRequest(boolean isProductReview, long id, int offset, long systime) {
			super(ReviewListJson.class, BglamorAPI.class);
			this.isProductReview = isProductReview;
			this.id = id;
			this.offset = offset;
			this.systime = systime;
			setRetryPolicy(new BglamorRetryPolicy());
		}

		@Override
		public ReviewListJson loadDataFromNetwork() throws Exception {
			// True calls getProductReviews, false calls getCollectionReviews; id, offset and
			// systime go to either unchanged, so id must belong to the chosen kind.
			return isProductReview ? getService().getProductReviews(id, offset, systime) :  getService().getCollectionReviews(id, offset, systime);
		}
}
