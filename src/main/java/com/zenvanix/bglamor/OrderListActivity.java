/*
 * Lists the user's orders for the status passed in the "order_status" extra, loading them page by
 * page from the server through a RoboSpice SpiceManager that runs between onStart and onStop.
 * Every onResume shows the loading dialog and fetches the first page (offset 0), pull-to-refresh
 * fetches the same page without the dialog, and stopping the scroll on the last row fetches the
 * next page. A single listener class handles both kinds of answer: with reset true it replaces the
 * list and updates the empty view, and with reset false it appends. Tapping a row opens that
 * order's detail, and the public doPay and doPurchase start a payment or a repurchase for a given
 * order.
 */
package com.zenvanix.bglamor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.zenvanix.bglamor.adapter.OrderSummaryAdapter;
import com.zenvanix.bglamor.api.json.OrderSummaryJson;
import com.zenvanix.bglamor.api.json.OrderSummaryListJson;
import com.zenvanix.bglamor.api.request.GetOrderListRequest;
import com.zenvanix.bglamor.api.request.RepurchaseRequest;
import com.zenvanix.bglamor.api.service.BglamorService;
import com.zenvanix.bglamor.model.OrderSummary;
import com.zenvanix.bglamor.util.Utils;
import com.zenvanix.bglamor.view.LBActionBar;
import com.zenvanix.bglamor.view.RecyclerImageView;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends Activity
    implements AdapterView.OnItemClickListener,
               PullToRefreshBase.OnRefreshListener<ListView>, AbsListView.OnScrollListener {
  /**
   * Log tag, used by the repurchase failure log.
   */
  private String TAG = OrderListActivity.class.getSimpleName();
  private View mNoOrderItemView;
  private TextView mOrderStartShopping;
  private PullToRefreshListView mPullToRefreshListView;
  private ListView mOrderList;
  private ImageView mRunGirl;
  private AnimationDrawable mRunGirlDrawable;
  /**
   * Backing list handed to the adapter; its size is both the bounds check for taps and the offset
   * for the next page.
   */
  private List<OrderSummary> mOrderSummaries = new ArrayList<OrderSummary>();
  private OrderSummaryAdapter mOrderSummaryAdapter;
  private Dialog mLoadingDialog;
  /**
   * Blocks duplicate page requests while one is in flight. A load-more completion clears it,
   * through hideLoading(false), and so does onStop, which drops the pending request's listener.
   */
  private boolean mHasRequestedMore;
  private SpiceManager mSpiceManager = new SpiceManager(BglamorService.class);
  /**
   * Status filter sent with every page request; 0 when the extra is absent.
   */
  private int mOrderStatus = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mOrderStatus = getIntent().getIntExtra("order_status", 0);
    // The window feature must be requested before setContentView, or Android throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.order_list);
    LBActionBar actionBar = (LBActionBar) findViewById(R.id.action_bar);
    actionBar.setTitle(R.string.my_orders_actionbar_title);
    View backAction = new RecyclerImageView(this);
    backAction.setBackgroundResource(R.drawable.navigationbar_back);
    int wh = (int) getResources().getDimension(R.dimen.lb_action_bar_action_btn_wh);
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

  @Override
  public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    // Offset 0 and ALWAYS_EXPIRED, so a pull always refetches from the server instead of reading a
    // cached list; the reset listener stops the pull spinner when the answer arrives.
    mSpiceManager.execute(new GetOrderListRequest(mOrderStatus, 0), "get_order_list", DurationInMillis.ALWAYS_EXPIRED, new GetOrderListRequestListener(true));
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    if (scrollState == SCROLL_STATE_IDLE) {
      // Only the last row counts: with 20 rows, a stop where position 19 is visible fires, but a
      // stop at position 18 does not.
      if (view.getLastVisiblePosition() == view.getCount() - 1) {
        if (mHasRequestedMore == false) {
          mHasRequestedMore = true;
          onLoadMoreItems();  // 加载数据
        }
      }
    }
  }

  private void onLoadMoreItems() {
    // The offset is the number of rows already held, so with 20 loaded the server is asked for
    // rows from 20 on; the separate cache key keeps it apart from first-page requests.
    mSpiceManager.execute(new GetOrderListRequest(mOrderStatus, mOrderSummaries.size()), "get_order_list_load_more", DurationInMillis.ALWAYS_EXPIRED, new GetOrderListRequestListener(false));
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Guards against stale or out-of-range positions before indexing the backing list.
    if (position >= 0 && position < mOrderSummaries.size()) {
      OrderSummary orderSummary = mOrderSummaries.get(position);
      if (orderSummary != null) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("order_id", orderSummary.orderId);
        startActivity(intent);
      }
    }
  }

  private void refreshListData() {
    showLoading();
    mSpiceManager.execute(new GetOrderListRequest(mOrderStatus, 0), "get_order_list", DurationInMillis.ALWAYS_EXPIRED, new GetOrderListRequestListener(true));
  }

  private void checkNoOrderViewStatus(boolean reset) {
    // Load-more answers never switch views, so a failed or empty later page leaves the visible
    // list in place.
    if (reset) {
      if (mOrderSummaries.size() > 0) {
        mPullToRefreshListView.setVisibility(View.VISIBLE);
        mNoOrderItemView.setVisibility(View.GONE);
      } else {
        mPullToRefreshListView.setVisibility(View.GONE);
        mNoOrderItemView.setVisibility(View.VISIBLE);
      }
    }
  }

  private void loadOrderSummaryList(OrderSummaryJson.List orderSummaryJsons, boolean reset) {
    // Converts the whole page first, so the adapter is touched only after every item is built.
    List<OrderSummary> orderSummaries = new ArrayList<OrderSummary>();
    for (OrderSummaryJson orderSummaryJson : orderSummaryJsons) {
      orderSummaries.add(orderSummaryJson.toOrderSummary());
    }

    if (reset) {
      // A reset answer replaces the rows, so a refresh does not duplicate orders already shown.
      mOrderSummaryAdapter.clear();
    }

    // addAll is used only on API 11 and up (above GINGERBREAD_MR1); older versions add items one
    // at a time.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
      mOrderSummaryAdapter.addAll(orderSummaries);
    } else {
      for (OrderSummary orderSummary : orderSummaries) {
        mOrderSummaryAdapter.add(orderSummary);
      }
    }

    // One notify after the batch redraws the list once, not once per item.
    mOrderSummaryAdapter.notifyDataSetChanged();
  }

  private void initViews() {
    mNoOrderItemView = findViewById(R.id.no_order_item_view);
    mOrderStartShopping = (TextView) findViewById(R.id.order_start_shopping);
    mOrderStartShopping.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // start shopping
        onBackPressed();
        Intent mainIntent = new Intent(OrderListActivity.this, MainActivity.class);
        mainIntent.putExtra("select_home_tab", true);
        startActivity(mainIntent);
        FlurryAgent.logEvent("Click_OrderStartShopping");
      }
    });

    mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.order_list);
    // Only pulling from the top is enabled; further pages come from the scroll listener, not a
    // pull from the bottom.
    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    mPullToRefreshListView.setOnRefreshListener(this);

    mOrderList = mPullToRefreshListView.getRefreshableView();

    mOrderSummaryAdapter = new OrderSummaryAdapter(OrderListActivity.this, R.layout.order_item, mOrderSummaries);
    mOrderList.setAdapter(mOrderSummaryAdapter);
    // The scroll listener goes on the inner ListView, while item clicks are set on the
    // pull-to-refresh wrapper.
    mOrderList.setOnScrollListener(this);
    mPullToRefreshListView.setOnItemClickListener(this);

    // One loading dialog is built here and reused by every showLoading and hideLoading call.
    mLoadingDialog = new Dialog(OrderListActivity.this, R.style.LoadingDialog);
    mLoadingDialog.setContentView(R.layout.run_girl);
    mRunGirl = (ImageView) mLoadingDialog.findViewById(R.id.run_girl);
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

  /**
   * reset is false only for load-more completions. Of the answers, those are the only ones
   * allowed to re-enable paging.
   */
  private void hideLoading(boolean reset) {
    if (mRunGirl != null) {
      mRunGirlDrawable = (AnimationDrawable) mRunGirl.getBackground();
      mRunGirlDrawable.stop();
    }

    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
      mLoadingDialog.dismiss();
    }

    if (!reset) {
      mHasRequestedMore = false;
    }
  }

  /**
   * Hands a single order's id, as "order_ids", and its price string to the payment screen.
   */
  public void doPay(String orderId, String orderTotalPrice) {
    Intent intent = new Intent(this, TryPayActivity.class);
    intent.putExtra("order_ids", orderId);
    intent.putExtra("need_pay_price", orderTotalPrice);
    startActivity(intent);
    FlurryAgent.logEvent("Click_PayInList");
  }

  public void doPurchase(String orderId) {
    showLoading();
    // The loading dialog stays up until RepurchaseRequestListener answers; its hideLoading(true)
    // leaves the paging flag alone.
    mSpiceManager.execute(new RepurchaseRequest(orderId), "repurchase", DurationInMillis.ALWAYS_EXPIRED, new RepurchaseRequestListener());
    FlurryAgent.logEvent("Click_RepurchaseInList");
  }

  @Override
  protected void onStart() {
    // The manager is started before any request is sent, since the onResume reload comes after
    // onStart.
    mSpiceManager.start(OrderListActivity.this);
    super.onStart();
    FlurryAgent.onStartSession(this);
  }

  @Override
  protected void onStop() {
    // Requests still pending at this point get no callback, so the loading dialog and pull spinner
    // are not reset by a listener.
    mSpiceManager.shouldStop();
    mHasRequestedMore = false;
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
    // Reloads on every return to the screen, so order statuses changed in the detail or payment
    // screens show up.
    refreshListData();
  }

  private class GetOrderListRequestListener implements RequestListener<OrderSummaryListJson> {
    /**
     * True for first-page answers (replace rows, update the empty view) and false for load-more
     * answers (append, re-enable paging).
     */
    private boolean reset;

    public GetOrderListRequestListener(boolean _reset) {
      reset = _reset;
    }

    private void resetRefreshStatus() {
      if (mPullToRefreshListView != null) {
        mPullToRefreshListView.onRefreshComplete();
      }
    }

    private void showFailed() {
      Utils.showToast(OrderListActivity.this, R.string.failed_to_get_order_list);
    }

    private void showNoNetwork() {
      Utils.showToast(OrderListActivity.this, R.string.no_available_network);
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
      // Cleanup runs before the toast: the dialog closes, the pull spinner stops, and a reset with
      // no rows held switches to the empty view.
      hideLoading(reset);
      resetRefreshStatus();
      checkNoOrderViewStatus(reset);
      if (spiceException instanceof NoNetworkException) {
        showNoNetwork();
      } else {
        showFailed();
      }
    }

    @Override
    public void onRequestSuccess(OrderSummaryListJson orderSummaryListJson) {
      hideLoading(reset);
      resetRefreshStatus();
      // An invalid answer shows the failure toast and leaves the rows unchanged, but the
      // empty-view check below still runs.
      if (orderSummaryListJson.isValid()) {
        OrderSummaryJson.List orderSummaryJsons = orderSummaryListJson.getOrders();
        // An empty later page means no more orders, so nothing is appended; paging was already
        // re-enabled by hideLoading, so the next stop on the last row asks again.
        if (orderSummaryJsons.size() == 0 && !reset) {
          // 没有数据了
        } else {
          loadOrderSummaryList(orderSummaryJsons, reset);
        }

      } else {
        showFailed();
      }
      checkNoOrderViewStatus(reset);
    }
  }

  private class RepurchaseRequestListener implements RequestListener<String> {

    private void showFailed() {
      Utils.showToast(OrderListActivity.this, R.string.failed_to_repurchase);
    }

    private void showNoNetwork() {
      Utils.showToast(OrderListActivity.this, R.string.no_available_network);
    }

    private void showSuccess() {
      Utils.showToast(OrderListActivity.this, R.string.added_product_to_cart);
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
      // Passing true keeps a repurchase answer from clearing the paging flag of a load-more still
      // in flight.
      hideLoading(true);
      Log.e(TAG, "Failed to repurchase order ...");
      if (spiceException instanceof NoNetworkException) {
        showNoNetwork();
      } else {
        showFailed();
      }
    }

    @Override
    public void onRequestSuccess(String result) {
      hideLoading(true);
      showSuccess();
    }
  }
}
