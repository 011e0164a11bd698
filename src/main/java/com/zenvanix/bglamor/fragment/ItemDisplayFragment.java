/*
 * Shows the home product feed in a pull-to-refresh staggered grid, with a carousel, a category
 * label grid and a notice area added above the products as header views. The view is inflated once
 * and reused, and RoboSpice requests sent through the host MainActivity's SpiceManager fill it.
 * initData fetches only the data sets that are still empty, pull-to-refresh refetches all three,
 * and scrolling to the end while idle asks for more products. Each request has a listener class
 * that converts the JSON into beans and passes them to the load methods, which update the
 * adapters, while onResume and onPause start and stop the carousel.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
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
import com.zenvanix.bglamor.TaggedProductsActivity;
import com.zenvanix.bglamor.adapter.ItemAdapter;
import com.zenvanix.bglamor.adapter.ProductCategoryAdapter;
import com.zenvanix.bglamor.adapter.SliderImageHolderView;
import com.zenvanix.bglamor.api.json.CategoryJson;
import com.zenvanix.bglamor.api.json.CategoryListJson;
import com.zenvanix.bglamor.api.json.ProductListJson;
import com.zenvanix.bglamor.api.json.SliderJson;
import com.zenvanix.bglamor.api.json.SlotContentJson;
import com.zenvanix.bglamor.api.json.SpuJson;
import com.zenvanix.bglamor.api.request.CategoryRequest;
import com.zenvanix.bglamor.api.request.ProductListRequest;
import com.zenvanix.bglamor.api.request.SliderRequest;
import com.zenvanix.bglamor.bean.CategoryItem;
import com.zenvanix.bglamor.bean.SlotContent;
import com.zenvanix.bglamor.model.Spu;
import com.zenvanix.bglamor.util.Constants;
import com.zenvanix.bglamor.util.Setting;
import com.zenvanix.bglamor.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host activity must be a MainActivity, because onCreate, onResume and the list setup cast
 * getActivity() to it.
 */
