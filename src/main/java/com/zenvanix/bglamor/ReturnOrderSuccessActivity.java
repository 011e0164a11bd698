/*
 * Confirms a submitted return and offers a way back to shopping. The action bar's left panel and
 * the start_shopping button both finish this screen through onBackPressed; the button also opens
 * MainActivity with the "select_home_tab" extra set to true. Flurry sessions follow onStart and
 * onStop, and AppsFlyer follows onPause and onResume.
 */
package com.zenvanix.bglamor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.zenvanix.bglamor.view.LBActionBar;
import com.zenvanix.bglamor.view.RecyclerImageView;

public class ReturnOrderSuccessActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.return_order_success);

		LBActionBar actionBar = (LBActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle(R.string.bglamor_actionbar_title);

		RecyclerImageView backAction = new RecyclerImageView(this);
		backAction.setBackgroundResource(R.drawable.navigationbar_back);
		int wh = (int) getResources().getDimension(
				R.dimen.lb_action_bar_action_btn_wh);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(wh, wh);
		LinearLayout panel = actionBar.getPanelLeft();
		panel.addView(backAction, lp);
		// The whole left panel takes the tap and simply finishes this screen.
		panel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ReturnOrderSuccessActivity.this.onBackPressed();
			}
		});

		initViews();

		FlurryAgent.onPageView();
	}

	private void initViews() {
		TextView continueShoppingBtn = (TextView) findViewById(R.id.start_shopping);
		continueShoppingBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing first keeps this screen off the back stack once MainActivity is shown.
				ReturnOrderSuccessActivity.this.onBackPressed();

				Intent intent = new Intent(ReturnOrderSuccessActivity.this,
						MainActivity.class);
				intent.putExtra("select_home_tab", true);
				startActivity(intent);
			}
		});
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
}
