/*
 * Collects a billing email address, checks its format, and sends it to the server through a
 * RoboSpice SpiceManager bound to BglamorService. On a valid click, addBillingEmail shows a
 * looping loading dialog and runs AddBillingEmailRequest; the inner listener hides the dialog and
 * either shows a toast or hands the email back to the calling activity. Only an OK status returns
 * the email, under the extra "billing_email" with Constants.RESULT_CODE_BILLING_EMAIL, before the
 * activity closes. The manager is started in onStart and asked to stop in onStop, so requests only
 * run while the activity is started.
 */
package com.zenvanix.bglamor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.zenvanix.bglamor.api.json.StatusJson;
import com.zenvanix.bglamor.api.request.AddBillingEmailRequest;
import com.zenvanix.bglamor.api.service.BglamorService;
import com.zenvanix.bglamor.util.Constants;
import com.zenvanix.bglamor.util.Utils;

public class AddBillingEmailActivity extends Activity implements OnClickListener {
	private String TAG = AddBillingEmailActivity.class.getSimpleName();
	
	private TextView mContinueBtn;
	private EditText mBillingEmailInput;
	
	private Dialog mLoadingDialog;
	private ImageView mRunGirl;
	private AnimationDrawable mRunGirlDrawable;
	
	/**
	 * Requests can only run after start(this) in onStart, so addBillingEmail depends on the
	 * activity being started.
	 */
	private SpiceManager mSpiceManager = new SpiceManager(BglamorService.class);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, otherwise Android throws when the window feature is
		// requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_billing_email);
		
		initViews();
		
		FlurryAgent.onPageView();
	}
	
	private void initViews() {
		mContinueBtn = (TextView)findViewById(R.id.continue_btn);
		mContinueBtn.setOnClickListener(this);
		
		mBillingEmailInput = (EditText)findViewById(R.id.billing_email_input);
		
		// Built once and reused; its run_girl layout supplies the ImageView whose background
		// animation the loading helpers drive.
		mLoadingDialog = new Dialog(this, R.style.LoadingDialog);
		mLoadingDialog.setContentView(R.layout.run_girl);
		
		mRunGirl = (ImageView)mLoadingDialog.findViewById(R.id.run_girl);
	}
	
	/**
	 * Turns editor text into a String and passes null straight through to the caller.
	 */
	private String getTextValue(CharSequence cs) {
		return cs != null ? cs.toString() : null;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		    case R.id.continue_btn:{
		    	String billingEmail = getTextValue(mBillingEmailInput.getText());
		    	// An address that fails the format check only shows a toast and sends nothing.
		    	if(!Utils.isEmail(billingEmail))
		    		Utils.showToast(this, R.string.register_input_correct_email);
		    	else
		    		addBillingEmail(billingEmail);
		    	
		    	break;
		    }
		}
	}
	
	private void showLoading() {
		if(mLoadingDialog != null)
			mLoadingDialog.show();
		
		if(mRunGirl != null) {
			// The background is fetched and cast again on each call rather than cached once.
			mRunGirlDrawable = (AnimationDrawable)mRunGirl.getBackground();
			mRunGirlDrawable.start();
		}
	}
	
	private void hideLoading() {
		if(mRunGirl != null) {
			mRunGirlDrawable = (AnimationDrawable)mRunGirl.getBackground();
			mRunGirlDrawable.stop();
		}
		
		// The isShowing check means dismiss is only called on a dialog that is actually up.
		if(mLoadingDialog != null && mLoadingDialog.isShowing())
			mLoadingDialog.dismiss();
	}
	
	public void addBillingEmail(String billingEmail) {
		showLoading();
		
		// "add_billing_email" is the request's cache key, and ALWAYS_EXPIRED makes any cached data
		// count as stale, so every click goes to the network.
		mSpiceManager.execute(new AddBillingEmailRequest(billingEmail), 
				"add_billing_email", DurationInMillis.ALWAYS_EXPIRED, new AddBillingEmailRequestListener(billingEmail));
	}
	
	/**
	 * Keeps the email that was validated, so success returns that exact value even if the field is
	 * edited while the request runs.
	 */
	private class AddBillingEmailRequestListener implements RequestListener<StatusJson> {
		private String billingEmail;
		
		public AddBillingEmailRequestListener(String billingEmail) {
			this.billingEmail = billingEmail;
		}
		
		private void showFailed() {
			Utils.showToast(AddBillingEmailActivity.this, R.string.failed_to_set_billing_email);
		}
		
		private void showNoNetwork() {
			Utils.showToast(AddBillingEmailActivity.this, R.string.no_available_network);
		}
		
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			hideLoading();
			
			// Missing connectivity gets its own message; every other exception gets the generic
			// failure toast.
			if(spiceException instanceof NoNetworkException)
				showNoNetwork();
			else
				showFailed();
		}

		@Override
		public void onRequestSuccess(StatusJson statusJson) {
			hideLoading();
			
			// A response that arrives but is not OK counts as a failure, and the activity stays
			// open so the user can retry.
			if(statusJson.isOK()) {
				Intent data = new Intent();
				data.putExtra("billing_email", billingEmail);
				// setResult comes before onBackPressed so the result is attached when the activity
				// finishes.
				setResult(Constants.RESULT_CODE_BILLING_EMAIL, data);
				onBackPressed();
			}
			else
				showFailed();
		}
	}
	
	@Override
	protected void onStart() {
		// The manager is started before super.onStart, so it is ready before anything else runs in
		// the started state.
		mSpiceManager.start(this);
		super.onStart();
		FlurryAgent.onStartSession(this);
	}

	@Override
	protected void onStop() {
		mSpiceManager.shouldStop();
		// The pending request's listener is dropped, so its hideLoading will not run.
		hideLoading();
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
