// Small replacement for the PullToRefresh library's PullToRefreshBase, written from this app's calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A container holding one refreshable view. Pulling down while that view is at its top, far enough,
 * starts a refresh: setRefreshing() shows the spinner and calls the OnRefreshListener once, and
 * onRefreshComplete() ends it. Children declared inside it in XML go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** How far, in dp, the finger must pull down before letting go starts a refresh. */
	private static final int PULL_DISTANCE_DP = 60;

	private final T mRefreshableView;
	private final ProgressBar mRefreshingIndicator;
	private final int mTouchSlop;
	private final float mPullDistance;

	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private boolean mPulling;
	private float mInitialY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density;

		// The refreshable view reads the same XML attributes (divider, fillViewport, ...), but
		// keeps no id and stays visible: the container carries both.
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setId(View.NO_ID);
		mRefreshableView.setVisibility(View.VISIBLE);
		super.addView(mRefreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		mRefreshingIndicator = new ProgressBar(context);
		mRefreshingIndicator.setVisibility(View.GONE);
		super.addView(mRefreshingIndicator, -1, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/**
	 * Starts a refresh, as a completed pull does: shows the spinner and calls the listener's
	 * onRefresh(this). Does nothing while a refresh is already running.
	 */
	public void setRefreshing() {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		mRefreshingIndicator.setVisibility(View.VISIBLE);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mRefreshingIndicator.setVisibility(View.GONE);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Content inflated inside this view belongs to the refreshable view.
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable view is not a ViewGroup");
		}
	}

	private boolean canStartPull() {
		return mMode == Mode.PULL_FROM_START && !mRefreshing && !mRefreshableView.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialY = event.getY();
				mPulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mPulling && event.getY() - mInitialY > mTouchSlop && canStartPull()) {
					mPulling = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mPulling = false;
				break;
		}
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float pulled = event.getY() - mInitialY;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialY = event.getY();
				mPulling = false;
				return mMode == Mode.PULL_FROM_START;
			case MotionEvent.ACTION_MOVE:
				if (!mPulling && pulled > mTouchSlop && canStartPull()) {
					mPulling = true;
				}
				if (mPulling) {
					mRefreshableView.setTranslationY(Math.max(0f, pulled / 2));
				}
				return true;
			case MotionEvent.ACTION_UP:
				mRefreshableView.setTranslationY(0f);
				if (mPulling && pulled >= mPullDistance) {
					mPulling = false;
					setRefreshing();
				}
				mPulling = false;
				return true;
			case MotionEvent.ACTION_CANCEL:
				mRefreshableView.setTranslationY(0f);
				mPulling = false;
				return true;
		}
		return false;
	}
}
