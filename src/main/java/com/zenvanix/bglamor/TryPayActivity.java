/*
 * Runs checkout for one order. The price and order id come from the starting intent. Click
 * handlers record the chosen method in shared fields: mSelectedPaymentName, mIsQuickPayCard and
 * the mQuickPay* card fields. The pay button reads those fields in applyPay and starts a chain of
 * asynchronous RoboSpice requests and GarnoDex form calls. Each listener in the chain hides the
 * loading dialog and then either starts the next step or ends the screen through showPaySuccess or
 * showPayFailure. The SpiceManager is started in onStart and told to stop in onStop, and onResume
 * fetches the saved-card list until one valid reply has been loaded.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.garnodex.GarnoDex;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.zenvanix.bglamor.adapter.QiwiCountryPrefixAdapter;
import com.zenvanix.bglamor.adapter.QuickPayAdapter;
import com.zenvanix.bglamor.api.json.ApplyPayJson;
import com.zenvanix.bglamor.api.json.ApplyQuickPayJson;
import com.zenvanix.bglamor.api.json.GetPayIndicatorJson;
import com.zenvanix.bglamor.api.json.QuickPayJson;
import com.zenvanix.bglamor.api.json.QuickPayListJson;
import com.zenvanix.bglamor.api.json.StatusJson;
import com.zenvanix.bglamor.api.request.AddQuickPayAndPayRequest;
import com.zenvanix.bglamor.api.request.ApplyPayRequest;
import com.zenvanix.bglamor.api.request.ApplyQuickPayRequest;
import com.zenvanix.bglamor.api.request.GetPayIndicatorRequest;
import com.zenvanix.bglamor.api.request.GetQuickPayListRequest;
import com.zenvanix.bglamor.api.request.QuickPayRequest;
import com.zenvanix.bglamor.api.service.BglamorService;
import com.zenvanix.bglamor.bean.QiwiCountryPrefix;
import com.zenvanix.bglamor.bean.QuickPayResult;
import com.zenvanix.bglamor.model.PayInfo;
import com.zenvanix.bglamor.model.QuickPay;
import com.zenvanix.bglamor.util.Constants;
import com.zenvanix.bglamor.util.Setting;
import com.zenvanix.bglamor.util.Utils;
import com.zenvanix.bglamor.view.LBActionBar;
import com.zenvanix.bglamor.view.ListViewForScrollView;
import com.zenvanix.bglamor.view.RecyclerImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checkout screen for one order. There are three payment paths. A saved card goes through a
 * confirm dialog and then QuickPayRequest. A new credit card goes through ApplyQuickPayRequest,
 * then the GarnoDex quick-pay form, then AddQuickPayAndPayRequest. Qiwi and Yandex go through
 * ApplyPayRequest and then the GarnoDex form. Every path ends in PaySuccessActivity or
 * PayFailureActivity.
 */
