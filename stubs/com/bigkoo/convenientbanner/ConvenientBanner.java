// Small replacement for the ConvenientBanner library's ConvenientBanner, written from this app's calls.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * A ViewPager showing one page per data item, with a row of indicator dots at the bottom and an
 * optional timer that turns to the next page (wrapping to the first).
 */
public class ConvenientBanner<T> extends RelativeLayout {

	public enum PageIndicatorAlign {
		CENTER_HORIZONTAL
	}

	public enum Transformer {
		/** The ViewPager's own sliding, with no page transformation. */
		DefaultTransformer
	}

	private final BannerViewPager mViewPager;
	private final LinearLayout mIndicatorContainer;
	private List<T> mDatas;
	private int[] mPageIndicatorIds;
	private long mTurningTime;
	private boolean mTurning;

	private final Runnable mTurnRunnable = new Runnable() {
		@Override
		public void run() {
			int count = mDatas == null ? 0 : mDatas.size();
			if (mTurning && count > 0) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
				postDelayed(mTurnRunnable, mTurningTime);
			}
		}
	};

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new BannerViewPager(context);
		addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mIndicatorContainer = new LinearLayout(context);
		mIndicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams indicatorParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
		addView(mIndicatorContainer, indicatorParams);

		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator();
			}
		});
	}

	public ConvenientBanner<T> setPages(CBViewHolderCreator<? extends CBPageAdapter.Holder<T>> holderCreator,
			List<T> datas) {
		mDatas = datas;
		mViewPager.setAdapter(new CBPageAdapter<T>(holderCreator, datas));
		buildIndicator();
		return this;
	}

	public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
		LayoutParams params = (LayoutParams) mIndicatorContainer.getLayoutParams();
		if (align == PageIndicatorAlign.CENTER_HORIZONTAL) {
			params.addRule(CENTER_HORIZONTAL);
		}
		mIndicatorContainer.setLayoutParams(params);
		return this;
	}

	public ConvenientBanner<T> setPageTransformer(Transformer transformer) {
		// DefaultTransformer keeps the ViewPager's plain slide.
		return this;
	}

	/**
	 * pageIndicatorIds[0] is the dot of the other pages, pageIndicatorIds[1] the dot of the page
	 * shown.
	 */
	public void setPageIndicator(int[] pageIndicatorIds) {
		mPageIndicatorIds = pageIndicatorIds;
		buildIndicator();
	}

	public void setPointViewVisible(boolean visible) {
		mIndicatorContainer.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setManualPageable(boolean manualPageable) {
		mViewPager.mManualPageable = manualPageable;
	}

	/**
	 * Goes back to the first page when the page shown is the given last one.
	 */
	public void resetIfLastOne(int lastPosition) {
		if (mViewPager.getCurrentItem() == lastPosition) {
			mViewPager.setCurrentItem(0, false);
		}
	}

	/**
	 * Turns to the next page every turningTime milliseconds until stopTurning().
	 */
	public void startTurning(long turningTime) {
		removeCallbacks(mTurnRunnable);
		mTurningTime = turningTime;
		mTurning = true;
		postDelayed(mTurnRunnable, turningTime);
	}

	public void stopTurning() {
		mTurning = false;
		removeCallbacks(mTurnRunnable);
	}

	private void buildIndicator() {
		mIndicatorContainer.removeAllViews();
		if (mPageIndicatorIds == null || mDatas == null) {
			return;
		}
		for (int i = 0; i < mDatas.size(); i++) {
			mIndicatorContainer.addView(new ImageView(getContext()));
		}
		updateIndicator();
	}

	private void updateIndicator() {
		if (mPageIndicatorIds == null) {
			return;
		}
		int current = mViewPager.getCurrentItem();
		for (int i = 0; i < mIndicatorContainer.getChildCount(); i++) {
			((ImageView) mIndicatorContainer.getChildAt(i))
					.setImageResource(mPageIndicatorIds[i == current ? 1 : 0]);
		}
	}

	/** A ViewPager that ignores swipes while manual paging is off. */
	private static class BannerViewPager extends ViewPager {
		boolean mManualPageable = true;

		BannerViewPager(Context context) {
			super(context);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent event) {
			return mManualPageable && super.onInterceptTouchEvent(event);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return mManualPageable && super.onTouchEvent(event);
		}
	}
}