public final class ItemDisplayFragment extends Fragment implements AdapterView.OnItemClickListener, 
        PullToRefreshBase.OnRefreshListener<StaggeredGridView>, AbsListView.OnScrollListener {
	public static final String TAG = ItemDisplayFragment.class.getSimpleName();

	private SpiceManager mSpiceManager;
	private PullToRefreshStaggeredGridView mPullToRefreshStaggerdGridView;
	private StaggeredGridView mStaggeredGridView;
	private ImageView mToTopBtn;
	private ImageView mRunGirl;
	private AnimationDrawable mRunGirlDrawable;
	private ProductCategoryAdapter mCategoryAdapter;
	private ItemAdapter mAdapter;
	/**
	 * Product list obtained from MainActivity and handed to every ItemAdapter built here; its size
	 * is the emptiness test in initData and the count sent by onLoadMoreItems.
	 */
	private List<Spu> mSpus;
	/**
	 * Passed to every product request and appended to the initial cache key; nothing in this class
	 * assigns it, so it stays null.
	 */
	private String mCategory = null;
	/**
	 * Set only by resetAndLoadProductList from the server response, and sent back with load-more
	 * requests; it is 0 until the first reset or refresh load succeeds.
	 */
	private long mSystime = 0;
	private boolean mFirstScrollEvent = true;
	/**
	 * Blocks a second load-more while one is pending; it is set in onScrollStateChanged and
	 * cleared only when a listener created with reset false finishes.
	 */
	private boolean mHasRequestedMore;


	private GridView mCategoryGridView;
    private List<CategoryItem> mCategoryItems = new ArrayList<CategoryItem>();
    /**
     * Kept across onCreateView calls, so the view and its header setup are built only once per
     * fragment instance.
     */
    private View mView = null;
	
	private ConvenientBanner mConvenientBanner;
    /**
     * Starts empty so initData requests the slider; loadBanners replaces it with a new list
     * instead of appending.
     */
    private List<SlotContent> mBanners = new ArrayList<SlotContent>();
    
    /**
     * Read once in onCreate; when false, no carousel header is added and slider data is ignored.
     */
    private boolean mCarouselEnabled;
    private View mNoticeLayout;
    private View mNoticeArea;
    private TextView mNoticeTextView;
    private TextView mSubNoticeTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getArguments();
		
		mCarouselEnabled = Utils.isHomeCarouselEnabled();
		// Later calls use a null manager as the signal to skip networking, and onDestroy sets it
		// to null.
		mSpiceManager = ((MainActivity) getActivity()).getSpiceManager();
		
		mSpus = ((MainActivity) getActivity()).getDefaultProductList();
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Once mSpiceManager is null, initData, refreshData and onLoadMoreItems return early and
		// never read mSpus again.
		mSpus.clear();
		mSpus = null;
		mSpiceManager = null;
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
		// The first call inflates the layout and adds the headers; later calls return the same
		// view.
		if (mView == null) {
			mView = layoutInflater.inflate(R.layout.staggered_grid, null);
			initViews(mView);
		}
		
		// A view that still has a parent cannot be attached to a new container, so the cached view
		// is detached from the old one first.
		ViewGroup parent = (ViewGroup) mView.getParent(); 
        if (parent != null) {
        	parent.removeView(mView);
        }
		
		return mView;
	}

	private void initViews(View view) {
		mRunGirl = (ImageView) view.findViewById(R.id.run_girl);
		mPullToRefreshStaggerdGridView = (PullToRefreshStaggeredGridView) view.findViewById(R.id.pull_to_refresh_staggerdgridview);
		mPullToRefreshStaggerdGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshStaggerdGridView.setOnRefreshListener(this);
		mToTopBtn = (ImageView) view.findViewById(R.id.to_top_btn);
		
		mStaggeredGridView = mPullToRefreshStaggerdGridView.getRefreshableView();
		
		// Instead of scrolling, the button binds the grid to a new ItemAdapter over the same mSpus
		// list.
		mToTopBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				 if(mStaggeredGridView != null){
					 mAdapter = new ItemAdapter(getActivity(), R.layout.staggered_grid_item_view, mSpus);
					 mStaggeredGridView.setAdapter(mAdapter);				 }
			}
		});
		
		// load carousel view
		if (mCarouselEnabled && mConvenientBanner == null) {
			View sliderView = View.inflate(getActivity(), R.layout.slider, null);
			mStaggeredGridView.addHeaderView(sliderView);
	
			mConvenientBanner = (ConvenientBanner) sliderView.findViewById(R.id.convenientBanner);
		}
		
		// load category labels
		if (mCategoryGridView == null) {
			mCategoryGridView = (GridView) View.inflate(getActivity(), R.layout.category_label_grid, null);
			mCategoryAdapter = new ProductCategoryAdapter(getActivity(), R.layout.category_label, mCategoryItems);
			mCategoryGridView.setAdapter(mCategoryAdapter);
			mCategoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The category grid is a separate view with no headers, so the position
                    // indexes mCategoryItems directly; out-of-range clicks do nothing.
                    if (mCategoryItems != null && position < mCategoryItems.size()) {
                    	CategoryItem categoryItem = mCategoryItems.get(position);
                    	if (categoryItem != null) {
                    		Intent intent = new Intent(getActivity(), TaggedProductsActivity.class);
                    		String categoryTag = categoryItem.getValue();
                    		intent.putExtra("category_tag", categoryTag);
                    		intent.putExtra("category_name", categoryItem.getName());
                    		startActivity(intent);
                    		
                    		Map<String, String> params = new HashMap<String, String>();
            	            // A null tag is logged as "All"; the user id is added only when a token is
            	            // stored.
            	            params.put("Category", categoryTag == null ? "All" : categoryTag);
            	            String token = Setting.getToken();
            	            if (Utils.isNotEmpty(token)) {
            	                params.put("User", String.valueOf(Setting.getUserId()));
            	            }
            	            FlurryAgent.logEvent("Click_Product_Category", params);
                    	}
                    }
                }
            });
			mStaggeredGridView.addHeaderView(mCategoryGridView);
		}
	
		
		// load notice
		if (mNoticeLayout == null) {
		    mNoticeLayout = View.inflate(getActivity(), R.layout.home_notice, null);
		    mStaggeredGridView.addHeaderView(mNoticeLayout);
		    mNoticeArea = mNoticeLayout.findViewById(R.id.notice_area);
		    mNoticeTextView = (TextView) mNoticeLayout.findViewById(R.id.notice_text);
		    mSubNoticeTextView = (TextView) mNoticeLayout.findViewById(R.id.sub_notice_text);
		}
		
		 // The adapter holds mSpus, which may already hold products, so a reused fragment shows
		 // its list without a request.
		 mAdapter = new ItemAdapter(getActivity(), R.layout.staggered_grid_item_view, mSpus);
		 mStaggeredGridView.setAdapter(mAdapter);
		 mStaggeredGridView.setOnScrollListener(this);
		
		mPullToRefreshStaggerdGridView.setOnItemClickListener(this);
		
	}
	
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		initData();
	}
	
	private void initData() {
		if (mSpiceManager == null) {
			return;
		}
		
		// Each request is sent only while its data is empty, so reusing a cached view skips the
		// network.
		if (mBanners != null && mBanners.size() == 0) {
			mSpiceManager.execute(new SliderRequest(), "slider", Constants.TEN_MINUTE_MILLIS,
	                new SliderRequestListener());
		}
		if (mCategoryItems != null && mCategoryItems.size() == 0) {
			mSpiceManager.execute(new CategoryRequest(), "product_labels", Constants.HOUR_MILLIS,
	                new CategoryLabelListRequestListener());
		}
		// ALWAYS_EXPIRED makes RoboSpice treat any cached copy as expired, so products are always
		// fetched. A null mCategory gives the key "product_listnull".
		if (mSpus != null && mSpus.size() == 0) {
			// Only the product request hides the grid behind the loading animation;
			// ProductListRequestListener.hideLoading undoes this.
			showLoading();
			mSpiceManager.execute(new ProductListRequest(mCategory, 0, 0), "product_list" + mCategory, DurationInMillis.ALWAYS_EXPIRED,
	                new ProductListRequestListener(true, false));
		}
	}
	
	/**
	 * Unlike initData, this sends all three requests without checking what is already loaded, and
	 * the product key is the fixed "product_list".
	 */
	private void refreshData() {
		if (mSpiceManager == null) {
			return;
		}
		mSpiceManager.execute(new SliderRequest(), "slider", Constants.TEN_MINUTE_MILLIS,
                new SliderRequestListener());
		mSpiceManager.execute(new CategoryRequest(), "product_labels", Constants.HOUR_MILLIS,
                new CategoryLabelListRequestListener());
		// The (true, true) listener replaces the list and then ends the pull-to-refresh indicator.
		mSpiceManager.execute(new ProductListRequest(mCategory, 0, 0), "product_list", DurationInMillis.ALWAYS_EXPIRED,
                new ProductListRequestListener(true, true));
	}
	
	private void showLoading() {
		if (mRunGirl != null) {
			mRunGirl.setVisibility(View.VISIBLE);
			// The run_girl background has to be an AnimationDrawable or this cast fails; the
			// reference is saved so hideLoading can stop it.
			mRunGirlDrawable = (AnimationDrawable) mRunGirl.getBackground();
			mRunGirlDrawable.start();
		}
		if (mPullToRefreshStaggerdGridView != null) {
			mPullToRefreshStaggerdGridView.setVisibility(View.GONE);
		}
	}
	
	private void startTurning(boolean resetPointer) {
		// A single banner does not turn. With five banners and resetPointer true, resetIfLastOne
		// receives index 4; 3000 is the turn interval in milliseconds.
		if (mCarouselEnabled && mConvenientBanner != null && mBanners != null && mBanners.size() > 1) {
			if (resetPointer)
				mConvenientBanner.resetIfLastOne(mBanners.size() - 1);
			mConvenientBanner.startTurning(3000);
		}
	}
	
	private void stopTurning() {
		// Uses the same guard as startTurning, so it is called only when turning could have
		// started.
		if (mCarouselEnabled && mConvenientBanner != null && mBanners != null && mBanners.size() > 1) {
			mConvenientBanner.stopTurning();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The pointer is reset on resume; after new banners load, startTurning is called with
		// false.
		startTurning(true);
		
        if (((MainActivity) getActivity()).isNeedRefresh()) {
    			// initData skips any data set that is already loaded, so only empty parts are
    			// fetched again.
    			initData();
    	}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		stopTurning();
	}
	
	
	@Override
	public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
		// Do work to refresh the list here.
		refreshData();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		 // Fires once the last adapter position is visible and scrolling has stopped. With 3
		 // headers and 20 products, getCount() is 23, so the trigger is position 22.
		 if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !mHasRequestedMore) {
		        mHasRequestedMore = true;
		        onLoadMoreItems();
		 }
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		 if (mToTopBtn != null) {
				 // The index counts header views, so the button appears once firstVisibleItem
				 // reaches 3 (for example 3 is visible and 2 is hidden).
				 mToTopBtn.setVisibility(firstVisibleItem > 2 ? View.VISIBLE : View.GONE);
		 }
        
	}

	private void onLoadMoreItems() {
		 if (mSpiceManager == null) {
			 return;
		 }
		 // Sends the current product count and the saved mSystime; the fixed key and
		 // ALWAYS_EXPIRED mean each load-more goes to the network, and the (false, false) listener
		 // appends the result.
		 mSpiceManager.execute(new ProductListRequest(mCategory, mSpus.size(), mSystime), "product_list_load_more", DurationInMillis.ALWAYS_EXPIRED,
                new ProductListRequestListener(false, false));
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		
		
		// The position counts the header views (carousel, labels, notice); anything out of range is ignored.
		position -= mStaggeredGridView.getHeaderViewsCount();
		// Checks both ends because a click on a header gives a negative position after the
		// subtraction.
		if (mSpus == null || position >= mSpus.size() || position < 0) {
			return;
		}
		
		Spu spu = mSpus.get(position);
		
		if (spu == null) {
		    return;
		}
		
		Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
		intent.putExtra("product_id", spu.id);
		startActivity(intent);
		
		Map<String, String> params = new HashMap<String, String>();
	    params.put("Id", String.valueOf(spu.id));
	    String token = Setting.getToken();
	    if (Utils.isNotEmpty(token)) {
	        params.put("User", String.valueOf(Setting.getUserId()));
	    }
	    // The same parameters are logged under two event names.
	    FlurryAgent.logEvent("Click_Products", params);
        FlurryAgent.logEvent("Click_HomeProducts", params);
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}


	private void loadCarousel(SliderJson sliderJson) {
		// With the carousel off, slider data is dropped even when the request succeeds.
		if (mCarouselEnabled) {
			loadBanners(sliderJson.getBanners());
		}
	}
	
	private void loadBanners(SlotContentJson.List banners) {
	    int size = banners.size();
	    // An empty banner list leaves the current banners and carousel as they are.
	    if (size != 0) {
	    	final int carouselImageHeight = Utils.getHomeCarouselImageHeight(getActivity());
	        mBanners = new ArrayList<SlotContent>();
	        for(int i = 0; i < size; i++) {
	            mBanners.add(banners.get(i).toSlotContent());
	        }
	        
	        if (mConvenientBanner != null) {
	            // The height comes from Utils and is shared by the banner view and each
	            // SliderImageHolderView, so the pages fill the banner exactly.
	            mConvenientBanner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, carouselImageHeight));
		        mConvenientBanner.setPages(new CBViewHolderCreator<SliderImageHolderView>() {
		            @Override
		            public SliderImageHolderView createHolder() {
		                return new SliderImageHolderView(carouselImageHeight);
		            }
		        }, mBanners)
		        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
		        .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer)
		        .setPageIndicator(new int[]{R.drawable.home_carousel_fosued, R.drawable.home_carousel_selected});
		        // One banner gets no swiping and no indicator dots, and startTurning below also
		        // skips it.
		        mConvenientBanner.setManualPageable(size> 1);
		        mConvenientBanner.setPointViewVisible(size> 1);
	            startTurning(false);
	        }
	    }
	}
	
	private void loadCategoryLabelList(CategoryJson.List list) {
        List<CategoryItem> categoryItems = new ArrayList<CategoryItem>();
        
        for (int i = 0; i < list.size(); i++) {
        	CategoryItem category = list.get(i).toCategory();
        	categoryItems.add(category);
        }
        
        mCategoryAdapter.clear();
        // SDK_INT above GINGERBREAD_MR1 means API 11 or newer; lower levels add the same items one
        // at a time.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            mCategoryAdapter.addAll(categoryItems);
        } else {
            for(CategoryItem category : categoryItems) {
                mCategoryAdapter.add(category);
            }
        }
        mCategoryAdapter.notifyDataSetChanged();
    }
	
	/**
	 * Appends to whatever the adapter already holds; the reset path clears it before calling this.
	 */
	private void loadProductList(SpuJson.List list) {
		List<Spu> spus = new ArrayList<Spu>();
		
		for (int i = 0; i < list.size(); i++) {
			Spu spu = list.get(i).toSpu();
			spus.add(spu);
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            mAdapter.addAll(spus);
        } else {
            for(Spu spu : spus) {
            	mAdapter.add(spu);
            }
        }
		mAdapter.notifyDataSetChanged();
	}
	
	private void resetAndLoadProductList(SpuJson.List list, long systime) {
		mSystime = systime;
		// Clearing before loading makes the response replace the list instead of extending it.
		mAdapter.clear();
		loadProductList(list);
	}
	
	private void refreshProductList(SpuJson.List list, long systime) {
		resetAndLoadProductList(list, systime);
		if (mPullToRefreshStaggerdGridView != null) {
			// Called only after the new list is in place, so the pull indicator ends after the
			// data has changed.
			mPullToRefreshStaggerdGridView.onRefreshComplete();
		}
	}
	
	/**
	 * Hides the whole area when Utils.isTrimEmpty reports both texts empty; otherwise each line is
	 * shown or hidden on its own. For example, a notice with an empty sub-notice shows the area
	 * and the notice and hides the sub-notice.
	 */
	private void setNoticeInfo(String notice, String subNotice) {
	    boolean emptyNotice = Utils.isTrimEmpty(notice);
	    boolean emptySubNotice = Utils.isTrimEmpty(subNotice);
	    if (emptyNotice && emptySubNotice) {
	        mNoticeArea.setVisibility(View.GONE);
	    } else {
	        mNoticeArea.setVisibility(View.VISIBLE);
	        if (emptyNotice) {
	            mNoticeTextView.setVisibility(View.GONE);
	        } else {
	            mNoticeTextView.setVisibility(View.VISIBLE);
	            mNoticeTextView.setText(notice);
	        }
	        if (emptySubNotice) {
	            mSubNoticeTextView.setVisibility(View.GONE);
	        } else {
	            mSubNoticeTextView.setVisibility(View.VISIBLE);
	            mSubNoticeTextView.setText(subNotice);
	        }
	    }
	}


    private class SliderRequestListener implements RequestListener<SliderJson> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Only a missing network gives feedback; other errors and invalid JSON go to
            // showFailed, which does nothing here.
            if (spiceException instanceof NoNetworkException) {
                showNoNetwork();
            } else {
                showFailed();
            }
        }

        @Override
        public void onRequestSuccess(SliderJson sliderJson) {
            if (!sliderJson.isValid()) {
                showFailed();
                return;
            }
            loadCarousel(sliderJson);
        }
        
        private void showNoNetwork() {
			Utils.showToast(getActivity(), R.string.no_available_network);
			
		}
        
        /**
         * Intentionally empty, so a failed slider load leaves the carousel as it was without
         * telling the user.
         */
        private void showFailed() {
        	
		}
    }
    

	private class CategoryLabelListRequestListener implements RequestListener<CategoryListJson> {
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			if (spiceException instanceof NoNetworkException) {
				showNoNetwork();
			} else {
				showFailed();
			}
		}

		@Override
		public void onRequestSuccess(CategoryListJson categoryListJson) {
			// Invalid JSON leaves the current labels unchanged.
			if (!categoryListJson.isValid()) {
				showFailed();
				return;
			}
			
			CategoryJson.List list = categoryListJson.getCategoryList();
			loadCategoryLabelList(list);
		}
		
		private void showNoNetwork() {
			Utils.showToast(getActivity(), R.string.no_available_network);
			
		}
		
		private void showFailed() {
		}
	}
	
	
	
	/**
	 * Flags by caller: initData sends (true, false) to replace the list, refreshData sends (true,
	 * true) to replace it and end pull-to-refresh, and onLoadMoreItems sends (false, false) to
	 * append.
	 */
	private class ProductListRequestListener implements RequestListener<ProductListJson> {
		private boolean reset;
		private boolean refresh;
		
		public ProductListRequestListener(boolean reset, boolean refresh) {
			this.reset = reset;
			this.refresh = refresh;
		}
		
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			// hideLoading runs first on both failure and success, so the grid is shown again and a
			// pending load-more is released whatever the result.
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
			if (!productListJson.isValid()) {
				showFailed();
				return;
			}
			
			SpuJson.List list = productListJson.getSpus();
			
			// An empty page changes neither the list nor the notice; it only ends a running
			// pull-to-refresh.
			if (list.size() == 0) {
				resetRefreshStatus();
				return;
			}
			
			// refresh is tested before reset because refresh listeners also have reset set, and
			// they must end the pull indicator as well.
			if (refresh) {
			    setNoticeInfo(productListJson.getNotice(), productListJson.getSubNotice());
				refreshProductList(list, productListJson.getSystime());
			} else if (reset) {
			    setNoticeInfo(productListJson.getNotice(), productListJson.getSubNotice());
				resetAndLoadProductList(list, productListJson.getSystime());
			} else {
				loadProductList(list);
			}
			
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
			
			// Only load-more listeners have reset false, so only they clear the flag that
			// onScrollStateChanged set.
			if (!reset) {
				mHasRequestedMore = false;
			}
		}
		
		private void resetRefreshStatus() {
			// Listeners that are not refresh listeners have no pull indicator to end.
			if (refresh) {
				if (mPullToRefreshStaggerdGridView != null) {
					mPullToRefreshStaggerdGridView.onRefreshComplete();
				}
			}
		}
		
		private void showNoNetwork() {
			
			resetRefreshStatus();
			
			Utils.showToast(getActivity(), R.string.no_available_network);
			
		}
		
		/**
		 * Unlike the slider and label listeners, a failed product load always shows a toast.
		 */
		private void showFailed() {
			resetRefreshStatus();
			
			Utils.showToast(getActivity(), R.string.fail_to_get_product_list);
			
		}
	}
}
