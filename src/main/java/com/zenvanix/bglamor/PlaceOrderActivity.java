/*
 * Runs checkout for a cart whose prices and item ids arrive as intent extras. It loads the default
 * shipping address and any saved quick pay cards, lets the user pick a payment method, asks the
 * server to create the orders, and then pays them. Every resume starts an address request behind a
 * loading dialog. When that request succeeds, the saved card list is fetched once, and the dialog
 * stays up until that chain ends. A place order tap passes a Qiwi account check and a billing
 * email step before PlaceOrderRequest is sent. Its listener hands the new order ids to applyPay,
 * whose request and GarnoDex callbacks end in showPaySuccess or showPayFailure, guided by
 * mIsQuickPayCard, the quick pay fields and mSelectedPaymentName.
 */
package com.zenvanix.bglamor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.garnodex.GarnoDex;
import com.garnodex.GarnoDex.GarnoDexListener;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.zenvanix.bglamor.adapter.QiwiCountryPrefixAdapter;
import com.zenvanix.bglamor.adapter.QuickPayAdapter;
import com.zenvanix.bglamor.api.json.ApplyPayJson;
import com.zenvanix.bglamor.api.json.ApplyQuickPayJson;
import com.zenvanix.bglamor.api.json.GetPayIndicatorJson;
import com.zenvanix.bglamor.api.json.OrderResultJson;
import com.zenvanix.bglamor.api.json.OrderResultMessageJson;
import com.zenvanix.bglamor.api.json.QuickPayJson;
import com.zenvanix.bglamor.api.json.QuickPayListJson;
import com.zenvanix.bglamor.api.json.ShippingAddressJson;
import com.zenvanix.bglamor.api.json.StatusJson;
import com.zenvanix.bglamor.api.request.AddQuickPayAndPayRequest;
import com.zenvanix.bglamor.api.request.ApplyPayRequest;
import com.zenvanix.bglamor.api.request.ApplyQuickPayRequest;
import com.zenvanix.bglamor.api.request.GetDefaultShippingAddressRequest;
import com.zenvanix.bglamor.api.request.GetPayIndicatorRequest;
import com.zenvanix.bglamor.api.request.GetQuickPayListRequest;
import com.zenvanix.bglamor.api.request.PlaceOrderRequest;
import com.zenvanix.bglamor.api.request.QuickPayRequest;
import com.zenvanix.bglamor.api.service.BglamorService;
import com.zenvanix.bglamor.bean.QiwiCountryPrefix;
import com.zenvanix.bglamor.bean.QuickPayResult;
import com.zenvanix.bglamor.model.OrderResultMessage;
import com.zenvanix.bglamor.model.PayInfo;
import com.zenvanix.bglamor.model.QuickPay;
import com.zenvanix.bglamor.model.ShippingAddress;
import com.zenvanix.bglamor.util.Constants;
import com.zenvanix.bglamor.util.Setting;
import com.zenvanix.bglamor.util.Utils;
import com.zenvanix.bglamor.view.LBActionBar;
import com.zenvanix.bglamor.view.ListViewForScrollView;
import com.zenvanix.bglamor.view.RecyclerImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Checkout screen. It shows the default shipping address and prices and lets the user pick a
 * payment method or a saved quick pay card. It then creates the orders and hands payment to the
 * server or the GarnoDex gateway. It ends in PaySuccessActivity or PayFailureActivity with result
 * 2000, or returns result 1683 when the server rejects cart items.
 */
public class PlaceOrderActivity extends Activity implements OnClickListener, OnItemClickListener {

    private String                        TAG                    = PlaceOrderActivity.class.getSimpleName();
    private TextView                      mAddNewAddress;
    private View                          mAddNewAddressArea;
    private View                          mSelectedAddressArea;

    private TextView                      mAddressName;
    private TextView                      mAddress12;
    private TextView                      mAddressCountrySummary;
    private TextView                      mAddressPhone;

    private LayoutInflater                mLayoutInflater;

    private TextView                      mOrderTotal;
    private TextView                      mOrderSubtotal;
    private TextView                      mOrderShipping;

    private TextView                      mPlaceOrderBtn;

    private View                          mCreditCardArea;
    private View                          mCreditCardIndicator;

    private View                          mQiwiArea;
    private View                          mQiwiIndicator;
    private View                          mQiwiAccountArea;
    private EditText                      mQiwiAccountContent;
    /**
     * Spinner entries for the Qiwi phone prefix, filled once by initQiwiDownList and indexed by
     * the spinner position in its selection listener.
     */
    private ArrayList<QiwiCountryPrefix>  mQiwiCountryPrefixs    = new ArrayList<QiwiCountryPrefix>();
    private Spinner                       mQiwiDownSpinner;

    /**
     * Starts equal to the first spinner entry, so startGarnoDex sends a valid prefix even if the
     * spinner never reports a selection.
     */
    private String                        mSelectedQiwiCountryPrefix = "+7";

    /**
     * One of "Credit Card", "Qiwi" or "Yandex". These exact strings are compared in applyPay,
     * checkPaymentStatus and startGarnoDex, and sent to GarnoDex as "methods".
     */
    private String                        mSelectedPaymentName   = "Credit Card";

    /**
     * True while a saved card from the quick pay list is the chosen payment. applyPay,
     * doPlaceOrder and getTrackPaymentName test it before mSelectedPaymentName. Only onItemClick
     * sets it and only lostFocusFromQuickPay clears it.
     */
    private boolean                       mIsQuickPayCard        = false;
    /**
     * Copied from the clicked QuickPay in onItemClick and reset to null by lostFocusFromQuickPay.
     * mQuickPayId is sent with QuickPayRequest, and mQuickPayCardNumber is shown and typed in the
     * confirm dialog.
     */
    private String                        mQuickPayId;
    private String                        mQuickPayCardNumber;
    private String                        mQuickPayUserId;
    private View                          mQuickPayListArea;
    private ListViewForScrollView         mQuickPayList;
    private QuickPayAdapter               mQuickPayAdapter;
    /**
     * onItemClick reads this list by the clicked position, so it has to hold the same items in the
     * same order as mQuickPayAdapter.
     */
    private ArrayList<QuickPay>           mQuickPays             = new ArrayList<QuickPay>();

