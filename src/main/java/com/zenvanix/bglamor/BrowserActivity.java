/*
 * Shows a web page inside the app: onCreate reads the URL, title and display flags from the
 * launching Intent, builds an action bar with back and close buttons, shows a looping loading
 * dialog and loads the URL with a bos=Android query parameter added. The WebViewClient keeps every
 * followed link inside the same WebView, logs Flurry events for Aliexpress mobile pages and hides
 * the loading dialog once onPageFinished decides the page is ready. Page JavaScript can call the
 * BGlamor bridge object, whose methods hand content ids and event names to SlotEventDispatcher.
 * Back navigation, from the button or the hardware key, walks the WebView history before closing
 * the activity.
 */
package com.zenvanix.bglamor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.zenvanix.bglamor.util.Setting;
import com.zenvanix.bglamor.util.SlotEventDispatcher;
import com.zenvanix.bglamor.util.Utils;
import com.zenvanix.bglamor.view.LBActionBar;
import com.zenvanix.bglamor.view.RecyclerImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个简单内置浏览器
 *
 */
public class BrowserActivity extends Activity {

    private String mTitle;

    private String mUrl;

    /**
     * When true, the loading dialog is hidden after the first page finishes; when false,
     * non-Aliexpress pages keep it until a second finish (see mRedirectCount).
     */
    private boolean mDirectHideLoading;

    /**
     * Turns on wide viewport, overview mode and pinch zoom without on-screen zoom buttons; read
     * from the support_zoom extra, false when absent.
     */
    private boolean mSupportZoom;

    private WebView mWebView;

    /**
     * Counts onPageFinished calls for non-Aliexpress URLs while mDirectHideLoading is false;
     * short-circuit evaluation means it is incremented only in that case.
     */
    private int mRedirectCount = 0;

    private Dialog mLoadingDialog;

    private ImageView mRunGirl;

    /**
     * Re-read from mRunGirl's background each time the animation is started or stopped.
     */
    private AnimationDrawable mRunGirlDrawable;

