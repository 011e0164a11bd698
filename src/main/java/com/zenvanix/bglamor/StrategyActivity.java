/*
 * Shows one strategy, chosen by the "strategy_id" intent extra, as a scrolling list. The list has
 * a poster, title and description header, a list of content blocks, and a footer grid of products.
 * onCreate builds the action bar and a bottom share popup, then fires a RoboSpice detail request.
 * Its listener hides the loading animation and fills the content list, the header, the like and
 * comment counts, the share fields and the product grid. The VK button in the share popup wakes or
 * logs in a VK session, loads the poster with Picasso and opens a share dialog. Likes toggle at
 * once on screen, and a request is sent in the background.
 */
package com.zenvanix.bglamor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.zenvanix.bglamor.adapter.StrategyContentAdapter;
import com.zenvanix.bglamor.adapter.StrategyProductAdapter;
import com.zenvanix.bglamor.api.json.SpuJson;
import com.zenvanix.bglamor.api.json.SubjectContentJson;
import com.zenvanix.bglamor.api.json.SubjectDetailsJson;
import com.zenvanix.bglamor.api.json.SubjectJson;
import com.zenvanix.bglamor.api.request.StrategyDetailRequest;
import com.zenvanix.bglamor.api.request.SubjectLikeRequest;
import com.zenvanix.bglamor.api.request.SubjectShareRequest;
import com.zenvanix.bglamor.api.service.BglamorService;
import com.zenvanix.bglamor.model.Spu;
import com.zenvanix.bglamor.model.StrategyContent;
import com.zenvanix.bglamor.model.Subject;
import com.zenvanix.bglamor.util.Constants;
import com.zenvanix.bglamor.util.Setting;
import com.zenvanix.bglamor.util.Utils;
import com.zenvanix.bglamor.view.GridViewForScrollView;
import com.zenvanix.bglamor.view.LBActionBar;
import com.zenvanix.bglamor.view.RecyclerImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StrategyActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private String TAG = StrategyActivity.class.getSimpleName();
    /**
     * Strategy id read in onCreate and sent with every request and analytics event. It is 0 when
     * the extra is missing.
     */
    private long mSid;

    private View mContentView;
    private View mStrategyContainer;
    private ListView mListView;
    private View mStrategyProductsContainer;
    private GridViewForScrollView mGridView;
    private ImageView mRunGirl;
    private AnimationDrawable mRunGirlDrawable;
    private ImageView mStrategyPoster;
    private TextView mStrategyTitle;
    private TextView mStrategyDesc;

    private View mStrategyLikeArea;
    private ImageView mStrategyLikeImage;
    private TextView mStrategyLikeCount;

    private View mStrategyCommentArea;
    private TextView mStrategyCommentCount;

    /**
     * Filled from the loaded subject. While it is empty, the VK share button only dismisses the
     * popup.
     */
    private String mShareUrl;
    private PopupWindow mPopup;

    private List<Spu> mSpus = new ArrayList<Spu>();
    private StrategyProductAdapter mAdapter;

    private List<StrategyContent> mContents = new ArrayList<StrategyContent>();
    private StrategyContentAdapter mContentAdapter;

    /**
     * Bound to BglamorService. It is started in onStart and told to stop in onStop, so request
     * callbacks belong to the started period.
     */
    private SpiceManager mSpiceManager = new SpiceManager(BglamorService.class);

    /**
     * Local copies of the server's like state and counts, so a tap can flip the icon and change
     * the number without reloading the strategy.
     */
    private boolean mLiked;
    private int mLikeCount;
    private int mCommentCount;

    /**
     * Title, description and poster URL kept from the loaded subject to build the VK share text
     * and attachment.
     */
    private String mTitle;
    private String mDesc;
    private String mBriefImage;
    // Picasso holds a target weakly: kept here until the share image has loaded.
    private Target mShareTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to 0 when the caller passed no id.
        mSid = getIntent().getLongExtra("strategy_id", 0l);

        // Must run before setContentView; the platform rejects window feature requests after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.collection_strategy);

        mStrategyContainer = findViewById(R.id.collection_strategy_container);

        LBActionBar actionBar = (LBActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(R.string.strategy_detail_actionbar_title);
        View leftAction = new RecyclerImageView(this);
        leftAction.setBackgroundResource(R.drawable.navigationbar_back);
        int wh = (int) getResources().getDimension(R.dimen.lb_action_bar_action_btn_wh);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(wh, wh);
        LinearLayout leftFrame = actionBar.getPanelLeft();
        leftFrame.addView(leftAction, params);
        leftFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        View rightAction = new RecyclerImageView(this);
        rightAction.setBackgroundResource(R.drawable.share);
        params = new ViewGroup.LayoutParams(wh, wh);
        LinearLayout rightFrame = actionBar.getPanelRight();
        rightFrame.addView(rightAction, params);
        rightFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSharePopup(v);
            }
        });

        // Only the icon is hidden; the click listener stays on the right panel frame.
        rightAction.setVisibility(View.GONE);

        View popupView = LayoutInflater.from(this).inflate(R.layout.multi_share, null);
        // The popup spans the screen width and is as tall as its content.
        mPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // A background drawable is set so that touches outside the popup can dismiss it.
        mPopup.setBackgroundDrawable(new ColorDrawable());
        mPopup.setOutsideTouchable(true);
        mPopup.setAnimationStyle(R.style.PopupAnimation);
        mPopup.setFocusable(true);
        // Restores the full window alpha that showSharePopup dims to 0.5 while the popup is open.
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.f;
                getWindow().setAttributes(lp);
            }
        });

        View shareCancel = popupView.findViewById(R.id.share_cancel);
        shareCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopup != null && mPopup.isShowing()) {
                    mPopup.dismiss();
                }
            }
        });
        View vkShareButton = popupView.findViewById(R.id.share_to_vk);

        vkShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNotEmpty(mShareUrl)) {
                    // Checks for a VK session before sharing. If logged out, login starts and its
                    // result comes back through onActivityResult, which calls shareToVk on
                    // success. Login states other than LoggedOut and LoggedIn do nothing.
                    VKSdk.wakeUpSession(StrategyActivity.this, new VKCallback<VKSdk.LoginState>() {
                        @Override
                        public void onResult(VKSdk.LoginState res) {
                            switch (res) {
                                case LoggedOut:
                                    VKSdk.login(StrategyActivity.this, Constants.BGLAMOR_VK_SCOPE);
                                    break;
                                case LoggedIn:
                                    shareToVk();
                                    break;
                            }
                        }

                        @Override
                        public void onError(VKError error) {
                            Log.e(TAG, "Failed to wake up session due to msg: " + error.errorMessage + ", reason: " + error.errorReason);
                            Toast.makeText(StrategyActivity.this, getString(R.string.vk_error_fail_to_wake_up_session), Toast.LENGTH_SHORT).show();
                        }
                    });

                    // The click is logged right after the session check starts, so it is recorded
                    // whatever the session's outcome. A user id is added only when a token is
                    // stored.
                    Map<String, String> flurryParams = new HashMap<String, String>();
                    flurryParams.put("Id", String.valueOf(mSid));
                    String token = Setting.getToken();
                    if (Utils.isNotEmpty(token)) {
                        flurryParams.put("User", String.valueOf(Setting.getUserId()));
                    }
                    FlurryAgent.logEvent("Click_VkShareStrategy", flurryParams);
                }

                // The popup closes in every case, even when there is no share URL yet.
                if (mPopup != null && mPopup.isShowing()) {
                    mPopup.dismiss();
                }
            }
        });

        mRunGirl = (ImageView) findViewById(R.id.run_girl);
        mContentView = findViewById(R.id.strategy_content_view);

        mListView = (ListView) findViewById(R.id.strategy_content_list);

        LayoutInflater inflater = LayoutInflater.from(this);
        View headerContainer = inflater.inflate(R.layout.collection_strategy_header, null);
        // The header is added as non-selectable before setAdapter. Older ListView versions require
        // headers and footers to be added before the adapter is set.
        mListView.addHeaderView(headerContainer, null, false);

        mStrategyProductsContainer = inflater.inflate(R.layout.strategy_product_grid, null);
        // The footer holds the product grid; loadProductList removes it again when the strategy
        // has no products.
        mListView.addFooterView(mStrategyProductsContainer, null, false);
        mGridView = (GridViewForScrollView) mStrategyProductsContainer.findViewById(R.id.strategy_products);

        mStrategyPoster = (ImageView) headerContainer.findViewById(R.id.strategy_header_poster);
        // The poster's height is set in code from Utils rather than from the layout, at full
        // width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getStrategyPosterHeight());
        mStrategyPoster.setLayoutParams(lp);
        mStrategyTitle = (TextView) headerContainer.findViewById(R.id.strategy_header_title);
        mStrategyDesc = (TextView) headerContainer.findViewById(R.id.strategy_header_desc);

        // Both adapters wrap the same list objects held in mContents and mSpus. The load methods
        // add to those lists and then call notifyDataSetChanged, so the lists must not be
        // replaced.
        mContentAdapter = new StrategyContentAdapter(this, mContents);
        mListView.setAdapter(mContentAdapter);

        mAdapter = new StrategyProductAdapter(this, R.layout.strategy_product_view, mSpus);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);

        mStrategyLikeImage = (ImageView) findViewById(R.id.strategy_like_image);
        mStrategyLikeCount = (TextView) findViewById(R.id.strategy_like_count);
        mStrategyCommentCount = (TextView) findViewById(R.id.strategy_comment_count);

        mStrategyLikeArea = findViewById(R.id.strategy_like_area);
        mStrategyCommentArea = findViewById(R.id.strategy_comment_area);

        showLoading();
        // The cache key is fixed, but ALWAYS_EXPIRED means a cached copy is never used and each
        // onCreate hits the network. The result arrives in CollectionDetailRequestListener.
        mSpiceManager.execute(new StrategyDetailRequest(mSid), "strategy_detail", DurationInMillis.ALWAYS_EXPIRED, new CollectionDetailRequestListener());

        FlurryAgent.onPageView();
    }

    /**
     * Show bottom popup window
     *
     * @param parent Parent view of the popup window
     */
    private void showSharePopup(View parent) {
        // An already open popup is not shown a second time.
        if (mPopup != null && !mPopup.isShowing()) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);

            // The popup is anchored at the bottom and lifted by the navigation bar height so it
            // sits above the system buttons.
            mPopup.showAtLocation(parent.getRootView(), Gravity.BOTTOM, 0, Bglamor.getNavigationBarHeight());

            Map<String, String> flurryParams = new HashMap<String, String>();
            flurryParams.put("Id", String.valueOf(mSid));
            FlurryAgent.logEvent("Click_TryShareStrategy", flurryParams);
        }
    }

    /**
     * Launch VK application/web page to share current collection
     */
    private void shareToVk() {
        // Without a poster URL the dialog opens with text and link only.
        if (Utils.isEmpty(mBriefImage)) {
            Log.e(TAG, "Brief image is null ... ");
            showVkShareDialog(null);
        } else {
            // Both Picasso callbacks end in showVkShareDialog, so the share goes ahead with the
            // poster when it loads and without it when it fails.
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
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });
        }
    }

    private void showVkShareDialog(Bitmap poster) {
        // Builds the post text. For title "T", description "D" and URL "U" it reads "T", blank
        // line, "D", blank line, "U", blank line, "#Bglamor". The link attachment uses the title
        // as its caption.
        VKShareDialog dlg = new VKShareDialog().setText(mTitle + "\n\n" + mDesc + "\n\n" + mShareUrl + "\n\n" + "#Bglamor")
                .setAttachmentLink(mTitle, mShareUrl)
                .setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
                    @Override
                    public void onVkShareComplete(int postId) {
                        // The server is told of the share only after VK confirms the post; a
                        // cancelled dialog sends nothing. The result is only logged by
                        // ActionRequestListener.
                        mSpiceManager.execute(new SubjectShareRequest(mSid), "subject_list_share",
                                DurationInMillis.ALWAYS_EXPIRED, new ActionRequestListener(mSid));
                        Toast.makeText(StrategyActivity.this, getString(R.string.vk_succeed_to_share_strategy), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onVkShareCancel() {
                    }

                    @Override
                    public void onVkShareError(VKError error) {
                        // The nested API error is preferred when present because it carries the
                        // server's message and reason.
                        VKError errorToUse = error;
                        if (error.apiError != null) {
                            errorToUse = error.apiError;
                        }
                        Log.e(TAG, "Faild to share subject, msg:" + errorToUse.errorMessage + ", reason: " + errorToUse.errorReason);
                        Toast.makeText(StrategyActivity.this, getString(R.string.vk_error_fail_to_share_strategy), Toast.LENGTH_SHORT).show();
                    }
                });
        // The poster is attached as PNG only when a bitmap was loaded.
        if (poster != null) {
            dlg.setAttachmentImages(new VKUploadImage[] { new VKUploadImage(poster, VKImageParameters.pngImage()) });
        }
        dlg.show(getSupportFragmentManager(), "VK_SHARE_DIALOG");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid positions index mSpus directly, because the grid has its own adapter and no header
        // rows. Out-of-range positions and null entries are ignored.
        if (mSpus != null && position < mSpus.size() && position >= 0) {
            Spu spu = mSpus.get(position);
            if (spu != null) {
                Intent intent = new Intent(this, ProductDetailActivity.class);
                // The product detail screen receives the product id under "product_id".
                intent.putExtra("product_id", spu.id);
                startActivity(intent);

                Map<String, String> flurryParams = new HashMap<String, String>();
                flurryParams.put("Id", String.valueOf(spu.id));
                String token = Setting.getToken();
                if (Utils.isNotEmpty(token)) {
                    flurryParams.put("User", String.valueOf(Setting.getUserId()));
                }
                FlurryAgent.logEvent("Click_ProductOfStrategy", flurryParams);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // VKSdk returns true when the result belongs to its login flow and reports through the
        // callback. Results it does not claim are passed on to super.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                // A successful login goes straight on to the share the user asked for before
                // logging in.
                shareToVk();
            }

            @Override
            public void onError(VKError error) {
                Log.e(TAG, "Faild to pass authorization, msg:" + error.errorMessage + ", reason: " + error.errorReason);
                Toast.makeText(StrategyActivity.this, getString(R.string.vk_error_fail_to_pass_authorization), Toast.LENGTH_SHORT).show();
            }
        })) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the product list shared with the grid adapter.
        mSpus.clear();
    }

    @Override
    protected void onStart() {
        // The SpiceManager is started before super.onStart.
        mSpiceManager.start(StrategyActivity.this);
        super.onStart();
        FlurryAgent.onStartSession(this);
        Map<String, String> flurryParams = new HashMap<String, String>();
        flurryParams.put("Id", String.valueOf(mSid));
        // A timed event: the skim duration runs from here until endTimedEvent in onStop.
        FlurryAgent.logEvent("Skim_Strategy", flurryParams, true);
    }

    @Override
    protected void onStop() {
        mSpiceManager.shouldStop();
        super.onStop();
        FlurryAgent.endTimedEvent("Skim_Strategy");
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // AppsFlyer pause and resume tracking follow the activity's own pause and resume.
        AppsFlyerLib.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppsFlyerLib.onActivityResume(this);
    }

    /**
     * Handles the single strategy detail request. Every outcome first hides the loading animation
     * and shows the content view, so the screen never stays stuck on the animation.
     */
    private class CollectionDetailRequestListener implements RequestListener<SubjectDetailsJson> {
        @Override
        public void onRequestFailure(SpiceException e) {
            hideLoading();
            // No network and other failures show different toasts; the content area stays empty
            // either way.
            if (e instanceof NoNetworkException) {
                showNoNetwork();
            } else {
                showFailed();
            }
        }

        @Override
        public void onRequestSuccess(SubjectDetailsJson result) {
            hideLoading();
            // A response that reaches the app but fails isValid is treated like a failed request.
            if (result.isValid()) {
                loadCollectionInfo(result.getCollection());
                loadProductList(result.getProducts());
            } else {
                showFailed();
            }
        }

        private void showNoNetwork() {
            Utils.showToast(StrategyActivity.this, R.string.no_available_network);
        }

        private void showFailed() {
            Utils.showToast(StrategyActivity.this, R.string.fail_to_get_strategy_details);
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

    private void showLoading() {
        if (mRunGirl != null) {
            mRunGirl.setVisibility(View.VISIBLE);
            // Assumes the run_girl view's background is an animation-list; otherwise this cast
            // fails. The drawable is kept so hideLoading can stop it.
            mRunGirlDrawable = (AnimationDrawable) mRunGirl.getBackground();
            mRunGirlDrawable.start();
        }
        if (mContentView != null) {
            mContentView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header, the content list, the like and comment state and the share fields from one
     * subject. A null subject leaves the screen empty with no message.
     */
    private void loadCollectionInfo(SubjectJson json) {
        if (json != null) {
            Subject subject = json.toSubject();
            SubjectContentJson.List contents = subject.content;
            // Content blocks are appended to mContents, not replaced, so this expects to run once
            // per activity.
            if (contents.size() > 0) {
                for (int index = 0; index < contents.size(); index++) {
                    mContents.add(contents.get(index).toContent());
                }
                mContentAdapter.notifyDataSetChanged();
            }

            Utils.loadImage(this, mStrategyPoster, subject.imageUrl);
            if (mStrategyTitle != null) {
                mStrategyTitle.setText(subject.title);
            }
            if (mStrategyDesc != null) {
                mStrategyDesc.setText(subject.description);
                // A description that is only whitespace hides the view instead of leaving an empty
                // gap.
                mStrategyDesc.setVisibility(Utils.isTrimNotEmpty(subject.description) ? View.VISIBLE : View.GONE);
            }
            if (mStrategyLikeImage != null) {
                mLiked = subject.liked;
                mStrategyLikeImage.setImageResource(mLiked ? R.drawable.fav_selected : R.drawable.fav_normal);
            }
            if (mStrategyLikeCount != null) {
                mLikeCount = subject.likeCount;
                mStrategyLikeCount.setText(String.valueOf(mLikeCount));
            }
            if (mStrategyCommentCount != null) {
                mCommentCount = subject.commentCount;
                mStrategyCommentCount.setText(String.valueOf(mCommentCount));
            }

            mTitle = subject.title;
            mDesc = subject.description;
            mBriefImage = subject.imageUrl;
            mShareUrl = subject.shareUrl;

            // The like and comment listeners are attached only after data has loaded, so taps
            // before then do nothing.
            if (mStrategyLikeArea != null) {
                mStrategyLikeArea.setOnClickListener(this);
            }
            if (mStrategyCommentArea != null) {
                mStrategyCommentArea.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.strategy_like_area:
                // Without a stored token the user is sent to sign in, and the like state does not
                // change.
                if (Utils.isEmpty(Setting.getToken())) {
                    Intent intent = new Intent(this, SignInActivity.class);
                    startActivity(intent);
                } else {
                    // The toggle is optimistic: the icon and count change right away.
                    // ActionRequestListener only logs a failed request, so the shown state is not
                    // reverted. For example, liked with 5 likes becomes unliked with 4 after one
                    // tap.
                    if (mLiked) {
                        // This execute has no cache key, so the like request is sent directly each
                        // time.
                        mSpiceManager.execute(new SubjectLikeRequest(mSid, false), new ActionRequestListener(mSid));
                        mStrategyLikeImage.setImageResource(R.drawable.fav_normal);
                        mStrategyLikeCount.setText(String.valueOf(--mLikeCount));
                        mLiked = false;
                    } else {
                        mSpiceManager.execute(new SubjectLikeRequest(mSid, true), new ActionRequestListener(mSid));
                        mStrategyLikeImage.setImageResource(R.drawable.fav_selected);
                        mStrategyLikeCount.setText(String.valueOf(++mLikeCount));
                        mLiked = true;
                    }
                }
                break;
            case R.id.strategy_comment_area:
                // Opens the review list for this strategy; is_product_review is false to mark it
                // as a strategy's comments, not a product's.
                Intent intent = new Intent(this, ReviewsAcitivity.class);
                intent.putExtra("comments_id", mSid);
                intent.putExtra("is_product_review", false);
                startActivity(intent);
                break;
        }
    }

    /**
     * Appends the strategy's products to mSpus and refreshes the grid. With zero products the
     * footer is removed, so no empty grid area is shown.
     */
    private void loadProductList(SpuJson.List spuList) {
        int size = spuList.size();
        if (size > 0) {
            for (int index = 0; index < size; index++) {
                mSpus.add(spuList.get(index).toSpu());
            }
            mAdapter.notifyDataSetChanged();
        } else {
            if (mListView != null && mStrategyProductsContainer != null) {
                mListView.removeFooterView(mStrategyProductsContainer);
            }
        }
    }

    /**
     * Shared result handler for like, unlike and share requests. It only logs success or failure
     * with the strategy id and does not touch the UI.
     */
    private class ActionRequestListener implements RequestListener<String> {
        private String TAG = "COLLECTION_LIKE_SHARE";
        private long id;

        public ActionRequestListener(long id) {
            this.id = id;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.e(TAG, "Failed to like/unlike/share collection [" + id + "] ...");
        }

        @Override
        public void onRequestSuccess(String result) {
            Log.d(TAG, "Succeed to like/unlike/share collection [" + id + "] ...");
        }
    }
}
