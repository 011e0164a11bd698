/*
 * Likes or unlikes one product and returns the raw String reply; the flag given to the constructor
 * picks which call is made.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;

public class ProductLikeRequest extends RetrofitSpiceRequest<String, BglamorAPI> {
		private long mPid;
		private boolean mLike;

		public ProductLikeRequest(long pid, boolean like) {
			super(String.class, BglamorAPI.class);
			mPid = pid;
			mLike = like;
			setRetryPolicy(new BglamorRetryPolicy());
		}

		@Override
		public String loadDataFromNetwork() throws Exception {
			// mLike true calls likeProduct, false calls unlikeProduct; both receive the same
			// product id.
			return mLike ? getService().likeProduct(mPid) : getService().unlikeProduct(mPid);
		}
}
