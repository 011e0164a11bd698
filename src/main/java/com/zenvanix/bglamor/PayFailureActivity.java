/*
 * Shows the order ids and amount of a failed payment, read from the "order_ids" and
 * "need_pay_price" extras. The continue button closes this screen and opens TryPayActivity with
 * the same two values. The other lifecycle hooks only report the session to Flurry and AppsFlyer.
 */
package com.zenvanix.bglamor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.zenvanix.bglamor.view.LBActionBar;
import com.zenvanix.bglamor.view.RecyclerImageView;

public class PayFailureActivity extends Activity implements View.OnClickListener {
  private String mOrderIds;
  private String mNeedPayPrice;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    // Either extra is null when the caller did not set it, and that null is passed on to the text
    // views.
    mOrderIds = intent.getStringExtra("order_ids");
    mNeedPayPrice = intent.getStringExtra("need_pay_price");
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.pay_failure);
    LBActionBar actionBar = (LBActionBar) findViewById(R.id.action_bar);
    actionBar.setTitle(R.string.bglamor_actionbar_title);
    View backAction = new RecyclerImageView(this);
    backAction.setBackgroundResource(R.drawable.navigationbar_back);
    int wh = (int)getResources().getDimension(R.dimen.lb_action_bar_action_btn_wh);
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(wh, wh);
    LinearLayout leftPanel = actionBar.getPanelLeft();
    leftPanel.addView(backAction, params);
    leftPanel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    initViews();
    FlurryAgent.onPageView();
  }

  private void initViews() {
    TextView continuePay = (TextView) findViewById(R.id.continue_pay);
    TextView orderIds = (TextView) findViewById(R.id.pay_return_order_ids);
    TextView amount = (TextView) findViewById(R.id.pay_return_amount);
    orderIds.setText(mOrderIds);
    amount.setText(mNeedPayPrice);
    continuePay.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.continue_pay:
        // continue pay
        onBackPressed();
        Intent intent = new Intent(this, TryPayActivity.class);
        intent.putExtra("order_ids", mOrderIds);
        intent.putExtra("need_pay_price", mNeedPayPrice);
        startActivity(intent);
        FlurryAgent.logEvent("Click_ContinuePay");
        break;
    }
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
