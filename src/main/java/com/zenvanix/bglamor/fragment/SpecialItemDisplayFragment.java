/*
 * Shows a pull-to-refresh staggered grid of products, fetched page by page through the hosting
 * MainActivity's SpiceManager. The starting list comes from the activity, and only when it is
 * empty does initData show an animated loading image and request the first page. Pulling down
 * calls refreshData and reaching the end of the grid calls onLoadMoreItems. Every request reports
 * to a ProductListRequestListener, whose reset and refresh flags decide whether the results
 * replace the list, replace it and end the pull gesture, or are appended. Tapping an item opens
 * the product detail screen and logs analytics events.
 */
package com.zenvanix.bglamor.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dreamobi.staggeredview.StaggeredGridView;
import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.zenvanix.bglamor.MainActivity;
import com.zenvanix.bglamor.ProductDetailActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.adapter.ItemAdapter;
import com.zenvanix.bglamor.api.json.ProductListJson;
import com.zenvanix.bglamor.api.json.SpuJson;
import com.zenvanix.bglamor.api.request.SpecialProductListRequest;
import com.zenvanix.bglamor.model.Spu;
import com.zenvanix.bglamor.util.Setting;
import com.zenvanix.bglamor.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SpecialItemDisplayFragment extends Fragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<StaggeredGridView>,
		AbsListView.OnScrollListener {

	public static final String TAG = SpecialItemDisplayFragment.class.getSimpleName();

	/**
	 * Passed to every product request and appended to the cache key of the first load.
	 */
	private String mCategory = null;
	/**
	 * Server time taken from the last response that replaced the list; every load-more request
	 * sends it.
	 */
	private long mSystime = 0;
	private boolean mFirstScrollEvent = true;
	/**
	 * Stops a second load-more from starting while one is in flight. onScrollStateChanged sets it,
	 * and the listener's hideLoading clears it for non-reset requests, on success or failure.
	 */
	private boolean mHasRequestedMore;
	private List<Spu> mSpus;

	private ItemAdapter mAdapter;

	private ImageView mToTopBtn;

	private StaggeredGridView mStaggeredGridView;
	private PullToRefreshStaggeredGridView mPullToRefreshStaggerdGridView;

	private ImageView mRunGirl;
	private AnimationDrawable mRunGirlDrawable;

	private SpiceManager mSpiceManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
		// These casts require the host activity to be MainActivity; any other host throws
		// ClassCastException here.
		mSpiceManager = ((MainActivity) getActivity()).getSpiceManager();
		mSpus = ((MainActivity) getActivity()).getDefaultSpecialProductList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mSpus.clear();
		mSpus = null;
		mSpiceManager = null;
	}

	private View mView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (mView == null) {
			mView = inflater.inflate(R.layout.staggered_grid, null);
			initViews(mView);
		}

		// 防止mView已经被Attach到了别的地方
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	private void initViews(View view) {

		mRunGirl = (ImageView) view.findViewById(R.id.run_girl);

		mPullToRefreshStaggerdGridView = (PullToRefreshStaggeredGridView) view
				.findViewById(R.id.pull_to_refresh_staggerdgridview);
		mPullToRefreshStaggerdGridView
				.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshStaggerdGridView.setOnRefreshListener(this);

		mToTopBtn = (ImageView) view.findViewById(R.id.to_top_btn);
		mStaggeredGridView = mPullToRefreshStaggerdGridView.getRefreshableView();
		// Each tap builds a new ItemAdapter over the same mSpus and sets it on the grid again.
		mToTopBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mStaggeredGridView != null) {
					mAdapter = new ItemAdapter(getActivity(),
							R.layout.staggered_grid_item_view, mSpus);
					mStaggeredGridView.setAdapter(mAdapter);
				}
			}
		});

		mAdapter = new ItemAdapter(getActivity(),
				R.layout.staggered_grid_item_view, mSpus);
		mStaggeredGridView.setAdapter(mAdapter);
		// Scroll callbacks drive both load-more paging and the visibility of the to-top button.
		mStaggeredGridView.setOnScrollListener(this);
		mPullToRefreshStaggerdGridView.setOnItemClickListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData();
	}

	private void initData() {
		// Fetches only when the list is empty, so a preloaded list is shown as it is. Its listener
		// has reset set and refresh clear, so a success replaces the adapter contents and records
		// the systime.
		if (mSpiceManager != null && mSpus != null && mSpus.size() == 0) {
			showLoading();
			SpecialProductListRequest productListRequest = new SpecialProductListRequest(
					mCategory, 0, 0L);
			// ALWAYS_EXPIRED treats any cached result as stale, so each request goes to the
			// network.
			mSpiceManager.execute(productListRequest, "special_product_list"
					+ mCategory, DurationInMillis.ALWAYS_EXPIRED,
					new ProductListRequestListener(true, false));
		}
	}

	private void refreshData() {
		if (mSpiceManager != null) {
			SpecialProductListRequest productListRequest = new SpecialProductListRequest(
					mCategory, 0, 0L);
			// The flags (true, true) send a success through refreshProductList, which replaces the
			// list and ends the pull animation.
			mSpiceManager.execute(productListRequest, "special_product_list",
					DurationInMillis.ALWAYS_EXPIRED,
					new ProductListRequestListener(true, true));
		}
	}

	private void showLoading() {
		if (mRunGirl != null) {
			mRunGirl.setVisibility(View.VISIBLE);
			// The run_girl background must be an AnimationDrawable or this cast throws.
			mRunGirlDrawable = (AnimationDrawable) mRunGirl.getBackground();
			mRunGirlDrawable.start();
		}

		if (mPullToRefreshStaggerdGridView != null) {
			// The grid stays hidden until the listener's hideLoading shows it again.
			mPullToRefreshStaggerdGridView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
		refreshData();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// For example, with 20 items, the grid coming to rest with position 19 visible triggers
		// one load. Later idle events are ignored until that request finishes.
		if (scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1
				&& !mHasRequestedMore) {
			mHasRequestedMore = true;
			onLoadMoreItems();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mToTopBtn != null) {
			// Shown once the first visible position passes 2, that is from index 3 onwards.
			mToTopBtn.setVisibility(firstVisibleItem > 2 ? View.VISIBLE
					: View.GONE);
		}
	}

	private void onLoadMoreItems() {
		if (mSpiceManager != null) {
			SpecialProductListRequest productListRequest = new SpecialProductListRequest(
					mCategory, mSpus.size(), mSystime);
			mSpiceManager.execute(productListRequest,
					"special_product_list_load_more",
					DurationInMillis.ALWAYS_EXPIRED,
					new ProductListRequestListener(false, false));
		}
	}

	// 事件监听
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions outside mSpus are ignored before the list is indexed.
		if (mSpus != null && position < mSpus.size() && position >= 0) {
			Spu spu = mSpus.get(position);
			if (spu != null) {
				
				Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
				intent.putExtra("product_id", spu.id);
				
				this.startActivity(intent);
				
				// flurry count
				Map<String, String> params = new HashMap<String, String>();
				params.put("Id", String.valueOf(spu.id));
				String token = Setting.getToken();
				// The user id is added to the event only when a login token exists.
				if (Utils.isNotEmpty(token)) {
					params.put("User", String.valueOf(Setting.getUserId()));
				}
				
				FlurryAgent.logEvent("Click_Products", params);
				FlurryAgent.logEvent("Click_199Products", params);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * reset is true for the first load and for pull-to-refresh, and tells the listener to replace
	 * the list. refresh is true only for pull-to-refresh and also closes the gesture. With both
	 * flags false the results are appended.
	 */
	private class ProductListRequestListener implements
			RequestListener<ProductListJson> {

		private boolean reset;
		private boolean refresh;

		public ProductListRequestListener(boolean reset, boolean refresh) {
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
			if (mPullToRefreshStaggerdGridView != null) {
				mPullToRefreshStaggerdGridView.setVisibility(View.VISIBLE);
			}

			// Only load-more listeners (reset false) clear the in-flight guard, which lets
			// onScrollStateChanged fire again.
			if (!reset) {
				mHasRequestedMore = false;
			}
		}

		private void resetRefreshStatus() {
			// Only a pull-to-refresh listener has an open pull gesture to close.
			if (refresh && mPullToRefreshStaggerdGridView != null) {
				mPullToRefreshStaggerdGridView.onRefreshComplete();
			}
		}

		private void showFailed() {
			resetRefreshStatus();
			Utils.showToast(getActivity(), R.string.fail_to_get_product_list);
		}

		private void showNoNetwork() {
			resetRefreshStatus();
			Utils.showToast(getActivity(), R.string.no_available_network);
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			// The loading UI is hidden before the outcome is checked, so the grid reappears even
			// after an error.
			hideLoading();
			if (spiceException instanceof NoNetworkException) {
				showNoNetwork();
			} else {
				showFailed();
			}
		}

		@Override
		public void onRequestSuccess(ProductListJson productListJson) {
			hideLoading();
			if (productListJson.isValid()) {
				SpuJson.List spus = productListJson.getSpus();
				// An empty page leaves the list as it was and only ends any pull gesture.
				if (spus.size() == 0) {
					resetRefreshStatus();
				} else {
					// refresh is tested first because refresh listeners also carry reset set to
					// true.
					if (refresh) {
						refreshProductList(spus, productListJson.getSystime());
					} else if (reset) {
						resetAndLoadProductList(spus,
								productListJson.getSystime());
					} else {
						loadProductList(spus);
					}
				}
			} else {
				showFailed();
			}
		}

	}

	private void loadProductList(SpuJson.List spus) {
		List<Spu> newSpus = new ArrayList<Spu>();
		for (int i = 0; i < spus.size(); i++) {
			SpuJson spuJson = spus.get(i);
			newSpus.add(spuJson.toSpu());
		}

		// API levels above GINGERBREAD_MR1 use the bulk addAll; older levels add the items one by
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

	private void resetAndLoadProductList(SpuJson.List spus, long systime) {
		// The new systime is stored before the list is cleared, so later load-more requests page
		// from this load.
		this.mSystime = systime;
		mAdapter.clear();
		loadProductList(spus);
	}

	private void refreshProductList(SpuJson.List spus, long systime) {
		resetAndLoadProductList(spus, systime);
		// Closes the pull animation on this path, since resetRefreshStatus runs only for empty
		// pages or failures.
		if (mPullToRefreshStaggerdGridView != null) {
			mPullToRefreshStaggerdGridView.onRefreshComplete();
		}
	}

}