    /**
     * Stays 0 until loadAddressInfo reads a valid default address. Any value above 0 counts as
     * having an address, both for placing the order and for choosing which address area
     * checkAddressAreaStatus shows.
     */
    private int                           mSelectedAddressId     = 0;
    /**
     * Raw price strings from the intent. mSubtotalPrice is also shown as the order total and in
     * the quick pay confirm dialog, passed to the success and failure screens, and parsed for
     * purchase revenue.
     */
    private String                        mSubtotalPrice         = null;
    private String                        mShippingPrice         = null;
    /**
     * Sent unchanged with every PlaceOrderRequest, whether the request starts from doPlaceOrder or
     * from the confirm dialog.
     */
    private String                        mCartItemIds           = null;

    /**
     * Every request in this screen goes through this manager. onStart starts it and onStop stops
     * it, so the request callbacks only arrive while the activity is started.
     */
    private SpiceManager                  mSpiceManager          = new SpiceManager(BglamorService.class);
    /**
     * Width applied to the quick pay confirm dialog window, computed once in initViews.
     */
    private int                           mCustomDialogWidth;

    /**
     * Built once in initViews and reused by showLoading and hideLoading. mRunGirl's background is
     * the animation run while the dialog is up.
     */
    private Dialog                        mLoadingDialog;
    private ImageView                     mRunGirl;
    private AnimationDrawable             mRunGirlDrawable;

    private View                          mYandexArea;
    private View                          mYandexIndicator;

    private View                          mPayIndicatorArea;
    private TextView                      mPayIndicatorCount;
    private TextView                      mPayIndicatorContent;

    /**
     * Set only from the AddBillingEmailActivity result, and used by getBillingEmail before the
     * stored setting.
     */
    private String                        mBillingEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before the views exist. initData later copies them into the price
        // views.
        Intent intent = getIntent();
        mSubtotalPrice = intent.getStringExtra("subtotal");
        mShippingPrice = intent.getStringExtra("shipping_price");
        mCartItemIds = intent.getStringExtra("cart_item_ids");
        // The no-title feature has to be requested before setContentView, otherwise the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.placeorder);
        LBActionBar actionBar = (LBActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(R.string.place_order_actionbar_title);
        View backAction = new RecyclerImageView(this);
        backAction.setBackgroundResource(R.drawable.navigationbar_back);
        int wh = (int) getResources().getDimension(R.dimen.lb_action_bar_action_btn_wh);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(wh, wh);
        LinearLayout leftPanel = actionBar.getPanelLeft();
        leftPanel.addView(backAction, params);
        leftPanel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Order matters here. initViews assigns the fields that setListeners and initData
        // dereference, and initQiwiDownList looks up its spinner in the layout set above.
        initViews();
        setListeners();
        initQiwiDownList();
        initData();
        FlurryAgent.onPageView();
    }

    /**
     * The total line shows the subtotal string unchanged; shipping is shown on its own line and is
     * not added in here.
     */
    private void initData() {
        if (mOrderTotal != null) {
            mOrderTotal.setText(mSubtotalPrice);
        }
        if (mOrderSubtotal != null) {
            mOrderSubtotal.setText(mSubtotalPrice);
        }

        if (mOrderShipping != null) {
            mOrderShipping.setText(mShippingPrice);
        }

        initPayIndicator();
    }

    /**
     * Only fills or hides the indicator panel. A failed request logs and leaves the panel as laid
     * out.
     */
    private void initPayIndicator() {
        // cached for 12 hours
        mSpiceManager.execute(new GetPayIndicatorRequest(), "get_pay_indicator", Constants.HALF_DAY, new GetPayIndicatorRequestListener());
    }

    private void initViews() {
        // The dialog's layout is inflated once here, so showLoading only has to show it and start
        // the animation.
        mLoadingDialog = new Dialog(this, R.style.LoadingDialog);
        mLoadingDialog.setContentView(R.layout.run_girl);
        mRunGirl = (ImageView) mLoadingDialog.findViewById(R.id.run_girl);
        mAddNewAddressArea = findViewById(R.id.add_new_address_area);
        mAddNewAddress = (TextView) findViewById(R.id.add_new_address);
        mSelectedAddressArea = findViewById(R.id.selected_address_area);
        mAddressName = (TextView) findViewById(R.id.address_name);
        mAddress12 = (TextView) findViewById(R.id.address12);
        mAddressCountrySummary = (TextView) findViewById(R.id.address_country_summary);
        mAddressPhone = (TextView) findViewById(R.id.address_phone);
        mOrderTotal = (TextView) findViewById(R.id.order_total);
        mOrderSubtotal = (TextView) findViewById(R.id.order_subtotal);
        mOrderShipping = (TextView) findViewById(R.id.order_shipping);
        mPlaceOrderBtn = (TextView) findViewById(R.id.place_order_btn);
        mCreditCardArea = findViewById(R.id.credit_card_area);
        mCreditCardIndicator = findViewById(R.id.credit_card_indicator);
        mQiwiArea = findViewById(R.id.qiwi_area);
        mQiwiIndicator = findViewById(R.id.qiwi_indicator);
        mQiwiAccountArea = findViewById(R.id.qiwi_account_area);
        mQiwiAccountContent = (EditText) findViewById(R.id.qiwi_account_content);
        mYandexArea = findViewById(R.id.yandex_area);
        mYandexIndicator = findViewById(R.id.yandex_indicator);
        mPayIndicatorArea = findViewById(R.id.pay_indicator_area);
        mPayIndicatorCount = (TextView) findViewById(R.id.pay_indicator_count);
        mPayIndicatorContent = (TextView) findViewById(R.id.pay_indicator_content);
        mQuickPayListArea = findViewById(R.id.quick_pay_list_area);
        mQuickPayList = (ListViewForScrollView) findViewById(R.id.place_order_quick_pay_list);
        // The adapter is attached once. loadQuickPayList later replaces its contents instead of
        // creating a new adapter.
        mQuickPayAdapter = new QuickPayAdapter(this, R.layout.quick_pay_item, mQuickPays);
        mQuickPayList.setAdapter(mQuickPayAdapter);
        // Calculated once and reused for every confirm dialog.
        mCustomDialogWidth = Utils.getCustomDialogWidth(this);
        mLayoutInflater = getLayoutInflater();
    }

