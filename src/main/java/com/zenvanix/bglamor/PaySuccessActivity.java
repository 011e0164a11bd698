/*
 * Confirms a payment, showing the amount from the "order_price" extra and offering to keep
 * shopping, open the order list or get customer-service help. When the "order_set_paying" extra is
 * true, onCreate also sends a set-paying request for the ids in "order_ids" and holds the loading
 * dialog up until the answer comes. That request's outcome is only logged and never changes what
 * the screen shows. The SpiceManager is started in onStart and stopped in onStop.
 */
package com.zenvanix.bglamor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.zenvanix.bglamor.api.json.StatusJson;
import com.zenvanix.bglamor.api.request.SetPayingRequest;
import com.zenvanix.bglamor.api.service.BglamorService;
import com.zenvanix.bglamor.view.LBActionBar;
import com.zenvanix.bglamor.view.RecyclerImageView;

public class PaySuccessActivity extends Activity implements View.OnClickListener {
  private String TAG = PaySuccessActivity.class.getSimpleName();
  private String mOrderPrice;
  private String mOrderIds;
  /**
   * False when the extra is absent, so no server call is made.
   */
  private boolean mSetPaying;
  private ImageView mRunGirl;
  private AnimationDrawable mRunGirlDrawable;
  private Dialog mLoadingDialog;
  private SpiceManager mSpiceManager = new SpiceManager(BglamorService.class);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    mOrderPrice = intent.getStringExtra("order_price");
    mSetPaying = intent.getBooleanExtra("order_set_paying", false);
    mOrderIds = intent.getStringExtra("order_ids");
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.pay_success);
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
    if (mSetPaying) {
      showLoading();
      // The ids are passed through getOrderIdsJsonStr, so "12,34" is sent as "[12,34]".
      mSpiceManager.execute(new SetPayingRequest(getOrderIdsJsonStr(mOrderIds)), "set_paying", -1L, new SetPayingRequestListener());
    }
    FlurryAgent.onPageView();
  }

  private String getOrderIdsJsonStr(String orderId) {
    // Wraps the ids as they are, with no quoting or escaping, so a value like "12,34" turns into
    // "[12,34]", which reads as a JSON number array.
    return "[" + orderId + "]";
  }

  private void initViews() {
    // The dialog is built before onCreate calls showLoading, so the set-paying request can show
    // it.
    mLoadingDialog = new Dialog(PaySuccessActivity.this, R.style.LoadingDialog);
    mLoadingDialog.setContentView(R.layout.run_girl);
    mRunGirl = (ImageView) mLoadingDialog.findViewById(R.id.run_girl);

    TextView continueShopping = (TextView) findViewById(R.id.start_shopping);
    TextView myOrders = (TextView) findViewById(R.id.my_orders);
    TextView needHelp = (TextView) findViewById(R.id.need_help);
    TextView amount = (TextView) findViewById(R.id.pay_return_amount);
    amount.setText(mOrderPrice);

    continueShopping.setOnClickListener(this);
    myOrders.setOnClickListener(this);
    needHelp.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.start_shopping:
        // continue shopping
        onBackPressed();
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.putExtra("select_home_tab", true);
        startActivity(mainIntent);
        FlurryAgent.logEvent("Click_ContinueShopping");
        break;

      case R.id.my_orders:
        // go to order list
        Intent myOrdersIntent = new Intent(this, OrderListActivity.class);
        startActivity(myOrdersIntent);
        FlurryAgent.logEvent("Click_GotoMyOrders");
        onBackPressed();
        break;

      case R.id.need_help:
        // get help from CS
        Intent intent = new Intent(this, BrowserActivity.class);
        // The browser screen is given the customer-service page and its title from string
        // resources.
        intent.putExtra("content_url", getString(R.string.customer_service_url));
        intent.putExtra("content_title", getString(R.string.customer_service_actionbar_title));
        startActivity(intent);
        onBackPressed();
        break;
    }
  }

  private void showLoading() {
    if (mLoadingDialog != null) {
      mLoadingDialog.show();
    }

    if (mRunGirl != null) {
      // The run_girl image's background must be an AnimationDrawable, or this cast throws.
      mRunGirlDrawable = (AnimationDrawable) mRunGirl.getBackground();
      mRunGirlDrawable.start();
    }
  }

  private void hideLoading() {
    if (mRunGirl != null) {
      mRunGirlDrawable = (AnimationDrawable) mRunGirl.getBackground();
      mRunGirlDrawable.stop();
    }

    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
      mLoadingDialog.dismiss();
    }
  }

  @Override
  protected void onStart() {
    mSpiceManager.start(PaySuccessActivity.this);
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

  /**
   * The request fails when the call fails or when the returned status is not OK; in both cases the
   * dialog closes and only a log line records it, so the user is not told.
   */
  private class SetPayingRequestListener implements RequestListener<StatusJson> {
    @Override
    public void onRequestFailure(SpiceException spiceException) {
      hideLoading();
      Log.e(TAG, "Failed to set paying status ... ");
    }

    @Override
    public void onRequestSuccess(StatusJson statusJson) {
      hideLoading();
      if (!statusJson.isOK()) {
        Log.e(TAG, "Failed to set paying status ... ");
      }
    }
  }
}
