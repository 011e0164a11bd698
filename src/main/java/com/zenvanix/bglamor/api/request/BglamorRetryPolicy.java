package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.retry.DefaultRetryPolicy;

/**
 * The retry policy every request carries: a failed call is sent again at most once, after one
 * second. Offline failures are not retried (robospice reports them at once).
 */
public class BglamorRetryPolicy extends DefaultRetryPolicy {

	private static final int RETRY_COUNT = 1;

	private static final long DELAY_BEFORE_RETRY = 1000;

	private static final float BACKOFF_MULT = 1f;

	public BglamorRetryPolicy() {
		super(RETRY_COUNT, DELAY_BEFORE_RETRY, BACKOFF_MULT);
	}
}
