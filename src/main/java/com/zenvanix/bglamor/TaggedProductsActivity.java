/*
 * Shows a staggered grid of products for the category tag passed in the launching Intent. It loads
 * items on create, reloads them on pull-to-refresh and appends more when the grid is scrolled to
 * its end. Every request goes through mSpiceManager, which is started in onStart and stopped in
 * onStop. Each request carries a ProductByLabelRequestListener whose reset and refresh flags
 * decide whether the response replaces the list, also ends a pull-to-refresh, or is appended.
 * mSpus backs the adapter, so its size is the offset for the next page, and mSystime, saved on
 * each reset, goes with it.
 */
package com.zenvanix.bglamor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.appsflyer.AppsFlyerLib;
import com.dreamobi.staggeredview.StaggeredGridView;
import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.zenvanix.bglamor.adapter.ItemAdapter;
import com.zenvanix.bglamor.api.json.ProductListJson;
import com.zenvanix.bglamor.api.json.SpuJson;
import com.zenvanix.bglamor.api.request.ProductListRequest;
import com.zenvanix.bglamor.api.service.BglamorService;
import com.zenvanix.bglamor.model.Spu;
import com.zenvanix.bglamor.util.Constants;
import com.zenvanix.bglamor.util.Setting;
import com.zenvanix.bglamor.util.Utils;
import com.zenvanix.bglamor.view.LBActionBar;
import com.zenvanix.bglamor.view.RecyclerImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaggedProductsActivity extends Activity implements
PullToRefreshBase.OnRefreshListener<StaggeredGridView>, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	public static final String TAG = TaggedProductsActivity.class.getSimpleName();

    private List<Spu> mSpus = new ArrayList<Spu>();

    private boolean mHasRequestedMore;
    private long mSystime = 0;
    private int mCategoryId;

    private String mCategoryTag;
    private String mCategoryName;

    private boolean mFirstScrollEvent = true;
    private PullToRefreshStaggeredGridView mPullToRefreshStaggerdGridView;
    private StaggeredGridView mStaggeredGridView;
    private ItemAdapter mAdapter;
    private ImageView mToTopBtn;
    private SpiceManager mSpiceManager = new SpiceManager(BglamorService.class);

    private ImageView mRunGirl;
    private AnimationDrawable mRunGirlDrawable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent data = getIntent();
        mCategoryTag = data.getStringExtra("category_tag");
        // The id is read as a long extra (default -1) and narrowed to int.
        mCategoryId = (int) data.getLongExtra("category_id", -1);
        mCategoryName = data.getStringExtra("category_name");

		// Must run before setContentView in initView, because Android rejects window features
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //Remove title bar

        // Order matters: initView creates the views and adapter that attachListener and
        // getProducts use.
        initView();
        attachListener();
        getProducts();
    }

    public void initView() {

        setContentView(R.layout.product_by_label);

        LBActionBar actionBar = (LBActionBar) findViewById(R.id.action_bar);
        //set title
        actionBar.setTitle(mCategoryName);

        RecyclerImageView backAction = new RecyclerImageView(this);
        backAction.setBackgroundResource(R.drawable.navigationbar_back);

        // The dimension is converted to pixels and truncated to int, then used as both width and
        // height of the back icon.
        int wh = (int) getResources().getDimension(R.dimen.lb_action_bar_action_btn_wh);
        ViewGroup.LayoutParams backActionLayoutParams = new ViewGroup.LayoutParams(wh,wh);

        LinearLayout leftPanel = actionBar.getPanelLeft();
        leftPanel.addView(backAction, backActionLayoutParams);
        // The click listener sits on the whole left panel, so tapping anywhere in it goes back,
        // not only on the icon.
        leftPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TaggedProductsActivity.this.onBackPressed();
            }
        });

        mToTopBtn = (ImageView) findViewById(R.id.to_top_btn);

        mRunGirl = (ImageView) findViewById(R.id.run_girl);
        mPullToRefreshStaggerdGridView = (PullToRefreshStaggeredGridView) findViewById(R.id.pull_to_refresh_staggerdgridview);
        mPullToRefreshStaggerdGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mStaggeredGridView = mPullToRefreshStaggerdGridView.getRefreshableView();

        // Instead of scrolling, this swaps in a fresh ItemAdapter over the same mSpus, so the grid
        // is rebuilt from its data. mAdapter is replaced too, so later clear and add calls go
        // through the new adapter.
        mToTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mStaggeredGridView != null) {
                    mAdapter = new ItemAdapter(TaggedProductsActivity.this, R.layout.staggered_grid_item_view, mSpus);
                    mStaggeredGridView.setAdapter(mAdapter);
                }
            }
        });
        // ArrayAdapter keeps the passed list as its backing store, so mSpus always mirrors what
        // the adapter shows and onItemClick can index it directly.
        mAdapter = new ItemAdapter(TaggedProductsActivity.this,
                R.layout.staggered_grid_item_view, mSpus);
        mStaggeredGridView.setAdapter(mAdapter);
    }

    public void attachListener() {
        mPullToRefreshStaggerdGridView.setOnRefreshListener(this);
        mStaggeredGridView.setOnScrollListener(this);
        mStaggeredGridView.setOnItemClickListener(this);
    }

    public void getProducts(){
    	// Only loads when the list is empty. The null checks cover calls after onDestroy has
    	// cleared both fields.
    	if(mSpus != null && mSpus.size() == 0 
                && mSpiceManager != null) {

            showLoading();
            // ALWAYS_EXPIRED makes RoboSpice ignore any cached copy under this key. Both numeric
            // arguments are 0 here, whereas onLoadMoreItems passes the item count and mSystime.
            // The listener (reset=true, refresh=false) replaces the list.
            mSpiceManager.execute(new ProductListRequest(mCategoryTag, 0, 0), "products_by_label" + mCategoryTag, DurationInMillis.ALWAYS_EXPIRED, new ProductByLabelRequestListener(true, false));
        }
    }

    /**
     * Clearing mSpus also empties the adapter. Nulling both fields makes the guarded request paths
     * and onItemClick do nothing afterwards.
     */
    @Override
    public void onDestroy() {
    	super.onDestroy();
        mSpus.clear();
        mSpus = null;
        mSpiceManager = null;
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	AppsFlyerLib.onActivityPause(this);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	AppsFlyerLib.onActivityResume(this);
    }
    
    @Override
    protected void onStart() {
        // The manager is started before super.onStart, and onStop pairs it with shouldStop, so
        // requests only run while the activity is started.
        mSpiceManager.start(this);
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        mSpiceManager.shouldStop();
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
    	// The listener (reset=true, refresh=true) replaces the list and then completes the pull
    	// gesture.
    	if(mSpiceManager != null)
            mSpiceManager.execute(new ProductListRequest(mCategoryTag, 0, 0), "products_by_label" + mCategoryTag, DurationInMillis.ALWAYS_EXPIRED, new ProductByLabelRequestListener(true, true));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scroll callbacks that arrive before any item is laid out are ignored.
        if (visibleItemCount == 0) {
            return;
        }

        // The first callback with visible items does nothing, so load-more and the to-top toggle
        // only react from the second one on.
        if(mFirstScrollEvent){
            mFirstScrollEvent = false;
            return;
        }

        if (!mHasRequestedMore) {
            // Example: firstVisibleItem 4 with 6 visible gives 10, and with totalItemCount 10 a
            // load-more starts. The flag then blocks further ones until a load-more response or
            // failure clears it in hideLoading.
            int lastInScreen = firstVisibleItem + visibleItemCount;
            if (lastInScreen >= totalItemCount) {
                mHasRequestedMore = true;
                this.onLoadMoreItems();
            }
        }
        if(mToTopBtn != null) {
            // The to-top button shows only once the first visible position passes the threshold.
            mToTopBtn.setVisibility((firstVisibleItem > Constants.ITEM_SHOW_TO_TOP_THRESHOLD)? View.VISIBLE: View.GONE);
        }
    }

    /**
     * mSystime changes only here, on reset and refresh responses, so load-more pages keep using
     * the timestamp of the last full reload.
     */
    private void resetAndLoadProductList(SpuJson.List data, long systime){
        this.mSystime = systime;
        mAdapter.clear();
        this.loadProductList(data);
    }

    /**
     * @param data json for product list
     */
    private void loadProductList(SpuJson.List data){
        // JSON entries are converted to Spu models first, then handed to the adapter, which
        // appends them to mSpus.
        List<Spu> spus = new ArrayList<Spu>();
        for(int i=0;i<data.size();i++){
        	Spu spu = data.get(i).toSpu();
            spus.add(spu);
        }
        // ArrayAdapter.addAll exists from API 11 (Honeycomb). Older devices add items one at a
        // time.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
	    	mAdapter.addAll(spus);
        }else {
    	    for (Spu s : spus)
    	    	mAdapter.add(s);     
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the list content with the given data and completes the pull-to-refresh.
     *
     * @param data Product data json that will be used to reload
     * @param systime The timestamp of newly requested product set
     */
    private void refreshProductList(SpuJson.List data, long systime){
        this.resetAndLoadProductList(data, systime);

        if(mPullToRefreshStaggerdGridView != null) {
            mPullToRefreshStaggerdGridView.onRefreshComplete();
        }
    }

    /**
     * The current item count is the offset. The cache key is fixed and always expired, so each
     * call fetches again.
     */
    private void onLoadMoreItems() {
        if(mSpiceManager != null)
            mSpiceManager.execute(new ProductListRequest(mCategoryTag, mSpus.size(), this.mSystime),
                "product_by_label_load_more", DurationInMillis.ALWAYS_EXPIRED, new ProductByLabelRequestListener(false, false));
    }

    @Override
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
        // Bounds and null checks keep a stale or out-of-range position from throwing.
        if (mSpus != null && position < mSpus.size() && position >= 0) {
            Spu spu = mSpus.get(position);
            if (spu != null) {
                Intent intent = new Intent(this, ProductDetailActivity.class);
                intent.putExtra("product_id", spu.id);
                startActivity(intent);

                // Analytics parameters. User is added only when a token is stored, and the same
                // map is logged under two event names.
                Map<String, String> param = new HashMap<String, String> ();
    			param.put("Id", String.valueOf(spu.id));
    			param.put("Category",mCategoryTag);
                
    			String token = Setting.getToken();
    			if (Utils.isNotEmpty(token))
    				param.put("User", String.valueOf(Setting.getUserId()));
    			FlurryAgent.logEvent("Click_Products",param);
    			FlurryAgent.logEvent("Click_CategoryProducts",param);
            }
        }
    }

    private void showLoading(){
        if(mRunGirl != null){
            mRunGirl.setVisibility(View.VISIBLE);
            // The run_girl background must be an AnimationDrawable, or this cast throws. The grid
            // is hidden until hideLoading shows it again.
            mRunGirlDrawable = (AnimationDrawable)mRunGirl.getBackground();
            mRunGirlDrawable.start();
        }
        
        if(mPullToRefreshStaggerdGridView != null)
        	mPullToRefreshStaggerdGridView.setVisibility(View.GONE);
    }

    /**
     * Flag combinations used here: (true,false) for the first load, (true,true) for
     * pull-to-refresh and (false,false) for load-more.
     */
    private class ProductByLabelRequestListener implements RequestListener<ProductListJson> {

        private boolean reset;
        private boolean refresh;

        public ProductByLabelRequestListener(boolean reset, boolean refresh){
            this.reset = reset;
            this.refresh = refresh;
        }

        private void hideLoading(){
            if(mRunGirlDrawable != null){
                mRunGirlDrawable.stop();
            }

            if(mRunGirl != null)
                mRunGirl.setVisibility(View.GONE);
            
            if(mPullToRefreshStaggerdGridView !=  null){
            	mPullToRefreshStaggerdGridView.setVisibility(View.VISIBLE);
            }
            // Only load-more requests (reset false) release mHasRequestedMore, which re-enables
            // onScroll's trigger.
            if(!reset)
                mHasRequestedMore = false;
        }

        /**
         * Only pull-to-refresh requests need the indicator completed. Other requests skip it.
         */
        private void resetRefreshStatus(){
            if(refresh){
                if(mPullToRefreshStaggerdGridView != null)
                    mPullToRefreshStaggerdGridView.onRefreshComplete();
            }
        }

        private void showFailed(){
            resetRefreshStatus();
            Utils.showToast(TaggedProductsActivity.this, R.string.fail_to_get_product_list);
        }

        private void showNoNetwork(){
            resetRefreshStatus();
            Utils.showToast(TaggedProductsActivity.this, R.string.no_available_network);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // hideLoading runs first on failure too, so the animation stops, the grid reappears
            // and load-more can fire again.
            hideLoading();
            if (spiceException instanceof NoNetworkException) {
                showNoNetwork();
            } else {
                showFailed();
            }
        }

		@Override
		public void onRequestSuccess(ProductListJson productlabelJson) {
			hideLoading();

            // An invalid payload shows the failure toast. An empty one only ends a pending refresh
            // and leaves the list unchanged.
            if (productlabelJson.isValid()) {
                SpuJson.List data = productlabelJson.getSpus();
                if (data.size() == 0) {
                    resetRefreshStatus();
                } else {
                    // refresh is tested before reset because refresh requests also set reset.
                    // Checking reset first would skip onRefreshComplete.
                    if (refresh) {
                        refreshProductList(data, productlabelJson.getSystime());
                    } else if (reset) {
                        resetAndLoadProductList(data, productlabelJson.getSystime());
                    } else {
                        loadProductList(data);
                    }
                }
            } else {
				showFailed();
			} 
		}
    }

}
