/*
 * Shows an upcoming flash-sale list with pull-to-refresh and endless scrolling, fetching pages
 * through the host activity's SpiceManager. The first load and each pull request from offset zero
 * with a listener marked reset. Scrolling to the bottom requests more using the current item count
 * and the server time kept from the last reset. A single inner listener type handles every
 * response: it hides the loading animation first, then uses its two flags to replace, refresh or
 * append the adapter's items.
 */
package com.zenvanix.bglamor.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.SeckillActivity;
import com.zenvanix.bglamor.adapter.FlashSaleItemAdapter;
import com.zenvanix.bglamor.api.json.SeckillComingSoonJson;
import com.zenvanix.bglamor.api.json.SpuJson;
import com.zenvanix.bglamor.api.request.SeckillComingSoonListRequest;
import com.zenvanix.bglamor.model.Spu;
import com.zenvanix.bglamor.util.Utils;

import java.util.ArrayList;
import java.util.List;

public final class FlashSaleComingSoonFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener<ListView>, AbsListView.OnScrollListener {
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;

	private List<Spu> mSpus = new ArrayList<Spu>();
	private FlashSaleItemAdapter mAdapter;
	private View mView = null;
	private SpiceManager mSpiceManager;

	private LinearLayout mFlashSaleContainer;

	/**
	 * Set while a load-more request is in flight so further scroll events don't send duplicates;
	 * only the load-more listener clears it, whether its request succeeds or fails.
	 */
	private boolean mHasRequestedMore;
	/**
	 * The first onScroll that reports visible rows is ignored, so the end check only runs on later
	 * scroll callbacks.
	 */
	private boolean mFirstScrollEvent = true;

	/**
	 * Server time from the last reset or refresh response, sent back with every load-more request.
	 */
	private long mSystime = 0;

	private ImageView mRunGirl;
	private AnimationDrawable mRunGirlDrawable;

	private class SeckillComingSoonListRequestListener implements
			RequestListener<SeckillComingSoonJson> {

		/**
		 * reset means the response replaces the list (first load or pull) and false means it
		 * appends a further page; refresh means a pull started it, so the pull indicator must be
		 * closed.
		 */
		private boolean reset;
		private boolean refresh;

		public SeckillComingSoonListRequestListener(boolean reset,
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

			// Only load-more requests set mHasRequestedMore, so only their listener clears it,
			// letting the next bottom-of-list scroll request again.
			if (!reset) {
				mHasRequestedMore = false;
			}
		}

		private void resetRefreshStatus() {
			// Without onRefreshComplete the pull header would stay in its refreshing state after
			// an empty or failed pull.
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
			// Loading UI is hidden whatever the outcome, so the list container becomes visible
			// again even after a failure.
			hideLoading();
			if (spiceException instanceof NoNetworkException) {
				showNoNetwork();
			} else {
				showFailed();
			}

		}

		@Override
		public void onRequestSuccess(
				SeckillComingSoonJson seckillComingSoonJson) {
			hideLoading();

			// An invalid response shows the failure toast, and an empty list closes any pull and,
			// on a reset, empties the adapter. Otherwise the list is refreshed, reset or appended
			// according to the flags. refresh is tested before reset because pulls set both.
			if (seckillComingSoonJson.isValid()) {
				SpuJson.List list = seckillComingSoonJson.getSeckill();

				if (list.size() == 0) {
					resetRefreshStatus();
					if (reset) {
						clearFlashSaleList();
					}
				} else {
					if (refresh) {
						refreshFlashSaleList(list, seckillComingSoonJson
								.getSystime());
					} else if (reset) {
						resetAndLoadFlashSaleList(list,
								seckillComingSoonJson.getSystime());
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
		// The host must be a SeckillActivity, or this cast throws; the fragment uses that
		// activity's SpiceManager instead of creating its own.
		mSpiceManager = ((SeckillActivity) getActivity()).getSpiceManager();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mSpus.clear();
		// With the manager nulled, the null checks in the request methods skip any later request.
		mSpiceManager = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached and reused when the view is recreated; it must be detached
		// from its previous parent first, because a View that already has a parent cannot be added
		// to another.
		if (mView == null) {
			mView = inflater.inflate(R.layout.flash_sale_coming_soon_list, null);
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
				R.layout.flash_sale_item_view, mSpus, false);

		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(this);

		// Fetches only when mSpus is empty, so a reused view keeps its items without reloading.
		if (mSpus.size() == 0) {
			initFlashSaleList();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (mSpiceManager != null) {
			SeckillComingSoonListRequest request = new SeckillComingSoonListRequest(
					0, 0);
			mSpiceManager
					.execute(request, "seckill_coming_soon_list", DurationInMillis.ALWAYS_EXPIRED,
							new SeckillComingSoonListRequestListener(true, true));
		}
	}

	private void initFlashSaleList() {
		if (mSpiceManager != null) {
			showLoading();

			SeckillComingSoonListRequest request = new SeckillComingSoonListRequest(
					0, 0);
			mSpiceManager
					.execute(request, "seckill_coming_soon_list", DurationInMillis.ALWAYS_EXPIRED,
							new SeckillComingSoonListRequestListener(true,
									false));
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
					// Example: first visible 5 with 6 visible and 11 in total gives 11 >= 11, so
					// the end is on screen and one more page is requested.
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
			// Offset is the number of items held in mSpus; the second argument is mSystime from
			// the last reset.
			SeckillComingSoonListRequest request = new SeckillComingSoonListRequest(
					mSpus.size(), mSystime);
			mSpiceManager.execute(request,
					"seckill_coming_soon_list_load_more", DurationInMillis.ALWAYS_EXPIRED,
					new SeckillComingSoonListRequestListener(false, false));
		}
	}

	private void loadFlashSaleList(SpuJson.List list) {
		List<Spu> newSpus = new ArrayList<Spu>();
		for (int i = 0; i < list.size(); ++i) {
			Spu spu = list.get(i).toSpu();
			newSpus.add(spu);
		}

		// addAll is called only above API 10 (GINGERBREAD_MR1); older versions add the items one
		// at a time.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			mAdapter.addAll(newSpus);
		} else {
			for (Spu spu : newSpus) {
				mAdapter.add(spu);
			}
		}

		mAdapter.notifyDataSetChanged();
	}

	private void resetAndLoadFlashSaleList(SpuJson.List list, long time) {
		// Each reset stores the new server time so later load-more requests carry the time of the
		// current list.
		mSystime = time;

		mAdapter.clear();

		loadFlashSaleList(list);
	}

	private void refreshFlashSaleList(SpuJson.List list, long time) {
		resetAndLoadFlashSaleList(list, time);
		if (mPullToRefreshListView != null) {
			mPullToRefreshListView.onRefreshComplete();
		}
	}

	private void clearFlashSaleList() {
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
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

}
