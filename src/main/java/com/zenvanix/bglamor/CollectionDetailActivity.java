/*
 * Shows one subject, fetched by id, with its poster, title, description, like and comment counters
 * and product list. onCreate builds the action bar, the share popup and the list, shows a loading
 * animation and fires a detail request. That request's listener hides the animation and fills the
 * screen. The loaded title, description, image URL and share URL are kept in fields that the VK
 * share path reads later, so sharing and the like and comment taps only act once the detail has
 * arrived. Sharing runs from the popup to a VK session check, with login returning through
 * onActivityResult, then to an optional image load, the share dialog and a share report. The spice
 * manager and analytics sessions are started in onStart and stopped in onStop.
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
import com.zenvanix.bglamor.adapter.ItemOfCollectionAdapter;
import com.zenvanix.bglamor.api.json.SpuJson;
import com.zenvanix.bglamor.api.json.SubjectDetailsJson;
import com.zenvanix.bglamor.api.json.SubjectJson;
import com.zenvanix.bglamor.api.request.SubjectDetailRequest;
import com.zenvanix.bglamor.api.request.SubjectLikeRequest;
import com.zenvanix.bglamor.api.request.SubjectShareRequest;
import com.zenvanix.bglamor.api.service.BglamorService;
import com.zenvanix.bglamor.model.Spu;
import com.zenvanix.bglamor.model.Subject;
import com.zenvanix.bglamor.util.Constants;
import com.zenvanix.bglamor.util.Setting;
import com.zenvanix.bglamor.util.Utils;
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

public class CollectionDetailActivity extends FragmentActivity implements View.OnClickListener{
    /**
     * Log tag for this activity; ActionRequestListener logs under its own tag instead.
     */
    private  String TAG = CollectionDetailActivity.class.getSimpleName();

    private View mContentView;
    private AnimationDrawable mRunGirlDrawable;
    private ImageView mRunGirl;

    private View mCollectionDetailContainer;

    private ItemOfCollectionAdapter mAdapter;
    private ImageView mCollectionPoster;
    private TextView mCollectionTitle;
    private TextView mCollectionDesc;

    private ImageView mCollectionLikeView;
    private TextView mCollectionLikeCount;
    private View mCollectionLikeArea;
    private TextView mCollectionCommentCount;
    private View mCollectionCommentArea;

    /**
     * Subject id from the launching intent; it is sent with the detail, like and share requests
     * and with every analytics event.
     */
    private long mCid;
    private PopupWindow mPopup;

    /**
     * Like state as shown on screen; it is seeded from the loaded subject and then flipped locally
     * by each like tap.
     */
    private boolean mLiked;

    /**
     * Subject image URL, also used for the poster; when it is empty the VK post goes out without
     * an image.
     */
    private String mBriefImage;

    // Picasso holds a target weakly: kept here until the share image has loaded.

    private Target mShareTarget;
    /**
     * These share fields stay null until loadCollectionInfo runs; a non-empty mShareUrl is what
     * lets the VK share button act.
     */
    private String mShareUrl;
    private String mTitle;
    private String mDesc;
    /**
     * Like count shown beside the heart; each like tap changes it by one.
     */
    private int mLikeCount;

    /**
     * Backing list handed to the adapter; onDestroy clears it.
     */
    private List<Spu> mSpus = new ArrayList<Spu>();

    /**
     * Started in onStart and stopped in onStop; requests go through it from onCreate, from like
     * taps and after a completed VK share.
     */
    private SpiceManager mSpiceManager = new SpiceManager(BglamorService.class);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives 0, which is then sent as the id in every request.
        mCid = this.getIntent().getLongExtra("subject_id", 0);

        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.collection_detail);

        mCollectionDetailContainer = this.findViewById(R.id.collection_detail_container);

        LBActionBar actionBar = (LBActionBar) this.findViewById(R.id.action_bar);
        actionBar.setTitle(R.string.subject_detail_actionbar_title);
        View backAction = new RecyclerImageView(this);
        backAction.setBackgroundResource(R.drawable.navigationbar_back);
        // Square size in pixels for both action-bar buttons; the float from getDimension is
        // truncated by the cast.
        int width = (int) this.getResources().getDimension(R.dimen.lb_action_bar_action_btn_wh);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, width);
        LinearLayout leftPanel = actionBar.getPanelLeft();
        leftPanel.addView(backAction, params);
        // The whole left panel reacts to taps, not just the icon.
        leftPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollectionDetailActivity.this.onBackPressed();
            }
        });

        View shareView = LayoutInflater.from(this).inflate(R.layout.multi_share, null);

        // Full-width sheet sized to its content; it is created once and reused for every share
        // tap.
        mPopup = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // On older Android versions a popup needs a background drawable before outside touches
        // dismiss it; an empty ColorDrawable keeps it transparent.
        mPopup.setBackgroundDrawable(new ColorDrawable());
        mPopup.setOutsideTouchable(true);
        mPopup.setAnimationStyle(R.style.PopupAnimation);
        mPopup.setFocusable(true);
        // Undoes the 0.5 dim that showSharePopup applies, whichever way the popup is closed.
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = CollectionDetailActivity.this.getWindow().getAttributes();
                lp.alpha = 1;
                CollectionDetailActivity.this.getWindow().setAttributes(lp);
            }
        });

        View shareCancelBtn = shareView.findViewById(R.id.share_cancel);
        shareCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopup != null) {
                    if (mPopup.isShowing()) {
                        mPopup.dismiss();
                    }
                }
            }
        });
        View shareToVk = shareView.findViewById(R.id.share_to_vk);
        shareToVk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mShareUrl is set only by loadCollectionInfo, so a tap before the detail arrives
                // just closes the popup.
                if (Utils.isNotEmpty(mShareUrl)) {
                    // An existing VK session goes straight to shareToVk. A logged-out user is sent
                    // to VK login, whose result comes back through onActivityResult and then calls
                    // shareToVk. Other states fall through the switch and do nothing.
                    VKSdk.wakeUpSession(CollectionDetailActivity.this, new VKCallback<VKSdk.LoginState>() {
                        @Override
                        public void onResult(VKSdk.LoginState res) {
                            switch (res) {
                                case LoggedOut:
                                    VKSdk.login(CollectionDetailActivity.this, Constants.BGLAMOR_VK_SCOPE);
                                    break;
                                case LoggedIn:
                                    shareToVk();
                                    break;
                            }
                        }

                        @Override
                        public void onError(VKError error) {
                            Log.e(TAG, "Failed to wake up session due to msg: " + error.errorMessage + ", reason: " + error.errorReason);
                            Toast.makeText(CollectionDetailActivity.this, CollectionDetailActivity.this.getString(R.string.vk_error_fail_to_wake_up_session), Toast.LENGTH_SHORT).show();
                        }
                    });

                    // The click is logged as soon as the session check starts, whether or not the
                    // share later succeeds; the user id is added only when a token is stored.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Id", String.valueOf(mCid));

                    String token = Setting.getToken();
                    if (Utils.isNotEmpty(token)) {
                        params.put("User", String.valueOf(Setting.getUserId()));
                    }

                    FlurryAgent.logEvent("Click_VkShareSubject", params);
                }

                // The popup closes in every case, including when no share URL is loaded yet.
                if (mPopup != null) {
                    if (mPopup.isShowing()) {
                        mPopup.dismiss();
                    }
                }
            }
        });

        View shareAction = new RecyclerImageView(this);
        shareAction.setBackgroundResource(R.drawable.share);
        ViewGroup.LayoutParams rightParams = new ViewGroup.LayoutParams(width, width);
        LinearLayout rightPanel = actionBar.getPanelRight();
        rightPanel.addView(shareAction, rightParams);
        // A tap anywhere on the right panel opens the share sheet.
        rightPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSharePopup(v);
            }
        });

        mRunGirl = (ImageView) this.findViewById(R.id.run_girl);
        mContentView = this.findViewById(R.id.content_view);

        ListView listView = (ListView) this.findViewById(R.id.product_list);
        View header = LayoutInflater.from(this).inflate(R.layout.collection_detail_header, null);
        // Passing false for isSelectable keeps the header out of item clicks; the header still
        // takes list position 0, so rows sit one position after their index in mSpus.
        listView.addHeaderView(header, null, false);

        mCollectionPoster = (ImageView) header.findViewById(R.id.header_collection_poster);
        // The poster height is set in code from Utils.getSubjectPosterHeight, overriding the
        // layout's size.
        mCollectionPoster.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getSubjectPosterHeight()));
        mCollectionTitle = (TextView) header.findViewById(R.id.header_collection_title);
        mCollectionDesc = (TextView) header.findViewById(R.id.header_collection_desc);

        mAdapter = new ItemOfCollectionAdapter(this, R.layout.collection_detail_product_view, mSpus);
        listView.setAdapter(mAdapter);

        // These counters live in the activity layout, not in the list header, so they are looked
        // up on the activity.
        mCollectionLikeView = (ImageView) this.findViewById(R.id.collection_like_image);
        mCollectionLikeCount = (TextView) this.findViewById(R.id.collection_like_count);
        mCollectionCommentCount = (TextView) this.findViewById(R.id.collection_comment_count);
        mCollectionLikeArea = this.findViewById(R.id.collection_like_area);
        mCollectionCommentArea = this.findViewById(R.id.collection_comment_area);

        // The animation shows and the content stays hidden until the detail listener calls
        // hideLoading.
        showLoading();

        // ALWAYS_EXPIRED makes RoboSpice treat any result cached under "subject_detail" as stale,
        // so the detail is fetched from the server on each creation; the outcome arrives on the
        // main thread in CollectionDetailRequestListener.
        mSpiceManager.execute(new SubjectDetailRequest(mCid), "subject_detail", DurationInMillis.ALWAYS_EXPIRED, new CollectionDetailRequestListener());

        FlurryAgent.onPageView();
    }

    /**
     * Opens the VK dialog with the subject image when it loads. When the image URL is empty or the
     * load fails, the dialog opens without an image, so the share still proceeds.
     */
    private void shareToVk() {
        if (Utils.isEmpty(mBriefImage)) {
            Log.e(TAG, "Brief image is null ... ");
            showVkShareDialog(null);
        } else {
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

    /**
     * The post text is title, description, share URL and a hashtag separated by blank lines. For
     * example, title "Spring", description "New looks" and URL u give "Spring\n\nNew
     * looks\n\nu\n\n#Bglamor". The share URL is also attached as a link named after the title.
     */
    private void showVkShareDialog(Bitmap bitmap) {
        VKShareDialog vkShareDialog = new VKShareDialog()
                .setText(mTitle + "\n\n" + mDesc + "\n\n" + mShareUrl + "\n\n#Bglamor")
                .setAttachmentLink(mTitle, mShareUrl)
                .setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
                    @Override
                    public void onVkShareComplete(int postId) {
                        // Only a completed VK post is reported to the server; that report's
                        // listener only logs, so the success toast shows regardless of the
                        // report's outcome.
                        CollectionDetailActivity.this.mSpiceManager.execute(new SubjectShareRequest(mCid), "subject_list_share", DurationInMillis.ALWAYS_EXPIRED, new ActionRequestListener(mCid, true));
                        Toast.makeText(CollectionDetailActivity.this, CollectionDetailActivity.this.getString(R.string.vk_succeed_to_share_subject), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onVkShareCancel() {

                    }

                    @Override
                    public void onVkShareError(VKError error) {
                        // When a nested API error is present it carries the server's message;
                        // otherwise the outer error is logged.
                        VKError apiError;
                        if (error.apiError != null) {
                            apiError = error.apiError;
                        } else {
                            apiError = error;
                        }
                        Log.e(TAG, "Faild to share subject, msg:" + apiError.errorMessage + ", reason: " + apiError.errorReason);
                        Toast.makeText(CollectionDetailActivity.this, CollectionDetailActivity.this.getString(R.string.vk_error_fail_to_share_subject), Toast.LENGTH_SHORT).show();
                    }
                });

        // An image is attached only when one was loaded.
        if (bitmap != null) {
            vkShareDialog.setAttachmentImages(new VKUploadImage[]{
                    new VKUploadImage(bitmap, VKImageParameters.pngImage())
            });
        }

        // The dialog is a support fragment, which is why this activity extends FragmentActivity.
        vkShareDialog.show(getSupportFragmentManager(), "VK_SHARE_DIALOG");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // VKSdk.onActivityResult returns false for results that are not from VK login, and only
        // those go on to the superclass.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                // 用户成功通过认证，可以进行愉快的分享了
                shareToVk();
            }

            @Override
            public void onError(VKError error) {
                // 用户未能通过验证
                Log.e(TAG, "Faild to pass authorization, msg:" + error.errorMessage + ", reason: " + error.errorReason);
                Toast.makeText(CollectionDetailActivity.this, CollectionDetailActivity.this.getString(R.string.vk_error_fail_to_pass_authorization), Toast.LENGTH_SHORT).show();
            }
        })) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Empties the list that backs the adapter.
        mSpus.clear();
    }

    @Override
    protected void onStart() {
        // The spice manager starts before super.onStart and is stopped before super.onStop, so
        // each start pairs with one shouldStop.
        mSpiceManager.start(this);
        super.onStart();

        FlurryAgent.onStartSession(this);

        Map<String, String> params = new HashMap<String, String>();
        params.put("Id", String.valueOf(mCid));

        // Timed event ended by endTimedEvent in onStop, so its duration covers the span from
        // onStart to onStop.
        FlurryAgent.logEvent("Skim_Subject", params, true);
    }

    @Override
    protected void onStop() {
        mSpiceManager.shouldStop();
        super.onStop();

        FlurryAgent.endTimedEvent("Skim_Subject");

        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // AppsFlyer is told of each pause here and of each resume in onResume.
        AppsFlyerLib.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppsFlyerLib.onActivityResume(this);
    }

    /**
     * The run_girl view's background must be an AnimationDrawable or the cast fails; the drawable
     * is kept so hideLoading can stop it.
     */
    private void showLoading() {
        if (mRunGirl != null) {
            mRunGirl.setVisibility(View.VISIBLE);

            mRunGirlDrawable = (AnimationDrawable) mRunGirl.getBackground();
            mRunGirlDrawable.start();
        }

        if (mContentView != null) {
            mContentView.setVisibility(View.GONE);
        }
    }

    /**
     * A null subject leaves the screen blank and the share fields null. mLiked and mLikeCount are
     * seeded only when their views exist. The like and comment areas get their click listener only
     * here, so they do nothing until a subject loads.
     */
    private void loadCollectionInfo(SubjectJson subjectJson) {
        if (subjectJson != null) {
            Subject subject = subjectJson.toSubject();

            Utils.loadImage(this, mCollectionPoster, subject.imageUrl);

            if (mCollectionTitle != null) {
                mCollectionTitle.setText(subject.title);
            }
            if (mCollectionDesc != null) {
                mCollectionDesc.setText(subject.description);
            }
            if (mCollectionLikeView != null) {
                mLiked = subject.liked;
                mCollectionLikeView.setImageResource(mLiked? R.drawable.fav_selected : R.drawable.fav_normal);
            }
            if (mCollectionLikeCount != null) {
                mLikeCount = subject.likeCount;
                mCollectionLikeCount.setText(String.valueOf(mLikeCount));
            }
            if (mCollectionCommentCount != null) {
                mCollectionCommentCount.setText(String.valueOf(subject.commentCount));
            }

            mTitle = subject.title;
            mDesc = subject.description;
            mBriefImage = subject.imageUrl;
            mShareUrl = subject.shareUrl;

            if (mCollectionLikeArea != null) {
                mCollectionLikeArea.setOnClickListener(this);
            }

            if (mCollectionCommentArea != null) {
                mCollectionCommentArea.setOnClickListener(this);
            }
        }
    }

    /**
     * A like tap needs a stored token; without one the user is sent to sign in and nothing
     * changes. With a token, the UI flips at once and the request runs in the background. For
     * example, a liked subject showing 5 becomes unliked showing 4. ActionRequestListener only
     * logs a failure, so the screen keeps the flipped state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collection_like_area:
                String token = Setting.getToken();
                if (Utils.isEmpty(token)) {

                    Intent intent = new Intent(this, SignInActivity.class);
                    this.startActivity(intent);
                } else {

                    if (mLiked) {
                        // Like and unlike both pass share=false.
                        mSpiceManager.execute(new SubjectLikeRequest(mCid, false), new ActionRequestListener(mCid, false));

                        mCollectionLikeView.setImageResource(R.drawable.fav_normal);
                        // Pre-decrement, so the text shows the new count.
                        mCollectionLikeCount.setText(String.valueOf(--mLikeCount));
                        mLiked = false;
                    } else {
                        mSpiceManager.execute(new SubjectLikeRequest(mCid, true), new ActionRequestListener(mCid, false));

                        mCollectionLikeView.setImageResource(R.drawable.fav_selected);
                        mCollectionLikeCount.setText(String.valueOf(++mLikeCount));
                        mLiked = true;
                    }
                }
                break;
            case R.id.collection_comment_area:

                // Opens the reviews screen for this subject, flagged as not a product review; no
                // sign-in check is made here.
                Intent intent = new Intent(CollectionDetailActivity.this, ReviewsAcitivity.class);
                intent.putExtra("comments_id", mCid);
                intent.putExtra("is_product_review", false);
                CollectionDetailActivity.this.startActivity(intent);
                break;
        }
    }

    /**
     * Dims the window to half opacity and shows the sheet at the bottom, raised by
     * Bglamor.getNavigationBarHeight(). The isShowing check means repeated taps neither re-show
     * the sheet nor re-log the attempt event.
     */
    private void showSharePopup(View v) {
        if (mPopup != null) {
            if (!mPopup.isShowing()) {
                WindowManager.LayoutParams lp = this.getWindow().getAttributes();
                lp.alpha = 0.5f;
                this.getWindow().setAttributes(lp);

                mPopup.showAtLocation(v.getRootView(), Gravity.BOTTOM, 0, Bglamor.getNavigationBarHeight());

                Map<String, String> params = new HashMap<String, String>();
                params.put("Id", String.valueOf(mCid));
                FlurryAgent.logEvent("Click_TryShareSubject", params);
            }
        }
    }

    /**
     * Converts each SpuJson to a Spu and appends the results to whatever the adapter already
     * holds. addAll is used only above GINGERBREAD_MR1 (API 10); older devices add items one at a
     * time. A single notifyDataSetChanged follows.
     */
    private void loadProductList(SpuJson.List list) {
        List<Spu> spus = new ArrayList<Spu>();
        for (int i = 0; i < list.size(); i++) {
            spus.add(list.get(i).toSpu());
        }

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1){
            mAdapter.addAll(spus);
        } else {
            for(Spu spu : spus) {
                mAdapter.add(spu);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the detail response; both outcomes first swap the loading animation for the content.
     */
    private class CollectionDetailRequestListener implements RequestListener<SubjectDetailsJson> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {

            hideLoading();

            // A failure from having no network gets its own message; any other failure uses the
            // generic one.
            if (spiceException instanceof NoNetworkException) {
                showNoNetwork();
            } else {
                showFailed();
            }
        }

        @Override
        public void onRequestSuccess(SubjectDetailsJson subjectDetailsJson) {

            hideLoading();

            // An invalid response is treated like a failure, so the header and list stay empty.
            if (subjectDetailsJson.isValid()) {
                loadCollectionInfo(subjectDetailsJson.getCollection());
                loadProductList(subjectDetailsJson.getProducts());
            } else {
                showFailed();
            }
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

        private void showFailed() {
            Utils.showToast(CollectionDetailActivity.this, R.string.fail_to_get_subject_details);
        }

        private void showNoNetwork() {
            Utils.showToast(CollectionDetailActivity.this, R.string.no_available_network);
        }
    }

    /**
     * Serves the like, unlike and share requests; both outcomes are only logged, with the subject
     * id.
     */
    private class ActionRequestListener implements RequestListener<String> {
        private long id;
        private boolean share;
        private String TAG = "COLLECTION_LIKE_SHARE";

        public ActionRequestListener(long id, boolean share) {
            this.id = id;
            this.share = share;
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
