/*
 * Shows a flash-sale list with pull-to-refresh, endless scrolling and an hour, minute and second
 * countdown, fetching pages through the host activity's SpiceManager. A first load, a pull or a
 * finished countdown requests from offset zero. The reset listener then replaces the items, stores
 * the server time, a status and a time-to-live, and restarts the countdown from them. Scrolling to
 * the bottom appends pages using the held item count and the stored server time. onResume starts
 * the timer, onPause stops it, and item clicks open product details only while the status is 2 and
 * the item has stock.
 */
package com.zenvanix.bglamor.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.zenvanix.bglamor.ProductDetailActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.SeckillActivity;
import com.zenvanix.bglamor.adapter.FlashSaleItemAdapter;
import com.zenvanix.bglamor.api.json.SeckillNewArrivalJson;
import com.zenvanix.bglamor.api.json.SpuJson;
import com.zenvanix.bglamor.api.request.SeckillNewArraivalListRequest;
import com.zenvanix.bglamor.model.Spu;
import com.zenvanix.bglamor.util.Setting;
import com.zenvanix.bglamor.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlashSaleNewArrivalFragment extends Fragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
		AbsListView.OnScrollListener {

	public static final String TAG = FlashSaleNewArrivalFragment.class
			.getSimpleName();

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;

	private List<Spu> mSpus = new ArrayList<Spu>();
	private FlashSaleItemAdapter mAdapter;
	private View mView = null;
	private SpiceManager mSpiceManager;

	private LinearLayout mFlashSaleContainer;

	/**
	 * Set while a load-more request is in flight; cleared only by the load-more listener when its
	 * request ends.
	 */
	private boolean mHasRequestedMore;
	/**
	 * The first onScroll with visible rows is skipped, so the end check runs only on later
	 * callbacks.
	 */
	private boolean mFirstScrollEvent = true;

	private long mSystime = 0;
	/**
	 * Countdown length in milliseconds from the last reset response; start() turns it into an
	 * absolute deadline.
	 */
	private long mTtl;
	/**
	 * Absolute deadline on the elapsedRealtime clock, with 0 meaning not yet computed. Keeping it
	 * across onPause and onResume lets a resumed countdown continue toward the same deadline
	 * instead of starting over.
	 */
	private long mStopTimeInFuture = 0L;
	private CountDownTimer mTimer;
	/**
	 * Status from the last reset response, and -1 until one arrives. start() does nothing for
	 * values <= 0, clears the list for 3 and counts down otherwise. Status 1 puts the adapter in
	 * waiting mode, and 2 enables item clicks.
	 */
	private int mStatus = -1;

	private TextView mSeckillCounterHour;
	private TextView mSeckillCounterMinute;
	private TextView mSeckillCounterSecond;

	private ImageView mRunGirl;
	private AnimationDrawable mRunGirlDrawable;

	private class SeckillNewArrivalListRequestListener implements
			RequestListener<SeckillNewArrivalJson> {

		/**
		 * reset replaces the list and takes new time, status and ttl; refresh closes the pull
		 * indicator; both false appends a page.
		 */
		private boolean reset;
		private boolean refresh;

		public SeckillNewArrivalListRequestListener(boolean reset,
				boolean refresh) {
			this.reset = reset;
			this.refresh = refresh;
		}

		private void hideLoading() {
			if (mRunGirlDrawable != null) {
				mRunGirlDrawable.stop();
			}

			if (mRunGirl != null) {
				mRunGirl.setVisibility(View.GONE);
			}

			if (mFlashSaleContainer != null) {
				mFlashSaleContainer.setVisibility(View.VISIBLE);
			}

			// Only load-more listeners clear the flag, re-enabling the next bottom-of-list
			// request.
			if (!reset) {
				mHasRequestedMore = false;
			}
		}

		private void resetRefreshStatus() {
			if (refresh && mPullToRefreshListView != null) {
				mPullToRefreshListView.onRefreshComplete();
			}
		}

		private void showFailed() {
			resetRefreshStatus();
			Utils.showToast(getActivity(), R.string.fail_to_get_flash_deal_list);
		}

		private void showNoNetwork() {
			resetRefreshStatus();
			Utils.showToast(getActivity(), R.string.no_available_network);
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			// Loading UI is hidden first so the list container reappears even when the request
			// fails.
			hideLoading();
			if (spiceException instanceof NoNetworkException) {
				showNoNetwork();
			} else {
				showFailed();
			}

		}

		@Override
		public void onRequestSuccess(SeckillNewArrivalJson seckillNewArrivalJson) {
			hideLoading();

			// An invalid response shows the failure toast. An empty list closes any pull and, on a
			// reset, clears the list, stops the timer and zeroes the counter. refresh is tested
			// before reset because pulls set both.
			if (seckillNewArrivalJson.isValid()) {
				SpuJson.List list = seckillNewArrivalJson.getSeckill();

				if (list.size() == 0) {
					resetRefreshStatus();
					if (reset) {
						clearFlashSaleList();
					}
				} else {
					if (refresh) {
						refreshFlashSaleList(list,
								seckillNewArrivalJson.getSystime(),
								seckillNewArrivalJson.getSeckillStatus(),
								seckillNewArrivalJson.getTime());
					} else if (reset) {
						resetAndLoadFlashSaleList(list,
								seckillNewArrivalJson.getSystime(),
								seckillNewArrivalJson.getSeckillStatus(),
								seckillNewArrivalJson.getTime());
					} else {
						loadFlashSaleList(list);
					}
				}
			} else {
				showFailed();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a SeckillActivity or the cast throws; its SpiceManager is shared, not
		// owned.
		mSpiceManager = ((SeckillActivity) getActivity()).getSpiceManager();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Before any response mStatus is -1, so this returns without starting a countdown.
		start();
	}

	@Override
	public void onPause() {
		super.onPause();

		// The deadline in mStopTimeInFuture is kept, so onResume continues the same countdown.
		stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancelling here means the timer's onFinish can no longer start a reload after
		// destruction.
		stop();

		mSpus.clear();
		// A null manager makes every request method skip its request.
		mSpiceManager = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Counter views are looked up only on first inflation; later calls reuse the cached view
		// after detaching it from its old parent, since a View with a parent cannot be added
		// elsewhere.
		if (mView == null) {
			mView = inflater.inflate(R.layout.flash_sale_new_arrival_list, null);

			mSeckillCounterHour = (TextView) mView
					.findViewById(R.id.seckill_counter_hour);

			mSeckillCounterMinute = (TextView) mView
					.findViewById(R.id.seckill_counter_minute);

			mSeckillCounterSecond = (TextView) mView
					.findViewById(R.id.seckill_counter_second);

		}

		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mRunGirl = (ImageView) view.findViewById(R.id.run_girl);

		mFlashSaleContainer = (LinearLayout) view
				.findViewById(R.id.flash_sale_container);

		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.flash_sale_list);

		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		mPullToRefreshListView.setOnRefreshListener(this);

		mListView = mPullToRefreshListView.getRefreshableView();

		mAdapter = new FlashSaleItemAdapter(getActivity(),
				R.layout.flash_sale_item_view, mSpus, true);

		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(this);
		mPullToRefreshListView.setOnItemClickListener(this);

		if (mSpus.size() == 0) {
			// Fetches only when mSpus is empty, so a reused view keeps its items.
			initFlashSaleList();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (mSpiceManager != null) {
			SeckillNewArraivalListRequest request = new SeckillNewArraivalListRequest(
					0, 0);

			mSpiceManager.execute(request, "seckill_new_arrival_list", DurationInMillis.ALWAYS_EXPIRED,
					new SeckillNewArrivalListRequestListener(true, true));
		}
	}

	public void resetCounter() {
		if (mSeckillCounterHour != null) {
			mSeckillCounterHour.setText("00");
		}

		if (mSeckillCounterMinute != null) {
			mSeckillCounterMinute.setText("00");
		}

		if (mSeckillCounterSecond != null) {
			mSeckillCounterSecond.setText("00");
		}
	}

	public void start() {
		// Any running timer is cancelled first so repeated calls never leave two timers writing
		// the counter.
		if (mTimer != null) {
			mTimer.cancel();
		}

		if (mStatus <= 0) {
			return;
		} else if (mStatus == 3) {
			clearFlashSaleList();
		} else {
			// Count down the remaining time and reload the list when it runs out
			if (mStopTimeInFuture == 0) {
				// Example: a ttl of 90000 at elapsedRealtime 1,000,000 gives a deadline of
				// 1,090,000, and resuming at 1,030,000 builds a 60,000 ms timer. If the deadline
				// has already passed, the non-positive duration makes CountDownTimer finish at
				// once, which reloads the list.
				mStopTimeInFuture = SystemClock.elapsedRealtime() + mTtl;
			}

			mTimer = new CountDownTimer(mStopTimeInFuture
					- SystemClock.elapsedRealtime(), DateUtils.SECOND_IN_MILLIS) {
				@Override
				public void onTick(long millisUntilFinished) {

					// Whole hours are subtracted before minutes are taken, and whole minutes
					// before seconds, so each field shows only what is left after the larger unit.
					long hour = Utils.getHour(millisUntilFinished);
					millisUntilFinished -= hour * DateUtils.HOUR_IN_MILLIS;
					long min = Utils.getMinute(millisUntilFinished);
					millisUntilFinished -= min * DateUtils.MINUTE_IN_MILLIS;
					long sec = Utils.getSecond(millisUntilFinished);

					if (mSeckillCounterHour != null) {
						mSeckillCounterHour.setText(Utils
								.getTimeSectionStr(hour));
					}

					if (mSeckillCounterMinute != null) {
						mSeckillCounterMinute.setText(Utils
								.getTimeSectionStr(min));
					}

					if (mSeckillCounterSecond != null) {
						mSeckillCounterSecond.setText(Utils
								.getTimeSectionStr(sec));
					}
				}

				@Override
				public void onFinish() {
					// The reload's reset response calls resetAndLoadFlashSaleList, which stores a
					// new status and ttl and calls start() again.
					initFlashSaleList();
				}
			};
			mTimer.start();
		}
	}

	public void stop() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	private void initFlashSaleList() {
		if (mSpiceManager != null) {
			showLoading();

			SeckillNewArraivalListRequest request = new SeckillNewArraivalListRequest(
					0, 0);
			mSpiceManager.execute(request, "seckill_new_arrival_list", DurationInMillis.ALWAYS_EXPIRED,
					new SeckillNewArrivalListRequestListener(true, false));
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (visibleItemCount != 0) {
			if (mFirstScrollEvent) {
				mFirstScrollEvent = false;
			} else {
				if (!mHasRequestedMore) {
					// Example: first visible 8 with 4 visible and 12 in total gives 12 >= 12, so
					// one more page is requested.
					int lastInScreen = firstVisibleItem + visibleItemCount;

					if (lastInScreen >= totalItemCount) {
						mHasRequestedMore = true;
						onLoadMoreItems();
					}
				}
			}
		}
	}

	private void onLoadMoreItems() {
		if (mSpiceManager != null) {
			SeckillNewArraivalListRequest request = new SeckillNewArraivalListRequest(
					mSpus.size(), mSystime);
			mSpiceManager.execute(request,
					"seckill_new_arrival_list_load_more", DurationInMillis.ALWAYS_EXPIRED,
					new SeckillNewArrivalListRequestListener(false, false));
		}
	}

	private void loadFlashSaleList(SpuJson.List list) {
		List<Spu> newSpus = new ArrayList<Spu>();
		for (int i = 0; i < list.size(); ++i) {
			Spu spu = list.get(i).toSpu();
			newSpus.add(spu);
		}

		// addAll is called only above API 10 (GINGERBREAD_MR1); older versions add items one by
		// one.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			mAdapter.addAll(newSpus);
		} else {
			for (Spu spu : newSpus) {
				mAdapter.add(spu);
			}
		}

		mAdapter.notifyDataSetChanged();
	}

	private void resetAndLoadFlashSaleList(SpuJson.List list, long time, int status,
			long ttl) {
		mSystime = time;
		mStatus = status;
		mTtl = ttl;

		mAdapter.clear();
		// Status 1 switches the adapter to waiting mode; any other status turns it off.
		mAdapter.setWaiting(mStatus == 1 ? true : false);

		loadFlashSaleList(list);

		// Zeroing the deadline makes start() compute a fresh one from the new ttl instead of
		// continuing the old countdown.
		mStopTimeInFuture = 0;
		start();
	}

	private void refreshFlashSaleList(SpuJson.List list, long time, int status,
			long ttl) {
		resetAndLoadFlashSaleList(list, time, status, ttl);
		if (mPullToRefreshListView != null) {
			mPullToRefreshListView.onRefreshComplete();
		}
	}

	private void clearFlashSaleList() {
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
		// Clearing also cancels the countdown and shows 00 in each field; start() takes this path
		// for status 3.
		stop();
		resetCounter();
	}

	private void showLoading() {
		if (mRunGirl != null) {
			mRunGirl.setVisibility(View.VISIBLE);
			// The run_girl background must be an AnimationDrawable, or this cast throws
			// ClassCastException.
			mRunGirlDrawable = (AnimationDrawable) mRunGirl.getBackground();
			mRunGirlDrawable.start();
		}

		if (mFlashSaleContainer != null) {
			mFlashSaleContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks act only while mStatus is 2. The position is bounds-checked before indexing
		// mSpus, and items with stock of 0 or less open nothing.
		if (mStatus == 2) {
			if (mSpus != null && position < mSpus.size() && position >= 0) {
				Spu spu = mSpus.get(position);
				if (spu != null && spu.stock > 0) {
					Intent intent = new Intent(getActivity(),
							ProductDetailActivity.class);
					intent.putExtra("product_id", spu.id);
					startActivity(intent);

					// The analytics event always carries the product id, and carries the user id
					// only when the token is non-empty.
					Map<String, String> params = new HashMap<String, String>();
					params.put("Id", String.valueOf(spu.id));

					String token = Setting.getToken();
					if (Utils.isNotEmpty(token)) {
						params.put("User", String.valueOf(Setting.getUserId()));
					}

					FlurryAgent.logEvent("Click_ProductOfFlashSale", params);
				}
			}
		}
	}
}
