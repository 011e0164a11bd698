/*
 * Lists the reviews for the item given by the "comments_id" and "is_product_review" extras and
 * lets a signed-in user post one. Pages come from ReviewListRequest: initView loads the first
 * page, pull-to-refresh reloads it, and stopping at the bottom of the list fetches the next page
 * at an offset that skips locally added reviews. Each request gets its own ReviewsRequestListener,
 * whose reset and refresh flags decide whether the list is replaced or appended and whether the
 * pull indicator is stopped. A posted review is inserted at the top on success, and onBackPressed
 * reports through the result code whether a send was issued.
 */
package com.zenvanix.bglamor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.zenvanix.bglamor.adapter.ReviewsAdapter;
import com.zenvanix.bglamor.api.json.ReviewJson;
import com.zenvanix.bglamor.api.json.ReviewListJson;
import com.zenvanix.bglamor.api.request.AddReviewRequest;
import com.zenvanix.bglamor.api.request.ReviewListRequest;
import com.zenvanix.bglamor.api.service.BglamorService;
import com.zenvanix.bglamor.model.Review;
import com.zenvanix.bglamor.util.Constants;
import com.zenvanix.bglamor.util.Setting;
import com.zenvanix.bglamor.util.Utils;
import com.zenvanix.bglamor.view.LBActionBar;
import com.zenvanix.bglamor.view.RecyclerImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReviewsAcitivity extends Activity implements OnClickListener,
		OnRefreshListener<ListView>, OnScrollListener {
	private String TAG = ReviewsAcitivity.class.getSimpleName();

	private TextView mReviewsSendBtn;
	private EditText mEditInput;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private ReviewsAdapter mReviewAdapter;

	private SpiceManager mSpiceManager = new SpiceManager(BglamorService.class);

	private List<Review> mReviews = new ArrayList<Review>();
	/**
	 * Server time returned with the first page; each load-more request sends it back, while
	 * first-page requests send 0.
	 */
	private long mSystime = 0;
	/** Reviews added here since the first page; the server's pages do not hold them. */
	private int mAddedCount = 0;
	/**
	 * Id from the "comments_id" extra, 0 when absent; sent with every list request and add
	 * request.
	 */
	private long mCid;

	private boolean mIsProductReview;
	private Dialog mLoadingDialog;
	private ImageView mRunGirl;
	private AnimationDrawable mRunGirlDrawable;

	/**
	 * Set when a load-more is issued and cleared only by a load-more listener, so a second
	 * load-more is not issued while one is pending.
	 */
	private boolean mHasRequestedMore;
	/**
	 * Trimmed text of the last submitted review, read again by addReview when the send succeeds.
	 */
	private String mContentToSend;
	/**
	 * Set as soon as a send request is issued, not when it succeeds.
	 */
	private boolean mAddedReviews = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_reviews);
		initView();
		setListener();
		FlurryAgent.onPageView();
	}

	@Override
	public void onBackPressed() {
		// The caller gets RESULT_CODE_ADD_REVIEWS if any send was issued during this visit, else
		// RESULT_CANCELED.
		setResult(mAddedReviews ? Constants.RESULT_CODE_ADD_REVIEWS : Activity.RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.review_send:
			// Without a token the user is sent to sign in and nothing is posted; the typed text is
			// kept.
			if (Utils.isEmpty(Setting.getToken())) {
				Intent intent = new Intent(this, SignInActivity.class);
				startActivity(intent);
			} else {
				CharSequence cs = mEditInput.getText();
				if (Utils.isNotEmpty(cs)) {
					mContentToSend = cs.toString().trim();
					// Whitespace-only input reaches this point and gets a toast instead of a
					// request.
					if (mContentToSend.length() > 0) {
						showLoading();
						mSpiceManager.execute(new AddReviewRequest(
								mIsProductReview, mCid, mContentToSend),
								"add_review",
								DurationInMillis.ALWAYS_EXPIRED,
								new SendReviewRequestListener());
						// The box is cleared right away; the text survives in mContentToSend for
						// addReview.
						mEditInput.setText(null);
						mAddedReviews = true;
					} else {
						Utils.showToast(this,
								R.string.empty_reviews_to_send);
					}
				}
			}
			break;
		}
	}

	private void initView() {
		Intent intent = getIntent();
		mCid = intent.getLongExtra("comments_id", 0);
		mIsProductReview = intent.getBooleanExtra(
				"is_product_review", false);

		LBActionBar actionBar = (LBActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle(R.string.reviews_actionbar_title);

		RecyclerImageView backAction = new RecyclerImageView(this);
		backAction.setBackgroundResource(R.drawable.navigationbar_back);
		int wh = (int) getResources().getDimension(
				R.dimen.lb_action_bar_action_btn_wh);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(wh, wh);
		LinearLayout panel = actionBar.getPanelLeft();
		panel.addView(backAction, lp);
		panel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ReviewsAcitivity.this.onBackPressed();
			}
		});

		mLoadingDialog = new Dialog(this, R.style.LoadingDialog);
		mLoadingDialog.setContentView(R.layout.run_girl);
		mRunGirl = (ImageView) mLoadingDialog.findViewById(R.id.run_girl);

		this.mReviewsSendBtn = (TextView) this.findViewById(R.id.review_send);
		this.mEditInput = (EditText) findViewById(R.id.review_editInput);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.review_listview);
		// Only pulling from the top refreshes; reaching the bottom is handled by
		// onScrollStateChanged.
		mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
		mPullToRefreshListView.setOnRefreshListener(this);

		mListView = mPullToRefreshListView.getRefreshableView();
		mReviewAdapter = new ReviewsAdapter(this, mReviews);
		mListView.setAdapter(mReviewAdapter);
		mListView.setOnScrollListener(this);

		showLoading();
		// First page: offset 0 and systime 0, and reset=true makes the result replace the list.
		mSpiceManager.execute(new ReviewListRequest(mIsProductReview, mCid, 0,
				0L), "review_list", DurationInMillis.ALWAYS_EXPIRED,
				new ReviewsRequestListener(true, false));
	}

	private void setListener() {
		mReviewsSendBtn.setOnClickListener(this);
	}

	private void showLoading() {
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
		}

		if (mRunGirl != null) {
			mRunGirlDrawable = (AnimationDrawable) mRunGirl.getBackground();
			mRunGirlDrawable.start();
		}
	}

	private void hideLoading() {
		if (mRunGirl != null) {
			mRunGirlDrawable = (AnimationDrawable) mRunGirl.getBackground();
			mRunGirlDrawable.stop();
		}

		if (mLoadingDialog != null) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
		}
	}

	@Override
	protected void onStart() {
		mSpiceManager.start(this);
		super.onStart();

		FlurryAgent.onStartSession(this);
	}

	@Override
	protected void onStop() {
		// Paired with start in onStart; every request this screen issues needs the manager
		// started.
		mSpiceManager.shouldStop();
		super.onStop();

		FlurryAgent.onEndSession(this);
	}

	private class ReviewsRequestListener implements
			RequestListener<ReviewListJson> {

		private boolean reset;
		private boolean refresh;

		public ReviewsRequestListener(boolean reset, boolean refresh) {
			this.reset = reset;
			this.refresh = refresh;
		}

		private void hideLoading() {
			if (mRunGirl != null) {
				mRunGirlDrawable = (AnimationDrawable) mRunGirl.getBackground();
				mRunGirlDrawable.stop();
			}

			if (mLoadingDialog != null) {
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
			}

			// Only load-more listeners have reset false, so only they allow loading more again;
			// this runs on success and on failure, before the result is handled.
			if (!reset) {
				// for load more
				mHasRequestedMore = false;
			}
		}

		/**
		 * Stops the pull indicator only for pull-to-refresh requests.
		 */
		private void resetRefreshStatus() {
			if (refresh) {
				if (mPullToRefreshListView != null) {
					mPullToRefreshListView.onRefreshComplete();
				}
			}
		}

		private void showFailed() {
			resetRefreshStatus();
			Utils.showToast(ReviewsAcitivity.this,
					R.string.failed_to_get_reviews);
		}

		private void showNoNetwork() {
			resetRefreshStatus();
			Utils.showToast(ReviewsAcitivity.this,
					R.string.no_available_network);
		}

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
		public void onRequestSuccess(ReviewListJson reviewListJson) {
			hideLoading();
			if (reviewListJson.isValid()) {
				ReviewJson.List reviewCommentsJson = reviewListJson.getReviews();
				// An empty page changes nothing: on refresh the old list stays, and after a
				// load-more the next idle scroll at the bottom asks again.
				if (reviewCommentsJson.size() == 0) {
					resetRefreshStatus();
					return;
				}

				// refresh is checked before reset because refresh requests also have reset set.
				if (refresh) {
					refreshReviewList(reviewCommentsJson,
							reviewListJson.getSystime());
				} else if (reset) {
					resetAndLoadReviewList(reviewCommentsJson,
							reviewListJson.getSystime());
				} else {
					loadReviewList(reviewCommentsJson);
				}
			} else {
				showFailed();
			}
		}

	}

	private class SendReviewRequestListener implements
			RequestListener<String> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			hideLoading();
			Utils.showToast(ReviewsAcitivity.this,
					R.string.failed_to_send_reviews);
		}

		@Override
		public void onRequestSuccess(String result) {
			hideLoading();
			addReview();
			Utils.showToast(ReviewsAcitivity.this,
					R.string.succeed_to_send_reviews);
		}

		private void addReview() {
			Review review = new Review();
			review.setComment(mContentToSend);
			// The review's id is the current user's id, and the nickname and image also come from
			// Setting.
			review.setId(Setting.getUserId());
			review.setNickName(Setting.getNickname());
			review.setImage(Setting.getUserImage());
			review.setTime(new Date().getTime());
			mReviews.add(0, review);
			// Counted so that onLoadMoreItems can leave it out of the server offset.
			mAddedCount++;
			mReviewAdapter.notifyDataSetChanged();
			// Scrolls to the new review at the top.
			mListView.setSelection(0);
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (mSpiceManager != null) {
			mSpiceManager.execute(new ReviewListRequest(mIsProductReview, mCid,
					0, 0L), "review_list", DurationInMillis.ALWAYS_EXPIRED,
					new ReviewsRequestListener(true, true));
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// Fires once the list stops with its last row visible: with a count of 21, the last
			// visible position must be 20.
			if (view.getLastVisiblePosition() == view.getCount() - 1
					&& !mHasRequestedMore) {
				mHasRequestedMore = true;
				onLoadMoreItems();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	private void onLoadMoreItems() {
		if (mSpiceManager != null) {
			// The offset leaves out reviews posted here: 20 loaded plus 2 posted gives a size of
			// 22, minus 2, so the offset is 20.
			mSpiceManager.execute(new ReviewListRequest(mIsProductReview, mCid,
					mReviews.size() - mAddedCount, mSystime), "review_list_load_more",
					DurationInMillis.ALWAYS_EXPIRED,
					new ReviewsRequestListener(false, false));
		}
	}

	private void resetAndLoadReviewList(ReviewJson.List items, long systime) {
		// A new first page replaces both the systime and the added count, then the adapter is
		// cleared before the new items are appended.
		mSystime = systime;
		mAddedCount = 0;
		mReviewAdapter.clear();
		loadReviewList(items);
	}

	private void loadReviewList(ReviewJson.List items) {
		// Appends the converted items to mReviews, which the adapter was built on, then redraws
		// once.
		for (int i = 0; i < items.size(); i++) {
			mReviews.add(items.get(i).toReview());
		}
		mReviewAdapter.notifyDataSetChanged();
	}

	/**
	 * Same as a reset load, plus stopping the pull indicator.
	 */
	private void refreshReviewList(ReviewJson.List items, long systime) {
		resetAndLoadReviewList(items, systime);
		if (mPullToRefreshListView != null) {
			mPullToRefreshListView.onRefreshComplete();
		}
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
