/*
 * Likes or unlikes one collection and returns the raw String reply; the flag stored at
 * construction picks the call.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;

public class SubjectLikeRequest extends RetrofitSpiceRequest<String, BglamorAPI> {
		private long mCid;
		private boolean mLike;

		public SubjectLikeRequest(long cid, boolean like) {
			super(String.class, BglamorAPI.class);
			mCid = cid;
			mLike = like;
			setRetryPolicy(new BglamorRetryPolicy());
		}

		@Override
		public String loadDataFromNetwork() throws Exception {
			// mLike true calls likeCollection, false calls unlikeCollection, both with the same
			// mCid.
			return mLike ? getService().likeCollection(mCid) : getService().unlikeCollection(mCid);
		}
}
