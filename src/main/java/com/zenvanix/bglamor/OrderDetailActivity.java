/*
 * Shows one order fetched by its id, lets the user act on it according to its status, and keeps
 * the screen in step with those actions. onCreate builds the action bar and looks up every view,
 * then initData shows the loading dialog and sends the detail request through mSpiceManager; a
 * pull-to-refresh sends the same request again. GetOrderDetailRequestListener feeds a valid reply
 * to loadOrderDetails, which fills the address, price, items, status track and buttons. Each
 * action button either opens another screen or goes through a confirm dialog to a request. Its
 * listener then redraws the status track and buttons for the status that action leads to, without
 * fetching the order again.
 */
package com.zenvanix.bglamor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.zenvanix.bglamor.adapter.OrderDetailItemAdapter;
import com.zenvanix.bglamor.api.json.ApplyRefundResultJson;
import com.zenvanix.bglamor.api.json.OrderDetailJson;
import com.zenvanix.bglamor.api.json.OrderInfoJson;
import com.zenvanix.bglamor.api.json.OrderItemJson;
import com.zenvanix.bglamor.api.request.ApplyRefundRequest;
import com.zenvanix.bglamor.api.request.CancelOrderRequest;
import com.zenvanix.bglamor.api.request.GetOrderDetailRequest;
import com.zenvanix.bglamor.api.request.ReceiptOrderRequest;
import com.zenvanix.bglamor.api.request.RepurchaseRequest;
import com.zenvanix.bglamor.api.service.BglamorService;
import com.zenvanix.bglamor.model.OrderItem;
import com.zenvanix.bglamor.util.Constants;
import com.zenvanix.bglamor.util.Utils;
import com.zenvanix.bglamor.view.LBActionBar;
import com.zenvanix.bglamor.view.ListViewForScrollView;
import com.zenvanix.bglamor.view.RecyclerImageView;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends Activity implements OnClickListener,
		OnRefreshListener<ScrollView>, OnItemClickListener {
	private String TAG = OrderDetailActivity.class.getSimpleName();
	/**
	 * Order id read from the "order_id" extra; every request here is built from it, and the pay
	 * and return screens receive it under "order_ids".
	 */
	private String mOrderIdStr;
	/**
	 * Amount from the last loaded order, handed to the pay screen. It stays null until a detail
	 * reply has been loaded.
	 */
	private String mOrderTotalPrice;
	private int mCustomDialogWidth;
	private LayoutInflater mLayoutInflater;
	/**
	 * Backing list given to the item adapter; onItemClick reads positions from it, so it must hold
	 * the same rows the list shows.
	 */
	private List<OrderItem> mOrderItems = new ArrayList<OrderItem>();
	/**
	 * Runs every network request of this screen through BglamorService. Its lifetime is bound to
	 * onStart and onStop below.
	 */
	private SpiceManager mSpiceManager = new SpiceManager(BglamorService.class);
	/**
	 * Loading overlay with the running animation, built in initViews and shared by every request;
	 * showLoading and hideLoading switch it on and off.
	 */
	private Dialog mLoadingDialog;
	private ImageView mRunGirl;
	private AnimationDrawable mRunGirlDrawable;
	private PullToRefreshScrollView mScrollView;
	private ScrollView mInternalScrollView;
	/**
	 * Step-by-step track for the ordinary order flow; loadOrderStatus shows either this area or
	 * mSpecialOrderTrackArea, never both.
	 */
	private View mNormalOrderTrackArea;
	private TextView mOrderStatusOrdered;
	private TextView mOrderStatusOrderedText;
	private TextView mOrderStatusPaid;
	private TextView mOrderStatusPaidText;
	private TextView mOrderStatusSent;
	private TextView mOrderStatusSentText;
	private TextView mOrderStatusSigned;
	private TextView mOrderStatusSignedText;
	private TextView mOrderStatusCompleted;
	private TextView mOrderStatusCompletedText;
	/**
	 * Two-step track (start and end) used for cancelled, refund and return states; its two labels
	 * are rewritten for each status.
	 */
	private View mSpecialOrderTrackArea;
	private TextView mOrderStatusStart;
	private TextView mOrderStatusStartText;
	private TextView mOrderStatusEnd;
	private TextView mOrderStatusEndText;
	private TextView mAddressName;
	private TextView mAddressDetail;
	private TextView mAddressCountrySummary;
	private TextView mAddressPhone;
	private ListViewForScrollView mListView;
	private OrderDetailItemAdapter mOrderDetailItemAdapter;
	private TextView mTotalPrice;
	private TextView mOrderId;
	private TextView mOrderTime;
	private TextView mCancelOrderBtn;
	private TextView mApplyRefundBtn;
	private TextView mApplyReturnBtn;
	private TextView mPayBtn;
	private TextView mRepurchaseBtn;
	private TextView mReceiptBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Taken before any view is set up, because initData at the end of onCreate already sends a
		// request with this id.
		mOrderIdStr = getIntent().getStringExtra("order_id");
		
		// Android requires window features to be requested before setContentView, so this call has
		// to stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.order_details);
		
		LBActionBar actionBar = (LBActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle(R.string.order_details_actionbar_title);
		
		RecyclerImageView backAction = new RecyclerImageView(this);
		backAction.setBackgroundResource(R.drawable.navigationbar_back);
		
		// The back icon is a square whose side is the action-button size from resources, for
		// example 48 by 48 if the dimension resolves to 48 pixels.
		int wh = (int) getResources().getDimension(R.dimen.lb_action_bar_action_btn_wh);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(wh, wh);
		
		LinearLayout panelLeft = actionBar.getPanelLeft();
		panelLeft.addView(backAction, lp);
		
		// The listener sits on the whole left panel, not just the icon, so a tap anywhere in that
		// panel goes back.
		panelLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// Order matters: setListeners uses the views found by initViews, and initData needs
		// mLoadingDialog, which initViews creates.
		initViews();
		setListeners();
		initData();
		
		FlurryAgent.onPageView();
	}

	private void showLoading() {
		// Null checks let this run safely even before initViews has created the dialog and
		// animation view.
		if (null != mLoadingDialog) {
			mLoadingDialog.show();
		}
		
		if (null != mRunGirl) {
			// The cast expects the run_girl view's background to be an AnimationDrawable; it is
			// fetched again on each call and started.
			mRunGirlDrawable = (AnimationDrawable) mRunGirl.getBackground();
			mRunGirlDrawable.start();
		}
	}
	
	private void hideLoading() {
		// Stops the animation first, then dismisses the dialog only if it is showing, so a
		// pull-to-refresh that never showed the dialog gets no dismiss call.
		if (null != mRunGirl) {
			mRunGirlDrawable = (AnimationDrawable) mRunGirl.getBackground();
			mRunGirlDrawable.stop();
		}
		
		if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
	
	private void setListeners() {
		// Pull-to-refresh and all six action buttons route to this activity; the list's item
		// clicks are wired in initViews.
		mScrollView.setOnRefreshListener(this);
		mCancelOrderBtn.setOnClickListener(this);
		mApplyRefundBtn.setOnClickListener(this);
		mApplyReturnBtn.setOnClickListener(this);
		mPayBtn.setOnClickListener(this);
		mRepurchaseBtn.setOnClickListener(this);
		mReceiptBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Picks the action by view id. The buttons' visibility is set by loadOrderActionBtn, so
		// only actions that suit the current status can be tapped.
		switch (v.getId()) {
		case R.id.cancel_order:
			doCancelOrder();
			break;
		case R.id.apply_refund:
			doApplyRefund();
			break;
		case R.id.apply_return:
			doApplyReturn();
			break;
		case R.id.pay:
			doPay();
			break;
		case R.id.repurchase:
			doRepurchase();
			break;
		case R.id.receipt:
			doReceipt();
			break;
		default:
			break;
		}
	}

	private void doReceipt() {
		// Confirming receipt skips the confirm dialog and sends the request at once; the reply
		// goes to ReceiptOrderRequestListener.
		showLoading();
		// ALWAYS_EXPIRED makes any cached reply under the "receipt_order" key count as stale, so
		// each tap reaches the server.
		mSpiceManager.execute(new ReceiptOrderRequest(mOrderIdStr), "receipt_order", 
				DurationInMillis.ALWAYS_EXPIRED, new ReceiptOrderRequestListener());
		FlurryAgent.logEvent("Click_ConfirmOrder");
	}

	private void showActionConfirmDialog(String msg, OnClickListener actionListener) {
		// Inflated with no parent because it becomes the dialog window's whole content below.
		LinearLayout contentLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.dialog_order, null);
		
		final Dialog dialog;
		// The constructor that takes a theme exists only above API 10, so older devices fall back
		// to the plain builder and lose the CustomDialog style.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			dialog = new AlertDialog.Builder(this, R.style.CustomDialog).create();
		} else {
			dialog = new AlertDialog.Builder(this).create();
		}
		// The dialog is shown before its content is replaced; its window content is then swapped
		// for the inflated layout and its width forced to mCustomDialogWidth.
		dialog.show();
		
		Window window = dialog.getWindow();
		window.setContentView(contentLayout);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = mCustomDialogWidth;
		window.setAttributes(lp);

		TextView dialogMsg = (TextView) contentLayout.findViewById(R.id.dialog_message);
		dialogMsg.setText(msg);
		
		TextView cancel = (TextView) contentLayout.findViewById(R.id.dialog_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog; the action never runs.
				dialog.dismiss();
			}

		});
		
		TextView confirm = (TextView) contentLayout.findViewById(R.id.dialog_confirm);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the dialog before running the action so the loading overlay the action
				// shows is not stacked under it.
				dialog.dismiss();
				actionListener.onClick(v);
			}

		});
	}
	
	private void doCancelOrder() {
		String confirmMsg = getString(R.string.order_dialog_confirm_cancel_message);
		// Cancel is sent only after the user confirms; on success CancelOrderRequestListener
		// switches the screen to the cancelled layout.
		showActionConfirmDialog(confirmMsg, new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading();
				mSpiceManager.execute(new CancelOrderRequest(mOrderIdStr), "cancel_order", 
						DurationInMillis.ALWAYS_EXPIRED, new CancelOrderRequestListener());
				FlurryAgent.logEvent("Click_CancelOrder");
			}
		});
	}

	private void doApplyRefund() {
		String confirmMsg = getString(R.string.order_dialog_confirm_apply_refund_message);
		showActionConfirmDialog(confirmMsg, new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading();
				// The refund request carries only the order id, with two null arguments; the reply
				// is checked by ApplyRefundRequestListener.
				mSpiceManager.execute(new ApplyRefundRequest(mOrderIdStr, null, null), "apply_refund", 
						DurationInMillis.ALWAYS_EXPIRED, new ApplyRefundRequestListener());
				FlurryAgent.logEvent("Click_ApplyRefund");
			}
		});
	}

	private void doApplyReturn() {
		// Returns are handled on their own screen, which gets the id under "order_ids"; no request
		// is sent from here.
		Intent intent = new Intent(this, ReturnOrderActivity.class);
		intent.putExtra("order_ids", mOrderIdStr);
		startActivity(intent);
		// Finishes this screen after starting the next one, so going back from it does not land on
		// this detail screen.
		onBackPressed();
	}

	private void doPay() {
		Intent intent = new Intent(this, TryPayActivity.class);
		intent.putExtra("order_ids", mOrderIdStr);
		// Passes the amount kept by loadBasic; if no detail has loaded yet this extra is null.
		intent.putExtra("need_pay_price", mOrderTotalPrice);
		startActivity(intent);
		FlurryAgent.logEvent("Click_PayInDetail");
		onBackPressed();
	}

	private void doRepurchase() {
		// No confirm dialog here; a success only shows a toast and leaves the order's status and
		// buttons as they are.
		showLoading();
		mSpiceManager.execute(new RepurchaseRequest(mOrderIdStr), "repurchase", 
				DurationInMillis.ALWAYS_EXPIRED, new RepurchaseRequestListener());
		FlurryAgent.logEvent("Click_RepurchaseInDetail");
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The pull-to-refresh path skips showLoading, so the overlay is not shown and only the
		// pull indicator runs.
		refreshOrderDetails();		
	}

	private void refreshOrderDetails() {
		// Shared by the first load and every refresh; both end in GetOrderDetailRequestListener,
		// which also ends the pull indicator.
		mSpiceManager.execute(new GetOrderDetailRequest(mOrderIdStr), "get_order_detail", 
				DurationInMillis.ALWAYS_EXPIRED, new GetOrderDetailRequestListener());
	}
	
	private void loadOrderDetails(OrderInfoJson orderInfoJson) {
		// Text fields first, then items, then status track and buttons; the same status drives the
		// last two so they stay consistent.
		loadBasic(orderInfoJson);
		loadOrderItems(orderInfoJson.getOrderItems());
		loadOrderStatus(orderInfoJson.getOrderStatus());
		loadOrderActionBtn(orderInfoJson.getOrderStatus());
		// After a reload the inner scroll view goes back to the top of the content.
		mInternalScrollView.smoothScrollTo(0, 0);
	}
	
	// Statuses 1-5 and 12 use the normal track, 6-11 the cancel/refund/return track
	private void loadOrderStatus(int status) {
		// Each normal-track case enables a prefix of the five steps; for example PAID enables
		// Ordered and Paid and disables Sent, Signed and Completed.
		switch (status) {
		case Constants.ORDER_STATUS_ORDERED:
			mNormalOrderTrackArea.setVisibility(View.VISIBLE);
			mSpecialOrderTrackArea.setVisibility(View.GONE);
			
			mOrderStatusOrdered.setEnabled(true);
			mOrderStatusOrderedText.setEnabled(true);
			mOrderStatusPaid.setEnabled(false);
			mOrderStatusPaidText.setEnabled(false);
			// Every normal case resets the Paid label because PAYING below puts a different text
			// on the same step, which would otherwise stay after a later status.
			mOrderStatusPaidText.setText(R.string.order_status_paid);
			mOrderStatusSent.setEnabled(false);
			mOrderStatusSentText.setEnabled(false);
			mOrderStatusSigned.setEnabled(false);
			mOrderStatusSignedText.setEnabled(false);
			mOrderStatusCompleted.setEnabled(false);
			mOrderStatusCompletedText.setEnabled(false);
			
			break;
		case Constants.ORDER_STATUS_PAID:
			mNormalOrderTrackArea.setVisibility(View.VISIBLE);
			mSpecialOrderTrackArea.setVisibility(View.GONE);

			mOrderStatusOrdered.setEnabled(true);
			mOrderStatusOrderedText.setEnabled(true);
			mOrderStatusPaid.setEnabled(true);
			mOrderStatusPaidText.setEnabled(true);
			mOrderStatusPaidText.setText(R.string.order_status_paid);
			mOrderStatusSent.setEnabled(false);
			mOrderStatusSentText.setEnabled(false);
			mOrderStatusSigned.setEnabled(false);
			mOrderStatusSignedText.setEnabled(false);
			mOrderStatusCompleted.setEnabled(false);
			mOrderStatusCompletedText.setEnabled(false);
			
			break;
		case Constants.ORDER_STATUS_SENT:
			mNormalOrderTrackArea.setVisibility(View.VISIBLE);
			mSpecialOrderTrackArea.setVisibility(View.GONE);

			mOrderStatusOrdered.setEnabled(true);
			mOrderStatusOrderedText.setEnabled(true);
			mOrderStatusPaid.setEnabled(true);
			mOrderStatusPaidText.setEnabled(true);
			mOrderStatusPaidText.setText(R.string.order_status_paid);
			mOrderStatusSent.setEnabled(true);
			mOrderStatusSentText.setEnabled(true);
			mOrderStatusSigned.setEnabled(false);
			mOrderStatusSignedText.setEnabled(false);
			mOrderStatusCompleted.setEnabled(false);
			mOrderStatusCompletedText.setEnabled(false);
			
			break;
		case Constants.ORDER_STATUS_SIGNED:
			mNormalOrderTrackArea.setVisibility(View.VISIBLE);
			mSpecialOrderTrackArea.setVisibility(View.GONE);

			mOrderStatusOrdered.setEnabled(true);
			mOrderStatusOrderedText.setEnabled(true);
			mOrderStatusPaid.setEnabled(true);
			mOrderStatusPaidText.setEnabled(true);
			mOrderStatusPaidText.setText(R.string.order_status_paid);
			mOrderStatusSent.setEnabled(true);
			mOrderStatusSentText.setEnabled(true);
			mOrderStatusSigned.setEnabled(true);
			mOrderStatusSignedText.setEnabled(true);
			mOrderStatusCompleted.setEnabled(false);
			mOrderStatusCompletedText.setEnabled(false);
			
			break;
		case Constants.ORDER_STATUS_COMPLETED:
			mNormalOrderTrackArea.setVisibility(View.VISIBLE);
			mSpecialOrderTrackArea.setVisibility(View.GONE);

			mOrderStatusOrdered.setEnabled(true);
			mOrderStatusOrderedText.setEnabled(true);
			mOrderStatusPaid.setEnabled(true);
			mOrderStatusPaidText.setEnabled(true);
			mOrderStatusPaidText.setText(R.string.order_status_paid);
			mOrderStatusSent.setEnabled(true);
			mOrderStatusSentText.setEnabled(true);
			mOrderStatusSigned.setEnabled(true);
			mOrderStatusSignedText.setEnabled(true);
			mOrderStatusCompleted.setEnabled(true);
			mOrderStatusCompletedText.setEnabled(true);
			
			break;
		// Special-track cases rewrite both labels each time, since the same two views serve
		// cancelled, refund and return flows.
		case Constants.ORDER_STATUS_CANCELLED:
			mNormalOrderTrackArea.setVisibility(View.GONE);
			mSpecialOrderTrackArea.setVisibility(View.VISIBLE);
			
			mOrderStatusStart.setEnabled(true);
			mOrderStatusStartText.setText(getString(R.string.order_status_ordered));
			mOrderStatusStartText.setEnabled(true);
			mOrderStatusEnd.setEnabled(true);
			mOrderStatusEndText.setText(getString(R.string.order_status_cancelled));
			mOrderStatusEndText.setEnabled(true);
			
			break;
		// A pending request shows its start step enabled and its final step disabled; REFUNDED
		// below shows the same pair with both enabled.
		case Constants.ORDER_STATUS_APPLY_REFUND:
			mNormalOrderTrackArea.setVisibility(View.GONE);
			mSpecialOrderTrackArea.setVisibility(View.VISIBLE);
			
			mOrderStatusStart.setEnabled(true);
			mOrderStatusStartText.setText(getString(R.string.order_status_apply_refund));
			mOrderStatusStartText.setEnabled(true);
			mOrderStatusEnd.setEnabled(false);
			mOrderStatusEndText.setText(getString(R.string.order_status_refunded));
			mOrderStatusEndText.setEnabled(false);
			
			break;
		case Constants.ORDER_STATUS_APPLY_RETURN:
			mNormalOrderTrackArea.setVisibility(View.GONE);
			mSpecialOrderTrackArea.setVisibility(View.VISIBLE);
			
			mOrderStatusStart.setEnabled(true);
			mOrderStatusStartText.setText(getString(R.string.order_status_apply_return));
			mOrderStatusStartText.setEnabled(true);
			mOrderStatusEnd.setEnabled(false);
			mOrderStatusEndText.setText(getString(R.string.order_status_returned));
			mOrderStatusEndText.setEnabled(false);
			
			break;
		case Constants.ORDER_STATUS_REFUNDED:
			mNormalOrderTrackArea.setVisibility(View.GONE);
			mSpecialOrderTrackArea.setVisibility(View.VISIBLE);
			
			mOrderStatusStart.setEnabled(true);
			mOrderStatusStartText.setText(getString(R.string.order_status_apply_refund));
			mOrderStatusStartText.setEnabled(true);
			mOrderStatusEnd.setEnabled(true);
			mOrderStatusEndText.setText(getString(R.string.order_status_refunded));
			mOrderStatusEndText.setEnabled(true);
			
			break;
		case Constants.ORDER_STATUS_RETURNED:
			mNormalOrderTrackArea.setVisibility(View.GONE);
			mSpecialOrderTrackArea.setVisibility(View.VISIBLE);
			
			mOrderStatusStart.setEnabled(true);
			mOrderStatusStartText.setText(getString(R.string.order_status_apply_return));
			mOrderStatusStartText.setEnabled(true);
			mOrderStatusEnd.setEnabled(true);
			mOrderStatusEndText.setText(getString(R.string.order_status_returned));
			mOrderStatusEndText.setEnabled(true);
			
			break;
		case Constants.ORDER_STATUS_RETURN_REFUSED:
			mNormalOrderTrackArea.setVisibility(View.GONE);
			mSpecialOrderTrackArea.setVisibility(View.VISIBLE);
			
			mOrderStatusStart.setEnabled(true);
			mOrderStatusStartText.setText(getString(R.string.order_status_apply_return));
			mOrderStatusStartText.setEnabled(true);
			mOrderStatusEnd.setEnabled(true);
			mOrderStatusEndText.setText(getString(R.string.order_status_return_refused));
			mOrderStatusEndText.setEnabled(true);
			
			break;
		// PAYING shares the normal track with PAID but shows the paying label on the second step.
		case Constants.ORDER_STATUS_PAYING:
			mNormalOrderTrackArea.setVisibility(View.VISIBLE);
			mSpecialOrderTrackArea.setVisibility(View.GONE);

			mOrderStatusOrdered.setEnabled(true);
			mOrderStatusOrderedText.setEnabled(true);
			mOrderStatusPaid.setEnabled(true);
			mOrderStatusPaidText.setEnabled(true);
			mOrderStatusPaidText.setText(R.string.order_status_paying);
			mOrderStatusSent.setEnabled(false);
			mOrderStatusSentText.setEnabled(false);
			mOrderStatusSigned.setEnabled(false);
			mOrderStatusSignedText.setEnabled(false);
			mOrderStatusCompleted.setEnabled(false);
			mOrderStatusCompletedText.setEnabled(false);
			
			break;
		// An unknown status leaves every view as the previous call left it.
		default:
			break;
		}
	}
	
	private void loadOrderActionBtn(int status) {
		// Sets all six buttons in every case, so no button from an earlier status stays visible;
		// for example SENT leaves only the receipt button.
		switch (status) {
		case Constants.ORDER_STATUS_ORDERED:
			mCancelOrderBtn.setVisibility(View.VISIBLE);
			mApplyRefundBtn.setVisibility(View.GONE);
			mApplyReturnBtn.setVisibility(View.GONE);
			mPayBtn.setVisibility(View.VISIBLE);
			mRepurchaseBtn.setVisibility(View.GONE);
			mReceiptBtn.setVisibility(View.GONE);
			
			break;
		case Constants.ORDER_STATUS_PAID:
			mCancelOrderBtn.setVisibility(View.GONE);
			mApplyRefundBtn.setVisibility(View.VISIBLE);
			mApplyReturnBtn.setVisibility(View.GONE);
			mPayBtn.setVisibility(View.GONE);
			mRepurchaseBtn.setVisibility(View.GONE);
			mReceiptBtn.setVisibility(View.GONE);
			
			break;
		case Constants.ORDER_STATUS_SENT:
			mCancelOrderBtn.setVisibility(View.GONE);
			mApplyRefundBtn.setVisibility(View.GONE);
			mApplyReturnBtn.setVisibility(View.GONE);
			mPayBtn.setVisibility(View.GONE);
			mRepurchaseBtn.setVisibility(View.GONE);
			mReceiptBtn.setVisibility(View.VISIBLE);
			
			break;
		case Constants.ORDER_STATUS_SIGNED:
			mCancelOrderBtn.setVisibility(View.GONE);
			mApplyRefundBtn.setVisibility(View.GONE);
			mApplyReturnBtn.setVisibility(View.VISIBLE);
			mPayBtn.setVisibility(View.GONE);
			mRepurchaseBtn.setVisibility(View.GONE);
			mReceiptBtn.setVisibility(View.GONE);
			
			break;
		case Constants.ORDER_STATUS_COMPLETED:
			mCancelOrderBtn.setVisibility(View.GONE);
			mApplyRefundBtn.setVisibility(View.GONE);
			mApplyReturnBtn.setVisibility(View.GONE);
			mPayBtn.setVisibility(View.GONE);
			mRepurchaseBtn.setVisibility(View.VISIBLE);
			mReceiptBtn.setVisibility(View.GONE);
			
			break;
		// Every cancelled, refund and return state offers only repurchase.
		case Constants.ORDER_STATUS_CANCELLED:
		case Constants.ORDER_STATUS_APPLY_REFUND:
		case Constants.ORDER_STATUS_APPLY_RETURN:
		case Constants.ORDER_STATUS_REFUNDED:
		case Constants.ORDER_STATUS_RETURNED:
		case Constants.ORDER_STATUS_RETURN_REFUSED:
			mCancelOrderBtn.setVisibility(View.GONE);
			mApplyRefundBtn.setVisibility(View.GONE);
			mApplyReturnBtn.setVisibility(View.GONE);
			mPayBtn.setVisibility(View.GONE);
			mRepurchaseBtn.setVisibility(View.VISIBLE);
			mReceiptBtn.setVisibility(View.GONE);
			
			break;
		// PAYING offers only repurchase, the same as the cancelled and refund states.
		case Constants.ORDER_STATUS_PAYING:
			mCancelOrderBtn.setVisibility(View.GONE);
			mApplyRefundBtn.setVisibility(View.GONE);
			mApplyReturnBtn.setVisibility(View.GONE);
			mPayBtn.setVisibility(View.GONE);
			mRepurchaseBtn.setVisibility(View.VISIBLE);
			mReceiptBtn.setVisibility(View.GONE);
			
			break;
		default:
			break;
		}
	}
	
	private void loadOrderItems(OrderItemJson.List items) {
		// Converts the reply items first so the adapter is filled in one pass below.
		List<OrderItem> orderItems = new ArrayList<OrderItem>();
		for (OrderItemJson item : items) {
			orderItems.add(item.toOrderItem());
		}
		
		// The adapter is always cleared, but notifyDataSetChanged is called only when there are
		// new items.
		mOrderDetailItemAdapter.clear();
		if (orderItems.size() > 0) {
			// ArrayAdapter.addAll exists only above API 10, so older versions add the items one at
			// a time.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				mOrderDetailItemAdapter.addAll(orderItems);
			} else {
				for (OrderItem item : orderItems) {
					mOrderDetailItemAdapter.add(item);
				}
			}
			
			mOrderDetailItemAdapter.notifyDataSetChanged();
		}
	}

	private void loadBasic(OrderInfoJson info) {
		mAddressName.setText(info.getUserName());
		mAddressDetail.setText(info.getUserAddress());
		mAddressCountrySummary.setText(info.getUserCountrySummary());
		mAddressPhone.setText(info.getUserPhone());
		
		// Kept as received for doPay; the same value is shown as the total.
		mOrderTotalPrice = info.getAmount();
		mTotalPrice.setText(info.getAmount());
		mOrderId.setText(info.getOrderId());
		// The creation time is turned into display text by Utils.getOrderTimeStr.
		mOrderTime.setText(Utils.getOrderTimeStr(info.getCreateTime()));
	}
	
	private void initData() {
		// Only the first load shows the overlay; pull-to-refresh calls refreshOrderDetails
		// directly.
		showLoading();
		refreshOrderDetails();
	}
	
	private void initViews() {
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.order_details_scroll_content);
		// The inner ScrollView is kept so loadOrderDetails can scroll it back to the top.
		mInternalScrollView = mScrollView.getRefreshableView();
		mNormalOrderTrackArea = findViewById(R.id.normal_order_track_area);
		mOrderStatusOrdered = (TextView) findViewById(R.id.order_status_ordered);
		mOrderStatusOrderedText = (TextView) findViewById(R.id.order_status_ordered_text);
		mOrderStatusPaid = (TextView) findViewById(R.id.order_status_paid);
		mOrderStatusPaidText = (TextView) findViewById(R.id.order_status_paid_text);
		mOrderStatusSent = (TextView) findViewById(R.id.order_status_sent);
		mOrderStatusSentText = (TextView) findViewById(R.id.order_status_sent_text);
		mOrderStatusSigned = (TextView) findViewById(R.id.order_status_sigined);
		mOrderStatusSignedText = (TextView) findViewById(R.id.order_status_sigined_text);
		mOrderStatusCompleted = (TextView) findViewById(R.id.order_status_completed);
		mOrderStatusCompletedText = (TextView) findViewById(R.id.order_status_completed_text);

		mSpecialOrderTrackArea = findViewById(R.id.special_order_track_area);
		mOrderStatusStart = (TextView) findViewById(R.id.special_order_status_start);
		mOrderStatusStartText = (TextView) findViewById(R.id.special_order_status_start_text);
		mOrderStatusEnd = (TextView) findViewById(R.id.special_order_status_end);
		mOrderStatusEndText = (TextView) findViewById(R.id.special_order_status_end_text);

		mAddressName = (TextView) findViewById(R.id.address_name);
		mAddressDetail = (TextView) findViewById(R.id.address_detail);
		mAddressCountrySummary = (TextView) findViewById(R.id.address_country_summary);
		mAddressPhone = (TextView) findViewById(R.id.address_phone);
		
		mListView = (ListViewForScrollView) findViewById(R.id.order_detail_item_list);
		// The adapter is built on mOrderItems, the same list onItemClick indexes into.
		mOrderDetailItemAdapter = new OrderDetailItemAdapter(this, R.layout.order_detail_item, mOrderItems);
		mListView.setAdapter(mOrderDetailItemAdapter);
		mListView.setOnItemClickListener(this);
		
		mTotalPrice = (TextView) findViewById(R.id.order_detail_total_price);
		mOrderId = (TextView) findViewById(R.id.order_detail_order_id);
		mOrderTime = (TextView) findViewById(R.id.order_detail_order_time);
		
		mCancelOrderBtn = (TextView) findViewById(R.id.cancel_order);
		mApplyRefundBtn = (TextView) findViewById(R.id.apply_refund);
		mApplyReturnBtn = (TextView) findViewById(R.id.apply_return);
		mPayBtn = (TextView) findViewById(R.id.pay);
		mRepurchaseBtn = (TextView) findViewById(R.id.repurchase);
		mReceiptBtn = (TextView) findViewById(R.id.receipt);
		
		// The loading dialog is created once here and reused by every showLoading call.
		mLoadingDialog = new Dialog(this, R.style.LoadingDialog);
		mLoadingDialog.setContentView(R.layout.run_girl);
		mRunGirl = (ImageView) mLoadingDialog.findViewById(R.id.run_girl);
		
		// Width used for every confirm dialog, computed once by Utils.getCustomDialogWidth.
		mCustomDialogWidth = Utils.getCustomDialogWidth(this);
		mLayoutInflater = getLayoutInflater();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside the list and null entries are ignored instead of opening a product.
		if (position >= 0 && position < mOrderItems.size()) {
			OrderItem orderItem = mOrderItems.get(position);
			if (null != orderItem) {
				Intent intent = new Intent(this, ProductDetailActivity.class);
				// The product screen expects a long extra, so spuId is cast to long.
				intent.putExtra("product_id", (long)orderItem.spuId);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Handles both the first load and pull refreshes; both outcomes hide the overlay and end the
	 * pull indicator before anything else.
	 */
	private class GetOrderDetailRequestListener implements RequestListener<OrderDetailJson> {

		private void resetRefreshStatus() {
			if (null != mScrollView) {
				mScrollView.onRefreshComplete();
			}
		}
		
		private void showFailed() {
			Utils.showToast(OrderDetailActivity.this, R.string.failed_to_get_order_details);
		}
		
		private void showNoNetwork() {
			Utils.showToast(OrderDetailActivity.this, R.string.no_available_network);
		}
		
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			hideLoading();
			resetRefreshStatus();
			
			// A missing connection gets its own message; every other failure shows the generic
			// detail-failure toast.
			if (spiceException instanceof NoNetworkException) {
				showNoNetwork();
			} else {
				showFailed();
			}
		}

		@Override
		public void onRequestSuccess(OrderDetailJson orderDetailJson) {
			hideLoading();
			resetRefreshStatus();
			
			// A reply that fails isValid shows the failure toast and leaves whatever was on screen
			// before.
			if (orderDetailJson.isValid()) {
				loadOrderDetails(orderDetailJson.getOrderInfo());
			} else {
				showFailed();
			}
		}
		
	}
	
	/**
	 * On a valid reply the screen is redrawn locally as APPLY_REFUND rather than fetched again.
	 */
	private class ApplyRefundRequestListener implements RequestListener<ApplyRefundResultJson> {
		
		private void showFailed() {
			Utils.showToast(OrderDetailActivity.this, R.string.failed_to_apply_refund);
		}

		private void showNoNetwork() {
			Utils.showToast(OrderDetailActivity.this, R.string.no_available_network);
		}
		
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			hideLoading();
			Log.e(TAG, "Failed to apply refund ...");
			if (spiceException instanceof NoNetworkException) {
				showNoNetwork();
			} else {
				showFailed();
			}
		}

		@Override
		public void onRequestSuccess(ApplyRefundResultJson result) {
			hideLoading();
			
			// Only a reply that passes isValid changes the screen; otherwise the current status
			// and buttons stay and a toast is shown.
			if (result.isValid()) {
				loadOrderStatus(Constants.ORDER_STATUS_APPLY_REFUND);
				loadOrderActionBtn(Constants.ORDER_STATUS_APPLY_REFUND);
			} else {
				showFailed();
			}
		}
		
	}
	
	/**
	 * Any successful reply counts as cancelled; the String body is not inspected.
	 */
	private class CancelOrderRequestListener implements RequestListener<String> {
		
		private void showFailed() {
			Utils.showToast(OrderDetailActivity.this, R.string.failed_to_cancel_order);
		}

		private void showNoNetwork() {
			Utils.showToast(OrderDetailActivity.this, R.string.no_available_network);
		}
		
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			hideLoading();
			Log.e(TAG, "Failed to cancel order ...");
			if (spiceException instanceof NoNetworkException) {
				showNoNetwork();
			} else {
				showFailed();
			}
		}

		@Override
		public void onRequestSuccess(String result) {
			// Redraws as CANCELLED locally, which leaves only the repurchase button; the address,
			// items and total are not reloaded.
			hideLoading();
			loadOrderStatus(Constants.ORDER_STATUS_CANCELLED);
			loadOrderActionBtn(Constants.ORDER_STATUS_CANCELLED);
		}
		
	}
	
	/**
	 * Any successful reply moves the screen to SIGNED without fetching the order again.
	 */
	private class ReceiptOrderRequestListener implements RequestListener<String> {
		
		private void showFailed() {
			Utils.showToast(OrderDetailActivity.this, R.string.failed_to_receipt_order);
		}

		private void showNoNetwork() {
			Utils.showToast(OrderDetailActivity.this, R.string.no_available_network);
		}
		
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			hideLoading();
			Log.e(TAG, "Failed to receipt order ...");
			if (spiceException instanceof NoNetworkException) {
				showNoNetwork();
			} else {
				showFailed();
			}
		}

		@Override
		public void onRequestSuccess(String result) {
			hideLoading();
			// SIGNED shows the return button next, in place of the receipt button.
			loadOrderStatus(Constants.ORDER_STATUS_SIGNED);
			loadOrderActionBtn(Constants.ORDER_STATUS_SIGNED);
		}
		
	}
	
	/**
	 * A successful repurchase changes no order views and only confirms with a toast.
	 */
	private class RepurchaseRequestListener implements RequestListener<String> {
		
		private void showFailed() {
			Utils.showToast(OrderDetailActivity.this, R.string.failed_to_repurchase);
		}

		private void showNoNetwork() {
			Utils.showToast(OrderDetailActivity.this, R.string.no_available_network);
		}
		
		private void showSuccess() {
			Utils.showToast(OrderDetailActivity.this, R.string.added_product_to_cart);
		}
		
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			hideLoading();
			Log.e(TAG, "Failed to repurchase order ...");
			if (spiceException instanceof NoNetworkException) {
				showNoNetwork();
			} else {
				showFailed();
			}
		}

		@Override
		public void onRequestSuccess(String result) {
			hideLoading();
			showSuccess();
		}
		
	}

	@Override
	protected void onStart() {
		// The manager is started before super.onStart and stopped in onStop, so its request
		// callbacks only reach this activity while it is started.
		mSpiceManager.start(this);
		super.onStart();
		FlurryAgent.onStartSession(this);
	}

	@Override
	protected void onStop() {
		// shouldStop lets the manager stop once the activity is no longer visible.
		mSpiceManager.shouldStop();
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// AppsFlyer is told about pause and resume alongside the lifecycle calls; Flurry sessions
		// follow onStart and onStop instead.
		AppsFlyerLib.onActivityPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AppsFlyerLib.onActivityResume(this);
	}
	
}