    private void setListeners() {
        mAddNewAddress.setOnClickListener(this);
        mSelectedAddressArea.setOnClickListener(this);
        mPlaceOrderBtn.setOnClickListener(this);
        mCreditCardArea.setOnClickListener(this);
        mQiwiArea.setOnClickListener(this);
        mYandexArea.setOnClickListener(this);

        mQuickPayList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is checked against mQuickPays because selectFirstQuickPayCard also calls
        // this with position 0.
        if (position >= 0 && position < mQuickPays.size()) {
            QuickPay quickPay = mQuickPays.get(position);
            if (quickPay != null) {
                // Every card is re-enabled first, so only the clicked card ends with enabled
                // false.
                clearQuickPayEnableStatus(mQuickPays);
                mIsQuickPayCard = true;
                mQuickPayId = quickPay.quickpayId;
                mQuickPayCardNumber = quickPay.cardNumber;
                mQuickPayUserId = quickPay.userId;
                quickPay.enabled = false;
                mQuickPayAdapter.notifyDataSetChanged();
                // This falls back to "Credit Card" so the state matches the default method if the
                // card is later dropped. applyPay still takes the quick pay route because
                // mIsQuickPayCard is tested first.
                mSelectedPaymentName = "Credit Card";
                mCreditCardIndicator.setEnabled(true);
                mQiwiIndicator.setEnabled(true);
                mYandexIndicator.setEnabled(true);
                // The Qiwi account field is hidden because a card payment never reads it.
                mQiwiAccountArea.setVisibility(View.GONE);

                trackClickPaymentEvent("QuickPay Card");
            }
        }
    }

    /**
     * Marks every card as not chosen; a null list is ignored.
     */
    private void clearQuickPayEnableStatus(ArrayList<QuickPay> quickPays) {
        if (quickPays != null) {
            for (QuickPay quickPay : quickPays) {
                quickPay.enabled = true;
            }
        }
    }

    /**
     * Drops a chosen saved card when a payment method row is tapped. The card fields are cleared
     * and the list redrawn only if a card was chosen; the flag itself is always reset to false.
     */
    private void lostFocusFromQuickPay() {
        if (mIsQuickPayCard) {
            clearQuickPayEnableStatus(mQuickPays);
            mQuickPayId = null;
            mQuickPayCardNumber = null;
            mQuickPayUserId = null;
            mQuickPayAdapter.notifyDataSetChanged();
        }
        mIsQuickPayCard = false;
    }

    @Override
    public void onClick(View v) {
        // A method row's indicator is disabled when that row is chosen and enabled otherwise. For
        // example, tapping the Qiwi row disables only mQiwiIndicator and shows the account field
        // that checkPaymentStatus will require.
        switch (v.getId()) {
        case R.id.add_new_address:
            Intent addNewAddressIntent = new Intent(this, AddressDetailActivity.class);
            addNewAddressIntent.putExtra("edit_mode", false);
            startActivity(addNewAddressIntent);
            break;
        case R.id.selected_address_area:
            Intent changeAddressIntent = new Intent(this, AddressListActivity.class);
            startActivity(changeAddressIntent);
            break;
        case R.id.credit_card_area:
            lostFocusFromQuickPay();
            mSelectedPaymentName = "Credit Card";
            mCreditCardIndicator.setEnabled(false);
            mQiwiIndicator.setEnabled(true);
            mYandexIndicator.setEnabled(true);
            mQiwiAccountArea.setVisibility(View.GONE);
            trackClickPaymentEvent(mSelectedPaymentName);
            break;
        case R.id.qiwi_area:
            lostFocusFromQuickPay();
            mSelectedPaymentName = "Qiwi";
            mCreditCardIndicator.setEnabled(true);
            mQiwiIndicator.setEnabled(false);
            mYandexIndicator.setEnabled(true);
            mQiwiAccountArea.setVisibility(View.VISIBLE);
            trackClickPaymentEvent(mSelectedPaymentName);
            break;
        case R.id.yandex_area:
            lostFocusFromQuickPay();
            mSelectedPaymentName = "Yandex";
            mCreditCardIndicator.setEnabled(true);
            mQiwiIndicator.setEnabled(true);
            mYandexIndicator.setEnabled(false);
            mQiwiAccountArea.setVisibility(View.GONE);
            trackClickPaymentEvent(mSelectedPaymentName);
            break;
        case R.id.place_order_btn:
            // Without a loaded address, for example when mSelectedAddressId is still 0 after a
            // failed address request, the button opens the new-address screen instead of ordering.
            // onResume then reloads the address when the user comes back.
            if (mSelectedAddressId > 0) {
                placeOrder();
            } else {
                Intent addAddressIntent = new Intent(this, AddressDetailActivity.class);
                addAddressIntent.putExtra("edit_mode", false);
                startActivity(addAddressIntent);
            }
            break;
        }
    }

