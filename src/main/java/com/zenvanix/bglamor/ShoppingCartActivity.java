/*
 * Shows the user's shopping cart: it loads the cart from the server through a RoboSpice
 * SpiceManager, fills a pull-to-refresh list and keeps the total, savings and buy-button footer in
 * step with the items. The list mCartItems is shared state: it is handed to the adapter, and the
 * request listeners edit or reread it before calling reCalculateSummary and checkBuyBtnStatus.
 * Quantity changes and deletions come in through the public updateCartItemAmount and
 * deleteSkuFromCart, and each sends a request whose listener refreshes the footer. Buying starts
 * PlaceOrderActivity for a result, which either closes the cart or marks the failing items. The
 * SpiceManager is started in onStart and asked to stop in onStop.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.zenvanix.bglamor.adapter.CartItemAdapter;
import com.zenvanix.bglamor.api.json.CartItemJson;
import com.zenvanix.bglamor.api.json.CartItemListJson;
import com.zenvanix.bglamor.api.request.DeleteSkuFromCartRequest;
import com.zenvanix.bglamor.api.request.GetCartItemListRequest;
import com.zenvanix.bglamor.api.request.UpdateSkuQuantityRequest;
import com.zenvanix.bglamor.api.service.BglamorService;
import com.zenvanix.bglamor.model.CartItem;
import com.zenvanix.bglamor.model.OrderResultMessage;
import com.zenvanix.bglamor.util.Constants;
import com.zenvanix.bglamor.util.Utils;
import com.zenvanix.bglamor.view.LBActionBar;
import com.zenvanix.bglamor.view.RecyclerImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCartActivity extends Activity implements PullToRefreshBase.OnRefreshListener<ListView>,
        View.OnClickListener {

    private final String TAG = ShoppingCartActivity.class.getSimpleName();

    private LayoutInflater mLayoutInflater;

    private TextView mBuyBtn;

    private TextView mTotalPrice;

    private TextView mSavedPrice;

    private Dialog mLoadingDialog;

    private SpiceManager mSpiceManager;

    private ListView mCartItemList;

    private CartItemAdapter mCartItemAdapter;

    private ImageView mRunGirl;

    private AnimationDrawable mRunGirlDrawable;

    private PullToRefreshListView mPullToRefreshListView;

    private View mNoCartItemView;

    private TextView mCartStartShopping;

    private TextView mCartMyOrders;

    private View mCartFooterDivider;

    private View mCartFooter;

    private int mCustomDialogWidth;

    /**
     * Default label used until the first successful load replaces it with the server's currency.
     */
    private String mCurrency = "руб.";

    /**
     * Formatted discounted total from the last non-empty reCalculateSummary; passed to
     * PlaceOrderActivity as "subtotal".
     */
    private String mTotalPriceStr;

    private String mShippingPriceStr;

    /**
     * Picks the formatting branch in reCalculateSummary: the ruble layout puts the currency after
     * the number, the other puts it before.
     */
    private int mCurrencyType;

    /**
     * Backing list given to the adapter in onCreate; deleteCartItem, the summary, the id list and
     * the buy-button check all read or edit it directly rather than going through the adapter.
     */
    private List<CartItem> mCartItems = new ArrayList<CartItem>();

    public ShoppingCartActivity() {
        // Created in the constructor so it exists before onCreate queues the first request; it
        // only runs while started between onStart and onStop.
        mSpiceManager = new SpiceManager(BglamorService.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.shopping_cart);

        LBActionBar actionBar = (LBActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(R.string.shopping_cart_actionbar_title);

        RecyclerImageView backAction = new RecyclerImageView(this);
        backAction.setBackgroundResource(R.drawable.navigationbar_back);
        int wh = (int) getResources().getDimension(R.dimen.lb_action_bar_action_btn_wh);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(wh, wh);
        LinearLayout leftPanel = actionBar.getPanelLeft();
        leftPanel.addView(backAction, params);
        // The click listener is on the whole left panel, not only the arrow image, so the panel's
        // full area acts as the back button.
        leftPanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Cached once and reused as the window width of every delete-confirmation dialog.
        mCustomDialogWidth = Utils.getCustomDialogWidth(this);

        mLayoutInflater = getLayoutInflater();
        mLoadingDialog = new Dialog(this, R.style.LoadingDialog);
        mLoadingDialog.setContentView(R.layout.run_girl);
        mRunGirl = (ImageView) mLoadingDialog.findViewById(R.id.run_girl);

        mBuyBtn = (TextView) findViewById(R.id.cart_buy);
        mTotalPrice = (TextView) findViewById(R.id.cart_total);
        mSavedPrice = (TextView) findViewById(R.id.cart_save);

        mBuyBtn.setOnClickListener(this);

        mNoCartItemView = findViewById(R.id.no_cart_item_view);
        mCartStartShopping = (TextView) findViewById(R.id.cart_start_shopping);
        mCartMyOrders = (TextView) findViewById(R.id.cart_my_orders);
        mCartStartShopping.setOnClickListener(this);
        mCartMyOrders.setOnClickListener(this);

        mCartFooterDivider = findViewById(R.id.cart_footer_divider);
        mCartFooter = findViewById(R.id.cart_footer);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.cart_item_list);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshListView.setOnRefreshListener(this);
        mCartItemList = mPullToRefreshListView.getRefreshableView();
        // The same mCartItems object is passed in, so changes made here and notified through
        // notifyDataSetChanged show up in the list.
        mCartItemAdapter = new CartItemAdapter(this, R.layout.cart_item, mCartItems);
        mCartItemList.setAdapter(mCartItemAdapter);

        // The dialog is shown only for this first load; pull-to-refresh relies on the list's own
        // indicator, and hideLoading is harmless then because it checks isShowing.
        showLoading();
        // a cache duration of -1 always fetches fresh data
        mSpiceManager.execute(new GetCartItemListRequest(), "get_skus_from_cart", DurationInMillis.ALWAYS_EXPIRED,
            new GetCartItemListRequestListener());
        
        FlurryAgent.onPageView();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Uses the same cache key and expiry as the first load, so a pull always refetches the
        // full cart and replaces the list.
        mSpiceManager.execute(new GetCartItemListRequest(), "get_skus_from_cart", DurationInMillis.ALWAYS_EXPIRED,
            new GetCartItemListRequestListener());
    }

    private void showLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
        if (mRunGirl != null) {
            // Assumes the run_girl layout gives this view an AnimationDrawable background; any
            // other background type would fail the cast.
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

    private void checkBuyBtnStatus() {
        // Runs after every load, failure and deletion, so the view always matches the current
        // list: with items the list and footer show and the buy button is enabled; with none only
        // the empty-cart view with its two shortcuts shows.
        final boolean hasCartItem = mCartItems.size() > 0;
        mBuyBtn.setEnabled(hasCartItem);
        if (hasCartItem) {
            mPullToRefreshListView.setVisibility(View.VISIBLE);
            mNoCartItemView.setVisibility(View.GONE);
            mCartFooterDivider.setVisibility(View.VISIBLE);
            mCartFooter.setVisibility(View.VISIBLE);
        } else {
            mPullToRefreshListView.setVisibility(View.GONE);
            mNoCartItemView.setVisibility(View.VISIBLE);
            mCartFooterDivider.setVisibility(View.GONE);
            mCartFooter.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cart_start_shopping:
            // onBackPressed runs first, so the cart leaves the stack before the next screen opens;
            // pressing back there does not return here.
            onBackPressed();
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.putExtra("select_home_tab", true);
            startActivity(mainIntent);
            FlurryAgent.logEvent("Click_CartStartShopping");
            break;
        case R.id.cart_my_orders:
            onBackPressed();
            Intent myOrdersIntent = new Intent(this, OrderListActivity.class);
            startActivity(myOrdersIntent);
            FlurryAgent.logEvent("Click_CartMyOrders");
            break;
        case R.id.cart_buy:
            // An empty cart gives an empty string, which fails the check below and shows a toast
            // instead of opening checkout.
            String cartItemIds = getCartItemIds();
            if (Utils.isTrimNotEmpty(cartItemIds)) {
                Intent intent = new Intent(this, PlaceOrderActivity.class);
                // Both price strings come from the last reCalculateSummary, so they reflect the
                // quantities held at the moment of the click.
                intent.putExtra("subtotal", mTotalPriceStr);
                intent.putExtra("shipping_price", mShippingPriceStr);
                intent.putExtra("cart_item_ids", cartItemIds);
                // request code for placing an order
                startActivityForResult(intent, Constants.REQUEST_CODE_PLACE_ORDER);
            } else {
                Utils.showToast(this, R.string.please_select_one_item);
            }
            FlurryAgent.logEvent("Click_Buy");
            break;
        default:
            break;
        }
    }

    /**
     * Joins the ids of the cart items with commas in list order, e.g. items with ids 12 and 40
     * give "12,40"; an empty list gives "".
     */
    private String getCartItemIds() {
        StringBuilder sb = new StringBuilder();
        CartItem cartItem;
        for (int i = 0; i < mCartItems.size(); i++) {
            cartItem = mCartItems.get(i);
            if (cartItem != null) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(cartItem.id);
            }
        }
        return sb.toString();
    }

    private void loadCartItemList(CartItemListJson cartItemListJson) {
        // Currency and type are stored before the items so the reCalculateSummary call after this
        // uses the new formatting.
        mCurrency = cartItemListJson.getCurrency();
        mCurrencyType = cartItemListJson.getType();

        List<CartItem> cartItems = new ArrayList<CartItem>();
        for (CartItemJson cartItemJson : cartItemListJson.getCartItems()) {
            cartItems.add(cartItemJson.toCartItem());
        }

        // Clears the old items first, so a reload replaces the list rather than appending to it.
        mCartItemAdapter.clear();
        // AlertDialog.Builder with a theme argument and the framework's bulk addAll both need API
        // 11; the GINGERBREAD_MR1 check (API 10) chooses the older path on earlier devices.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            mCartItemAdapter.addAll(cartItems);
        } else {
            for (CartItem cartItem : cartItems) {
                mCartItemAdapter.add(cartItem);
            }
        }
        mCartItemAdapter.notifyDataSetChanged();
    }

    public void updateCartItemAmount(int skuId, int count) {
        // Only tells the server; the listener recomputes totals from the counts already held in
        // mCartItems and does not change them itself.
        mSpiceManager.execute(new UpdateSkuQuantityRequest(skuId, count), new UpdateSkuQuantityRequestListener());
    }

    public void deleteSkuFromCart(int skuId) {
        showDeleteConfirmDialog(skuId);
    }

    private void showDeleteConfirmDialog(final int skuId) {
        LinearLayout removeItemLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.dialog_remove_item, null);
        final Dialog removeItemDialog;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            removeItemDialog = new AlertDialog.Builder(this, R.style.CustomDialog).create();
        } else {
            removeItemDialog = new AlertDialog.Builder(this).create();
        }
        // The dialog is shown before setContentView because an AlertDialog sets up its own content
        // while showing, which would otherwise replace the custom layout.
        removeItemDialog.show();
        Window removeItemDialogWindow = removeItemDialog.getWindow();
        removeItemDialogWindow.setContentView(removeItemLayout);

        WindowManager.LayoutParams removeItemLayoutParams = removeItemDialogWindow.getAttributes();
        // The width is set through the window attributes after showing so the custom width wins
        // over the theme's default.
        removeItemLayoutParams.width = mCustomDialogWidth;
        removeItemDialogWindow.setAttributes(removeItemLayoutParams);

        TextView btnCancel = (TextView) removeItemLayout.findViewById(R.id.dialog_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeItemDialog.dismiss();
            }
        });

        TextView btnOK = (TextView) removeItemLayout.findViewById(R.id.dialog_confirm);
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Id", String.valueOf(skuId));
                FlurryAgent.logEvent("Click_DeleteFromCart", params);
                // The dialog closes at once, but the item leaves the list only when the server
                // reports success; on failure the list is left unchanged and only a log line is
                // written.
                mSpiceManager.execute(new DeleteSkuFromCartRequest(skuId), new DeleteSkuFromCartRequestListener(skuId));
                removeItemDialog.dismiss();
            }
        });
    }

    private class DeleteSkuFromCartRequestListener implements RequestListener<String> {

        /**
         * Kept because the response arrives later and must know which sku to remove locally.
         */
        private int skuId;

        public DeleteSkuFromCartRequestListener(int skuId) {
            this.skuId = skuId;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.e(TAG, "Failed to delete sku [" + skuId + "] from cart ...");
        }

        @Override
        public void onRequestSuccess(String result) {
            deleteCartItem(skuId);
            // Order matters: the item is removed first so the totals and the empty-cart check both
            // see the shorter list.
            reCalculateSummary();
            checkBuyBtnStatus();
        }

    }

    /**
     * Matches on skuId, not on the cart item id used by the order ids and error messages; only the
     * first match is removed, and an unknown skuId changes nothing.
     */
    private void deleteCartItem(int skuId) {
        int index = -1;
        for (int i = 0; i < mCartItems.size(); i++) {
            if (mCartItems.get(i).skuId == skuId) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            mCartItems.remove(index);
            mCartItemAdapter.notifyDataSetChanged();
        }
    }

    private class UpdateSkuQuantityRequestListener implements RequestListener<String> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.e(TAG, "Failed to update sku quantity ...");
        }

        @Override
        public void onRequestSuccess(String result) {
            reCalculateSummary();
        }
    }

    private void reCalculateSummary() {
        // Sums price times count over all items, e.g. one item with calcPrice 100,
        // calcDiscountPrice 80 and count 2 gives a total of 200 and a discounted total of 160, so
        // 160 is shown as the total and 40 as saved.
        double totalPrice = 0;
        double totalDiscountPrice = 0;
        String zeroPrice;
        if (mCartItems.size() > 0) {
            for (CartItem cartItem : mCartItems) {
                totalPrice += cartItem.calcPrice * cartItem.count;
                totalDiscountPrice += cartItem.calcDiscountPrice * cartItem.count;
            }
            double savedPrice = totalPrice - totalDiscountPrice;
            // currency type 1 is rubles, with the currency sign after the amount
            if (mCurrencyType == Constants.CART_CURRENCY_TYPE_RUB) {
                mTotalPriceStr = Utils.getFormatedRUBDouble(totalDiscountPrice) + " " + mCurrency;
                // Shipping is always formatted as zero here, in the same currency layout as the
                // total.
                mShippingPriceStr = "0" + " " + mCurrency;
                mTotalPrice.setText(mTotalPriceStr);
                mSavedPrice.setText(Utils.getFormatedRUBDouble(savedPrice) + " " + mCurrency);
            } else {
                mTotalPriceStr = mCurrency + Utils.getFormatedUSDDouble(totalDiscountPrice);
                mShippingPriceStr = mCurrency + "0";
                mTotalPrice.setText(mTotalPriceStr);
                mSavedPrice.setText(mCurrency + Utils.getFormatedUSDDouble(savedPrice));
            }
        } else {
            // The empty branch only updates the two labels; the checkout strings keep their last
            // values, and the buy button is disabled by checkBuyBtnStatus then.
            if (mCurrencyType == Constants.CART_CURRENCY_TYPE_RUB) {
                zeroPrice = "0,00" + " " + mCurrency;
            } else {
                zeroPrice = mCurrency + "0.00";
            }
            mTotalPrice.setText(zeroPrice);
            mSavedPrice.setText(zeroPrice);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constants.REQUEST_CODE_PLACE_ORDER) {
            // 1683: some cart items could not be ordered; 2000: order placed
            if (resultCode == Constants.RESULT_CODE_CART_ITEM_ERROR) {
                if (data != null) {
                    // The try block covers both the cast and the marking loop, so a list of the
                    // wrong type, which surfaces as a ClassCastException when its elements are
                    // read, is dropped without touching the cart.
                    Serializable messageList = data.getSerializableExtra("cart_item_error_messages");
                    if (messageList != null) {
                        try {
                            @SuppressWarnings("unchecked")
                            ArrayList<OrderResultMessage> list = (ArrayList<OrderResultMessage>) messageList;
                            refreshCartItemListWithErrorMessages(list);
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                }
            } else if (resultCode == Constants.RESULT_CODE_PLACE_ORDER_SUCCESS) {
                // A placed order closes the cart screen.
                onBackPressed();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void refreshCartItemListWithErrorMessages(ArrayList<OrderResultMessage> messages) {
        // Maps cart item id to status; if two messages share an id, the later one wins.
        HashMap<Integer, Integer> itemMessageMap = new HashMap<Integer, Integer>();
        for (OrderResultMessage orderResultMessage : messages) {
            itemMessageMap.put(orderResultMessage.id, orderResultMessage.status);
        }
        Integer value;
        for (CartItem cartItem : mCartItems) {
            value = itemMessageMap.get(cartItem.id);
            // Statuses of zero or below and unknown codes leave errorHint as it was; hints set
            // earlier are never cleared here, only overwritten.
            if (value != null && value > 0) {
                switch (value) {
                case Constants.CART_ITEM_ERROR_CODE_OFF_SHELF:
                    cartItem.errorHint = getString(R.string.cart_item_off_shelf);
                    break;
                case Constants.CART_ITEM_ERROR_CODE_NOT_ENOUGH_STOCK:
                    cartItem.errorHint = getString(R.string.cart_item_not_enough_stock);
                    break;
                default:
                    break;
                }
            }
        }
        // Only the hints change; items and totals stay as they were, so the footer is not
        // recomputed.
        mCartItemAdapter.notifyDataSetChanged();
    }

    private class GetCartItemListRequestListener implements RequestListener<CartItemListJson> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Even on failure the buy-button check runs, so a failed first load shows the
            // empty-cart view while a failed refresh keeps the items already loaded.
            hideLoading();
            resetRefreshStatus();
            checkBuyBtnStatus();
            if (spiceException instanceof NoNetworkException) {
                showNoNetwork();
            } else {
                showFailed();
            }
        }

        @Override
        public void onRequestSuccess(CartItemListJson cartItemListJson) {
            hideLoading();
            resetRefreshStatus();
            // An invalid response keeps the previous items and totals and shows the failure toast;
            // checkBuyBtnStatus still runs afterwards either way.
            if (cartItemListJson.isValid()) {
                loadCartItemList(cartItemListJson);
                reCalculateSummary();
            } else {
                showFailed();
            }
            checkBuyBtnStatus();
        }

        private void resetRefreshStatus() {
            if (mPullToRefreshListView != null) {
                mPullToRefreshListView.onRefreshComplete();
            }
        }

        private void showFailed() {
            Utils.showToast(ShoppingCartActivity.this, R.string.failed_to_get_cart_item_list);
        }

        private void showNoNetwork() {
            Utils.showToast(ShoppingCartActivity.this, R.string.no_available_network);
        }

    }

    @Override
    protected void onStart() {
        // Started before super.onStart so requests queued in onCreate can run once the activity
        // becomes visible.
        mSpiceManager.start(this);
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        // shouldStop lets the manager wind down when the activity is no longer visible; responses
        // to requests still pending then may not reach these listeners.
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
