/*
 * Loads a payment page in a WebView by POSTing the form bytes and URL from the intent, then
 * follows each later navigation inside the same WebView. After a navigated page finishes, its path
 * is compared with the request's backUrl; on a match, the query parameters decide success or
 * failure for the listener and the screen closes. UI work goes through handler messages: 0 shows
 * the dialog, 1 dismisses it, 2 checks a finished URL. The isRedirected flag links
 * shouldOverrideUrlLoading with onPageFinished.
 */
package com.garnodex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garnodex.GarnoDex;
import com.garnodex.util.RequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebPayActivity extends Activity {
	private WebView webView;
	private ProgressDialog progressDialog;
	/**
	 * Set to true when a navigation is overridden and cleared when the next page finishes, so only
	 * pages reached that way are checked against backUrl.
	 */
	private boolean isRedirected;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					progressDialog.show();
					break;
				case 1:
					progressDialog.dismiss();
					break;
				case 2:
					String originUrl = (String) msg.obj;
					String backUrl = GarnoDex.getInstance().getReqInfoValue("backUrl");
					String path = RequestUtil.UrlPage(originUrl);
					GarnoDex.GarnoDexListener payListener = GarnoDex.getListener();

					// Only an exact match between backUrl and the page path ends the payment; any
					// other page stays open.
					if (backUrl.equals(path)) {
						Map<String, String> params = RequestUtil.URLRequest(originUrl);
						Map<String, Object> rtn = null;
						boolean isError = true;

						// Success only when payment_status is present and equal to "1"; a missing
						// or different value counts as a payment failure.
						if (params.containsKey("payment_status") && params.get("payment_status").equals("1")) {
							isError = false;
						}

						if (payListener != null) {
							List<Map<String, String>> data = new ArrayList<Map<String, String>>();
							// The parsed parameters are passed as a one-element list, and rtn
							// stays null on success.
							data.add(params);

							if (isError) {
								rtn=new HashMap<String, Object>();
								rtn.put("result", false);
								rtn.put("errorCode", GarnoDex.OceanErrorCode.OPErrorCodePayFailure);
								rtn.put("desc", "GarnoDex Failure");
							}

							payListener.onResult(data, isError, rtn);
						}

						// Result code 27 is the same one Exit uses, so the caller sees the same
						// code for both outcomes.
						WebPayActivity.this.setResult(27, new Intent());
						WebPayActivity.this.finish();
					}
					break;
			}

			super.handleMessage(msg);
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	public void initWebview(WebView wv){
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setSaveFormData(false);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setBuiltInZoomControls(true);

		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view,String url,Bitmap favicon){
				if (!isRedirected) {
					;
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation is loaded by loadurl, which shows the dialog first; returning
				// true stops the WebView from also loading the URL itself.
				loadurl(view, url);
				isRedirected = true;
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The first page loaded by postUrl never sets the flag, so it is never checked
				// against backUrl.
				if (isRedirected) {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = url;
					handler.sendMessage(msg);
					isRedirected = false;
				}
			}
		});

		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The dialog is hidden only when progress reaches 100.
				if (progress == 100){
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
				super.onProgressChanged(view, progress);
			}
		});
	}

	private String getResString(String resString) {
		return this.getString(MResource.getStringID(this.getApplication(), resString));
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtnValue = true;

		// Back steps through the WebView history first and cancels the payment only when there is
		// no page to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
		} else if (keyCode == KeyEvent.KEYCODE_BACK){
			Exit(false);
		} else {
			rtnValue = super.onKeyDown(keyCode, event);
		}

		return rtnValue;
	}

	/**
	 * Reports a user cancel to the listener, if one is set, then finishes with result code 27.
	 */
	public void Exit(boolean error) {
		GarnoDex.GarnoDexListener payListener = GarnoDex.getListener();
		if (payListener != null) {
			Map<String, Object> rtn = new HashMap<String, Object>();
			rtn.put("result", false);
			rtn.put("errorCode", GarnoDex.OceanErrorCode.OPErrorCodeUserCancel);
			rtn.put("desc", "GarnoDex UserCancel");

			payListener.onResult(null, true, rtn);
		}

		Intent intentCallback = new Intent();
		this.setResult(27, intentCallback);

		this.finish();
	}

	public void loadurl(WebView view, String url) {
		Message msg = new Message();
		msg.what = 0;
		handler.sendMessage(msg);
		view.loadUrl(url);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context ctx = getApplication();

		setContentView(MResource.getLayoutID(ctx, "activity_payweb"));

		webView = (WebView) this.findViewById(MResource.getIdByName(ctx, "id", "webPay"));
		initWebview(webView);

		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(this.getResString("Loading"));
		progressDialog.setMessage(this.getResString("Wait"));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);

		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		byte[] data = intent.getByteArrayExtra("data");

		// The handler was created on this thread, so message 0 is handled after onCreate returns,
		// by which time progressDialog exists.
		Message msg = new Message();
		msg.what = 0;
		handler.sendMessage(msg);
		// Sends the bytes from MethodsActivity as the POST body to the test or live gateway URL.
		webView.postUrl(url, data);
	}
}