public class TryPayActivity extends Activity implements OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Tag for every Log.e call in this activity, including the ones in the inner listener classes.
     */
    private String TAG = TryPayActivity.class.getSimpleName();

    private TextView mOrderTotal;

    /**
     * Pay button; onClick routes it to tryPay.
     */
    private TextView mTryPayBtn;

    /**
     * Tapping the area selects the method; the matching indicator marks the choice by being set
     * disabled while the other indicators are enabled.
     */
    private View mCreditCardArea;
    private View mCreditCardIndicator;

    private View mQiwiArea;
    private View mQiwiIndicator;

    /**
     * Qiwi account row; onClick shows it only while Qiwi is chosen, and onItemClick hides it.
     */
    private View mQiwiAccountArea;

    private View mYandexArea;
    private View mYandexIndicator;

    /**
     * Qiwi account text. checkPaymentStatus requires it when Qiwi is chosen, and startGarnoDex
     * sends it as pay_userName.
     */
    private EditText mQiwiAccountContent;

    /**
     * Pay indicator views, filled by GetPayIndicatorRequestListener and shown only when its reply
     * is valid.
     */
    private View mPayIndicatorArea;
    private TextView mPayIndicatorCount;
    private TextView mPayIndicatorContent;

    private Spinner mQiwiDownSpinner;

    /**
     * Filled in initQiwiDownList with exactly two entries; the spinner's position is used as an
     * index into this list.
     */
    private ArrayList<QiwiCountryPrefix> mQiwiCountryPrefixs = new ArrayList<QiwiCountryPrefix>();

    /**
     * Starts as "+7", which is the first spinner entry. The spinner selection replaces it, and
     * startGarnoDex sends it as pay_countryCode only for Qiwi.
     */
    private String mSelectedQiwiCountryPrefix = "+7";

    /**
     * Must be exactly "Credit Card", "Qiwi" or "Yandex". The strings are compared in
     * checkPaymentStatus and applyPay, and sent to GarnoDex as "methods".
     */
    private String mSelectedPaymentName = "Credit Card";

    private LayoutInflater mLayoutInflater;

    /**
     * Displayed price string from the "need_pay_price" extra. It is shown in the header and the
     * confirm dialog, passed on to the success and failure screens, and turned into a double for
     * the AppsFlyer revenue.
     */
    private String mTotalPrice;

    /**
     * Width from Utils.getCustomDialogWidth, applied to the confirm dialog window in
     * showPayConfirmDialog.
     */
    private int mCustomDialogWidth;

    /**
     * Order id from the "order_ids" extra; every payment request receives it wrapped by
     * getOrderIdsJsonStr.
     */
    private String mOrderId;

    /**
     * Details of the chosen saved card, written by onItemClick and nulled by
     * lostFocusFromQuickPay. The card number is shown in the confirm dialog, and mQuickPayId is
     * sent by QuickPayRequest.
     */
    private String mQuickPayCardNumber;
    private String mQuickPayId;
    private String mQuickPayUserId;

    /**
     * True while a saved card is chosen. applyPay then opens the confirm dialog instead of a
     * request, and getTrackPaymentName reports "QuickPay Card".
     */
    private boolean mIsQuickPayCard = false;

    /**
     * Set only by a valid list reply. After a failure or an invalid reply, the next onResume
     * fetches the list again; after a valid reply it never does.
     */
    private boolean quickPayListLoaded = false;

    /**
     * One loading dialog is built in initViews and reused by every showLoading and hideLoading;
     * mRunGirlDrawable is the running animation inside it.
     */
    private Dialog mLoadingDialog;
    private ImageView mRunGirl;
    private AnimationDrawable mRunGirlDrawable;

    /**
     * Saved-card section; loadQuickPayList hides it when the server returns no cards.
     */
    private View mQuickPayListArea;

    private ListViewForScrollView mQuickPayList;

    private QuickPayAdapter mQuickPayAdapter;

    /**
     * Backing list handed to mQuickPayAdapter. onItemClick reads the tapped card from it by
     * position, so it relies on the adapter keeping its items here.
     */
    private ArrayList<QuickPay> mQuickPays = new ArrayList<QuickPay>();

    /**
     * Runs every server request of this screen against BglamorService. The pay indicator uses a
     * cache duration of Constants.HALF_DAY, and all payment and list requests pass -1L.
     */
    private SpiceManager mSpiceManager = new SpiceManager(
            BglamorService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getStringExtra yields null for a missing extra, so both fields stay null if the caller
        // omits "need_pay_price" or "order_ids".
        Intent intent = getIntent();
        mTotalPrice = intent.getStringExtra("need_pay_price");
        mOrderId = intent.getStringExtra("order_ids");

        // Android requires window features to be requested before setContentView, so this call has
        // to stay above the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.try_pay);

        LBActionBar actionBar = (LBActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(R.string.try_pay_actionbar_title);
        // The back arrow is added to the left panel, but the click listener sits on the whole
        // panel, so any tap in that panel goes back.
        View backAction = new RecyclerImageView(this);
        backAction.setBackgroundResource(R.drawable.navigationbar_back);
        int wh = (int) getResources().getDimension(
                R.dimen.lb_action_bar_action_btn_wh);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(wh, wh);
        LinearLayout leftPanel = actionBar.getPanelLeft();
        leftPanel.addView(backAction, params);
        leftPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // initViews must run first, because setListeners and initData use the views it finds.
        initViews();
        setListeners();
        initQiwiDownList();
        initData();

        FlurryAgent.onPageView();
    }

    private void initData() {
        if (mOrderTotal != null) {
            mOrderTotal.setText(mTotalPrice);
        }
        // The request runs asynchronously; the indicator area changes only when its listener
        // answers.
        initPayIndicator();
    }

    private void initPayIndicator() {
        // cached for 12 hours
        mSpiceManager.execute(new GetPayIndicatorRequest(), "get_pay_indicator", Constants.HALF_DAY, new GetPayIndicatorRequestListener());
    }

    private void initViews() {
        // LoadingDialog style with the run_girl layout; mRunGirl is looked up inside the dialog,
        // not in the activity layout.
        mLoadingDialog = new Dialog(TryPayActivity.this, R.style.LoadingDialog);
        mLoadingDialog.setContentView(R.layout.run_girl);
        mRunGirl = (ImageView) mLoadingDialog.findViewById(R.id.run_girl);
        mOrderTotal = (TextView) findViewById(R.id.order_total);
        mTryPayBtn = (TextView) findViewById(R.id.try_pay_btn);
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
        // The adapter and onItemClick share mQuickPays as their item list.
        mQuickPayAdapter = new QuickPayAdapter(this, R.layout.quick_pay_item, mQuickPays);
        mQuickPayList.setAdapter(mQuickPayAdapter);

        mCustomDialogWidth = Utils.getCustomDialogWidth(this);
        mLayoutInflater = getLayoutInflater();
    }

    private void setListeners() {
        mTryPayBtn.setOnClickListener(this);
        mCreditCardArea.setOnClickListener(this);
        mQiwiArea.setOnClickListener(this);
        mYandexArea.setOnClickListener(this);
        mQuickPayList.setOnItemClickListener(this);
    }

    /**
     * Makes the tapped saved card the payment choice. All cards are re-enabled first and then only
     * the tapped one is disabled: tapping position 1 of three cards leaves cards 0 and 2 enabled
     * and card 1 disabled. mSelectedPaymentName is set to "Credit Card", but all three method
     * indicators are enabled, so none of them shows as chosen. Positions outside the list and null
     * items are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0 && position < mQuickPays.size()) {
            QuickPay quickPay = mQuickPays.get(position);
            if (quickPay != null) {

                clearQuickPayEnableStatus(mQuickPays);

                mIsQuickPayCard = true;
                mQuickPayId = quickPay.quickpayId;
                mQuickPayCardNumber = quickPay.cardNumber;
                mQuickPayUserId = quickPay.userId;

                quickPay.enabled = false;

                mQuickPayAdapter.notifyDataSetChanged();

                mSelectedPaymentName = "Credit Card";
                mCreditCardIndicator.setEnabled(true);
                mQiwiIndicator.setEnabled(true);
                mYandexIndicator.setEnabled(true);

                mQiwiAccountArea.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null list is ignored; otherwise every card's enabled flag is reset to true.
     */
    private void clearQuickPayEnableStatus(ArrayList<QuickPay> quickPays) {
        if (quickPays != null) {
            for (QuickPay quickPay : quickPays) {
                quickPay.enabled = true;
            }
        }
    }

    /**
     * Drops a saved-card choice. The card fields and list state are cleared only when a card was
     * chosen, and the flag is reset in every case.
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

    /**
     * Each method area first drops any saved card, then marks itself by disabling its own
     * indicator and enabling the other two. Only Qiwi shows the account row.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.credit_card_area:
                lostFocusFromQuickPay();

                mSelectedPaymentName = "Credit Card";
                mCreditCardIndicator.setEnabled(false);
                mQiwiIndicator.setEnabled(true);
                mYandexIndicator.setEnabled(true);

                mQiwiAccountArea.setVisibility(View.GONE);
                break;
            case R.id.qiwi_area:
                lostFocusFromQuickPay();

                mSelectedPaymentName = "Qiwi";
                mCreditCardIndicator.setEnabled(true);
                mQiwiIndicator.setEnabled(false);
                mYandexIndicator.setEnabled(true);

                mQiwiAccountArea.setVisibility(View.VISIBLE);
                break;
            case R.id.yandex_area:
                lostFocusFromQuickPay();

                mSelectedPaymentName = "Yandex";
                mCreditCardIndicator.setEnabled(true);
                mQiwiIndicator.setEnabled(true);
                mYandexIndicator.setEnabled(false);

                mQiwiAccountArea.setVisibility(View.GONE);
                break;
            case R.id.try_pay_btn:
                tryPay();
                break;
        }
    }

    /**
     * Nothing is sent when validation fails; checkPaymentStatus has already shown the toast.
     */
    private void tryPay() {
        if (checkPaymentStatus()) {
            applyPay();
        }
    }

    /**
     * Only Qiwi is checked: when Utils.isTrimNotEmpty rejects the account text, a toast is shown
     * and false is returned. "Credit Card" and "Yandex" always pass.
     */
    private boolean checkPaymentStatus() {
        boolean result = true;
        if ("Qiwi".equals(mSelectedPaymentName)) {
            String qiwiAccountContent = getTextValue(mQiwiAccountContent
                    .getText());
            if (!Utils.isTrimNotEmpty(qiwiAccountContent)) {
                Utils.showToast(this, R.string.please_input_your_qiwi_account);
                result = false;
            }
        }
        return result;
    }

    /**
     * Null-tolerant toString for EditText contents.
     */
    private String getTextValue(CharSequence charSequence) {
        return charSequence != null ? charSequence.toString() : null;
    }

    /**
     * Wraps the id string in square brackets without escaping, so "123" becomes "[123]" and
     * "12,13" becomes "[12,13]".
     */
    private String getOrderIdsJsonStr(String orderId) {
        return "[" + orderId + "]";
    }

    /**
     * With a saved card, this only opens the confirm dialog, and the request waits for the confirm
     * button. Otherwise the loading dialog is shown before the request, and each listener hides
     * it. "Credit Card" goes to apply_quick_pay; any other name, meaning Qiwi or Yandex, goes to
     * apply_pay.
     */
    private void applyPay() {
        if (mIsQuickPayCard) {
            showPayConfirmDialog();
        } else {
            showLoading();
            if ("Credit Card".equals(mSelectedPaymentName)) {
                mSpiceManager.execute(new ApplyQuickPayRequest(getOrderIdsJsonStr(mOrderId)), "apply_quick_pay", -1L, new ApplyQuickPayRequestListener(mOrderId));
            } else {
                mSpiceManager.execute(new ApplyPayRequest(getOrderIdsJsonStr(mOrderId)), "apply_pay", -1L, new ApplyPayRequestListener(mOrderId));
            }

            FlurryAgent.logEvent("Click_TryPay");
        }
    }


    /**
     * Builds the saved-card confirm dialog showing the price, the card number and a card-brand
     * image.
     */
    private void showPayConfirmDialog() {
        LinearLayout actionDialogLayout = (LinearLayout) mLayoutInflater
                .inflate(R.layout.dialog_pay, null);

        Dialog actionDialog;
        // AlertDialog.Builder(Context, int) exists only from API 11, so API 10 and below get the
        // unthemed builder.
        if (Build.VERSION.SDK_INT > 10) {
            actionDialog = new AlertDialog.Builder(this, R.style.CustomDialog)
                    .create();
        } else {
            actionDialog = new AlertDialog.Builder(this).create();
        }
        // show() comes before setContentView because the AlertDialog installs its own content when
        // first shown, which would replace a layout set earlier.
        actionDialog.show();
        Window actionDialogWindow = actionDialog.getWindow();
        actionDialogWindow.setContentView(actionDialogLayout);

        WindowManager.LayoutParams actionDialogLayoutParams = actionDialogWindow
                .getAttributes();
        // The width is changed through a copy of the window attributes, which then has to be
        // written back with setAttributes.
        actionDialogLayoutParams.width = mCustomDialogWidth;
        actionDialogWindow.setAttributes(actionDialogLayoutParams);

        TextView payPrice = (TextView) actionDialogLayout
                .findViewById(R.id.dialog_pay_price);
        payPrice.setText(mTotalPrice);

        TextView cardNumber = (TextView) actionDialogLayout
                .findViewById(R.id.dialog_pay_card_number);
        cardNumber.setText(mQuickPayCardNumber);

        ImageView cardImage = (ImageView) actionDialogLayout
                .findViewById(R.id.dialog_pay_card_image);
        // Utils.getCardType codes 1 and 2 select the visa and master_card drawables; any other
        // code falls back to the generic credit_card image.
        int cardType = Utils.getCardType(mQuickPayCardNumber);
        switch (cardType) {
            case 1:
                Utils.setImage(this, cardImage, R.drawable.visa);
                break;
            case 2:
                Utils.setImage(this, cardImage, R.drawable.master_card);
                break;
            default:
                Utils.setImage(this, cardImage, R.drawable.credit_card);
                break;
        }

        TextView btnCancel = (TextView) actionDialogLayout
                .findViewById(R.id.dialog_cancel);
        // The final copy lets both anonymous listeners dismiss this dialog.
        final Dialog dialog = actionDialog;
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView btnOK = (TextView) actionDialogLayout
                .findViewById(R.id.dialog_confirm);
        // On confirm, the dialog closes before the loading dialog opens. mQuickPayId and mOrderId
        // are read at click time, so a card picked before the click is the one charged.
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                showLoading();
                mSpiceManager.execute(new QuickPayRequest(mQuickPayId, getOrderIdsJsonStr(mOrderId)), "quick_pay", -1L, new QuickPayRequestListener(mOrderId));

                FlurryAgent.logEvent("Click_TryPay");
            }
        });
    }

    /**
     * New-card path: the GarnoDex singleton is configured with the account, terminal and secure
     * code from the server's PayInfo, with test mode off. Unlike startGarnoDex, "methods" comes
     * from the server's PayInfo and not from mSelectedPaymentName, and no noticeUrl is sent.
     */
    private void startGarnoDexQuickPay(PayInfo payInfo, String orderIds) {
        GarnoDex garnoDex = GarnoDex.getInstance();
        garnoDex.setContext(this);

        garnoDex.setAccount(payInfo.account);
        garnoDex.setTerminal(payInfo.terminal);
        garnoDex.setSecureCode(payInfo.secureCode);

        garnoDex.setTestMode(false);

        Map<String, String> reqInfo = new HashMap<String, String>();
        reqInfo.put("signValue", payInfo.signValue);
        // Asks GarnoDex to return the stored card details. BGQuickGarnoDexListener passes them to
        // addQuickPayAndPay.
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
        // A blank billing email from the server is replaced by the email stored in Setting.
        reqInfo.put("billing_email", getBillingEmail(payInfo.billing_email));
        reqInfo.put("billing_phone", payInfo.billing_phone);
        reqInfo.put("billing_country", payInfo.billing_country);
        reqInfo.put("billing_state", payInfo.billing_state);
        reqInfo.put("billing_city", payInfo.billing_city);
        reqInfo.put("billing_address", payInfo.billing_address);
        reqInfo.put("billing_zip", payInfo.billing_zip);

        // The result goes to BGQuickGarnoDexListener, which keeps the order ids for the follow-up
        // request.
        garnoDex.startPayWithParams(reqInfo, new BGQuickGarnoDexListener(orderIds));
    }

    /**
     * Accepts only an ArrayList whose first element is a HashMap, and converts that map with
     * Utils.mapToObject. Null, an empty list, any other shape, or an exception during conversion
     * all log an error and return null.
     */
    private QuickPayResult getQuickPayResult(Object garnoDexRespInfo) {
        try {
            if (garnoDexRespInfo != null && garnoDexRespInfo instanceof ArrayList) {
                ArrayList resultList = (ArrayList) garnoDexRespInfo;
                if (resultList.size() > 0) {
                    Object mapObject = resultList.get(0);
                    if (mapObject != null && mapObject instanceof HashMap) {
                        mapObject = (HashMap) mapObject;
                        return Utils.mapToObject((Map) mapObject, QuickPayResult.class);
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
     * Last step of the new-card path. A null result fails with step "QuickPayInfoNull", and one
     * rejected by isValid fails with "QuickPayInfoInvalid". A valid result sends its quickpay_id
     * and card_number together with the wrapped order ids.
     */
    private void addQuickPayAndPay(Object garnoDexRespInfo, String orderIds) {
        QuickPayResult quickPayResult = getQuickPayResult(garnoDexRespInfo);
        if (quickPayResult != null) {
            if (quickPayResult.isValid()) {
                showLoading();
                mSpiceManager.execute(new AddQuickPayAndPayRequest(quickPayResult.quickpay_id, quickPayResult.card_number, getOrderIdsJsonStr(orderIds)), "add_quick_pay", -1L, new AddQuickPayAndPayRequestListener(orderIds));
            } else {
                Log.e(TAG, "Invalid quick pay result info from ocean quick pay ... ");
                showPayFailure(orderIds, "QuickPayInfoInvalid");
            }
        } else {
            showPayFailure(orderIds, "QuickPayInfoNull");
        }
    }

    /**
     * Qiwi and Yandex path; "Credit Card" never reaches here, because applyPay routes it to
     * apply_quick_pay. "methods" is mSelectedPaymentName. For Qiwi, the account text and country
     * prefix are read now, at form launch, not when validated.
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
        if ("Qiwi".equals(mSelectedPaymentName)) {
            reqInfo.put("pay_userName", getTextValue(mQiwiAccountContent.getText()));
            reqInfo.put("pay_countryCode", mSelectedQiwiCountryPrefix);
        }

        garnoDex.startPayWithParams(reqInfo, new BGGarnoDexListener(orderIds));
    }

    /**
     * Returns the stored billing email when the given one is null or blank by
     * Utils.isTrimNotEmpty, else the given email.
     */
    private String getBillingEmail(String email) {
        return !Utils.isTrimNotEmpty(email) ? Setting.getBillingEmail() : email;
    }

    /**
     * Logs the purchase to Flurry under the payment name and to AppsFlyer with revenue from
     * mTotalPrice; the currency is always "RUB".
     */
    private void trackPurchaseEvent() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("Name", getTrackPaymentName());
        FlurryAgent.logEvent("Complete_PurchaseInTryPay", params);

        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue", Utils.currencyPriceToDouble(mTotalPrice));
        eventValue.put("af_currency", "RUB");
        AppsFlyerLib.trackEvent(this, "af_purchase", eventValue);
    }

    private String getTrackPaymentName() {
        return mIsQuickPayCard ? "QuickPay Card" : mSelectedPaymentName;
    }

    /**
     * Both outcomes set result 2000, so a caller cannot tell success from failure by the result
     * code. finish() only schedules the close, so the lines after it still run: the next screen
     * starts and the event is logged.
     */
    private void showPaySuccess(String orderIds, boolean setPaying) {
        setResult(2000);
        finish();
        Intent intent = new Intent(this, PaySuccessActivity.class);
        intent.putExtra("order_price", mTotalPrice);
        // True only after an GarnoDex form payment. The saved-card and add-card paths pass false,
        // since the server request already reported OK.
        intent.putExtra("order_set_paying", setPaying);
        intent.putExtra("order_ids", orderIds);
        startActivity(intent);
        trackPurchaseEvent();
    }

    /**
     * step names the stage that failed, such as "ApplyPayFail", and goes only to the Flurry event;
     * the failure screen gets the order ids and price.
     */
    private void showPayFailure(String orderIds, String step) {
        setResult(2000);
        finish();
        Intent intent = new Intent(this, PayFailureActivity.class);
        intent.putExtra("order_ids", orderIds);
        intent.putExtra("need_pay_price", mTotalPrice);
        startActivity(intent);
        trackPayFailureEvent(step);
    }

    private void trackPayFailureEvent(String step) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Step", step);
        FlurryAgent.logEvent("PayFailure", params);
    }

    /**
     * Adds "+7" and "+380" in that order, so spinner positions 0 and 1 map to them. A selection
     * inside that range updates mSelectedQiwiCountryPrefix.
     */
    private void initQiwiDownList() {
        mQiwiDownSpinner = (Spinner) findViewById(R.id.qiwi_account_prefix);
        mQiwiCountryPrefixs.add(new QiwiCountryPrefix("+7",
                R.drawable.russia_flag));
        mQiwiCountryPrefixs.add(new QiwiCountryPrefix("+380",
                R.drawable.ukraine_flag));

        QiwiCountryPrefixAdapter adapter = new QiwiCountryPrefixAdapter(this, R.layout.qiwi_country_prefix_item, mQiwiCountryPrefixs);

        mQiwiDownSpinner.setAdapter(adapter);

        mQiwiDownSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        if (position >= 0
                                && position < mQiwiCountryPrefixs.size()) {
                            QiwiCountryPrefix qiwiCountryPrefix = mQiwiCountryPrefixs
                                    .get(position);
                            if (qiwiCountryPrefix != null) {
                                mSelectedQiwiCountryPrefix = qiwiCountryPrefix
                                        .getCountryPrefix();
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
    }

    /**
     * Requires run_girl's background to be an AnimationDrawable; any other background type makes
     * the cast throw.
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
     * Stops the animation and dismisses the dialog only if it is showing, so an extra call does
     * nothing.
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
     * Called from every onResume; it becomes a no-op once a valid list has loaded.
     */
    private void refreshQuickPayList() {
        if (!quickPayListLoaded) {
            showLoading();
            mSpiceManager.execute(new GetQuickPayListRequest(), "quick_pay_list", -1L, new GetQuickPayListRequestListener());
        }
    }

    /**
     * Converts each JSON entry to a QuickPay, shows the section only when there is at least one
     * card, and replaces the adapter's contents. The add loop is the path for API 10 and below,
     * where addAll is not used.
     */
    private void loadQuickPayList(QuickPayJson.List quickPayList) {
        List<QuickPay> quickPays = new ArrayList<QuickPay>();

        for (QuickPayJson quickPayJson : quickPayList) {
            quickPays.add(quickPayJson.toQuickPay());
        }

        boolean hasQuickPayCard = quickPays.size() > 0 ? true : false;

        if (hasQuickPayCard) {
            mQuickPayListArea.setVisibility(View.VISIBLE);
        } else {
            mQuickPayListArea.setVisibility(View.GONE);
        }

        mQuickPayAdapter.clear();

        if (Build.VERSION.SDK_INT > 10) {
            mQuickPayAdapter.addAll(quickPays);
        } else {
            for (QuickPay quickPay : quickPays) {
                mQuickPayAdapter.add(quickPay);
            }
        }

        mQuickPayAdapter.notifyDataSetChanged();

        // With cards present the first card becomes the default choice; with none, the current
        // method selection is left as it is.
        if (hasQuickPayCard) {
            selectFirstQuickPayCard();
        }
    }

    /**
     * Posting delays the click until the queued list update has been handled. performItemClick
     * then reaches onItemClick with position 0, the same as a tap on the first card.
     */
    private void selectFirstQuickPayCard() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mQuickPayList.performItemClick(mQuickPayList.getAdapter().getView(
                                0, null, null), 0, mQuickPayList.getAdapter().getItemId(0));
            }
        });
    }

    /**
     * Hides the loading dialog on every reply. Only a valid reply sets quickPayListLoaded, so
     * failures are fetched again on the next resume.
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
     * Result of the Qiwi or Yandex form. An error fails with step "GarnoDexFail"; otherwise
     * showPaySuccess is called with setPaying true.
     */
    private class BGGarnoDexListener implements GarnoDex.GarnoDexListener {

        private String orderIds;

        public BGGarnoDexListener(String orderIds) {
            this.orderIds = orderIds;
        }

        @Override
        public void onResult(Object garnoDexRespInfo, boolean error, Map<String, Object> errorInfo) {
            if (error) {
                showPayFailure(orderIds, "GarnoDexFail");
            } else {
                // A reply from the GarnoDex form without an error counts as paid; errorInfo is not
                // read.
                showPaySuccess(orderIds, true);
            }
        }
    }

    /**
     * First reply on the Qiwi or Yandex path. The loading dialog is hidden before the GarnoDex
     * form starts, and a failed or invalid reply ends on the failure screen.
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
     * Final server reply on the new-card path; only isOK leads to success, with setPaying false.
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
     * Result of the new-card form. An error fails with step "GetQuickPayInfoFail"; otherwise the
     * returned data goes to addQuickPayAndPay.
     */
    private class BGQuickGarnoDexListener implements GarnoDex.GarnoDexListener {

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
     * First reply on the new-card path; a valid reply opens the quick-pay form with the server's
     * PayInfo.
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
     * Only reply on the saved-card path; isOK leads straight to success without any form.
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
     * On a valid reply it shows the count and indicator text, on an invalid one it hides the area,
     * and a failure only logs and leaves the area as it was.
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
        // The SpiceManager is started before super.onStart, so it runs whenever the activity is
        // started.
        mSpiceManager.start(this);
        super.onStart();

        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        // shouldStop pairs with start in onStart; once stopped, the manager is started again on
        // the next onStart.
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

        // Runs on every resume, including the first one after onCreate, which is where the
        // saved-card list is first requested.
        refreshQuickPayList();
    }
}
