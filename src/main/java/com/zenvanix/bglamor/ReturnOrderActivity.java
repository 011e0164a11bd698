/*
 * Shows a return form for the order ids passed in the "order_ids" extra and submits it as a refund
 * request. onCreate builds the action bar, then runs initViews, which must come before
 * initReasonList because initReasonList attaches to the spinner that initViews finds. The chosen
 * spinner position and the trimmed description length together decide whether the submit button is
 * enabled, through checkSubmitBtnStatus. A click sends the request through the SpiceManager, which
 * is started in onStart and stopped in onStop. The listener hides the loading dialog and, on a
 * valid result, closes this screen and opens the success screen.
 */
package com.zenvanix.bglamor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.zenvanix.bglamor.adapter.ReturnReasonAdapter;
import com.zenvanix.bglamor.api.json.ApplyRefundResultJson;
import com.zenvanix.bglamor.api.request.ApplyRefundRequest;
import com.zenvanix.bglamor.api.service.BglamorService;
import com.zenvanix.bglamor.util.Utils;
import com.zenvanix.bglamor.view.LBActionBar;
import com.zenvanix.bglamor.view.RecyclerImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReturnOrderActivity extends Activity implements OnClickListener {
	private String TAG = ReturnOrderActivity.class.getSimpleName();

	private Dialog mLoadingDialog;
	private ImageView mRunGirl;
	private AnimationDrawable mRunGirlDrawable;

	private String mOrderIdStr;

	private Spinner mReturnReasonSpinner;

	private EditText mReturnDesc;
	private TextView mDescCount;
	private TextView mSubmitBtn;

	/**
	 * Index 0 holds a prompt, not a reason, so a position doubles as the reason number:
	 * return_reason_3 sits at position 3.
	 */
	private List<String> mReturnReasons = new ArrayList<String>();
	/**
	 * Spinner position last reported by onItemSelected; 0 means only the prompt is chosen, which
	 * keeps the submit button disabled.
	 */
	private int mSelectedReturnReason = 0;
	/**
	 * True when the description has at least one non-whitespace character; updated on each text
	 * change.
	 */
	private boolean mHasDesc = false;

	/**
	 * Requests run through this manager only while it is started, which is between onStart and
	 * onStop.
	 */
	private SpiceManager mSpiceManager = new SpiceManager(BglamorService.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = this.getIntent();
		mOrderIdStr = intent.getStringExtra("order_ids");

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.return_order);

		LBActionBar actionBar = (LBActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle(R.string.return_actionbar_title);

		RecyclerImageView backAction = new RecyclerImageView(this);
		backAction.setBackgroundResource(R.drawable.navigationbar_back);
		int wh = (int) getResources().getDimension(
				R.dimen.lb_action_bar_action_btn_wh);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(wh, wh);
		LinearLayout panel = actionBar.getPanelLeft();
		panel.addView(backAction, lp);
		// The whole left panel takes the tap, not just the back icon added to it.
		panel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ReturnOrderActivity.this.onBackPressed();
			}
		});

		initViews();

		initReasonList();

		FlurryAgent.onPageView();
	}

	/**
	 * Shows the dialog, then starts the frame animation on the image's background; hideLoading
	 * undoes both and only dismisses a dialog that is showing.
	 */
	private void showLoading() {
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
		}

		if (mRunGirl != null) {
			mRunGirlDrawable = (AnimationDrawable) mRunGirl.getBackground();
			mRunGirlDrawable.start();
		}
	}

	private void hideLoading() {
		if (mRunGirl != null) {
			mRunGirlDrawable = (AnimationDrawable) mRunGirl.getBackground();
			mRunGirlDrawable.stop();
		}

		if (mLoadingDialog != null) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
		}
	}

	private void initReasonList() {
		mReturnReasons.add(getString(R.string.return_please_input_your_issue));
		mReturnReasons.add(getString(R.string.return_reason_1));
		mReturnReasons.add(getString(R.string.return_reason_2));
		mReturnReasons.add(getString(R.string.return_reason_3));
		mReturnReasons.add(getString(R.string.return_reason_4));
		mReturnReasons.add(getString(R.string.return_reason_5));
		mReturnReasons.add(getString(R.string.return_reason_6));
		mReturnReasons.add(getString(R.string.return_reason_7));
		mReturnReasons.add(getString(R.string.return_reason_8));

		ReturnReasonAdapter adapter = new ReturnReasonAdapter(this,
				R.layout.return_reason_item, mReturnReasons);
		mReturnReasonSpinner.setAdapter(adapter);
		mReturnReasonSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						mSelectedReturnReason = position;
						checkSubmitBtnStatus();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	private void checkSubmitBtnStatus() {
		// Both conditions must hold: reason 2 with description "  " gives false, and reason 2 with
		// "ok" gives true.
		mSubmitBtn.setEnabled(mSelectedReturnReason > 0 && mHasDesc);
	}

	private void initViews() {
		mLoadingDialog = new Dialog(this, R.style.LoadingDialog);
		mLoadingDialog.setContentView(R.layout.run_girl);
		// The animated image lives inside the dialog's layout, so it is found through the dialog
		// and not the activity.
		mRunGirl = (ImageView) mLoadingDialog.findViewById(R.id.run_girl);

		mReturnReasonSpinner = (Spinner) findViewById(R.id.return_reason);
		mReturnDesc = (EditText) findViewById(R.id.return_desc);
		mDescCount = (TextView) findViewById(R.id.return_desc_count);
		mSubmitBtn = (TextView) findViewById(R.id.return_submit_btn);

		mReturnDesc.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String desc = getTextValue(s);
				if (desc != null) {
					// Counts characters after trimming, so "  ab " shows 2; the counter is left
					// unchanged when the text is null.
					int count = desc.trim().length();
					mDescCount.setText(String.valueOf(count));
					mHasDesc = count > 0;
				} else {
					mHasDesc = false;
				}
				checkSubmitBtnStatus();
			}
		});
		mSubmitBtn.setOnClickListener(this);
	}

	/**
	 * Returns null for null input, else the text as a String.
	 */
	private String getTextValue(CharSequence cs) {
		String str = null;
		if (cs != null) {
			str = cs.toString();
		}
		return str;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_submit_btn:
			doApplyReturn();
			break;
		}
	}

	private void doApplyReturn() {
		showLoading();

		// The code sent is the spinner position, so choosing position 3 sends "3".
		String returnReasonCode = String.valueOf(mSelectedReturnReason);
		String returnDesc = getTextValue(mReturnDesc.getText());
		// ALWAYS_EXPIRED keeps any cached result under the "apply_refund" key from being used, so
		// each submit goes to the network.
		mSpiceManager.execute(new ApplyRefundRequest(mOrderIdStr,
				returnReasonCode, returnDesc), "apply_refund",
				DurationInMillis.ALWAYS_EXPIRED, new ApplyReturnRequestListener());

		Map<String, String> params = new HashMap<String, String>();
		params.put("Id", String.valueOf(mSelectedReturnReason));
		// The analytics event carries the same reason index under "Id".
		FlurryAgent.logEvent("Click_ApplyReturn", params);
	}

	private class ApplyReturnRequestListener implements
			RequestListener<ApplyRefundResultJson> {

		private void showFailed() {
			Utils.showToast(ReturnOrderActivity.this,
					R.string.failed_to_apply_return);
		}

		private void showNoNetwork() {
			Utils.showToast(ReturnOrderActivity.this,
					R.string.no_available_network);
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			// The loading dialog is hidden first on every outcome; a NoNetworkException gets its
			// own message, and all other failures share the generic one.
			hideLoading();
			Log.e(TAG, "Failed to apply return ...");
			if (spiceException instanceof NoNetworkException) {
				showNoNetwork();
			} else {
				showFailed();
			}
		}

		@Override
		public void onRequestSuccess(ApplyRefundResultJson refundResultJson) {
			hideLoading();
			// An invalid result gets the same toast as a failed request.
			if (refundResultJson.isValid()) {
				// This form is finished before the success screen starts, so going back from that
				// screen skips the form.
				ReturnOrderActivity.this.onBackPressed();

				Intent intent = new Intent(ReturnOrderActivity.this,
						ReturnOrderSuccessActivity.class);
				startActivity(intent);
			} else {
				showFailed();
			}
		}
	}

	@Override
	protected void onStart() {
		// Paired with shouldStop in onStop; doApplyReturn relies on the manager having been
		// started.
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
	protected void onPause() {
		super.onPause();
		AppsFlyerLib.onActivityPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppsFlyerLib.onActivityResume(this);
	}
}
