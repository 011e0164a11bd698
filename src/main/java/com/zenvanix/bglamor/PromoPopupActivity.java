/*
 * Shows a promotional popup built from two serialized intent extras: a header with title and visit
 * count, one highlighted promo product, and a grid of the other products. onCreate reads the
 * extras, inflates the layout, binds the views, attaches listeners and creates the grid adapter,
 * then fills the views; the adapter must exist before loadData runs. Tapping the highlighted
 * product or a grid cell opens ProductDetailActivity with that product id, logs a Flurry event and
 * closes the popup. The mIsAutoClosed flag, set just before the back navigation, separates these
 * automatic closes from a user dismissing the popup.
 */
package com.zenvanix.bglamor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.zenvanix.bglamor.adapter.PromoProductAdapter;
import com.zenvanix.bglamor.api.json.PopupInfoJson;
import com.zenvanix.bglamor.api.json.PopupJson;
import com.zenvanix.bglamor.util.Utils;
import com.zenvanix.bglamor.view.GridViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PromoPopupActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Header data and the full product list, read from the intent extras "promo_popup" and
     * "promo_popup_info" in initData; either stays null when its extra is missing or cannot be
     * cast.
     */
    private PopupJson mPopup;
    private ArrayList<PopupInfoJson> mPopupInfos;

    /**
     * Non-promo products for the grid; loadData fills this list and then calls
     * notifyDataSetChanged on the adapter built with it.
     */
    private ArrayList<PopupInfoJson> mItems = new ArrayList<>();
    /**
     * The single highlighted product; if several items are flagged as promo, the last one in the
     * list is kept.
     */
    private PopupInfoJson mPromoItem;

    /**
     * Set by closePromoPopup right before onBackPressed; true suppresses the close-click event. A
     * hardware back press leaves it false, so that path is logged as a user close.
     */
    private boolean mIsAutoClosed = false;

    private TextView mPromoTitle;
    private TextView mPromoVisitCount;
    private TextView mPromoVisitTitle;

    private View mPromoSpecialItemArea;
    private ImageView mPromoSpecialItemImage;
    private View mPromoSpecialItemTagBg;
    private TextView mPromoSpecialItemTag;
    private TextView mPromoSpecialItemTitle;
    private TextView mPromoSpecialItemDicountPrice;
    private TextView mPromoSpecialItemPrice;
    private TextView mPromoSpecialItemColorStr;
    private TextView mPromoSpecialItemPromoStr;
    private TextView mPromoSpecialItemGotoBtn;
    private View mPromoItemsArea;
    private GridViewForScrollView mPromoItemsGridView;
    private PromoProductAdapter mAdapter;
    private ImageView mPromoClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the layout is set; if it calls finish, the rest of onCreate still runs,
        // which is why loadData checks its inputs for null.
        initData();

        // The title feature must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.promo_popup);

        initViews();
        // Creates mAdapter, so it must come before loadData, which calls notifyDataSetChanged on
        // it.
        setListeners();

        loadData();

        FlurryAgent.onPageView();
    }

    private void loadData() {
        if (mPopup != null) {
            mPromoTitle.setText(mPopup.getTitle());
            mPromoVisitCount.setText(String.valueOf(mPopup.getVisit()));
            mPromoVisitTitle.setText(mPopup.getVisitTitle());
        }
        // Splits the list: items with isPromo go to mPromoItem and the rest to mItems, skipping
        // null entries. With three items where only the second is promo, the card shows the second
        // and the grid shows the first and third.
        if (mPopupInfos != null) {
            for (PopupInfoJson item : mPopupInfos) {
                if (item != null) {
                    if (item.isPromo()) {
                        mPromoItem = item;
                    } else {
                        mItems.add(item);
                    }
                }
            }
        }
        if (mPromoItem != null) {
            mPromoSpecialItemArea.setVisibility(View.VISIBLE);
            assemblePromoItemInfo(mPromoItem);
        } else {
            mPromoSpecialItemArea.setVisibility(View.GONE);
        }

        // Each area is hidden when it has nothing to show, so a list holding only one promo item
        // shows no grid.
        if (mItems.size() > 0) {
            mPromoItemsArea.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        } else {
            mPromoItemsArea.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the highlighted card; optional texts are hidden rather than left blank when empty or
     * whitespace-only.
     */
    private void assemblePromoItemInfo(PopupInfoJson promoItem) {
        Utils.loadImage(this, mPromoSpecialItemImage, promoItem.getImageBrief());
        String tag = promoItem.getTagStr();
        if (Utils.isTrimNotEmpty(tag)) {
            mPromoSpecialItemTagBg.setVisibility(View.VISIBLE);
            mPromoSpecialItemTag.setVisibility(View.VISIBLE);
            mPromoSpecialItemTag.setText(tag);
            // A negative rotation turns the tag text 45 degrees counterclockwise.
            mPromoSpecialItemTag.setRotation(-45);
        } else {
            mPromoSpecialItemTagBg.setVisibility(View.GONE);
            mPromoSpecialItemTag.setVisibility(View.GONE);
        }
        mPromoSpecialItemTitle.setText(promoItem.getTitle());
        mPromoSpecialItemDicountPrice.setText(promoItem.getDiscountPrice());
        // The original price is shown struck through only when it differs from the discount price:
        // price "20" with discount "15" shows a struck "20"; equal strings hide the view, and a
        // blank price hides it too.
        String oldPrice = promoItem.getPrice();
        if (Utils.isTrimNotEmpty(oldPrice)) {
            if (Utils.equals(oldPrice, promoItem.getDiscountPrice())) {
                mPromoSpecialItemPrice.setText(null);
                mPromoSpecialItemPrice.setVisibility(View.GONE);
            } else {
                SpannableString strikeString = new SpannableString(oldPrice);
                // The span covers the whole string, from 0 to its length; the inclusive flags also
                // extend it over text later inserted at either end.
                strikeString.setSpan(new StrikethroughSpan(), 0, oldPrice.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                mPromoSpecialItemPrice.setText(strikeString);
                mPromoSpecialItemPrice.setVisibility(View.VISIBLE);
            }
        } else {
            mPromoSpecialItemPrice.setVisibility(View.GONE);
        }
        setTextIfHasContent(mPromoSpecialItemColorStr, promoItem.getColorText());
        setTextIfHasContent(mPromoSpecialItemPromoStr, promoItem.getPromoText());
        setTextIfHasContent(mPromoSpecialItemGotoBtn, promoItem.getButtonText());
    }

    /**
     * Shows the view with the text when it has non-whitespace content, otherwise collapses it with
     * GONE so it takes no layout space; the previous text is left in the view in that case.
     */
    private void setTextIfHasContent(TextView view, String text) {
        if (Utils.isTrimNotEmpty(text)) {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        mPromoClose.setOnClickListener(this);
        mPromoSpecialItemArea.setOnClickListener(this);

        // The adapter receives mItems here while the list is still empty; loadData fills it
        // afterwards.
        mAdapter = new PromoProductAdapter(this, R.layout.promo_item, mItems);
        mPromoItemsGridView.setAdapter(mAdapter);
        mPromoItemsGridView.setOnItemClickListener(this);
    }

    /**
     * Records whether this close came from a product tap, then reuses the back-press path so both
     * kinds of close share one finish and logging check.
     */
    private void closePromoPopup(boolean isAutoClosed) {
        mIsAutoClosed = isAutoClosed;
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity; the event is then logged only for
        // closes the user chose.
        super.onBackPressed();

        if (!mIsAutoClosed) {
            FlurryAgent.logEvent("Click_ClosePromoPopup");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.promo_popup_close:
                closePromoPopup(false);
                break;
            case R.id.promo_special_item_area:
                // The area's click listener is attached even when no promo item was found, so this
                // guard keeps a click from reading a null item.
                if (mPromoItem != null) {
                    long id = mPromoItem.getId();
                    Intent intent = new Intent(this, ProductDetailActivity.class);
                    intent.putExtra("product_id", id);
                    startActivity(intent);

                    Map<String, String> params = new HashMap<>();
                    params.put("Id", String.valueOf(id));
                    FlurryAgent.logEvent("Click_ProductOfPromoPopup", params);
                    // Passing true marks the close as automatic, so onBackPressed does not also
                    // log Click_ClosePromoPopup.
                    closePromoPopup(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Bounds check against mItems, the list given to the adapter, so an out-of-range position
        // does nothing.
        if (position >= 0 && position < mItems.size()) {
            PopupInfoJson item = mItems.get(position);
            if (item != null) {
                long pid = item.getId();
                Intent intent = new Intent(this, ProductDetailActivity.class);
                intent.putExtra("product_id", pid);
                startActivity(intent);

                Map<String, String> params = new HashMap<>();
                params.put("Id", String.valueOf(pid));
                FlurryAgent.logEvent("Click_ProductOfPromoPopup", params);
                closePromoPopup(true);
            }
        }
    }

    private void initViews() {
        mPromoClose = (ImageView) findViewById(R.id.promo_popup_close);
        mPromoTitle = (TextView) findViewById(R.id.promo_title);
        mPromoVisitCount = (TextView) findViewById(R.id.promo_visit_count);
        mPromoVisitTitle = (TextView) findViewById(R.id.promo_visit_title);

        mPromoSpecialItemArea = findViewById(R.id.promo_special_item_area);
        mPromoSpecialItemImage = (ImageView) findViewById(R.id.promo_special_item_image);
        mPromoSpecialItemTagBg = findViewById(R.id.item_tag_str_bg);
        mPromoSpecialItemTag = (TextView) findViewById(R.id.item_tag_str);
        mPromoSpecialItemTitle = (TextView) findViewById(R.id.promo_special_item_title);
        mPromoSpecialItemDicountPrice = (TextView) findViewById(R.id.promo_special_item_discount_price);
        mPromoSpecialItemPrice = (TextView) findViewById(R.id.promo_special_item_price);
        mPromoSpecialItemColorStr = (TextView) findViewById(R.id.promo_special_item_color_str);
        mPromoSpecialItemPromoStr = (TextView) findViewById(R.id.promo_special_item_promo_str);
        mPromoSpecialItemGotoBtn = (TextView) findViewById(R.id.promo_special_item_goto_btn);

        mPromoItemsArea = findViewById(R.id.promo_items_area);
        mPromoItemsGridView = (GridViewForScrollView) findViewById(R.id.promo_items);
    }

    private void initData() {
        try {
            Intent intent = getIntent();
            // Any failure reading or casting the extras is caught and leaves the fields null,
            // which the check below treats as no data.
            mPopup = (PopupJson) intent.getSerializableExtra("promo_popup");
            mPopupInfos = (ArrayList<PopupInfoJson>) intent.getSerializableExtra("promo_popup_info");
        } catch (Exception e) {
        }
        // Nothing can be shown without a header and at least one item, so the activity finishes; a
        // list holding only null entries still passes and later shows both areas hidden.
        if (mPopup == null || mPopupInfos == null || mPopupInfos.size() == 0) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onEndSession in onStop.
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
