/*
 * Shows the home collection feed as a pull-to-refresh list of Subjects, optionally headed by an
 * image carousel and filled by HomeContentRequest calls through the host activity's SpiceManager.
 * The first page loads when the view is created or on resume if the list is empty, and a pull from
 * the top reloads it. Scrolling to the end asks for the next page, using the size of mSubjects as
 * offset and the systime stored by the last first-page load. A HomeContentRequestListener per
 * request chooses whether to append, replace or finish a refresh, and restores the loading view
 * and paging flag. Tapping a row opens a detail or strategy screen and logs a Flurry event, while
 * carousel and seckill animations start on resume and stop on pause.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.zenvanix.bglamor.Bglamor;
import com.zenvanix.bglamor.CollectionDetailActivity;
import com.zenvanix.bglamor.MainActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.StrategyActivity;
import com.zenvanix.bglamor.adapter.CollectionAdapter;
import com.zenvanix.bglamor.adapter.SliderImageHolderView;
import com.zenvanix.bglamor.api.json.HomeContentJson;
import com.zenvanix.bglamor.api.json.SlotContentJson;
import com.zenvanix.bglamor.api.json.SubjectJson;
import com.zenvanix.bglamor.api.request.HomeContentRequest;
import com.zenvanix.bglamor.bean.SlotContent;
import com.zenvanix.bglamor.model.Subject;
import com.zenvanix.bglamor.util.Setting;
import com.zenvanix.bglamor.util.Utils;
import com.zenvanix.bglamor.view.SeckillModuleGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CollectionDisplayFragment extends Fragment implements
AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
AbsListView.OnScrollListener {

    public static final String TAG = CollectionDisplayFragment.class
            .getSimpleName();

    /**
     * Server time from the last successful first-page load, sent back with each load-more request.
     * It stays 0 until such a load succeeds.
     */
    private long mSystime = 0L;

    /**
     * Borrowed from MainActivity in onCreate and nulled in onDestroy, so every request call checks
     * it for null.
     */
    private SpiceManager mSpiceManager;

    /**
     * onScroll ignores the first event that has visible items, so only later events can trigger
     * paging or change the to-top button.
     */
    private boolean mFirstScrollEvent = true;

    /**
     * Set when a load-more request is sent and cleared only by a page listener's hideLoading, so
     * onScroll never sends a second page request while one is pending.
     */
    private boolean mHasRequestedMore;

    // Screen objects
    private PullToRefreshListView mPullToRefreshListView;

    private ListView mListView;

    private ImageView mRunGirl;

    private RelativeLayout mPullToRefreshContainer;

    private AnimationDrawable mRunGirlDrawable;

    private ImageView mToTopBtn;

    private CollectionAdapter mAdapter;

    private List<Subject> mSubjects;

    /**
     * Survives onDestroyView, so the inflated layout and its header views are reused when the
     * fragment's view is recreated.
     */
    private View mView = null;

    private ConvenientBanner mConvenientBanner;

    /**
     * Starts empty, so startTurning and stopTurning see zero pages until banners arrive.
     */
    private List<SlotContent> mBanners = new ArrayList<>();

    /**
     * List header that is created lazily and removed again when a dynamic-mode response brings no
     * slot items.
     */
    private SeckillModuleGroup mSeckillModuleGroup;

    /**
     * When true, loadSeckillAndDiscount adds or removes the seckill header depending on whether
     * slot items arrived.
     */
    private boolean mDynamicSeckillGroupEnabled;

    /**
     * Read once in onCreate. It gates the slider header, banner loading and auto-turning for the
     * fragment's whole life.
     */
    private boolean mCarouselEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mCarouselEnabled = Utils.isHomeCarouselEnabled();
        // The casts require MainActivity as host, and the subject list comes from that activity.
        mSpiceManager = ((MainActivity) this.getActivity()).getSpiceManager();
        mSubjects = ((MainActivity) this.getActivity())
                .getSubjectListByCategory(-1);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // destroy rather than stop releases the seckill group for good. The list is cleared before
        // its reference is dropped, so any other holder of the same list object also sees it
        // empty.
        stopSeckill(true);
        mSubjects.clear();
        mSubjects = null;
        mSpiceManager = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflation happens once. A later call reuses mView and first detaches it from its old
        // parent, because a View with a parent cannot be added to another container.
        if (mView == null) {
            mView = inflater.inflate(R.layout.collection_list, null);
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
        mPullToRefreshContainer = (RelativeLayout) view
                .findViewById(R.id.pull_to_refresh_container);
        mToTopBtn = (ImageView) view.findViewById(R.id.to_top_btn);
        mPullToRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.pull_to_refresh_listview);
        // Only a pull from the top refreshes, while reaching the bottom is handled by onScroll
        // paging.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshListView.setOnRefreshListener(this);
        mListView = mPullToRefreshListView.getRefreshableView();
        mToTopBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListView != null)
                    mListView.setSelection(0);
            }
        });
        // The null check stops a second slider header from being added when the retained mView
        // gets a new onViewCreated.
        if (mCarouselEnabled && mConvenientBanner == null) {
            View sliderView = View.inflate(getActivity(), R.layout.slider,
                    null);
            // Added before setAdapter, since older Android versions reject headers added after an
            // adapter is set.
            mListView.addHeaderView(sliderView);
            mConvenientBanner = (ConvenientBanner) sliderView
                    .findViewById(R.id.convenientBanner);
        }

        mAdapter = new CollectionAdapter(getActivity(),
                R.layout.collection_list_item_view, mSubjects, true);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        mPullToRefreshListView.setOnItemClickListener(this);

        // Only an empty list triggers the first page: offset 0 and systime 0, always fetched past
        // the cache, with a reset listener that replaces the list and loads the carousel.
        if (mSubjects != null && mSubjects.size() == 0
                && mSpiceManager != null) {
            showLoading();
            mSpiceManager.execute(new HomeContentRequest(0, 0L), "home_content",
                    DurationInMillis.ALWAYS_EXPIRED,
                    new HomeContentRequestListener(true, false));
        }

    }

    /**
     * Swaps the list for the running-girl animation, which the listener's hideLoading reverses.
     * The ImageView's background must be an AnimationDrawable, or the cast throws.
     */
    private void showLoading() {

        if (mRunGirl != null) {
            mRunGirl.setVisibility(View.VISIBLE);
            mRunGirlDrawable = (AnimationDrawable) mRunGirl.getBackground();
            mRunGirlDrawable.start();
        }
        if (mPullToRefreshContainer != null) {
            mPullToRefreshContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Auto-turns every 3000 ms only with at least two banners. With reset, resetIfLastOne gets the
     * last index, for example 4 for five banners.
     */
    private void startTurning(boolean reset) {

        if (mCarouselEnabled && mConvenientBanner != null
                && mBanners != null && mBanners.size() > 1) {
            if (reset) {
                mConvenientBanner.resetIfLastOne(mBanners.size() - 1);
            }
            
            mConvenientBanner.startTurning(3000);
        }
    }

    /**
     * Uses the same guard as startTurning, so a single banner is never started or stopped.
     */
    private void stopTurning() {

        if (mCarouselEnabled && mConvenientBanner != null
                && mBanners != null && mBanners.size() > 1) {
            mConvenientBanner.stopTurning();
        }
    }

    private void startSeckill() {

        if (mSeckillModuleGroup != null) {
            mSeckillModuleGroup.start();
        }
    }

    /**
     * destroy is passed only from onDestroy. onPause passes false to stop the group, and onResume
     * calls start again.
     */
    private void stopSeckill(boolean destroy) {

        if (mSeckillModuleGroup != null) {
            if (destroy) {
                mSeckillModuleGroup.destroy();
            } else {
                mSeckillModuleGroup.stop();
            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        startTurning(true);
        startSeckill();
        // Reloads only when the activity asks for it and the list is still empty, so a filled list
        // is kept as it is.
        if (((MainActivity) getActivity()).isNeedRefresh()) {
            if (mSubjects != null && mSubjects.size() == 0
                    && mSpiceManager != null) {
                showLoading();
                mSpiceManager.execute(new HomeContentRequest(0, 0L), "home_content",
                        DurationInMillis.ALWAYS_EXPIRED,
                        new HomeContentRequestListener(true, false));

            }
        }
    }

    @Override
    public void onPause() {

        super.onPause();
        stopTurning();
        stopSeckill(false);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

        // Uses the same cache key and first-page arguments as the initial load. refresh=true makes
        // the listener end the pull-to-refresh indicator.
        if (mSpiceManager != null) {
            mSpiceManager.execute(new HomeContentRequest(0, 0L), "home_content",
                    DurationInMillis.ALWAYS_EXPIRED,
                    new HomeContentRequestListener(true, true));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

        // An event with nothing visible returns before the first-event flag is consumed.
        if (visibleItemCount == 0) {
            return;
        }
        if (mFirstScrollEvent) {

            // Do not respond to the first onScroll event.
            mFirstScrollEvent = false;
        } else {
            if (!mHasRequestedMore) {
                // Example: first visible 8 with 6 visible and 14 in total gives 14 >= 14, so the
                // end is reached and one load-more is sent.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if (lastInScreen >= totalItemCount) {
                    mHasRequestedMore = true;
                    onLoadMoreItems();
                }
            }
            // The button stays hidden while the first visible position, header rows included, is 3
            // or less.
            if (mToTopBtn != null)
                mToTopBtn.setVisibility(firstVisibleItem <= 3 ? View.GONE
                        : View.VISIBLE);
        }
    }

    /**
     * The two flags pick how a response is handled: (true,true) is pull-to-refresh, (true,false)
     * is the first load and (false,false) is a next page.
     */
    private class HomeContentRequestListener implements
    RequestListener<HomeContentJson> {

        private boolean reset;

        private boolean refresh;

        public HomeContentRequestListener(boolean reset, boolean refresh) {

            this.reset = reset;
            this.refresh = refresh;
        }

        /**
         * Runs first on both success and failure. Only a page listener clears mHasRequestedMore,
         * which lets a later scroll ask for another page.
         */
        private void hideLoading() {

            if (mRunGirlDrawable != null) {
                mRunGirlDrawable.stop();
            }
            if (mRunGirl != null) {
                mRunGirl.setVisibility(View.GONE);
            }
            if (mPullToRefreshContainer != null) {
                mPullToRefreshContainer.setVisibility(View.VISIBLE);
            }
            if (!reset) {
                mHasRequestedMore = false;
            }
        }

        /**
         * Only a pull-to-refresh listener ends the indicator, because other requests never started
         * it.
         */
        private void resetRefreshStatus() {

            if (refresh) {
                if (mPullToRefreshListView != null) {
                    mPullToRefreshListView.onRefreshComplete();
                }
            }
        }

        private void showFailed() {

            resetRefreshStatus();
            Utils.showToast(getActivity(),
                    R.string.fail_to_get_subject_list);
        }

        private void showNoNetwork() {

            resetRefreshStatus();
            Utils.showToast(getActivity(),
                    R.string.no_available_network);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {

            hideLoading();
            // RoboSpice raises NoNetworkException when no connection is available, which gets its
            // own message. Any other failure shows the generic one.
            if (spiceException instanceof NoNetworkException) {
                showNoNetwork();
            } else {
                showFailed();
            }
        }

        @Override
        public void onRequestSuccess(
                HomeContentJson homeContentJson) {

            hideLoading();
            // An invalid response counts as a failure. An empty collection list only ends any
            // refresh and leaves the subjects and carousel unchanged.
            if (homeContentJson.isValid()) {
                SubjectJson.List list = homeContentJson
                        .getCollections();
                if (list.size() == 0) {
                    resetRefreshStatus();
                } else {
                    // Refresh and first load both rebuild the carousel and replace the list with
                    // this page, storing its systime. A page response only appends.
                    if (refresh) {
                        loadCarousel(homeContentJson);
                        refreshSubjectList(list,
                                homeContentJson.getSystime());
                    } else {
                        if (reset) {
                            loadCarousel(homeContentJson);
                            resetAndLoadSubjectList(list,
                                    homeContentJson.getSystime());
                        } else {
                            loadSubjectList(list);
                        }
                    }
                }

            } else {
                showFailed();
            }
        }
    }

    /**
     * The offset is the current size of mSubjects, so with 20 subjects loaded the request starts
     * at 20, paired with mSystime from the last reset load. Its own cache key keeps it apart from
     * first-page requests.
     */
    private void onLoadMoreItems() {

        if (mSpiceManager != null) {
            mSpiceManager.execute(
                    new HomeContentRequest(mSubjects.size(), mSystime),
                    "subject_list_load_more",
                    DurationInMillis.ALWAYS_EXPIRED,
                    new HomeContentRequestListener(false, false));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        // The position counts the header rows. Positions outside mSubjects are ignored.
        position -= mListView.getHeaderViewsCount();
        // Example: with two header rows, a tap on position 2 becomes index 0. A tap on a header
        // becomes negative and returns.
        if (mSubjects == null || position >= mSubjects.size() || position < 0) {
            return;
        }

        Subject subject = mSubjects.get(position);
        if (subject == null) {
            return;
        }
        String eventName = null;
        // Type 1 opens CollectionDetailActivity and type 2 opens StrategyActivity, each given
        // subject.id. Any other type opens nothing, and eventName stays null, so nothing is
        // logged.
        switch (subject.type) {
        case 1: {
            Intent subjectIntent = new Intent(getActivity(),
                    CollectionDetailActivity.class);
            subjectIntent.putExtra("subject_id", subject.id);
            startActivity(subjectIntent);
            eventName = "Click_Subjects";
            break;
        }
        case 2: {
            Intent strategyIntent = new Intent(getActivity(),
                    StrategyActivity.class);
            strategyIntent.putExtra("strategy_id", subject.id);
            startActivity(strategyIntent);
            eventName = "Click_Strategy";
            break;
        }
        }
        if (Utils.isNotEmpty(eventName)) {
            // The event parameters always include the subject id under "Id".
            Map<String, String> params = new HashMap<String, String>();
            params.put("Id", String.valueOf(subject.id));
            String token = Setting.getToken();
            // The user id is attached as "User" only when a token is stored.
            if (Utils.isNotEmpty(token)) {
                params.put("User", String.valueOf(Setting.getUserId()));
            }
            FlurryAgent.logEvent(eventName, params);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    /**
     * An empty banner list keeps the previous mBanners and pages. Otherwise mBanners is rebuilt
     * and the banner is sized to full width and Utils' carousel height. Manual paging, page dots
     * and turning are on only for two or more banners.
     */
    private void loadBanners(SlotContentJson.List banners) {

        int bannerSize = banners.size();
        if (bannerSize != 0) {
            final int carouselImageHeight = Utils.getHomeCarouselImageHeight(getActivity());
            mBanners = new ArrayList<SlotContent>();
            for (int i = 0; i < bannerSize; i++) {
                mBanners.add(banners.get(i).toSlotContent());
            }
            if (mConvenientBanner != null) {
                mConvenientBanner.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, carouselImageHeight));
                mConvenientBanner
                .setPages(
                        new CBViewHolderCreator<SliderImageHolderView>() {

                            @Override
                            public SliderImageHolderView createHolder() {
                                // Each page holder is given the same height as the banner view
                                // itself.
                                return new SliderImageHolderView(carouselImageHeight);
                            }
                        }, mBanners)

                        .setPageIndicatorAlign(
                                ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                                .setPageTransformer(
                                        ConvenientBanner.Transformer.DefaultTransformer)
                                        .setPageIndicator(
                                                new int[] { R.drawable.home_carousel_fosued,
                                                    R.drawable.home_carousel_selected });
                boolean hasMultiplePages = bannerSize > 1;
                mConvenientBanner.setManualPageable(hasMultiplePages);
                mConvenientBanner.setPointViewVisible(hasMultiplePages);
                // Passing false skips resetIfLastOne before turning starts.
                startTurning(false);
            }
        }

    }

    /**
     * Adds the header only once and shares the fragment's SpiceManager with it.
     */
    private void addSeckillModuleGroupIfNotExist(){
        if (mSeckillModuleGroup == null) {
            mSeckillModuleGroup = new SeckillModuleGroup(getActivity());
            mListView.addHeaderView(mSeckillModuleGroup);
            mSeckillModuleGroup.setSpiceManager(mSpiceManager);
        }
    }

    /**
     * destroy and resetCounter run before the view leaves the list. The field is then nulled, so
     * the next add builds a fresh group.
     */
    private void removeSeckillModuleGroup() {

        if (mSeckillModuleGroup != null) {
            mSeckillModuleGroup.destroy();
            mSeckillModuleGroup.resetCounter();
            mListView.removeHeaderView(mSeckillModuleGroup);
            mSeckillModuleGroup = null;
        }
    }

    /**
     * The first slot of type 5 becomes the seckill content. Of the other slots, the first goes to
     * discount, the second to special products, and the rest are dropped. Example: types 3,5,4,5,2
     * give seckill from the first 5, discount 3 and special 4. Null lists and null items are
     * skipped.
     */
    private void loadSeckillAndDiscount(SlotContentJson.List slotItems) {

        if (slotItems != null) {
            if (mDynamicSeckillGroupEnabled) {
                if (slotItems.size() == 0) {
                    removeSeckillModuleGroup();
                    return;
                } else {
                    addSeckillModuleGroupIfNotExist();
                }
            }
            SlotContent seckillContent = null;
            SlotContent discountContent = null;
            SlotContent specialProductsContent = null;
            for (SlotContentJson slotItem : slotItems) {
                if (slotItem != null) {
                    SlotContent slotContent = slotItem.toSlotContent();
                    switch (slotContent.getType()) {
                    case 5: // seckill slot
                        if(seckillContent == null){
                            seckillContent = slotContent;
                        }
                        break;
                    default:
                        if(discountContent == null){
                            discountContent = slotContent;
                        }else if(specialProductsContent == null){
                            specialProductsContent = slotContent;
                        }
                        break;

                    }
                }
            }
            // Any slot that did not arrive reaches prepare as null.
            mSeckillModuleGroup.prepare(seckillContent, discountContent,
                    specialProductsContent);
            mSeckillModuleGroup.start();
        }

    }

    /**
     * Each JSON item is converted first, then all are appended. addAll is used only above
     * GINGERBREAD_MR1, and older versions add one at a time.
     */
    private void loadSubjectList(SubjectJson.List list) {

        List<Subject> subjects = new ArrayList<Subject>();
        for (int i = 0; i < list.size(); i++) {
            subjects.add(list.get(i).toSubject());
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            mAdapter.addAll(subjects);
        } else {
            for (Subject subject : subjects) {
                mAdapter.add(subject);
            }
        }

        // One explicit notify follows the whole batch of adds.
        mAdapter.notifyDataSetChanged();
    }

    private void resetAndLoadSubjectList(SubjectJson.List list, long systime) {

        // Stored before the list is cleared, so later page requests carry this first page's server
        // time.
        mSystime = systime;
        mAdapter.clear();
        loadSubjectList(list);
    }

    private void refreshSubjectList(SubjectJson.List list, long systime) {

        // The pull-to-refresh indicator ends only after the list has been replaced.
        resetAndLoadSubjectList(list, systime);
        if (mPullToRefreshListView != null)
            mPullToRefreshListView.onRefreshComplete();
    }

    private void loadCarousel(HomeContentJson homeContentJson) {

        // Skipped when the carousel was disabled in onCreate, in which case no slider header or
        // banner view exists.
        if (mCarouselEnabled) {
            loadBanners(homeContentJson.getBanners());
        }
    }

    @SuppressWarnings("unused")
    private void loadSeckillAndDiscountGroup(HomeContentJson homeContentJson) {

        // Low-memory devices load no seckill or discount slots at all.
        if (!Bglamor.isLowerMemoryDevice()) {
            loadSeckillAndDiscount(homeContentJson
                    .getSeckillAndDiscountItems());
        }
    }

}
