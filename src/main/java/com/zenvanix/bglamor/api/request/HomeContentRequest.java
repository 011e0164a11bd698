/*
 * Fetches one page of home content as HomeContentJson via getHomeContents, passing the offset and
 * systime stored at construction unchanged when RoboSpice runs loadDataFromNetwork.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.HomeContentJson;

public class HomeContentRequest extends RetrofitSpiceRequest<HomeContentJson, BglamorAPI> {
		private int offset;
		private long systime;

		public HomeContentRequest(int offset, long systime) {
			super(HomeContentJson.class, BglamorAPI.class);
			this.offset = offset;
			this.systime = systime;
			// Set in the constructor, so failed loads of this instance are retried under
			// BglamorRetryPolicy.
			setRetryPolicy(new BglamorRetryPolicy());
		}

		@Override
		public HomeContentJson loadDataFromNetwork() throws Exception {
			return getService().getHomeContents(offset, systime);
		}
}