    private LBActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mUrl = intent.getStringExtra("content_url");
            mTitle = intent.getStringExtra("content_title");
            // 默认为true
            mDirectHideLoading = intent.getBooleanExtra("direct_hide", true);
            mSupportZoom = intent.getBooleanExtra("support_zoom", false);
        }

        // Without a URL nothing can be shown, so the activity closes after the toast; the return
        // keeps the rest of setup from running on a finishing activity.
        if (Utils.isTrimEmpty(mUrl)) {
            Utils.showToast(this, R.string.fail_to_load_content);
            finish();
            return;
        }

        // Must come before setContentView, because the platform rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.browser);

        mActionBar = (LBActionBar) findViewById(R.id.action_bar);

        // 初始化内容区标题, 如果没有相应的标题, 显示默认标题
        if (Utils.isTrimNotEmpty(mTitle)) {
            mActionBar.setTitle(mTitle);
        } else {
            mActionBar.setTitle(R.string.target_details_actionbar_title);
        }

        RecyclerImageView backAction = new RecyclerImageView(this);
        backAction.setBackgroundResource(R.drawable.navigationbar_back);
        // Both action buttons are square and share this size.
        int width = (int) this.getResources().getDimension(R.dimen.lb_action_bar_action_btn_wh);

        ViewGroup.LayoutParams backActionLp = new ViewGroup.LayoutParams(width, width);
        LinearLayout leftPanel = mActionBar.getPanelLeft();
        leftPanel.addView(backAction, backActionLp);
        // The whole left panel is clickable, not only the icon: it steps back through WebView
        // history first and closes the activity only when there is no earlier page.
        leftPanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return;
                }
                finish();
            }
        });

        // 关闭按钮
        RecyclerImageView closeAction = new RecyclerImageView(this);
        closeAction.setBackgroundResource(R.drawable.close);

        ViewGroup.LayoutParams closeActionLp = new ViewGroup.LayoutParams(width, width);
        LinearLayout rightPanel = mActionBar.getPanelRight();
        rightPanel.addView(closeAction, closeActionLp);
        // Closes the activity directly, discarding any WebView history.
        rightPanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Loading 动画设置
        mLoadingDialog = new Dialog(this, R.style.LoadingDialog);
        mLoadingDialog.setContentView(R.layout.run_girl);
        mRunGirl = (ImageView) mLoadingDialog.findViewById(R.id.run_girl);

        mWebView = (WebView) findViewById(R.id.web);
        // Shown before the first load so it covers the whole loading period; hideLoading later
        // stops the animation and dismisses it.
        showLoading();
        WebSettings settings = mWebView.getSettings();
        // GBK applies only to pages that don't declare their own charset.
        settings.setDefaultTextEncodingName("GBK");
        settings.setJavaScriptEnabled(true);
        if (mSupportZoom) {
            mWebView.setVerticalScrollbarOverlay(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setDisplayZoomControls(false);// 是否显示缩放按钮
            settings.setBuiltInZoomControls(true);
            settings.setSupportZoom(true);
        }

        mWebView.setWebChromeClient(new WebChromeClient() {

        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every navigation inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                if (url.startsWith("http://m.aliexpress.com/")
                        || url.startsWith("https://m.aliexpress.com/")) {
                    // Only Aliexpress mobile links are logged; Url is always sent, User only when
                    // Setting holds a non-empty token.
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("Url", url);
                    String token = Setting.getToken();
                    if (Utils.isNotEmpty(token)) {
                        params.put("User", String.valueOf(Setting.getUserId()));
                    }
                    FlurryAgent.logEvent("Load_Url", params);
                }
                return true;
            }

            // Example with mDirectHideLoading false and a non-Aliexpress URL: the first finish
            // evaluates 0 > 0 (false) and leaves the count at 1, so loading stays; the second
            // evaluates 1 > 0 and hides it. Direct-hide or an Aliexpress URL hides on the first
            // finish without touching the count.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // mDirectHideLoading为false且不是Aliexpress的URL时, 第二次加载完成后才隐藏Loading
                if (mDirectHideLoading
                        || Utils.isAliexpressMobileUrl(url)
                        || (!Utils.isAliexpressMobileUrl(url) && (mRedirectCount++) > 0)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, final String description, String failingUrl) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showToast(BrowserActivity.this, getString(R.string.oh_no_prefix) + description);
                    }
                });
            }
        });

        // Page scripts reach this object as window.BGlamor; only its @JavascriptInterface methods
        // are callable from JavaScript.
        mWebView.addJavascriptInterface(new BGlamorJavaScriptInterface(), "BGlamor");

        // Only the initial URL gets the bos=Android marker; links followed later are loaded
        // unchanged by shouldOverrideUrlLoading.
        mWebView.loadUrl(getBridgedUrl(mUrl));
        FlurryAgent.onPageView();
    }

    private String getBridgedUrl(String orginalUrl) {
        String resultUrl;
        if (orginalUrl.contains("?")) {
            resultUrl = orginalUrl + "&" + "bos=Android";
        } else {
            resultUrl = orginalUrl + "?" + "bos=Android";
        }
        return resultUrl;
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the action-bar back button: the key is consumed while history exists, otherwise
        // the default handling finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void showLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
        if (mRunGirl != null) {
            // The run_girl view's background must be an AnimationDrawable, or this cast throws.
            mRunGirlDrawable = (AnimationDrawable) mRunGirl.getBackground();
            mRunGirlDrawable.start();
        }
    }

    private void hideLoading() {
        if (mRunGirl != null) {
            mRunGirlDrawable = (AnimationDrawable) mRunGirl.getBackground();
            mRunGirlDrawable.stop();
        }
        // The isShowing check lets hideLoading run more than once, for example when several pages
        // finish.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * H5 Bridge
     */
    final class BGlamorJavaScriptInterface {
        public BGlamorJavaScriptInterface() {
        }

        /**
         * Called from page JavaScript on a WebView background thread, not the UI thread; passes
         * every argument unchanged to SlotEventDispatcher.
         */
        @JavascriptInterface
        public void dispatch(long id, int type, long contentId, String category, String title, String h5Url,
                             String eventName, boolean needFlag) {
            SlotEventDispatcher.dispatch(BrowserActivity.this, id, type, contentId, category, title, h5Url, eventName,
                    needFlag);
        }

        /**
         * Each open* method fixes the dispatch type (1 here, 2 product, 3 strategy, 4 H5, 6
         * category), falls back to a JsOpen_* event name when eventName is blank, and always
         * passes needFlag as false.
         */
        @JavascriptInterface
        public void openSubject(long id, long contentId, String eventName) {
            String dispatchEventName = "JsOpen_Subject";
            if (Utils.isTrimNotEmpty(eventName)) {
                dispatchEventName = eventName;
            }
            SlotEventDispatcher.dispatch(BrowserActivity.this, id, 1, contentId, null, null, null,
                    dispatchEventName, false);
        }

        @JavascriptInterface
        public void openProduct(long id, long contentId, String eventName) {
            String dispatchEventName = "JsOpen_Product";
            if (Utils.isTrimNotEmpty(eventName)) {
                dispatchEventName = eventName;
            }
            SlotEventDispatcher.dispatch(BrowserActivity.this, id, 2, contentId, null, null, null,
                    dispatchEventName, false);
        }

        @JavascriptInterface
        public void openStrategy(long id, long contentId, String eventName) {
            String dispatchEventName = "JsOpen_Strategy";
            if (Utils.isTrimNotEmpty(eventName)) {
                dispatchEventName = eventName;
            }
            SlotEventDispatcher.dispatch(BrowserActivity.this, id, 3, contentId, null, null,
                    null, dispatchEventName, false);
        }

        @JavascriptInterface
        public void openH5(long id, String title, String h5Url, String eventName) {
            String dispatchEventName = "JsOpen_H5";
            if (Utils.isTrimNotEmpty(eventName)) {
                dispatchEventName = eventName;
            }
            // No content id applies here, so 0 is passed along with the title and URL.
            SlotEventDispatcher.dispatch(BrowserActivity.this, id, 4, 0, null, title, h5Url,
                    dispatchEventName, false);
        }

        @JavascriptInterface
        public void openCategory(long id, String title, String category, String eventName) {
            String dispatchEventName = "JsOpen_Category";
            if(Utils.isTrimNotEmpty(eventName)){
                dispatchEventName = eventName;
            }
            // category and title are passed in the dispatcher's category, title order, which
            // differs from this method's parameter order.
            SlotEventDispatcher.dispatch(BrowserActivity.this, id, 6, 0, category, title, null, dispatchEventName, false);
        }

    }

}
