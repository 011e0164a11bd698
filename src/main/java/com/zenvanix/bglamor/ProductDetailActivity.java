/*
 * Shows one product's detail page for the id passed in the intent. It fills a header of carousel
 * images, price, likes, shipping, attributes and review previews above a staggered grid of related
 * products. A bottom popup lets the user pick a color, size and quantity before the chosen SKU is
 * added to the cart. The product request's success handler sets the loading order: basic info,
 * shipping, attributes, related items, then the SKU tables and the selector built from them. Color
 * and size taps share mSelectedColorId, mSelectedSizeId and mSkuMap, so each tap re-enables or
 * greys the options of the other dimension by remaining stock. A second popup shares the product
 * to VK, signing in first when needed, and many taps log analytics events.
 */
package com.zenvanix.bglamor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.dreamobi.staggeredview.StaggeredGridView;
import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.zenvanix.bglamor.adapter.ItemAdapter;
import com.zenvanix.bglamor.adapter.ProductAttributeAdapter;
import com.zenvanix.bglamor.adapter.ReviewsPreviewAdapter;
import com.zenvanix.bglamor.adapter.ScrollImageAdapter;
import com.zenvanix.bglamor.api.json.GetCartSizeJson;
import com.zenvanix.bglamor.api.json.ProductAttributeJson;
import com.zenvanix.bglamor.api.json.ProductInfoJson;
import com.zenvanix.bglamor.api.json.ProductShippingJson;
import com.zenvanix.bglamor.api.json.ReviewJson;
import com.zenvanix.bglamor.api.json.ReviewListJson;
import com.zenvanix.bglamor.api.json.SkuJson;
import com.zenvanix.bglamor.api.json.SpuJson;
import com.zenvanix.bglamor.api.request.AddProductToCartRequest;
import com.zenvanix.bglamor.api.request.GetCartSizeRequest;
import com.zenvanix.bglamor.api.request.ProductInfoRequest;
import com.zenvanix.bglamor.api.request.ProductLikeRequest;
import com.zenvanix.bglamor.api.request.ProductReviewPreviewRequest;
import com.zenvanix.bglamor.api.request.ProductShareRequest;
import com.zenvanix.bglamor.api.service.BglamorService;
import com.zenvanix.bglamor.bean.ScrollViewItem;
import com.zenvanix.bglamor.model.ProductAttribute;
import com.zenvanix.bglamor.model.ProductShipping;
import com.zenvanix.bglamor.model.Review;
import com.zenvanix.bglamor.model.Sku;
import com.zenvanix.bglamor.model.SkuColor;
import com.zenvanix.bglamor.model.SkuSize;
import com.zenvanix.bglamor.model.Spu;
import com.zenvanix.bglamor.util.Constants;
import com.zenvanix.bglamor.util.Setting;
import com.zenvanix.bglamor.util.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKShareDialog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout.OnTagClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProductDetailActivity extends FragmentActivity implements OnItemClickListener, OnClickListener, OnTagClickListener {

	private String TAG = ProductDetailActivity.class.getSimpleName();

	private View mContentView;

	private Dialog mLoadingDialog;

	private ImageView mRunGirl;

	private AnimationDrawable mRunGirlDrawable;

	private ImageView mDialogRunGirl;

	private AnimationDrawable mDialogRunGirlDrawable;

	private PullToRefreshStaggeredGridView mPullToRefreshStaggerdGridView;

	private StaggeredGridView mStaggeredGridView;

	private View mNoticeView;

	/**
	 * Backing list handed to the grid adapter; onItemClick reads related products from it by
	 * adjusted position.
	 */
	private List<Spu> mRelatedProducts = new ArrayList<Spu>();

	private ItemAdapter mAdapter;

	private ViewPager mPager;

	private TextView mCarouselTextIndicator;

	private ImageView mSoldOutImage;

	private TextView mProductTitle;

	private TextView mProductPrice;

	private TextView mProductDiscountPrice;

	private TextView mProductReviewsCount;

	private LinearLayout mProductReviewsCountArea;

	private LinearLayout mNoProductReviewsContainer;

	private LinearLayout mAllProductReviewsContainer;

	private TextView mAllProductDescriptionBtn;

	private View mProductLikeArea;

	private TextView mProductLikeCount;

	private ImageView mProductLikeImage;

	private TextView mShippingAmount;

	private TextView mDeliveryDays;

	private View mColorSizeIndicatorArea;

	private View mColorSizeIndicatorLine;

	private TextView mColorSizeIndicator;

	private ListView mReviewPreviewListView;

	/**
	 * Computed once in onCreate and reused each time the review preview list is resized to fit its
	 * rows.
	 */
	private int mReviewPreviewListWidth;

	private View mProductAttributeArea;

	private ListView mProductAttributeListView;

	private View mProductAddToCartArea;

	private View mProductCartArea;

	private TextView mProductCartCount;

    /**
     * Bottom popup for choosing color, size and quantity. Its views are bound once by
     * prepareSkuSelectorViews, and loadSkuSelectorInfo fills them after the product loads.
     */
    private PopupWindow mSkuSelector;

    private int mSkuSelectorImageSize;

	private ReviewsPreviewAdapter mReviewsAdapter;

	private ProductAttributeAdapter mProductAttributeAdapter;

	private LayoutInflater mLayoutInflater;

    private ImageView mSkuMainImage;

    private TextView mSkuTitle;

    private TextView mSkuDiscountPrice;

    private TagFlowLayout mColorSelector;

    private View mColorSelectorArea;

    private TagAdapter<SkuColor> mColorTagAdapter;

    private TagFlowLayout mSizeSelector;

    private View mSizeSelectorArea;

    private TagAdapter<SkuSize> mSizeTagAdapter;

    private View mSizeTableArea;

    private View mQuantitySelectorArea;

    private TextView mSkuQtyDecrease;

    private TextView mSkuQtyIncrease;

    private EditText mSkuQuantity;

    private TextView mSkuApply;

	private String mTitle;

	private String mDesc;

	private String mBriefImage;

	// Picasso holds a target weakly: kept here until the share image has loaded.

	private Target mShareTarget;

	private String mShareUrl;

	private String mSizeUrl;

	/**
	 * Share popup, built once in onCreate; like the SKU selector, it dims the activity while
	 * shown.
	 */
	private PopupWindow mPopup;

    private long mPid;
    
    /**
     * Product type from the server. Type 1 is handled as a promo item: quantity fixed at 1 and,
     * once added, blocked for the same signed-in token.
     */
    private int mPType;
    
    /**
     * Enable status from the server; only values of zero or below, with stock left, allow adding
     * to the cart.
     */
    private int mPStatus;

	private SpiceManager mSpiceManager = new SpiceManager(BglamorService.class);

	private List<Review> reviews = new ArrayList<Review>();

	private List<ProductAttribute> mProductAttributes = new ArrayList<ProductAttribute>();

	/**
	 * True when at least one SKU has a color or a size. When false, lookups use color id 0 and
	 * size id 0, the values the selection fields keep.
	 */
	private boolean mIsMultiSku;

    /**
     * Set by checkApplyState once every dimension the product has is chosen; the apply button adds
     * to the cart only while this is true.
     */
    private boolean mSkuOptionsSelected = false;

    private List<SkuColor> mSkuColors = new ArrayList<SkuColor>();

    private List<SkuSize> mSkuSizes = new ArrayList<SkuSize>();

    /**
     * SKUs keyed by getSkuKey(colorId, sizeId). A later SKU with the same color and size replaces
     * an earlier one, and entries are only added, never removed.
     */
    private Map<String, Sku> mSkuMap = new HashMap<String, Sku>();

    /**
     * 0 means no color is chosen; only ids above 0 are offered as color options.
     */
    private int mSelectedColorId = 0;

    private int mSelectedSizeId = 0;

    /**
     * When true, every color tag is drawn as a text label instead of an image, even for colors
     * that have one.
     */
    private boolean mShowTextColor = false;

    private int mLikeCount;

    private boolean mLiked;

    /**
     * Quantity sent with the add-to-cart request. setSkuQuantity keeps it at 1 or more, and the
     * text watcher caps typed values at 99.
     */
    private int mSkuQty = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // A missing extra gives id 0, which is still used for every request below.
        mPid = getIntent().getLongExtra("product_id", 0L);
		// The title feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_detail);
		mContentView = findViewById(R.id.product_content_view);
        View skuSelectorView = LayoutInflater.from(this).inflate(R.layout.sku_selector, null);
        prepareSkuSelectorViews(skuSelectorView);
        // The empty ColorDrawable background and outside-touchable flag let a tap outside close
        // the popup. Focusable lets the quantity EditText receive input.
        mSkuSelector = new PopupWindow(skuSelectorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mSkuSelector.setBackgroundDrawable(new ColorDrawable());
        mSkuSelector.setOutsideTouchable(true);
        mSkuSelector.setAnimationStyle(R.style.PopupAnimation);
        mSkuSelector.setFocusable(true);
        mSkuSelector.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity, undoing the 0.5 alpha set in showSkuSelectorPopup.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        View selectorCloseBtn = skuSelectorView.findViewById(R.id.selector_close);
        selectorCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSkuSelector();
            }
        });
		// Built like the SKU selector, with the same dimming restored on dismiss.
		View view = LayoutInflater.from(this).inflate(R.layout.multi_share, null);
		mPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		mPopup.setBackgroundDrawable(new ColorDrawable());
		mPopup.setOutsideTouchable(true);
		mPopup.setAnimationStyle(R.style.PopupAnimation);
		mPopup.setFocusable(true);
		mPopup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
		View shareCancelBtn = view.findViewById(R.id.share_cancel);
		shareCancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopup != null && mPopup.isShowing()) {
					mPopup.dismiss();
				}
			}
		});
		View vkShareBtn = view.findViewById(R.id.share_to_vk);
		vkShareBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is shared while mShareUrl is empty, for example before the product
				// request succeeds; the popup closes either way.
				if (Utils.isNotEmpty(mShareUrl)) {
					// wakeUpSession reports the stored VK login state. When logged out,
					// VKSdk.login opens an auth screen whose result comes back through
					// onActivityResult, which calls shareToVk on success. Any other state does
					// nothing.
					VKSdk.wakeUpSession(ProductDetailActivity.this, new VKCallback<VKSdk.LoginState>() {
						@Override
						public void onResult(VKSdk.LoginState res) {
							switch (res) {
								case LoggedOut:
									VKSdk.login(ProductDetailActivity.this, Constants.BGLAMOR_VK_SCOPE);
									break;
								case LoggedIn:
									shareToVk();
									break;
							}
						}
						@Override
						public void onError(VKError error) {
							Log.e(TAG, "Failed to wake up session due to msg: " + error.errorMessage + ", reason: " + error.errorReason);
							Toast.makeText(ProductDetailActivity.this, getString(R.string.vk_error_fail_to_wake_up_session), Toast.LENGTH_SHORT).show();
						}
					});
					// Logged once per tap, before the share completes; the user id is added only
					// when a token is stored.
					Map<String, String> params = new HashMap<String, String>();
					params.put("Id", String.valueOf(mPid));
					String token = Setting.getToken();
					if (Utils.isNotEmpty(token)) {
						params.put("User", String.valueOf(Setting.getUserId()));
					}
					FlurryAgent.logEvent("Click_VkShareProduct", params);
				}
				if (mPopup != null && mPopup.isShowing()) {
					mPopup.dismiss();
				}
			}
		});
		mRunGirl = (ImageView) findViewById(R.id.run_girl);
		mLoadingDialog = new Dialog(ProductDetailActivity.this, R.style.LoadingDialog);
		mLoadingDialog.setContentView(R.layout.run_girl);
		mDialogRunGirl = (ImageView) mLoadingDialog.findViewById(R.id.run_girl);
		mPullToRefreshStaggerdGridView = (PullToRefreshStaggeredGridView) findViewById(R.id.pull_to_refresh_staggerdgridview);
		// Pull-to-refresh is turned off; the wrapper is used only for the grid it holds.
		mPullToRefreshStaggerdGridView.setMode(Mode.DISABLED);
		mStaggeredGridView = mPullToRefreshStaggerdGridView.getRefreshableView();
		View header = LayoutInflater.from(this).inflate(R.layout.product_detail_header, null);
		// The header is added as not selectable and shifts item positions by the header count,
		// which onItemClick subtracts.
		mStaggeredGridView.addHeaderView(header, null, false);
		mNoticeView = header.findViewById(R.id.notice_area);
		mAdapter = new ItemAdapter(this, R.layout.staggered_grid_item_view, mRelatedProducts);
		mStaggeredGridView.setAdapter(mAdapter);
		mPullToRefreshStaggerdGridView.setOnItemClickListener(this);
		View backBtn = findViewById(R.id.product_detail_back);
		View shareArea = findViewById(R.id.product_detail_share);
		backBtn.setOnClickListener(this);
		shareArea.setOnClickListener(this);
		mPager = (ViewPager) header.findViewById(R.id.header_pager);
		View carouselContainer = header.findViewById(R.id.header_scroll_container);
		carouselContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Bglamor.getWidth()));
		mCarouselTextIndicator = (TextView) header.findViewById(R.id.carousel_text_indicator);
		mSoldOutImage = (ImageView) header.findViewById(R.id.sold_out);
		mProductTitle = (TextView) header.findViewById(R.id.header_product_detail_title);
		mProductPrice = (TextView) header.findViewById(R.id.header_product_detail_price);
		mProductDiscountPrice = (TextView) header.findViewById(R.id.header_product_detail_discount_price);
		mProductReviewsCount = (TextView) header.findViewById(R.id.header_product_reviews_count);
		mProductReviewsCountArea = (LinearLayout) header.findViewById(R.id.header_product_reviews_count_area);
		mNoProductReviewsContainer = (LinearLayout) header.findViewById(R.id.product_no_reviews_container);
		mAllProductReviewsContainer = (LinearLayout) header.findViewById(R.id.product_all_reviews_container);
		TextView allProductReviewsBtn = (TextView) header.findViewById(R.id.product_all_reviews);
		allProductReviewsBtn.setOnClickListener(this);
		TextView writeNewReviewBtn = (TextView) header.findViewById(R.id.product_no_reviews);
		writeNewReviewBtn.setOnClickListener(this);
		mAllProductDescriptionBtn = (TextView) header.findViewById(R.id.product_all_description);
		mAllProductDescriptionBtn.setOnClickListener(this);
		mProductLikeArea = header.findViewById(R.id.header_product_like_area);
		mProductLikeCount = (TextView) header.findViewById(R.id.header_product_like_count);
		mProductLikeImage = (ImageView) header.findViewById(R.id.header_product_like_image);
		mShippingAmount = (TextView) header.findViewById(R.id.shipping_amount);
		mDeliveryDays = (TextView) header.findViewById(R.id.delivery_days);
		mColorSizeIndicatorArea = header.findViewById(R.id.color_size_indicator_area);
        mColorSizeIndicatorLine = header.findViewById(R.id.color_size_indicator_line);
		mColorSizeIndicator = (TextView) header.findViewById(R.id.color_size_indicator);
		mReviewPreviewListView = (ListView) header.findViewById(R.id.header_product_review_preview);
		mReviewPreviewListWidth = Utils.getReviewsPreviewListWidth(this);
		mProductAttributeArea = header.findViewById(R.id.product_attr_area);
		mProductAttributeListView = (ListView) header.findViewById(R.id.header_product_attr_list);

		mProductCartArea = findViewById(R.id.product_detail_cart_area);
		mProductCartCount = (TextView) findViewById(R.id.cart_count);
		mProductAddToCartArea = findViewById(R.id.product_detail_add_to_cart_area);
		mProductCartArea.setOnClickListener(this);
		mReviewsAdapter = new ReviewsPreviewAdapter(this, reviews);
		mReviewPreviewListView.setAdapter(mReviewsAdapter);
		mProductAttributeAdapter = new ProductAttributeAdapter(this, R.layout.product_attr_list_item_view, mProductAttributes);
		mProductAttributeListView.setAdapter(mProductAttributeAdapter);
        mSkuSelectorImageSize = Utils.getDimen(getResources(), R.dimen.sku_selector_image_size);
		mLayoutInflater = getLayoutInflater();
		// Content stays hidden behind the running animation until the product request returns. The
		// review preview request is sent right after and does not wait for it.
		showLoading();
		// ALWAYS_EXPIRED makes RoboSpice treat anything cached under "product_detail" as stale, so
		// the product is fetched again on every create.
		mSpiceManager.execute(new ProductInfoRequest(mPid), "product_detail", DurationInMillis.ALWAYS_EXPIRED, new ProductInfoRequestListener());
		refreshReviewPreview();
		FlurryAgent.onPageView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mRelatedProducts == null) {
			return;
		}
		// The position counts the header view. Out-of-range positions are ignored. A valid tap
		// opens a new instance of this activity for the related product.
		position -= mStaggeredGridView.getHeaderViewsCount();
		if (position >= mRelatedProducts.size() || position < 0) {
			return;
		}
		Spu product = mRelatedProducts.get(position);
		if (product == null) {
			return;
		}
		Intent intent = new Intent(ProductDetailActivity.this, ProductDetailActivity.class);
		intent.putExtra("product_id", product.id);
		startActivity(intent);
		// The same parameters go into two events, one for any product click and one for
		// related-product clicks.
		Map<String, String> params = new HashMap<String, String>();
		params.put("Id", String.valueOf(product.id));
		String token = Setting.getToken();
		if (Utils.isNotEmpty(token)) {
			params.put("User", String.valueOf(Setting.getUserId()));
		}
		FlurryAgent.logEvent("Click_Products", params);
		FlurryAgent.logEvent("Click_RelatedProducts", params);
	}

    private void closeSkuSelector() {
        if (mSkuSelector != null && mSkuSelector.isShowing()) {
            mSkuSelector.dismiss();
        }
    }

    /**
     * Values below 1 become 1, so 0 or -2 both give 1. setText re-enters the quantity text
     * watcher, which parses the same value and leaves it as it is.
     */
    private void setSkuQuantity(int quantity) {
        mSkuQty = quantity < 1 ? 1 :quantity;
        if (mSkuQuantity != null) {
            mSkuQuantity.setText(String.valueOf(mSkuQty));
        }
    }

    private void prepareSkuSelectorViews(View v) {
        if (v == null) {
            return;
        }
        mSkuMainImage = (ImageView) v.findViewById(R.id.sku_main_image);
        mSkuTitle = (TextView) v.findViewById(R.id.sku_title);
        mSkuDiscountPrice = (TextView) v.findViewById(R.id.sku_discount_price);
        mColorSelectorArea = v.findViewById(R.id.color_selector_area);
        mSizeSelectorArea = v.findViewById(R.id.size_selector_area);
        mSizeTableArea = v.findViewById(R.id.size_selector_size_table_area);
        mQuantitySelectorArea = v.findViewById(R.id.quantity_selector_area);
        mColorSelector = (TagFlowLayout) v.findViewById(R.id.color_selector);
        mSizeSelector = (TagFlowLayout) v.findViewById(R.id.size_selector);
        mSkuQtyDecrease = (TextView) v.findViewById(R.id.sku_quantity_decrease);
        mSkuQtyIncrease = (TextView) v.findViewById(R.id.sku_quantity_increase);
        mSkuQuantity = (EditText) v.findViewById(R.id.sku_quantity);
        mSkuApply = (TextView) v.findViewById(R.id.sku_apply);
        if (mSkuApply != null) {
            mSkuApply.setOnClickListener(this);
        }
        if (mColorSelector != null) {
            mColorSelector.setOnTagClickListener(this);
        }
        if (mSizeSelector != null) {
            mSizeSelector.setOnTagClickListener(this);
        }
        if (mSkuQtyDecrease != null) {
            mSkuQtyDecrease.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pre-decrement, then clamp: from 1 the count briefly becomes 0 and
                    // setSkuQuantity puts it back to 1.
                    setSkuQuantity(--mSkuQty);
                }
            });
        }
        if (mSkuQtyIncrease != null) {
            mSkuQtyIncrease.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int colorSize = mSkuColors.size();
                    int sizeSize = mSkuSizes.size();
                    Sku sku = null;
                    // Stock limits the increase only once a full SKU is chosen: both ids, a color
                    // when there are no sizes, a size when there are no colors, or a single-SKU
                    // product. Otherwise the count rises freely, up to the watcher's cap of 99.
                    // Example: stock 10 and saleCount 7 give remain 3, so the count stops at 3.
                    if ((mSelectedColorId > 0 && mSelectedSizeId > 0) || (mSelectedColorId > 0 && sizeSize == 0) || (mSelectedSizeId > 0 && colorSize == 0) || !mIsMultiSku) {
                        sku = mSkuMap.get(getSkuKey(mSelectedColorId, mSelectedSizeId));
                    }
                    if (sku == null) {
                        setSkuQuantity(++mSkuQty);
                    } else {
                        int remain = sku.stock - sku.saleCount;
                        if (mSkuQty < remain) {
                            setSkuQuantity(++mSkuQty);
                        }
                    }
                }
            });
        }
        if (mSkuQuantity != null) {
            mSkuQuantity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    // The parsed value is stored first. Out-of-range values are then corrected
                    // through setSkuQuantity, whose setText runs this watcher once more with the
                    // corrected value. Typing 150 stores 150, then writes back 99 and stores 99.
                    int value = Utils.parseInt(s.toString());
                    mSkuQty = value;
                    if (value <= 0) {
                        // 当数量不合法的时候 需要修正数量的值
                        setSkuQuantity(1);
                    }
                    if (value > 99) {
                        setSkuQuantity(99);
                    }
                }
            });
        }
        if (mSkuApply != null) {
            mSkuApply.setOnClickListener(this);
        }
    }

    private void showSkuSelectorPopup(View parent) {
        if (mSkuSelector != null && !mSkuSelector.isShowing()) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.5f;
            getWindow().setAttributes(params);
            // The popup sits at the bottom, raised by the navigation bar height; the dismiss
            // listener set in onCreate restores the alpha.
            mSkuSelector.showAtLocation(parent.getRootView(), Gravity.BOTTOM, 0, Bglamor.getNavigationBarHeight());
        }
    }

	private void showSharePopup(View parent) {
		if (mPopup != null && !mPopup.isShowing()) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.alpha = 0.5f;
			getWindow().setAttributes(params);
			mPopup.showAtLocation(parent.getRootView(), Gravity.BOTTOM, 0, Bglamor.getNavigationBarHeight());
			// Counts each time the share popup is opened, whether or not a share follows.
			Map<String, String> eventParams = new HashMap<String, String>();
			eventParams.put("Id", String.valueOf(mPid));
			FlurryAgent.logEvent("Click_TryShareProduct", eventParams);
		}
	}

	private void shareToVk() {
		// Without a brief image the dialog opens with no picture. Otherwise the image is loaded
		// first, and the dialog opens on both success and failure, with or without the bitmap.
		if (Utils.isEmpty(mBriefImage)) {
			Log.e(TAG, "Brief image is null ... ");
			showVkShareDialog(null);
			return;
		}
		Picasso.with(this).load(mBriefImage).into(mShareTarget = new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				showVkShareDialog(bitmap);
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				Log.e(TAG, "Faild to load share image ... ");
				showVkShareDialog(null);
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {}
		});
	}

	private void showVkShareDialog(Bitmap bitmap) {
		// The post text is the title, description, share URL and a hashtag, separated by blank
		// lines. The link attachment is always set; an image is attached only when a bitmap was
		// loaded.
		VKShareDialog vkShareDialog = new VKShareDialog()
				.setText(mTitle + "\n\n" + mDesc + "\n\n" + mShareUrl + "\n\n#Bglamor")
				.setAttachmentLink(mTitle, mShareUrl)
				.setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
					@Override
					public void onVkShareComplete(int postId) {
						// A completed share is reported to the server; the listener only logs the
						// outcome.
						mSpiceManager.execute(new ProductShareRequest(mPid), "product_detail_share", DurationInMillis.ALWAYS_EXPIRED, new ActionRequestListener(mPid, true));
						Toast.makeText(ProductDetailActivity.this, getString(R.string.vk_succeed_to_share_product), Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onVkShareCancel() {
						// please, do nothing
					}
					@Override
					public void onVkShareError(VKError error) {
						// The nested API error, when present, carries the more specific message
						// and reason.
						VKError apiError = error;
						if (error.apiError != null) {
							apiError = error.apiError;
						}
						Log.e(TAG, "Faild to share product, msg:" + apiError.errorMessage + ", reason: " + apiError.errorReason);
						Toast.makeText(ProductDetailActivity.this, getString(R.string.vk_error_fail_to_share_product), Toast.LENGTH_SHORT).show();
					}
				});
		if (bitmap != null) {
			VKUploadImage vkUploadImage = new VKUploadImage(bitmap, VKImageParameters.pngImage());
			vkShareDialog.setAttachmentImages(new VKUploadImage[] {vkUploadImage});
		}
		vkShareDialog.show(getSupportFragmentManager(), "VK_SHARE_DIALOG");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		reviews.clear();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// VKSdk.onActivityResult returns true when the result belongs to its login flow; the
		// callback then handles it and nothing below runs. Only other results reach the reviews
		// check.
		if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
			@Override
			public void onResult(VKAccessToken vkAccessToken) {
				shareToVk();
			}
			@Override
			public void onError(VKError error) {
				Log.e(TAG, "Faild to pass authorization, msg:" + error.errorMessage + ", reason: " + error.errorReason);
				Toast.makeText(ProductDetailActivity.this, getString(R.string.vk_error_fail_to_pass_authorization), Toast.LENGTH_SHORT).show();
			}
		})) {
			// A reviews screen that returns RESULT_CODE_ADD_REVIEWS reloads the preview. Other
			// results for this request code are dropped and do not reach super.
			if (requestCode == Constants.REQUEST_CODE_REVIEWS) {
				if (resultCode == Constants.RESULT_CODE_ADD_REVIEWS) {
					refreshReviewPreview();
				}
			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	private class AddToCartRequestListener implements RequestListener<String> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			hideDialogLoading();
			if (spiceException instanceof NoNetworkException) {
				showNoNetwork();
			} else {
				showFailed();
			}
		}

		@Override
		public void onRequestSuccess(String freshToken) {
			hideDialogLoading();
			// The cart badge is refreshed from the server rather than counted locally.
			refreshCartSize();
			showAddedToCart();
			// promo 商品加入购物车之后需要把按钮置灰
			if (1 == mPType) {
				// The stored key joins the token and product id, for example "promo-<token>-42",
				// so the block applies per signed-in token. Passing stock 1 lets
				// checkProductAndTypeStatus reach checkTypeStatus, which finds the new key and
				// disables the buttons.
				String token = Setting.getToken();
				if (Utils.isTrimNotEmpty(token)) {
					Setting.setKeyNow("promo-" + token + "-" + mPid);
					checkProductAndTypeStatus(mPStatus, mPType, 1);
				}
			}
		}

		private void showAddedToCart() {
			showAddedToCartDialog();
		}

		private void showFailed() {
			Utils.showToast(ProductDetailActivity.this, R.string.failed_to_add_product_to_cart);
		}

		private void showNoNetwork() {
			Utils.showToast(ProductDetailActivity.this, R.string.no_available_network);
		}
	}

	private void showAddedToCartDialog() {
		LinearLayout dialogView = (LinearLayout) getLayoutInflater().inflate(R.layout.added_to_cart_dialog, null);
		final Dialog dialog;
		// The themed Builder constructor exists from API 11, so older devices get the default
		// dialog style.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			dialog = new AlertDialog.Builder(this, R.style.CustomDialog).create();
		} else {
			dialog = new AlertDialog.Builder(this).create();
		}
		dialog.show();
		Window window = dialog.getWindow();
		// The content is replaced after show(), because AlertDialog installs its own layout when
		// first shown and would overwrite an earlier custom view.
		window.setContentView(dialogView);
		WindowManager.LayoutParams windowParams = window.getAttributes();
		windowParams.width = Utils.getCustomDialogWidth(this);
		window.setAttributes(windowParams);
		TextView goToCart = (TextView) dialogView.findViewById(R.id.dialog_go_to_cart);
		goToCart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProductDetailActivity.this, ShoppingCartActivity.class);
				startActivity(intent);
				dialog.dismiss();
				Map<String, String> params = new HashMap<String, String>();
				params.put("Id", String.valueOf(mPid));
				FlurryAgent.logEvent("Click_ProductGoToCart", params);
				// After the cart opens, this detail page is closed as if Back had been pressed.
				ProductDetailActivity.this.onBackPressed();
			}
		});
		TextView continueShopping = (TextView) dialogView.findViewById(R.id.dialog_continue_shopping);
		continueShopping.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Map<String, String> params = new HashMap<String, String>();
				params.put("Id", String.valueOf(mPid));
				FlurryAgent.logEvent("Click_ProductContinueShopping", params);
			}
		});
	}

	private void refreshCartSize() {
		// Only signed-in users have a server cart. onResume calls this, so the badge updates after
		// returning from other screens.
		if (Utils.isNotEmpty(Setting.getToken())) {
			mSpiceManager.execute(new GetCartSizeRequest(), "get_cart_size", DurationInMillis.ALWAYS_EXPIRED, new GetCartSizeRequestListener());
		}
	}

	private class GetCartSizeRequestListener implements RequestListener<GetCartSizeJson> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			Log.e(TAG, "Failed to refresh cart size ...");
		}

		@Override
		public void onRequestSuccess(GetCartSizeJson json) {
			// An invalid response leaves the badge showing its previous count.
			if (json.isValid()) {
				if (mProductCartCount != null) {
					mProductCartCount.setText(String.valueOf(json.getCartSize()));
				}
			}
		}
	}

	private void showLoading() {
		if (mRunGirl != null) {
			mRunGirl.setVisibility(View.VISIBLE);
			// The background is expected to be an AnimationDrawable; hideLoading stops the same
			// drawable.
			mRunGirlDrawable = (AnimationDrawable) mRunGirl.getBackground();
			mRunGirlDrawable.start();
		}
		if (mContentView != null) {
			mContentView.setVisibility(View.GONE);
		}
	}

	/**
	 * Stores type and status and applies the sold-out rules using remaining stock (stock minus
	 * saleCount). It fills the header and keeps title, description, image and URLs for sharing and
	 * the size table. The like, add-to-cart and indicator click listeners are attached only here,
	 * so those views do nothing until the product has loaded.
	 */
	private void loadProductBasic(Spu spu, int cartSize) {
		mPType = spu.type;
		mPStatus = spu.enableStatus;
		checkProductAndTypeStatus(mPStatus, mPType, (spu.stock - spu.saleCount));
		if (mProductTitle != null) {
			if (Utils.isNotEmpty(spu.title)) {
				// The leading "- " gives a placeholder character: the ImageSpan over index 0 to 1
				// draws the new or hot icon in place of the dash, and the space remains as a gap.
				// Any other tag, or a failed drawable lookup, leaves the plain title.
				SpannableString ss = new SpannableString("- " + spu.title);
				Drawable drawable = null;
				try {
					switch (spu.tag) {
						case Constants.ITEM_TAG_NEW:
							drawable = getResources().getDrawable(R.drawable.new_icon);
							break;
						case Constants.ITEM_TAG_HOT:
							drawable = getResources().getDrawable(R.drawable.hot_icon);
							break;
					}
				} catch (Exception e) {
					// ignore
				}
				if (drawable != null) {
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
					ss.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					mProductTitle.setText(ss);
				} else {
					mProductTitle.setText(spu.title);
				}
			}
		}
		if (mProductPrice != null) {
			if (Utils.isNotEmpty(spu.price)) {
				// When price equals discount price, the original price is hidden. Otherwise it is
				// shown struck through, so price "100" with discount "80" shows 100 crossed out
				// beside 80.
				if (Utils.equals(spu.price, spu.discountPrice)) {
					mProductPrice.setText(null);
					mProductPrice.setVisibility(View.GONE);
				} else {
					SpannableString span = new SpannableString(spu.price);
					span.setSpan(new StrikethroughSpan(), 0, spu.price.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					mProductPrice.setText(span);
					mProductPrice.setVisibility(View.VISIBLE);
				}
			} else {
				mProductPrice.setVisibility(View.GONE);
			}
		}
		if (mProductDiscountPrice != null) {
			mProductDiscountPrice.setText(spu.discountPrice);
		}
		if (mProductLikeImage != null) {
			mLiked = spu.liked;
			mProductLikeImage.setImageResource(mLiked ? R.drawable.fav_selected : R.drawable.fav_normal);
		}
		if (mProductLikeCount != null) {
			mLikeCount = spu.likeCount;
			mProductLikeCount.setText(String.valueOf(mLikeCount));
		}
		mTitle = spu.title;
		mDesc = spu.description;
		mBriefImage = spu.imageBrief;
		mShareUrl = spu.shareUrl;
		mSizeUrl = spu.sizeUrl;
		if (mProductLikeArea != null) {
			mProductLikeArea.setOnClickListener(this);
		}
		if (mProductAddToCartArea != null) {
			mProductAddToCartArea.setOnClickListener(this);
		}
		if (mColorSizeIndicatorLine != null) {
			mColorSizeIndicatorLine.setOnClickListener(this);
		}
		if (mProductCartCount != null) {
			mProductCartCount.setText(String.valueOf(cartSize));
		}
		String carousel = spu.imageCarousel;
		if (carousel != null) {
			// A comma-separated list of image URLs. Empty entries are skipped and the rest are
			// trimmed, so "a.jpg,,b.jpg" yields two pages.
			String[] array = carousel.split(",");
			if (array != null && array.length > 0) {
				List<ScrollViewItem> list = new ArrayList<ScrollViewItem>();
				LayoutInflater inflater = getLayoutInflater();
				for (int i = 0; i < array.length; i++) {
					ScrollViewItem item = new ScrollViewItem();
					item.url = array[i];
					if (Utils.isNotEmpty(item.url)) {
						item.url = item.url.trim();
						item.view = inflater.inflate(R.layout.product_detail_carousel_item_view, null);
						list.add(item);
					}
				}
				// With two or more images the indicator starts at "1/N" and PageChangeListener
				// updates it. With one or none it is hidden, and the pager still gets an adapter,
				// possibly empty.
				if (list.size() > 1) {
					mCarouselTextIndicator.setText("1/" + list.size());
				} else {
					mCarouselTextIndicator.setVisibility(View.GONE);
				}
				mPager.setAdapter(new ScrollImageAdapter(list));
				mPager.setOnPageChangeListener(new PageChangeListener(list.size()));
			}
		}
	}

	/**
	 * The product is purchasable only when status is 0 or below and stocks is above 0. For
	 * example, status 0 with stock 5 and saleCount 5 leaves 0, so it shows as sold out. The
	 * sold-out branch skips checkTypeStatus, so the quantity area keeps its previous visibility.
	 */
	private void checkProductAndTypeStatus(int pstatus, int ptype, int stocks) {
		if (pstatus <= 0 && stocks > 0) {
			mProductAddToCartArea.setEnabled(true);
			mColorSizeIndicatorLine.setEnabled(true);
			mSoldOutImage.setImageDrawable(null);
			mSoldOutImage.setVisibility(View.GONE);
			checkTypeStatus(ptype);
		} else {
			mProductAddToCartArea.setEnabled(false);
			mColorSizeIndicatorLine.setEnabled(false);
			mSoldOutImage.setVisibility(View.VISIBLE);
			Utils.setImage(this, mSoldOutImage, R.drawable.sold_out);
		}
	}

	private void checkTypeStatus(int ptype) {
		// Promo items are fixed to one unit with the quantity area hidden. When signed in, an
		// existing promo key for this token and product disables the buttons, shows sold out and
		// closes the selector. Without a token, the enabled state is left as the caller set it.
		if (1 == ptype) {
			setSkuQuantity(1);
			mQuantitySelectorArea.setVisibility(View.GONE);
			String token = Setting.getToken();
			if (Utils.isTrimNotEmpty(token)) {
				boolean keyExists = Setting.exists("promo-" + token + "-" + mPid);
				if (keyExists) {
					mProductAddToCartArea.setEnabled(false);
					mColorSizeIndicatorLine.setEnabled(false);
					mSoldOutImage.setVisibility(View.VISIBLE);
					Utils.setImage(this, mSoldOutImage, R.drawable.sold_out);
					closeSkuSelector();
				} else {
					mProductAddToCartArea.setEnabled(true);
					mColorSizeIndicatorLine.setEnabled(true);
					mSoldOutImage.setImageDrawable(null);
					mSoldOutImage.setVisibility(View.GONE);
				}
			}
		} else {
			mQuantitySelectorArea.setVisibility(View.VISIBLE);
		}
	}

	private void refreshMainSkuImage(int position, boolean isSelected) {
		if (position < 0 || position >= mSkuColors.size()) {
			return;
		}
		// Deselecting a color keeps whichever image was shown last.
		if (!isSelected) {
			return;
		}
		SkuColor skuColor = mSkuColors.get(position);
		if (skuColor == null) {
			return;
		}
		Utils.loadImage(this, mSkuMainImage, skuColor.image);
	}

    @Override
    public boolean onTagClick(View view, int position, boolean selected, FlowLayout parent) {
        // A color tap updates the main image, then the size options, then the apply state. A size
        // tap updates the color options and the apply state.
        switch (parent.getId()) {
            case R.id.color_selector:
                refreshMainSkuImage(position, selected);
                refreshSizeSelectorItem(position, selected);
                checkApplyState();
                break;
            case R.id.size_selector:
                refreshColorSelectorItem(position, selected);
                checkApplyState();
                break;
        }
        return true;
    }

    private void checkApplyState() {
        int colorSize = mSkuColors.size();
        int sizeSize = mSkuSizes.size();
        // The selection counts as complete when both ids are set, or a color with no sizes, or a
        // size with no colors, or the product has a single SKU. For example, with colors only,
        // choosing color 3 is enough; with both dimensions, a size alone is not. Only for a
        // single-SKU product is the apply button toggled here, enabled when its SKU has stock
        // left.
        if ((mSelectedColorId > 0 && mSelectedSizeId > 0) || (mSelectedColorId > 0 && sizeSize == 0) || (mSelectedSizeId > 0 && colorSize == 0) || !mIsMultiSku) {
            mSkuOptionsSelected = true;
            if (!mIsMultiSku) {
                Sku sku = mSkuMap.get(getSkuKey(mSelectedColorId, mSelectedSizeId));
                if (sku != null) {
                    if (sku.stock - sku.saleCount <= 0) {
                        mSkuApply.setEnabled(false);
                    } else {
                        mSkuApply.setEnabled(true);
                    }
                } else {
                    mSkuApply.setEnabled(false);
                }
            }
        } else {
            mSkuOptionsSelected = false;
        }
    }

    private void refreshSkuInfo(String price) {
        if (mSkuDiscountPrice != null) {
            mSkuDiscountPrice.setText(price);
        }
    }

    /**
     * Runs after a color tap. Deselecting re-enables every size. Selecting stores the color id. If
     * a size is already chosen, or there are no sizes, the matching SKU's price is shown, the
     * quantity is clamped to its stock, and sizes are redrawn with the selection kept. Otherwise
     * the sizes are only redrawn.
     */
    private void refreshSizeSelectorItem(int position, boolean selected) {
        if (position < 0 || position >= mSkuColors.size()) {
            return;
        }
        if (!selected) {
            resetSkuSizeList();
            return;
        }
        SkuColor skuColor = mSkuColors.get(position);
        if (skuColor == null) {
            return;
        }
        mSelectedColorId = skuColor.colorId;
        int sizeSize = mSkuSizes.size();
        if (mSelectedSizeId > 0 || sizeSize == 0) {
            if (sizeSize == 0) {
                mSelectedSizeId = 0;
            }
            Sku sku = mSkuMap.get(getSkuKey(skuColor.colorId, mSelectedSizeId));
            if (sku != null) {
                refreshSkuInfo(sku.discountPrice);
                int remain = sku.stock - sku.saleCount;
                // Quantity is lowered to what remains: remain 2 with quantity 5 gives 2. Remain 0
                // or less is raised to 1 by setSkuQuantity.
                if (remain < mSkuQty) {
                    setSkuQuantity(remain);
                }
            }
            refreshSkuSizeListWithStockCheck(skuColor, true);
        } else {
            refreshSkuSizeListWithStockCheck(skuColor, false);
        }
    }

    /**
     * Greys out sizes whose SKU in this color has no stock left. Sizes with no SKU for this color
     * keep their previous enabled flag. With expendSelected true, the current selected positions
     * are re-applied so the redrawn tags stay selected; with false the tags are only redrawn.
     */
    private void refreshSkuSizeListWithStockCheck(SkuColor skuColor, boolean expendSelected) {
        Sku sku;
        for (SkuSize skuSize : mSkuSizes) {
            sku = mSkuMap.get(getSkuKey(skuColor.colorId, skuSize.sizeId));
            if (sku != null) {
                skuSize.setEnabled(sku.stock - sku.saleCount > 0);
            }
        }
        if (mSkuSizes.size() > 0) {
            if (expendSelected) {
                mSizeTagAdapter.setSelectedList(new ArrayList<Integer>(mSizeSelector.getSelectedList()));
            } else {
                mSizeTagAdapter.notifyDataChanged();
            }
        }
    }

    private void resetSkuSizeList() {
        // Clearing the color makes every size selectable again; the chosen size, if any, stays
        // selected.
        mSelectedColorId = 0;
        for (SkuSize skuSize : mSkuSizes) {
            skuSize.setEnabled(true);
        }
        if (mSkuSizes.size() > 0) {
            mSizeTagAdapter.setSelectedList(new ArrayList<Integer>(mSizeSelector.getSelectedList()));
        }
    }

    /**
     * Mirror of refreshSizeSelectorItem for a size tap: it stores the size id, updates price and
     * quantity when a color is already chosen or there are no colors, and re-checks which colors
     * have stock in that size.
     */
    private void refreshColorSelectorItem(int position, boolean selected) {
        if (position < 0 || position >= mSkuSizes.size()) {
            return;
        }
        if (!selected) {
            resetSkuColorList();
            return;
        }
        SkuSize skuSize = mSkuSizes.get(position);
        if (skuSize == null) {
            return;
        }
        mSelectedSizeId = skuSize.sizeId;
        int colorSize = mSkuColors.size();
        if (mSelectedColorId > 0 || colorSize == 0) {
            if (colorSize == 0) {
                mSelectedColorId = 0;
            }
            Sku sku = mSkuMap.get(getSkuKey(mSelectedColorId, skuSize.sizeId));
            if (sku != null) {
                refreshSkuInfo(sku.discountPrice);
                int remain = sku.stock - sku.saleCount;
                if (remain < mSkuQty) {
                    setSkuQuantity(remain);
                }
            }
            refreshSkuColorListWithStockCheck(skuSize, true);
        } else {
            refreshSkuColorListWithStockCheck(skuSize, false);
        }
    }

    /**
     * Greys out colors with no stock in the chosen size. Colors without a SKU in that size keep
     * their flag, and the selection is kept the same way as for sizes.
     */
    private void refreshSkuColorListWithStockCheck(SkuSize skuSize, boolean expendSelected) {
        Sku sku;
        for (SkuColor skuColor : mSkuColors) {
            sku = mSkuMap.get(getSkuKey(skuColor.colorId, skuSize.sizeId));
            if (sku != null) {
                skuColor.setEnabled(sku.stock - sku.saleCount > 0);
            }
        }
        if (mSkuColors.size() > 0) {
            if (expendSelected) {
                mColorTagAdapter.setSelectedList(new ArrayList<Integer>(mColorSelector.getSelectedList()));
            } else {
                mColorTagAdapter.notifyDataChanged();
            }
        }
    }

    private void resetSkuColorList() {
        // Clearing the size makes every color selectable again, keeping any chosen color.
        mSelectedSizeId = 0;
        for (SkuColor skuColor : mSkuColors) {
            skuColor.setEnabled(true);
        }
        if (mSkuColors.size() > 0) {
            mColorTagAdapter.setSelectedList(new ArrayList<Integer>(mColorSelector.getSelectedList()));
        }
    }

	@Override
	public void onClick(View v) {
		// One handler for the header, the bottom bar and the selector's size table and apply
		// buttons, switched on the clicked view's id.
		switch (v.getId()) {
			case R.id.product_detail_back:
				finish();
				break;
			case R.id.product_detail_share:
				showSharePopup(v);
				break;
			case R.id.product_detail_cart_area: {
				FlurryAgent.logEvent("Click_ProductDetailCart");
				// Signed-out users are sent to sign in instead of the cart.
				if (Utils.isEmpty(Setting.getToken())) {
					Intent intent = new Intent(ProductDetailActivity.this, SignInActivity.class);
					startActivity(intent);
				} else {
					goToCart();
				}
				break;
			}
			case R.id.product_detail_add_to_cart_area:
            case R.id.color_size_indicator_line: {
                showSkuSelectorPopup(v);
                Map<String, String> params = new HashMap<String, String>();
                params.put("Id", String.valueOf(mPid));
                FlurryAgent.logEvent("Click_ColorSizeSelector", params);
                break;
            }
			case R.id.header_product_like_area: {
				if (Utils.isEmpty(Setting.getToken())) {
					Intent intent = new Intent(ProductDetailActivity.this, SignInActivity.class);
					startActivity(intent);
				} else {
					// The icon and count change right away, without waiting for the request.
					// ActionRequestListener only logs the result, so the shown count is not
					// re-synced on failure.
					if (mLiked) {
						mSpiceManager.execute(new ProductLikeRequest(mPid, false), new ActionRequestListener(mPid, false));
						mProductLikeImage.setImageResource(R.drawable.fav_normal);
						mProductLikeCount.setText(String.valueOf(--mLikeCount));
						mLiked = false;
					} else {
						mSpiceManager.execute(new ProductLikeRequest(mPid, true), new ActionRequestListener(mPid, false));
						mProductLikeImage.setImageResource(R.drawable.fav_selected);
						mProductLikeCount.setText(String.valueOf(++mLikeCount));
						mLiked = true;
					}
				}
				break;
			}
			case R.id.product_all_reviews:
			case R.id.product_no_reviews: {
				Intent intent = new Intent(this, ReviewsAcitivity.class);
				intent.putExtra("comments_id", mPid);
				intent.putExtra("is_product_review", true);
				// Opened for a result so that a newly added review refreshes the preview in
				// onActivityResult.
				startActivityForResult(intent, Constants.REQUEST_CODE_REVIEWS);
				break;
			}
			case R.id.product_all_description: {
				Intent allDesc = new Intent(ProductDetailActivity.this, BrowserActivity.class);
				// The description page address embeds the product id; zooming is allowed for this
				// page only.
				allDesc.putExtra("content_url", "http://static.shop.example/inapp/product/details.html?id=" + mPid);
				allDesc.putExtra("content_title", getString(R.string.description_actionbar_title));
				allDesc.putExtra("support_zoom", true);
				startActivity(allDesc);
				Map<String, String> viewall_params = new HashMap<String, String>();
				viewall_params.put("Id", String.valueOf(mPid));
				FlurryAgent.logEvent("Click_ProductViewAll", viewall_params);
				break;
			}
            case R.id.size_selector_size_table_area:
                // The size table opens only when the product has a non-blank size URL.
                if (Utils.isTrimNotEmpty(mSizeUrl)) {
                    Intent sizeIntent = new Intent(ProductDetailActivity.this, BrowserActivity.class);
                    sizeIntent.putExtra("content_url", mSizeUrl);
                    sizeIntent.putExtra("content_title", getString(R.string.size_table_actionbar_title));
                    startActivity(sizeIntent);
                    Map<String, String> size_params = new HashMap<String, String>();
                    size_params.put("Id", String.valueOf(mPid));
                    FlurryAgent.logEvent("Click_ProductSizeTable", size_params);
                }
                break;
            case R.id.sku_apply:
                // Sign-in comes first, then every required option must be chosen. On success the
                // request is sent and the selector closes at once; the result is handled by
                // AddToCartRequestListener.
                if (Utils.isEmpty(Setting.getToken())) {
                    Intent signIn = new Intent(ProductDetailActivity.this, SignInActivity.class);
                    startActivity(signIn);
                } else if (mSkuOptionsSelected) {
                    addProductToCart();
                    closeSkuSelector();
                } else {
                    Utils.showToast(this, R.string.please_select_all_options);
                }
                break;
		}
	}

	private void goToCart() {
		Intent intent = new Intent(ProductDetailActivity.this, ShoppingCartActivity.class);
		startActivity(intent);
	}

	private void addProductToCart() {
		// The SKU is found from the current selection, for example color 2 and size 5 as
		// "sku_2_5". With no match nothing happens: no loading dialog and no request.
		Sku sku = mSkuMap.get(getSkuKey(mSelectedColorId, mSelectedSizeId));
		if (sku != null) {
			showDialogLoading();
			mSpiceManager.execute(new AddProductToCartRequest(sku.id, mSkuQty), "add_to_cart", DurationInMillis.ALWAYS_EXPIRED, new AddToCartRequestListener());
            trackAddToCartEvent(sku);
		}
	}

	/**
	 * A blocking dialog for add-to-cart, separate from the full-page animation used while the
	 * product loads.
	 */
	private void showDialogLoading() {
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
		}
		if (mDialogRunGirl != null) {
			mDialogRunGirlDrawable = (AnimationDrawable) mDialogRunGirl.getBackground();
			mDialogRunGirlDrawable.start();
		}
	}

	private void hideDialogLoading() {
		if (mDialogRunGirl != null) {
			mDialogRunGirlDrawable = (AnimationDrawable) mDialogRunGirl.getBackground();
			mDialogRunGirlDrawable.stop();
		}
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * Keeps the carousel indicator in step with the pager. Position is 0-based, so page index 2 of
	 * 5 shows "3/5"; with one page nothing is written.
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		int size;

		private PageChangeListener(int size) {
			this.size = size;
		}

		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageSelected(int position) {
			if (size > 1) {
				mCarouselTextIndicator.setText((position + 1) + "/" + size);
			}
		}

	}

	private class ProductInfoRequestListener implements RequestListener<ProductInfoJson> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			hideLoading();
			if (spiceException instanceof NoNetworkException) {
				showNoNetwork();
			} else {
				showFailed();
			}
		}

		@Override
		public void onRequestSuccess(ProductInfoJson json) {
			hideLoading();
			if (json.isValid()) {
				// Order matters: loadProductBasic sets mSizeUrl, which loadSkuSelectorInfo reads.
				// prepareSkuMetrics fills the color and size lists and mSkuMap before the selector
				// adapters and the apply check use them.
				Spu spu = json.getSpu().toSpu();
				loadProductBasic(spu, json.getCartSize());
				loadProductShipping(json.getShipping());
				loadProductAttributes(json.getAttrs());
				loadRelatedProducts(json.getRelatedProducts());
                prepareSkuMetrics(json.getSkus());
                loadSkuSelectorInfo(spu);
			} else {
				showFailed();
			}
		}

		private void showFailed() {
			Utils.showToast(ProductDetailActivity.this, R.string.fail_to_get_product_details);
		}

		private void showNoNetwork() {
			Utils.showToast(ProductDetailActivity.this, R.string.no_available_network);
		}

		private void hideLoading() {
			if (mRunGirlDrawable != null) {
				mRunGirlDrawable.stop();
			}
			if (mRunGirl != null) {
				mRunGirl.setVisibility(View.GONE);
			}
			if (mContentView != null) {
				mContentView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Appends the related products to the grid adapter without clearing it first. The notice above
	 * the grid is shown only when there is at least one.
	 */
	private void loadRelatedProducts(SpuJson.List products) {
		List<Spu> list = new ArrayList<Spu>();
		int size = products.size();
		if (size > 0) {
			mNoticeView.setVisibility(View.VISIBLE);
		} else {
			mNoticeView.setVisibility(View.GONE);
		}
		for (int i = 0; i < size; i++) {
            list.add(products.get(i).toRelatedSpu());
		}
		// ArrayAdapter.addAll needs API 11, so older devices add items one at a time.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			mAdapter.addAll(list);
		} else {
			for (Spu product : list) {
				mAdapter.add(product);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

    /**
     * Fills the selector's title, price and main image, then builds a tag adapter for each
     * dimension that has options and hides each dimension that has none. The size table row
     * appears only with a size URL. The closing checkApplyState gives single-SKU products a
     * correct apply state before any tap.
     */
    private void loadSkuSelectorInfo(Spu spu) {
        if (mSkuTitle != null) {
            mSkuTitle.setText(spu.title);
        }
        if (mSkuDiscountPrice != null) {
            mSkuDiscountPrice.setText(spu.discountPrice);
        }
        Utils.loadImage(this, mSkuMainImage, spu.imageBrief);
        if (mSkuColors.size() > 0) {
            if (mColorSelectorArea != null) {
                mColorSelectorArea.setVisibility(View.VISIBLE);
            }
            if (mColorSelector != null) {
                mColorTagAdapter = new TagAdapter<SkuColor>(mSkuColors) {
                    @Override
                    public View getView(FlowLayout parent, int position, SkuColor skuColor) {
                        View view;
                        // In text mode, colors reuse the size tag layout and show the color name.
                        if (mShowTextColor) {
                            TextView colorText = (TextView) mLayoutInflater.inflate(R.layout.sku_size_selector_item, mColorSelector, false);
                            view = colorText;
                            colorText.setText(skuColor.color);
                            // Out-of-stock tags are drawn at half alpha and disabled.
                            colorText.setAlpha(skuColor.enabled ? 1f : 0.5f);
                            colorText.setEnabled(skuColor.enabled);
                        } else {
                            RelativeLayout colorImageLayout = (RelativeLayout) mLayoutInflater.inflate(R.layout.sku_color_selector_item, mColorSelector, false);
                            view = colorImageLayout;
                            ImageView colorImage = (ImageView) colorImageLayout.findViewById(R.id.color_image);
                            Utils.loadImage(ProductDetailActivity.this, colorImage, skuColor.image);
                            colorImage.setAlpha(skuColor.enabled ? 1f : 0.5f);
                            colorImageLayout.setEnabled(skuColor.enabled);
                        }
                        return view;
                    }
                };
                mColorSelector.setAdapter(mColorTagAdapter);
            }
        } else {
            if (mColorSelectorArea != null) {
                mColorSelectorArea.setVisibility(View.GONE);
            }
        }
        if (mSkuSizes.size() > 0) {
            if (mSizeSelectorArea != null) {
                mSizeSelectorArea.setVisibility(View.VISIBLE);
            }
            if (mSizeSelector != null) {
                mSizeTagAdapter = new TagAdapter<SkuSize>(mSkuSizes) {
                    @Override
                    public View getView(FlowLayout parent, int position, SkuSize skuSize) {
                        TextView text = (TextView) mLayoutInflater.inflate(R.layout.sku_size_selector_item, mSizeSelector, false);
                        text.setText(skuSize.size);
                        text.setAlpha(skuSize.enabled ? 1f : 0.5f);
                        text.setEnabled(skuSize.enabled);
                        return text;
                    }
                };
                mSizeSelector.setAdapter(mSizeTagAdapter);
            }
        } else {
            if (mSizeSelectorArea != null) {
                mSizeSelectorArea.setVisibility(View.GONE);
            }
        }
        if (Utils.isTrimNotEmpty(mSizeUrl)) {
            mSizeTableArea.setVisibility(View.VISIBLE);
            mSizeTableArea.setOnClickListener(this);
        } else {
            mSizeTableArea.setVisibility(View.GONE);
        }
        checkApplyState();
    }

	private class ReviewInfoListener implements RequestListener<ReviewListJson> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			if (spiceException instanceof NoNetworkException) {
				showNoNetwork();
			} else {
				showFailed();
			}
		}

		@Override
		public void onRequestSuccess(ReviewListJson json) {
			if (json.isValid()) {
				loadReviewPreview(json.getCommentCount(), json.getReviews());
			} else {
				showFailed();
			}
		}

		private void showFailed() {
			Utils.showToast(ProductDetailActivity.this, R.string.failed_to_get_reviews);
		}

		private void showNoNetwork() {
			Utils.showToast(ProductDetailActivity.this, R.string.no_available_network);
		}

	}

	private void loadProductShipping(ProductShippingJson json) {
		ProductShipping shipping = json.toShipping();
		// A blank amount stays 0 and shows the free-shipping label, as does any amount that parses
		// to zero.
		double amount = 0;
		if (Utils.isTrimNotEmpty(shipping.amount)) {
			amount = Utils.parseDouble(shipping.amount);
		}
		mShippingAmount.setText(Utils.isZero(amount) ? getString(R.string.product_detail_free_shipping) : getShippingAmount(shipping.amount , shipping.currency));
		// Shown as a range, so minDate 7 and maxDate 15 give "7-15".
		mDeliveryDays.setText(shipping.minDate + "-" + shipping.maxDate);
	}

	/**
	 * A currency containing "US $" is placed before the amount, as in "US $5.00". Any other
	 * currency follows the amount after a space, as in "5.00 " plus the currency text.
	 */
	private String getShippingAmount(String amount, String currency) {
		if (currency != null && currency.contains("US $")) {
			return currency + amount;
		} else {
			return amount + " " + currency;
		}
	}

    /**
     * Turns the server SKUs into de-duplicated color and size lists in first-seen order and fills
     * mSkuMap. For SKUs (1,1), (1,2) and (2,1), this gives colors [1, 2], sizes [1, 2] and keys
     * "sku_1_1", "sku_1_2" and "sku_2_1". Ids of 0 or below mean the SKU has no such dimension.
     */
    private void prepareSkuMetrics(SkuJson.List skuJsons) {
        List<Sku> skus = new ArrayList<Sku>();
        for (SkuJson json : skuJsons) {
            skus.add(json.toSku());
        }

        mSkuColors = new ArrayList<SkuColor>();
        mSkuSizes = new ArrayList<SkuSize>();

        Set<Integer> skuColors = new HashSet<Integer>();
        Set<Integer> skuSizes = new HashSet<Integer>();

        // Reset before each scan. A single colored SKU with a blank image switches all color tags
        // to text.
        mShowTextColor = false;
        for (Sku sku : skus) {
            if (sku.colorId > 0) {
                if (!skuColors.contains(sku.colorId)) {
                    mSkuColors.add(new SkuColor(sku.colorId, sku.color, sku.image));
                    skuColors.add(sku.colorId);
                }
                if (Utils.isTrimEmpty(sku.image)) {
                    mShowTextColor = true;
                }
            }
            if (sku.sizeId > 0) {
                if (!skuSizes.contains(sku.sizeId)) {
                    mSkuSizes.add(new SkuSize(sku.sizeId, sku.size));
                    skuSizes.add(sku.sizeId);
                }
            }
            mSkuMap.put(getSkuKey(sku.colorId, sku.sizeId), sku);
        }

        // Both lists are rebuilt above, so this reflects only the latest product response.
        mIsMultiSku = mSkuColors.size() > 0 || mSkuSizes.size() > 0;
        checkColorSizeIndicatorStatus();
    }

    private void checkColorSizeIndicatorStatus() {
		// Shows the color label, the size label, or both joined by a comma, and hides the row for
		// single-SKU products.
		if (mIsMultiSku) {
            String color = null;
            String size = null;
            if (mSkuColors.size() > 0) {
                color = getString(R.string.product_detail_selector_color);
            }
            if (mSkuSizes.size() > 0){
                size = getString(R.string.product_detail_selector_size);
            }
			String text = getColorSizeIndicator(color, size);
			mColorSizeIndicatorArea.setVisibility(View.VISIBLE);
			mColorSizeIndicator.setText(text);
		} else {
			mColorSizeIndicatorArea.setVisibility(View.GONE);
		}
	}

	/**
	 * Joins the non-blank labels: with both present, the result is the color label, ", " and the
	 * size label; with one, just that label; with none, an empty string.
	 */
	private String getColorSizeIndicator(String color, String size) {
		StringBuilder sb = new StringBuilder();
		boolean hasColor = false;
		if (Utils.isTrimNotEmpty(color)) {
			sb.append(color);
			hasColor = true;
		}
		if (Utils.isTrimNotEmpty(size)) {
			if (hasColor) {
				sb.append(", " + size);
			} else {
				sb.append(size);
			}
		}
		return sb.toString();
	}

	/**
	 * Listener for like, unlike and share requests; it only logs success or failure with the
	 * product id.
	 */
	private class ActionRequestListener implements RequestListener<String> {

		private String TAG = "PRODUCT_LIKE_SHARE";

		private long id;
		private boolean share;

		public ActionRequestListener(long id, boolean share) {
			this.id = id;
			this.share = share;
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			Log.e(TAG, "Failed to like/unlike/share product [" + id + "] ...");
		}

		@Override
		public void onRequestSuccess(String result) {
			Log.d(TAG, "Succeed to like/unlike/share product [" + id + "] ...");
		}
	}
	
	/**
	 * Appends the converted attributes to the adapter. The area is made visible only when there is
	 * at least one attribute.
	 */
	private void loadProductAttributes(ProductAttributeJson.List attrs) {
		List<ProductAttribute> list = new ArrayList<ProductAttribute>();
		for (ProductAttributeJson json : attrs) {
			list.add(json.toAttribute());
		}
		if (list.size() > 0) {
			mProductAttributeArea.setVisibility(View.VISIBLE);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				mProductAttributeAdapter.addAll(list);
			} else {
				for (ProductAttribute attr : list) {
					mProductAttributeAdapter.add(attr);
				}
			}
			mProductAttributeAdapter.notifyDataSetChanged();
		}
	}

	private void loadReviewPreview(int count, ReviewJson.List json) {
		if (mProductReviewsCount != null) {
			mProductReviewsCount.setText(String.valueOf(count));
			// A count of 0 shows the write-a-review prompt instead of the all-reviews link.
			if (count == 0) {
                mNoProductReviewsContainer.setVisibility(View.VISIBLE);
				mAllProductReviewsContainer.setVisibility(View.GONE);
			} else {
                mNoProductReviewsContainer.setVisibility(View.GONE);
				mAllProductReviewsContainer.setVisibility(View.VISIBLE);
			}
		}
		if (json != null) {
			loadReviewList(json);
		}
	}

	/**
	 * Replaces the contents of the list shared with the preview adapter. The list view is then
	 * sized to fit its rows at the precomputed width, because it sits inside the grid header.
	 */
	private void loadReviewList(ReviewJson.List json) {
		reviews.clear();
		for (int i = 0; i < json.size(); i++) {
			reviews.add(json.get(i).toReview());
		}
		if (mReviewsAdapter != null) {
			mReviewsAdapter.notifyDataSetChanged();
		}
		Utils.setListViewHeight(mReviewPreviewListView, mReviewPreviewListWidth);
	}

    private String getSkuKey(int colorId, int sizeId) {
        // Missing dimensions use 0, so a color-only SKU with color 3 is "sku_3_0" and a product
        // with neither dimension is "sku_0_0".
        return "sku" + "_" + colorId + "_" + sizeId;
    }

	/**
	 * Called on create and after a review is added; ALWAYS_EXPIRED forces a fresh fetch each time.
	 */
	private void refreshReviewPreview() {
		mSpiceManager.execute(new ProductReviewPreviewRequest(mPid), "review_preview", DurationInMillis.ALWAYS_EXPIRED, new ReviewInfoListener());
	}

	@Override
	protected void onStart() {
		// The SpiceManager runs only while the activity is started: it starts here and stops in
		// onStop. The timed "Skim_Product" event begins here and ends in onStop.
		mSpiceManager.start(this);
		super.onStart();
		FlurryAgent.onStartSession(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("Id", String.valueOf(mPid));
		FlurryAgent.logEvent("Skim_Product", params, true);
	}

	@Override
	protected void onStop() {
		mSpiceManager.shouldStop();
		super.onStop();
		FlurryAgent.endTimedEvent("Skim_Product");
		FlurryAgent.onEndSession(this);
	}

    /**
     * Logged when the request is sent, not when it succeeds. The price comes from the SKU's
     * discount price string, the quantity is the current mSkuQty, and the currency code is fixed.
     */
    private void trackAddToCartEvent(Sku sku) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Id", String.valueOf(sku.id));
        FlurryAgent.logEvent("Click_AddToCart", params);
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("af_price", Utils.currencyPriceToDouble(sku.discountPrice));
        values.put("af_content_id", String.valueOf(sku.id));
        values.put("af_currency", "RUB");
        values.put("af_quantity", mSkuQty);
        AppsFlyerLib.trackEvent(this, "af_add_to_cart", values);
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
        // Refreshes the cart badge each time the page returns to the foreground, for example after
        // leaving the cart screen.
        refreshCartSize();
    }
}