    /**
     * Logs which payment row was tapped, with saved cards reported under the fixed name "QuickPay
     * Card".
     */
    private void trackClickPaymentEvent(String paymentName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Name", paymentName);
        FlurryAgent.logEvent("Click_Payment", params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Comes back from the billing email screen that placeOrder opens. checkPaymentStatus has
        // already passed at that point, so the order goes straight to doPlaceOrder. A blank email
        // is still stored, but no order is placed, and the user has to tap again.
        if (requestCode == Constants.REQUEST_CODE_ADD_BILLING_EMAIL) {
            if (resultCode == Constants.RESULT_CODE_BILLING_EMAIL && data != null) {
                mBillingEmail = data.getStringExtra("billing_email");
                Setting.setBillingEmail(mBillingEmail);
                if (Utils.isTrimNotEmpty(mBillingEmail)) {
                    doPlaceOrder();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Asks for confirmation before charging a saved card. It shows the subtotal and the card
     * number, and picks the card image from Utils.getCardType. Cancel only dismisses the dialog;
     * confirm sends the same PlaceOrderRequest that doPlaceOrder sends for the other methods.
     */
    private void showPayConfirmDialog() {
        LinearLayout actionDialogLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.dialog_pay, null);
        // The themed AlertDialog.Builder constructor only exists above GINGERBREAD_MR1, meaning
        // API 11 and up; older devices get the default theme.
        final Dialog actionDialog = Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ? new AlertDialog.Builder(this, R.style.CustomDialog).create() : new AlertDialog.Builder(this).create();
        actionDialog.show();
        // The custom layout and width are applied to the window after show(), once the dialog has
        // created its window.
        Window actionDialogWindow = actionDialog.getWindow();
        actionDialogWindow.setContentView(actionDialogLayout);
        WindowManager.LayoutParams actionDialogLayoutParams = actionDialogWindow.getAttributes();
        actionDialogLayoutParams.width = mCustomDialogWidth;
        actionDialogWindow.setAttributes(actionDialogLayoutParams);

        TextView payPrice = (TextView) actionDialogLayout.findViewById(R.id.dialog_pay_price);
        payPrice.setText(mSubtotalPrice);
        TextView cardNumber = (TextView) actionDialogLayout.findViewById(R.id.dialog_pay_card_number);
        cardNumber.setText(mQuickPayCardNumber);
        ImageView cardImage = (ImageView) actionDialogLayout.findViewById(R.id.dialog_pay_card_image);
        // Visa and MasterCard numbers get their own image, and any other card type falls back to
        // the generic credit card image.
        int cardType = Utils.getCardType(mQuickPayCardNumber);
        switch (cardType) {
        case Constants.CARD_TYPE_VISA:
            Utils.setImage(this, cardImage, R.drawable.visa);
            break;
        case Constants.CARD_TYPE_MASTER_CARD:
            Utils.setImage(this, cardImage, R.drawable.master_card);
            break;
        default:
            Utils.setImage(this, cardImage, R.drawable.credit_card);
            break;
        }

        TextView btnCancel = (TextView) actionDialogLayout.findViewById(R.id.dialog_cancel);
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                actionDialog.dismiss();
            }
        });

        TextView btnOK = (TextView) actionDialogLayout.findViewById(R.id.dialog_confirm);
        btnOK.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing first keeps a second tap from sending the request again, and the
                // loading dialog then stays up through applyPay.
                actionDialog.dismiss();
                showLoading();
                mSpiceManager.execute(new PlaceOrderRequest(mSelectedAddressId, mCartItemIds), "place_order", DurationInMillis.ALWAYS_EXPIRED, new PlaceOrderRequestListener());

                FlurryAgent.logEvent("Click_PlaceOrder");
            }
        });
    }

    /**
     * A saved card always waits for the confirm dialog, while every other method sends
     * PlaceOrderRequest at once. In both cases PlaceOrderRequestListener then drives payment.
     */
    private void doPlaceOrder() {
        if (mIsQuickPayCard) {
            showPayConfirmDialog();
        } else {
            showLoading();
            mSpiceManager.execute(new PlaceOrderRequest(mSelectedAddressId, mCartItemIds), "place_order", DurationInMillis.ALWAYS_EXPIRED, new PlaceOrderRequestListener());

            FlurryAgent.logEvent("Click_PlaceOrder");
        }
    }

    /**
     * This is the entry from the place order button. Payment input is checked first, and a billing
     * email is required before any order is sent. Without an email the flow resumes in
     * onActivityResult.
     */
    private void placeOrder() {
        if (checkPaymentStatus()) {
            if (hasBillingEmail()) {
                doPlaceOrder();
            } else {
                Intent intent = new Intent(this, AddBillingEmailActivity.class);
                startActivityForResult(intent, Constants.REQUEST_CODE_ADD_BILLING_EMAIL);
            }
        }
    }

    private boolean hasBillingEmail() {
        return Utils.isTrimNotEmpty(Setting.getBillingEmail());
    }

    /**
     * Only the Qiwi method needs extra input here, a non-blank account number. Every other method
     * passes, and a failure shows a toast and stops placeOrder.
     */
    private boolean checkPaymentStatus() {
        boolean result = true;
        if ("Qiwi".equals(mSelectedPaymentName)) {
            String qiwiAccountContent = getTextValue(mQiwiAccountContent.getText());
            if (!Utils.isTrimNotEmpty(qiwiAccountContent)) {
                result = false;
                Utils.showToast(this, R.string.please_input_your_qiwi_account);
            }
        }
        return result;
    }

    /**
     * Null-safe conversion for EditText content.
     */
    private String getTextValue(CharSequence charSequence) {
        return charSequence != null ? charSequence.toString() : null;
    }

    private String getOrderIdsJsonStr(List<String> orderIds) {
        return getOrderIdsStr(orderIds, true);
    }

    /**
     * Joins the order ids with commas, optionally inside brackets. For example, ["12","34"] gives
     * "[12,34]" with brackets and "12,34" without. An empty or null list gives "[]" or an empty
     * string.
     */
    private String getOrderIdsStr(List<String> orderIds, boolean withBracket) {
        StringBuilder sb = new StringBuilder();
        if (withBracket) {
            sb.append("[");
        }
        if (orderIds != null) {
            for (int i = 0; i < orderIds.size(); i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(orderIds.get(i));
            }
        }
        if (withBracket) {
            sb.append("]");
        }
        return sb.toString();
    }

    /**
     * Wraps a single id the same way, for example "12" becomes "[12]".
     */
    private String getOrderIdsJsonStr(String orderId) {
        return "[" + orderId + "]";
    }

    /**
     * Three payment routes start here once the server has created the orders. A saved quick pay
     * card is charged by the server directly. "Credit Card" first asks the server for gateway
     * parameters, then opens GarnoDex in a mode that also saves the card. Every other method
     * ("Qiwi", "Yandex") opens GarnoDex for a one-off payment. mIsQuickPayCard is checked first,
     * so it wins even though onItemClick also sets mSelectedPaymentName to "Credit Card".
     */
    private void applyPay(List<String> orderIds) {
        // Each request gets the bracketed id list, and its listener gets the plain comma list that
        // the success and failure screens receive as order_ids.
        if (mIsQuickPayCard) {
            mSpiceManager.execute(new QuickPayRequest(mQuickPayId, getOrderIdsJsonStr(orderIds)), "quick_pay", -1L, new QuickPayRequestListener(
                    getOrderIdsStr(orderIds, false)));
        } else {
            if ("Credit Card".equals(mSelectedPaymentName)) {
                mSpiceManager.execute(new ApplyQuickPayRequest(getOrderIdsJsonStr(orderIds)), "apply_quick_pay", -1L, new ApplyQuickPayRequestListener(
                        getOrderIdsStr(orderIds, false)));
            } else {
                mSpiceManager.execute(new ApplyPayRequest(getOrderIdsJsonStr(orderIds)), "apply_pay", -1L, new ApplyPayRequestListener(getOrderIdsStr(orderIds,
                        false)));
            }

        }
    }

    /**
     * Gateway call for the "Credit Card" route. createQuickPay "1" asks GarnoDex to save the card,
     * and its reply goes to addQuickPayAndPay rather than straight to the success screen. Here
     * "methods" comes from the server, not from mSelectedPaymentName.
     */
    private void startGarnoDexQuickPay(PayInfo payInfo, String orderIds) {
        // The shared GarnoDex instance is reconfigured for every payment, with this activity as
        // its context and the account, terminal and secure code taken from the server's PayInfo.
        GarnoDex garnoDex = GarnoDex.getInstance();

        garnoDex.setContext(this);
        garnoDex.setAccount(payInfo.account);
        garnoDex.setTerminal(payInfo.terminal);
        garnoDex.setSecureCode(payInfo.secureCode);
        // Test mode is always off, so every call goes to the live gateway.
        garnoDex.setTestMode(false);

        Map<String, String> reqInfo = new HashMap<String, String>();
        reqInfo.put("signValue", payInfo.signValue);
        reqInfo.put("createQuickPay", "1");

        reqInfo.put("customer_id", payInfo.customer_id);
        reqInfo.put("methods", payInfo.methods);
        reqInfo.put("backUrl", payInfo.backUrl);
        reqInfo.put("accountName", payInfo.accountName);
        reqInfo.put("productName", payInfo.productName);
        reqInfo.put("order_number", payInfo.order_number);
        reqInfo.put("order_currency", payInfo.order_currency);
        reqInfo.put("order_amount", payInfo.order_amount);
        reqInfo.put("order_notes", "");
        reqInfo.put("billing_firstName", payInfo.billing_firstName);
        reqInfo.put("billing_lastName", payInfo.billing_lastName);
        // The email from PayInfo is replaced by a locally known one when it is blank; see
        // getBillingEmail.
        reqInfo.put("billing_email", getBillingEmail(payInfo.billing_email));
        reqInfo.put("billing_phone", payInfo.billing_phone);
        reqInfo.put("billing_country", payInfo.billing_country);
        reqInfo.put("billing_state", payInfo.billing_state);
        reqInfo.put("billing_city", payInfo.billing_city);
        reqInfo.put("billing_address", payInfo.billing_address);
        reqInfo.put("billing_zip", payInfo.billing_zip);
        garnoDex.startPayWithParams(reqInfo, new BGQuickGarnoDexListener(orderIds));
    }

    /**
     * Expects the gateway reply to be an ArrayList whose first element is a HashMap, and converts
     * that map into a QuickPayResult. Any other shape, or an exception during the conversion, is
     * logged and returns null, which addQuickPayAndPay reports as "QuickPayInfoNull".
     */
    private QuickPayResult getQuickPayResult(Object garnoDexRespInfo) {
        try {
            if (garnoDexRespInfo != null && garnoDexRespInfo instanceof ArrayList) {
                ArrayList resultList = (ArrayList) garnoDexRespInfo;
                if (resultList.size() > 0) {
                    Object mapObject = resultList.get(0);
                    if (mapObject != null && mapObject instanceof HashMap) {
                        HashMap map = (HashMap) mapObject;

                        return Utils.mapToObject(map, QuickPayResult.class);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to getQuickPayResult ... ", e);
            return null;
        }
        Log.e(TAG, "Failed to getQuickPayResult ... ");
        return null;
    }

    /**
     * Registers the card that GarnoDex just saved and pays the orders with it in one server call.
     * The loading dialog is shown again because ApplyQuickPayRequestListener hid it before the
     * gateway opened.
     */
    private void addQuickPayAndPay(Object garnoDexRespInfo, String orderIds) {
        QuickPayResult quickPayResult = getQuickPayResult(garnoDexRespInfo);
        if (quickPayResult != null) {
            // A parsed but invalid result, judged by QuickPayResult.isValid, ends in the failure
            // screen without contacting the server.
            if (quickPayResult.isValid()) {
                showLoading();
                mSpiceManager.execute(new AddQuickPayAndPayRequest(quickPayResult.quickpay_id, quickPayResult.card_number, getOrderIdsJsonStr(orderIds)), "add_quick_pay",
                        -1L, new AddQuickPayAndPayRequestListener(orderIds));
            } else {
                Log.e(TAG, "Invalid quick pay result info from ocean quick pay ... ");
                showPayFailure(orderIds, "QuickPayInfoInvalid");
            }
        } else {
            showPayFailure(orderIds, "QuickPayInfoNull");
        }
    }

    /**
     * One-off gateway payment for the routes other than "Credit Card". Unlike
     * startGarnoDexQuickPay it sends a noticeUrl, no signValue and no createQuickPay flag, and its
     * methods value comes from the user's choice.
     */
    private void startGarnoDex(PayInfo payInfo, String orderIds) {
        GarnoDex garnoDex = GarnoDex.getInstance();

        garnoDex.setContext(this);
        garnoDex.setAccount(payInfo.account);
        garnoDex.setTerminal(payInfo.terminal);
        garnoDex.setSecureCode(payInfo.secureCode);
        garnoDex.setTestMode(false);

        Map<String, String> reqInfo = new HashMap<String, String>();

        reqInfo.put("backUrl", payInfo.backUrl);
        reqInfo.put("noticeUrl", payInfo.noticeUrl);
        reqInfo.put("accountName", payInfo.accountName);
        reqInfo.put("productName", payInfo.productName);
        reqInfo.put("order_number", payInfo.order_number);
        reqInfo.put("order_currency", payInfo.order_currency);
        reqInfo.put("order_amount", payInfo.order_amount);
        reqInfo.put("order_notes", "");
        reqInfo.put("billing_firstName", payInfo.billing_firstName);
        reqInfo.put("billing_lastName", payInfo.billing_lastName);
        reqInfo.put("billing_email", getBillingEmail(payInfo.billing_email));
        reqInfo.put("billing_phone", payInfo.billing_phone);
        reqInfo.put("billing_country", payInfo.billing_country);
        reqInfo.put("billing_state", payInfo.billing_state);
        reqInfo.put("billing_city", payInfo.billing_city);
        reqInfo.put("billing_address", payInfo.billing_address);
        reqInfo.put("billing_zip", payInfo.billing_zip);
        reqInfo.put("methods", mSelectedPaymentName);
        // Qiwi also needs the account typed by the user and the prefix chosen in the spinner, for
        // example "+380" after selecting the second entry.
        if ("Qiwi".equals(mSelectedPaymentName)) {
            reqInfo.put("pay_userName", getTextValue(mQiwiAccountContent.getText()));
            reqInfo.put("pay_countryCode", mSelectedQiwiCountryPrefix);
        }

        garnoDex.startPayWithParams(reqInfo, new BGGarnoDexListener(orderIds));
    }

    private String getBillingEmail(String email) {
        if (!Utils.isTrimNotEmpty(email)) {
            if (Utils.isTrimNotEmpty(mBillingEmail)) {
                email = mBillingEmail;
            } else {
                email = Setting.getBillingEmail();
            }
        }
        return email;
    }

    /**
     * Ends the one-off gateway route. Each listener instance carries the comma-joined order ids
     * for the screen that follows.
     */
    private class BGGarnoDexListener implements GarnoDexListener {

        private String orderIds;

        public BGGarnoDexListener(String orderIds) {
            this.orderIds = orderIds;
        }

        /**
         * errorInfo is not read, so any gateway error is reported as "GarnoDexFail".
         */
        @Override
        public void onResult(Object garnoDexRespInfo, boolean error, Map<String, Object> errorInfo) {
            if (error) {
                showPayFailure(orderIds, "GarnoDexFail");
            } else {
                showPaySuccess(orderIds, true);
            }
        }

    }

    /**
     * Ends the card-saving gateway route. On success the gateway reply still has to be registered
     * with the server before the payment counts.
     */
    private class BGQuickGarnoDexListener implements GarnoDexListener {

        private String orderIds;

        public BGQuickGarnoDexListener(String orderIds) {
            this.orderIds = orderIds;
        }

        @Override
        public void onResult(Object garnoDexRespInfo, boolean error, Map<String, Object> errorInfo) {
            if (error) {
                showPayFailure(orderIds, "GetQuickPayInfoFail");
            } else {
                addQuickPayAndPay(garnoDexRespInfo, orderIds);
            }
        }

    }

    /**
     * Handles the server charge of a saved card. Each outcome hides the loading dialog and leaves
     * the screen; the step strings only tell the failures apart in analytics.
     */
    private class QuickPayRequestListener implements RequestListener<StatusJson> {

        private String orderIds;

        public QuickPayRequestListener(String orderIds) {
            this.orderIds = orderIds;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            hideLoading();
            showPayFailure(orderIds, "QuickPayFail");
        }

        @Override
        public void onRequestSuccess(StatusJson statusJson) {
            hideLoading();
            if (statusJson.isOK()) {
                showPaySuccess(orderIds, false);
            } else {
                showPayFailure(orderIds, "QuickPayInvalid");
            }
        }
    }

    /**
     * Receives the gateway parameters for a new card. The loading dialog is hidden before GarnoDex
     * takes over the screen.
     */
    private class ApplyQuickPayRequestListener implements RequestListener<ApplyQuickPayJson> {

        private String orderIds;

        public ApplyQuickPayRequestListener(String orderIds) {
            this.orderIds = orderIds;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            hideLoading();
            showPayFailure(orderIds, "ApplyQuickPayFail");
        }

        @Override
        public void onRequestSuccess(ApplyQuickPayJson applyQuickPayJson) {
            hideLoading();
            if (applyQuickPayJson.isValid()) {
                startGarnoDexQuickPay(applyQuickPayJson.getPay().toPayInfo(), orderIds);
            } else {
                showPayFailure(orderIds, "ApplyQuickPayInvalid");
            }
        }
    }

    /**
     * Receives the gateway parameters for a one-off payment and opens GarnoDex when they are
     * valid.
     */
    private class ApplyPayRequestListener implements RequestListener<ApplyPayJson> {

        private String orderIds;

        public ApplyPayRequestListener(String orderIds) {
            this.orderIds = orderIds;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            hideLoading();
            showPayFailure(orderIds, "ApplyPayFail");
        }

        @Override
        public void onRequestSuccess(ApplyPayJson applyPayJson) {
            hideLoading();
            if (applyPayJson.isValid()) {
                startGarnoDex(applyPayJson.getPay().toPayInfo(), orderIds);
            } else {
                showPayFailure(orderIds, "ApplyPayInvalid");
            }
        }

    }

    /**
     * Final step of the card-saving route: payment succeeds only when the server accepts the new
     * card and the charge.
     */
    private class AddQuickPayAndPayRequestListener implements RequestListener<StatusJson> {

        private String orderIds;

        public AddQuickPayAndPayRequestListener(String orderIds) {
            this.orderIds = orderIds;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            hideLoading();
            showPayFailure(orderIds, "AddQuickPayInfoFail");
        }

        @Override
        public void onRequestSuccess(StatusJson statusJson) {
            hideLoading();
            if (statusJson.isOK()) {
                showPaySuccess(orderIds, false);
            } else {
                showPayFailure(orderIds, "AddQuickPayInfoInvalid");
            }
        }
    }

    /**
     * Handles order creation. A valid reply keeps the loading dialog up and passes the order ids
     * to applyPay, whose listeners hide it later. Any other outcome hides it at once.
     */
    private class PlaceOrderRequestListener implements RequestListener<OrderResultJson> {

        private void showFailed() {
            Utils.showToast(PlaceOrderActivity.this, R.string.failed_to_place_order);
        }

        private void showNoNetwork() {
            Utils.showToast(PlaceOrderActivity.this, R.string.no_available_network);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            hideLoading();
            // With no network only that message is shown. Any other failure shows the generic
            // order failure, and the user stays on this screen.
            if (spiceException instanceof NoNetworkException) {
                showNoNetwork();
            } else {
                showFailed();
            }
        }

        @Override
        public void onRequestSuccess(OrderResultJson orderResultJson) {
            if (orderResultJson.isValid()) {
                applyPay(orderResultJson.getOrderIds());
            } else {
                // The server rejected the cart. The per-item messages are returned to the caller
                // with the cart error result code, and onBackPressed finishes this screen so the
                // caller receives them.
                hideLoading();
                showFailed();
                OrderResultMessageJson.List errors = orderResultJson.getErrors();
                ArrayList<OrderResultMessage> messages = new ArrayList<OrderResultMessage>();
                for (OrderResultMessageJson orderResultMessageJson : errors) {
                    messages.add(orderResultMessageJson.toOrderResultMessage());
                }
                Intent intent = new Intent();
                intent.putExtra("cart_item_error_messages", messages);
                setResult(Constants.RESULT_CODE_CART_ITEM_ERROR, intent);
                onBackPressed();
            }
        }

    }

    /**
     * setResult comes before finish so the caller receives 2000. setPaying is true only after the
     * one-off GarnoDex route, where no server status is checked here. The quick pay routes pass
     * false after the server answered OK.
     */
    private void showPaySuccess(String orderIds, boolean setPaying) {
        setResult(2000);
        finish();
        // The success screen gets the subtotal as the price and the ids as a comma-joined string,
        // for example "12,34".
        Intent intent = new Intent(this, PaySuccessActivity.class);
        intent.putExtra("order_price", mSubtotalPrice);
        intent.putExtra("order_set_paying", setPaying);
        intent.putExtra("order_ids", orderIds);
        startActivity(intent);
        trackPurchaseEvent();
    }

    /**
     * Records the purchase in two analytics libraries. The payment name comes from
     * getTrackPaymentName, and the revenue is the subtotal string parsed by
     * Utils.currencyPriceToDouble, reported in rubles.
     */
    private void trackPurchaseEvent() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Name", getTrackPaymentName());
        FlurryAgent.logEvent("Complete_Purchase", params);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue", Utils.currencyPriceToDouble(mSubtotalPrice));
        eventValue.put("af_currency", "RUB");
        AppsFlyerLib.trackEvent(this, "af_purchase", eventValue);
    }

    /**
     * A chosen saved card overrides mSelectedPaymentName, which onItemClick set to "Credit Card".
     */
    private String getTrackPaymentName() {
        return mIsQuickPayCard ? "QuickPay Card" : mSelectedPaymentName;
    }

    /**
     * Failure uses the same result code as success, so the caller cannot tell the two apart from
     * the code. The failure screen gets the ids and the unpaid amount, and step names which stage
     * failed.
     */
    private void showPayFailure(String orderIds, String step) {
        setResult(2000);
        finish();
        Intent intent = new Intent(this, PayFailureActivity.class);
        intent.putExtra("order_ids", orderIds);
        intent.putExtra("need_pay_price", mSubtotalPrice);
        startActivity(intent);

        trackPayFailureEvent(step);
    }

    private void trackPayFailureEvent(String step) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Step", step);
        FlurryAgent.logEvent("PayFailure", params);
    }

    /**
     * Fills the Qiwi prefix spinner with two fixed prefixes, each with its flag image. A selection
     * only updates mSelectedQiwiCountryPrefix, which startGarnoDex reads at payment time.
     */
    private void initQiwiDownList() {
        mQiwiDownSpinner = (Spinner) findViewById(R.id.qiwi_account_prefix);
        mQiwiCountryPrefixs.add(new QiwiCountryPrefix("+7", R.drawable.russia_flag));
        mQiwiCountryPrefixs.add(new QiwiCountryPrefix("+380", R.drawable.ukraine_flag));
        QiwiCountryPrefixAdapter adapter = new QiwiCountryPrefixAdapter(this, R.layout.qiwi_country_prefix_item, mQiwiCountryPrefixs);
        mQiwiDownSpinner.setAdapter(adapter);
        mQiwiDownSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // An out-of-range or null entry keeps the previous prefix.
                if (position >= 0 && position < mQiwiCountryPrefixs.size()) {
                    QiwiCountryPrefix qiwiCountryPrefix = mQiwiCountryPrefixs.get(position);
                    if (qiwiCountryPrefix != null) {
                        mSelectedQiwiCountryPrefix = qiwiCountryPrefix.getCountryPrefix();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Each call reads the animation from the image background again, and both steps are skipped
     * when the dialog or image is missing.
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

    /**
     * The animation is stopped before the dialog closes, and dismiss is only called while the
     * dialog is showing, so extra calls are harmless.
     */
    private void hideLoading() {
        if (mRunGirl != null) {
            mRunGirlDrawable = (AnimationDrawable) mRunGirl.getBackground();
            mRunGirlDrawable.stop();
        }

        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Runs on every resume, so an address added or changed on another screen appears here. The
     * address is never cached. The loading dialog shown here is hidden by the address failure
     * handler or by getQuickPayList.
     */
    public void refreshSelectedAddress() {
        showLoading();
        mSpiceManager.execute(new GetDefaultShippingAddressRequest(), "get_shipping_address", DurationInMillis.ALWAYS_EXPIRED, new GetDefaultShippingAddressRequestListener());
    }

    /**
     * Set only after a valid card list arrives. After that, later refreshes skip the card request,
     * so the list and the chosen card stay as the user left them.
     */
    private boolean quickPayListLoaded = false;

    /**
     * Last step of the refresh chain. Either the card request's listener hides the loading dialog,
     * or it is hidden here when the list is already loaded.
     */
    private void getQuickPayList() {
        if (!quickPayListLoaded) {
            mSpiceManager.execute(new GetQuickPayListRequest(), "quick_pay_list", DurationInMillis.ALWAYS_EXPIRED, new GetQuickPayListRequestListener());
        } else {
            hideLoading();
        }
    }

    /**
     * Converts the server entries, shows or hides the list area, and replaces the adapter
     * contents. When any card exists, the first one is selected automatically, which makes it the
     * payment until another row is tapped.
     */
    private void loadQuickPayList(QuickPayJson.List quickPayJsons) {
        List<QuickPay> quickPays = new ArrayList<QuickPay>();
        for (QuickPayJson quickPayJson : quickPayJsons) {
            quickPays.add(quickPayJson.toQuickPay());
        }
        boolean hasQuickPayCard = quickPays.size() > 0;
        if (hasQuickPayCard) {
            mQuickPayListArea.setVisibility(View.VISIBLE);
        } else {
            mQuickPayListArea.setVisibility(View.GONE);
        }

        mQuickPayAdapter.clear();
        // ArrayAdapter.addAll exists only from API 11, so older devices add the cards one at a
        // time.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            mQuickPayAdapter.addAll(quickPays);
        } else {
            for (QuickPay quickPay : quickPays) {
                mQuickPayAdapter.add(quickPay);
            }
        }
        mQuickPayAdapter.notifyDataSetChanged();
        if (hasQuickPayCard) {
            selectFirstQuickPayCard();
        }
    }

    /**
     * Posted to the main thread so the click runs after loadQuickPayList returns. It goes through
     * onItemClick with position 0, which marks the first card as the payment just as a tap would.
     */
    private void selectFirstQuickPayCard() {
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                mQuickPayList.performItemClick(mQuickPayList.getAdapter().getView(0, null, null), 0, mQuickPayList.getAdapter().getItemId(0));
            }
        });
    }

    /**
     * On success the address views are filled and the card list is requested next, so the loading
     * dialog stays up. On failure the address area reflects whatever id was loaded before.
     */
    private class GetDefaultShippingAddressRequestListener implements RequestListener<ShippingAddressJson> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.e(TAG, "Failed to get shipping address ...");
            checkAddressAreaStatus();
            hideLoading();
        }

        @Override
        public void onRequestSuccess(ShippingAddressJson shippingAddressJson) {
            loadAddressInfo(shippingAddressJson);
            checkAddressAreaStatus();
            getQuickPayList();
        }
    }

    /**
     * Both outcomes hide the loading dialog. Only a valid reply sets quickPayListLoaded, so an
     * invalid or failed reply is requested again on the next resume.
     */
    private class GetQuickPayListRequestListener implements RequestListener<QuickPayListJson> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.e(TAG, "Failed to get quick pay list ...");
            hideLoading();
        }

        @Override
        public void onRequestSuccess(QuickPayListJson quickPayListJson) {
            hideLoading();
            if (quickPayListJson.isValid()) {
                quickPayListLoaded = true;
                loadQuickPayList(quickPayListJson.getQuickPayList());
            } else {
                Log.e(TAG, "Failed to get quick pay list ...");
            }
        }
    }

    /**
     * Shows exactly one of the two address areas, depending on whether an address id has been
     * loaded.
     */
    private void checkAddressAreaStatus() {
        if (mSelectedAddressId > 0) {
            mAddNewAddressArea.setVisibility(View.GONE);
            mSelectedAddressArea.setVisibility(View.VISIBLE);
        } else {
            mAddNewAddressArea.setVisibility(View.VISIBLE);
            mSelectedAddressArea.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the id and views only for a valid reply that carries an address. Otherwise
     * mSelectedAddressId keeps its earlier value, 0 on first load.
     */
    private void loadAddressInfo(ShippingAddressJson shippingAddressJson) {
        if (shippingAddressJson.isValid()) {
            ShippingAddress address = shippingAddressJson.getAddress();
            if (address != null) {
                mSelectedAddressId = address.id;
                if (mAddressName != null) {
                    mAddressName.setText(address.getUserName());
                }
                if (mAddress12 != null) {
                    mAddress12.setText(address.getAddress());
                }
                if (mAddressCountrySummary != null) {
                    mAddressCountrySummary.setText(address.getCountrySummary());
                }
                if (mAddressPhone != null) {
                    mAddressPhone.setText(address.userPhone);
                }
            }
        }
    }

    /**
     * The panel is shown with the count and text from a valid reply and hidden otherwise. A failed
     * request only logs.
     */
    private class GetPayIndicatorRequestListener implements RequestListener<GetPayIndicatorJson> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.e(TAG, "Failed to get pay indicator ...");
        }

        @Override
        public void onRequestSuccess(GetPayIndicatorJson getPayIndicatorJson) {
            if (getPayIndicatorJson.isValid()) {
                mPayIndicatorArea.setVisibility(View.VISIBLE);
                mPayIndicatorCount.setText(String.valueOf(getPayIndicatorJson.getCount()));
                mPayIndicatorContent.setText(getPayIndicatorJson.getIndicator());
            } else {
                mPayIndicatorArea.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStart() {
        // The manager is started before any request that onResume sends, because onStart always
        // runs before onResume.
        mSpiceManager.start(this);
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        // Stopping the manager here ends request callbacks while the screen is not visible; the
        // next onStart starts it again.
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
        // The address and, until it loads, the card list are requested on every resume, including
        // the return from the address screens.
        refreshSelectedAddress();
    }

}
