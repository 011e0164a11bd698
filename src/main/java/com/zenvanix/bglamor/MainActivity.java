/*
 * Runs the app's three-tab main screen and the startup checks that go to the backend through one
 * shared SpiceManager. onCreate builds the tabs, collects device info on first launch, replays any
 * push-notification payload, asks for order counts for the profile dot, syncs push tags and
 * requests a version check. onResume adds the daily promo check. Inner listeners take each network
 * result and show an update dialog, a popup activity or the dot; the promo and order-count
 * listeners also move the next-check times stored in Setting forward. Per-category list maps are
 * exposed through lazy getters and cleared in onDestroy.
 */
package com.zenvanix.bglamor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.zenvanix.bglamor.api.json.CheckUpdateJson;
import com.zenvanix.bglamor.api.json.OrderCountsJson;
import com.zenvanix.bglamor.api.json.PopupInfoJson;
import com.zenvanix.bglamor.api.json.PopupJson;
import com.zenvanix.bglamor.api.json.PromoPopupJson;
import com.zenvanix.bglamor.api.request.CheckVersionUpdateRequest;
import com.zenvanix.bglamor.api.request.GetOrderCountsRequest;
import com.zenvanix.bglamor.api.request.GetPromoPopupInfoRequest;
import com.zenvanix.bglamor.api.service.BglamorService;
import com.zenvanix.bglamor.bean.SlotContent;
import com.zenvanix.bglamor.fragment.ProductFragment;
import com.zenvanix.bglamor.fragment.ProfileFragment;
import com.zenvanix.bglamor.fragment.SpecialProductFragment;
import com.zenvanix.bglamor.model.OrderCount;
import com.zenvanix.bglamor.model.Spu;
import com.zenvanix.bglamor.model.Subject;
import com.zenvanix.bglamor.model.Verison;
import com.zenvanix.bglamor.util.Constants;
import com.zenvanix.bglamor.util.DeviceInfoCollector;
import com.zenvanix.bglamor.util.Setting;
import com.zenvanix.bglamor.util.SlotEventDispatcher;
import com.zenvanix.bglamor.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MainActivity extends FragmentActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    private LayoutInflater layoutInflater;

    private DrawerLayout mDrawerLayout = null;
    private FragmentTabHost mTabHost;

    /**
     * The four arrays below are parallel: initView uses index i from each, and the loop length
     * comes from this array, so every other array needs at least as many entries.
     */
    private Class mFragments[] = {
            ProductFragment.class, SpecialProductFragment.class,  ProfileFragment.class
    };

    private int mMaleImageButtons[] = {
            R.drawable.tab_home_btn,R.drawable.tab_199_btn,
            R.drawable.tab_male_profile_btn
    };

    private int mFemaleImageButtons[] = {
        R.drawable.tab_home_btn, R.drawable.tab_199_btn,
        R.drawable.tab_female_profile_btn
    };

    private int[] mTabTexts = {
            R.string.tab_home,
            R.string.tab_199_item,
            R.string.tab_me
    };

    /**
     * These tags are also the tab ids seen by the tab-change listener. "TabProfile" is compared
     * literally there, and trackTabChangeEvent builds event names from them, so renaming a tag
     * changes analytics names and the dot-hiding check.
     */
    private String[] mTabTag = {
            "TabHome", "Tab199", "TabProfile"
    };

    /**
     * Started in onStart and stopped in onStop. Requests run through it here, in
     * DeviceInfoCollector and by whoever calls getSpiceManager.
     */
    private SpiceManager mSpiceManager = new SpiceManager(BglamorService.class);

    /**
     * Keyed by category. The getters create lists lazily and hand out the same instance each time,
     * so callers fill and read a shared list.
     */
    private Map<Integer, List<Subject>> mSubjectListMap = new HashMap<Integer, List<Subject>>();
    private Map<Integer, List<Spu>> mProductListMap = new HashMap<Integer, List<Spu>>();
    private Map<Integer, List<Spu>> mSpecialProductListMap = new HashMap<Integer, List<Spu>>();

    /**
     * Set only when onCreate handles a notification payload, and cleared by the first
     * isNeedRefresh call.
     */
    private boolean mNeedRefresh = false;

    public SpiceManager getSpiceManager() {
        return mSpiceManager;
    }

    /**
     * Read-and-clear: if the flag is true, the first call returns true and a second call returns
     * false, so only one caller reacts to a notification launch.
     */
    public boolean isNeedRefresh() {
        boolean needRefresh = mNeedRefresh;
        if (mNeedRefresh) {
            mNeedRefresh = false;
        }
        return needRefresh;
    }

    /**
     * Never returns null. A missing category gets an empty list stored under it, and later calls
     * return that same list.
     */
    public List<Subject> getSubjectListByCategory(int category) {
        List<Subject> subjectList = mSubjectListMap.get(category);
        if (subjectList == null) {
            subjectList = new ArrayList<Subject>();
            mSubjectListMap.put(category, subjectList);
        }
        return subjectList;
    }

    public List<Spu> getProductListByCategory(int category) {
        List<Spu> spuList = mProductListMap.get(category);
        if (spuList == null) {
            spuList = new ArrayList<Spu>();
            mProductListMap.put(category, spuList);
        }
        return spuList;
    }

    /**
     * Same as getProductListByCategory(0). Key 0 acts as the default category in the product map.
     */
    public List<Spu> getDefaultProductList() {
        List<Spu> spuList = mProductListMap.get(0);
        if (spuList == null) {
            spuList = new ArrayList<Spu>();
            mProductListMap.put(0, spuList);
        }
        return spuList;
    }

    /**
     * Uses its own map, separate from the product map, and always under key 0.
     */
    public List<Spu> getDefaultSpecialProductList() {
        List<Spu> spuList = mSpecialProductListMap.get(0);
        if (spuList == null) {
            spuList = new ArrayList<Spu>();
            mSpecialProductListMap.put(0, spuList);
        }
        return spuList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, or Android throws when the window feature is requested
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_tab);

        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        // Locking the drawer closed stops it from being swiped open.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // Make sure that we have used correct locale
        Bglamor.setLocale(getResources().getConfiguration().locale.toString());

        // Runs before the order-count request so that the listener finds mProfileDotIndicator
        // already set, and so that mTabHost exists for tab selection.
        initView();

        if (Setting.isFirstLaunch()) {
            // Device info is gathered off the main thread and only on the first launch.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DeviceInfoCollector.collect(MainActivity.this, mSpiceManager);
                }
            }).start();
        }

        // Check to dispatch event when application is running
        dispatchNotificationEvent(getIntent(), true);

        // Runs only for logged-in users and only when a stored daily check time has passed.
        shownDotIndicator();

        checkJpushTags();

        checkUpdate();

        FlurryAgent.onPageView();
    }

    /**
     * The daily-2 time is checked first. If now is past it, the request uses listener 2, which
     * advances both stored times. If now is past only the daily-1 time, listener 1 advances just
     * that time. If neither time has passed, nothing is sent. Both branches share the cache key
     * "get_user_info", and ALWAYS_EXPIRED means no cached result is reused.
     */
    private void shownDotIndicator() {
        if (mSpiceManager != null && Utils.isNotEmpty(Setting.getToken())) {// Login user
            long nowTime = System.currentTimeMillis();
            if (nowTime > Setting.getDaily2DotIndicatorCheckTime()) {
                // The number given to the listener selects its switch branch. It must equal the
                // matching Constants value for any stored time to be advanced.
                mSpiceManager.execute(new GetOrderCountsRequest(), "get_user_info", DurationInMillis.ALWAYS_EXPIRED,
                        new GetOrderCountsRequestListener(2));
            } else if (nowTime > Setting.getDaily1DotIndicatorCheckTime()) {
                mSpiceManager.execute(new GetOrderCountsRequest(), "get_user_info", DurationInMillis.ALWAYS_EXPIRED,
                        new GetOrderCountsRequestListener(1));
            }
        }
    };

    /**
     * Tags are re-registered only when the stored version tag is blank or differs from the current
     * one. The set always holds "Android" and "GooglePlay", plus the version tag when it is
     * non-blank. The stored tag is updated only in BGTagCallback on success, so a failed attempt
     * is retried on the next onCreate.
     */
    private void checkJpushTags() {
        String versionTag = Setting.getVersionTag();
        String currentVersionTag = Utils.getVersionTag(Bglamor.getVersion());
        if (Utils.isTrimEmpty(versionTag) || !versionTag.equals(currentVersionTag)) {
            Set<String> tags = new HashSet<String>();
            tags.add("Android");
            tags.add("GooglePlay");
            if (Utils.isTrimNotEmpty(currentVersionTag)) {
                tags.add(currentVersionTag);
            }
            JPushInterface.setTags(this, JPushInterface.filterValidTags(tags), new BGTagCallback(currentVersionTag));
        }
    }

    /**
     * Called on every resume, but a request is sent only once the stored daily time has passed.
     * That time is advanced only in the success listener, so after a failure the check is retried
     * on the next resume.
     */
    private void checkPromoInfo() {
        if (shouldDailyCheckPromoInfo()) {
            mSpiceManager.execute(new GetPromoPopupInfoRequest(), "get_promo_info", DurationInMillis.ALWAYS_EXPIRED,
                    new GetPromoInfoListener());
        }
    }

    /**
     * True only when now is strictly past the stored time. GetPromoInfoListener checks it again
     * when the response arrives.
     */
    private boolean shouldDailyCheckPromoInfo() {
        long timeInMillis = System.currentTimeMillis();
        long nextTimeInMillis = Setting.getDailyPromoCheckTime();
        return timeInMillis > nextTimeInMillis;
    }

    /**
     * Applies a per-seq limit. Once the stored time for this seq has passed, the next time becomes
     * now plus the popup delay, even when no popup is shown. The popup is shown only while the
     * stored count is below the allowed count. For example, with an allowed count of 3 and a
     * stored count of 2, the count becomes 3 and the popup shows; on the next pass 3 < 3 fails.
     */
    private void showPromoPopup(PopupJson popup, PopupInfoJson.List popupInfos) {
        int seq = popup.getSeq();
        if (shouldCheckPromoInfo(seq)) {
            long nextTimeInMillis = System.currentTimeMillis() + popup.getDelay();
            Setting.setNextPromoTime(seq, nextTimeInMillis);
            int count = Setting.getPromoCount(seq);
            if (count < popup.getCount()) {
                count++;
                doShowPromoPopup(popup, popupInfos, count);
            }
        }
    }

    private boolean shouldCheckPromoInfo(int seq) {
        long timeInMillis = System.currentTimeMillis();
        long nextTimeInMillis = Setting.getPromoTime(seq);
        return timeInMillis > nextTimeInMillis;
    }

    /**
     * The new count is saved before the info list is checked, so an empty list still uses up one
     * of the allowed shows.
     */
    private void doShowPromoPopup(PopupJson popup, PopupInfoJson.List popupInfos, int count) {
        Setting.setPromoCount(popup.getSeq(), count);
        if (popupInfos.size() > 0) {
            displayPromoPopup(popup, popupInfos);
        }
    }

    /**
     * Both objects travel as intent extras, so their types have to be Serializable or Parcelable
     * for putExtra to accept them.
     */
    private void displayPromoPopup(PopupJson popup, PopupInfoJson.List popupInfos) {
        Intent intent = new Intent(MainActivity.this, PromoPopupActivity.class);
        intent.putExtra("promo_popup", popup);
        intent.putExtra("promo_popup_info", popupInfos);
        startActivity(intent);
    }

    /**
     * Runs once per onCreate, and ALWAYS_EXPIRED forces a fresh server answer each time.
     */
    private void checkUpdate() {
        mSpiceManager.execute(new CheckVersionUpdateRequest(1), "check_update", DurationInMillis.ALWAYS_EXPIRED,
                new CheckVersionListener());
    }

    /**
     * Status 1 does nothing. For any other status, a custom dialog is built. The cancelable flag
     * controls both dismissal by back press and whether the Cancel button and its divider show.
     */
    protected void showUpdataDialog(final int status, String content, final  String url, boolean cancelable) {
        // Status 1 means the installed version is already the latest
        if (status != 1) {
            final String bgUrl = getString(R.string.store_deep_link);
            LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(R.layout.common_dialog, null);
            final Dialog dialog;
            // The themed Builder(Context, int) constructor exists from API 11. Anything above
            // GINGERBREAD_MR1 (API 10) can use CustomDialog, and older devices get the default
            // theme.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                dialog = new AlertDialog.Builder(this, R.style.CustomDialog).create();
            } else {
                dialog = new AlertDialog.Builder(this).create();
            }
            dialog.setCancelable(cancelable);
            // show() comes before replacing the window content because AlertDialog builds its own
            // content when shown. Setting the layout earlier would get overwritten.
            dialog.show();

            Window window = dialog.getWindow();
            window.setContentView(layout);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = Utils.getCustomDialogWidth(this);
            window.setAttributes(params);

            TextView messageTextView = (TextView)layout.findViewById(R.id.dialog_message);
            if (Utils.isTrimNotEmpty(content)) {
                // Turns "{n}" markers in the server text into line breaks. For example,
                // "New{n}features" shows on two lines.
                messageTextView.setText(content.replaceAll("\\{n\\}", "\n"));
                messageTextView.setVisibility(View.VISIBLE);
            } else {
                messageTextView.setVisibility(View.GONE);
            }

            View btnDivider = layout.findViewById(R.id.dialog_btn_divider);
            TextView btnCancel = (TextView)layout.findViewById(R.id.dialog_cancel);

            if (cancelable) {
                btnCancel.setVisibility(View.VISIBLE);
                btnDivider.setVisibility(View.VISIBLE);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            } else {
                btnCancel.setVisibility(View.GONE);
                btnDivider.setVisibility(View.GONE);
            }

            TextView btnUpdate= (TextView)layout.findViewById(R.id.dialog_confirm);
            btnUpdate.setText(R.string.dialog_btn_update);
            btnUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Status 3 with a given url opens that url, otherwise the store page
                    if (status == 3 && Utils.isTrimNotEmpty(url)) {
                        Uri uri = Uri.parse(url);
                        Intent intent= new Intent(Intent.ACTION_VIEW, uri);
                        MainActivity.this.startActivity(intent);
                    } else {
                        Uri uri = Uri.parse(bgUrl);
                        Intent intent= new Intent(Intent.ACTION_VIEW, uri);
                        MainActivity.this.startActivity(intent);
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Reads the JPush extra JSON into a SlotContent and passes its fields to SlotEventDispatcher
     * with the source "Click_Notification". The refresh flag is set only when enableRefresh is
     * true, which is the onCreate path. Any exception, including malformed JSON, is swallowed, so
     * a bad payload is simply ignored.
     */
    private void dispatchNotificationEvent(Intent intent, boolean enableRefresh) {
        if (intent == null) {
            return;
        }
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String slotStr = extras.getString(JPushInterface.EXTRA_EXTRA);
                if (Utils.isTrimNotEmpty(slotStr)) {
                    Gson gson = new Gson();
                    SlotContent slotContent = gson.fromJson(slotStr, SlotContent.class);
                    SlotEventDispatcher.dispatch(MainActivity.this, slotContent.getId(), slotContent.getType(), slotContent.getContentId(),
                        slotContent.getCategory(), slotContent.getName(), slotContent.getH5Url(), "Click_Notification", false);
                    if (enableRefresh) {
                        mNeedRefresh = true;
                    }
                }
            }
        } catch (Exception e) { }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // This activity is reused here. getIntent still returns the launching intent, so the new
        // intent is handled directly.
        super.onNewIntent(intent);

        checkIfSelectHomeTab(intent);

        // On new intent
        dispatchNotificationEvent(intent, false);
    }

    /**
     * A true "select_home_tab" extra switches to tab 0, the home tab.
     */
    private void checkIfSelectHomeTab(Intent intent) {
        if (intent != null) {
            boolean selectHomeTab = intent.getBooleanExtra("select_home_tab", false);
            if (selectHomeTab) {
                mTabHost.setCurrentTab(0);
            }
        }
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

        // Runs on every return to this screen, including coming back from PromoPopupActivity. The
        // daily time check stops repeat requests.
        checkPromoInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing removes the map entries but not the lists' contents. Callers that still hold a
        // list keep it, while the getters start new empty lists.
        mSubjectListMap.clear();
        mProductListMap.clear();
        mSpecialProductListMap.clear();
    }

    @Override
    protected void onStart() {
        // The manager is started before super.onStart because FragmentActivity starts its
        // fragments inside super.onStart. Fragments can then already execute requests.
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

    /**
     * Adds one tab per fragment class, each with an inflated indicator view. The gender setting is
     * read once here, so the male or female icon set is fixed until the activity is created again.
     */
    private void initView() {
        // Get layout inflater
        layoutInflater = LayoutInflater.from(this);

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        int count = mFragments.length;
        boolean female = Setting.isFemale();
        for (int i = 0; i < count; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTabTag[i]).setIndicator(getTabItemView(i, female));
            mTabHost.addTab(tabSpec, mFragments[i], null);
        }

        TabWidget tabWidget = mTabHost.getTabWidget();
        // A null divider drawable removes the separators between tabs.
        tabWidget.setDividerDrawable(null);

        // Opening the profile tab hides the dot, and every tab change is logged.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if ("TabProfile".equals(tabId)) {
                    hideProfileDotIndicator();
                }
                trackTabChangeEvent(tabId);
            }
        });

    }

    /**
     * For example, "TabHome" is logged as "Click_TabHome".
     */
    private void trackTabChangeEvent(String tabId) {
        String eventName = "Click_" + tabId;
        FlurryAgent.logEvent(eventName);
    }

    /**
     * Inflated without a parent because the tab host attaches the view. The profile dot is found
     * by matching the tab_me text resource, not by index.
     */
    private View getTabItemView(int index, boolean female) {
        View view = layoutInflater.inflate(R.layout.tab_item_view, null);

        int resId =  female ? mFemaleImageButtons[index] : mMaleImageButtons[index];
        ImageView imageView = (ImageView) view.findViewById(R.id.main_tab_image);
        imageView.setImageResource(resId);

        int textId = mTabTexts[index];
        TextView textView = (TextView) view.findViewById(R.id.main_tab_text);
        textView.setText(textId);

        if (R.string.tab_me == textId) {
            mProfileDotIndicator = (ImageView)view.findViewById(R.id.tab_dot_indicator);
        }

        return view;
    }

    /**
     * Null until initView inflates the profile tab, which is why the show and hide methods check
     * it first.
     */
    private ImageView mProfileDotIndicator;

    private void showProfileDotIndicator() {
        if (mProfileDotIndicator != null) {
            mProfileDotIndicator.setVisibility(View.VISIBLE);
        }
    }

    private void hideProfileDotIndicator() {
        if (mProfileDotIndicator != null) {
            mProfileDotIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * An update dialog appears only when the server's versionCode is greater than the installed
     * one; for example, 42 against 41 shows it. An invalid response and network failures go to
     * no-op handlers.
     */
    private class CheckVersionListener implements RequestListener<CheckUpdateJson> {

        @Override
        public void onRequestSuccess(CheckUpdateJson checkUpdateJson) {
            if (checkUpdateJson.isValid()) {
                Verison version = checkUpdateJson.getVersion().toVersion();
                int versionCode = version.versionCode;
                if (versionCode > Bglamor.getVersionCode()) {
                    // Show update dialog
                    showUpdataDialog(version.status, version.content, version.url, version.cancelable());
                }
            } else {
                showFailed();
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (spiceException instanceof NoNetworkException) {
                showNoNetwork();
            } else {
                showFailed();
            }
        }

        // Update check failures are silently ignored
        private void showFailed() {
        }

        private void showNoNetwork() {
        }
    }

    /**
     * Keeps the version tag so it can be saved only on success. A failure leaves the stored tag
     * unchanged, so checkJpushTags tries again.
     */
    private class BGTagCallback implements TagAliasCallback {

        private String tag;

        public BGTagCallback(String tag) {
            this.tag = tag;
        }

        @Override
        public void gotResult(int responseCode, String alias, Set<String> set) {
            if (responseCode == Constants.SUCCEED_SET_ALIAS_TAGS) {
                if (Utils.isTrimNotEmpty(tag)) {
                    Setting.setVersionTag(tag);
                }
            } else {
                Log.e(TAG, "Failed to set jpush tags ... ");
            }
        }

    }

    private class GetPromoInfoListener implements RequestListener<PromoPopupJson> {

        @Override
        public void onRequestSuccess(PromoPopupJson promoPopupJson) {
            // Re-checking here means that if two requests were sent, the first response advances
            // the daily time and the second one does nothing. The time advances even when the
            // response is invalid.
            if (shouldDailyCheckPromoInfo()) {
                Setting.setNextDailyCheckPromoTime();
                if (promoPopupJson.isValid()) {
                    showPromoPopup(promoPopupJson.getPopup(), promoPopupJson.getPopupInfo());
                }
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {

        }

    }

    /**
     * The dot is shown when either the pay or the delivery count is positive, and it is never
     * hidden here. Stored times advance even for an invalid response. A failure only logs, so the
     * check is repeated on the next onCreate.
     */
    private class GetOrderCountsRequestListener implements RequestListener<OrderCountsJson> {

        private int seq = 0;

        public GetOrderCountsRequestListener(int seq) {
            this.seq = seq;
        }

        @Override
        public void onRequestSuccess(OrderCountsJson orderCountsJson) {
            if (orderCountsJson.isValid()) {
                OrderCount orderCount = orderCountsJson.getCount().toOrderCount();
                if (orderCount.payCount > 0 || orderCount.deliveryCount > 0) {
                    showProfileDotIndicator();
                }
            }
            // Daily 2 advances both times, and daily 1 advances only its own. Any other seq value
            // advances nothing.
            switch (seq) {
                case Constants.DAILY_1_DOT_CHECK_SEQ:
                    Setting.setNextDaily1DotIndicatorCheckTime();
                    break;
                case Constants.DAILY_2_DOT_CHECK_SEQ:
                    Setting.setNextDaily1DotIndicatorCheckTime();
                    Setting.setNextDaily2DotIndicatorCheckTime();
                    break;
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.e(TAG, "Failed to get order counts ... ");
        }

    }

}
