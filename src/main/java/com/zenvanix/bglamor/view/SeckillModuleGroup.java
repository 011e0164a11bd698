/*
 * A home-screen block with three tappable sections (a flash sale, a discount and special
 * products), each filled from a SlotContent. The flash-sale section also shows an
 * hours/minutes/seconds countdown. Callers are expected to call prepare before start, and to call
 * setSpiceManager if the block should refresh when the countdown ends. When the timer finishes, a
 * network request fetches fresh flash-sale content, and refreshSeckillInfo re-runs the section
 * setup and restarts the counter. stop cancels the timer, and destroy also drops the SpiceManager,
 * so a timer finishing afterwards triggers no request.
 */
package com.zenvanix.bglamor.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.zenvanix.bglamor.Bglamor;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.api.json.SeckillContentJson;
import com.zenvanix.bglamor.api.json.SlotContentJson;
import com.zenvanix.bglamor.api.request.SeckillContentRequest;
import com.zenvanix.bglamor.bean.SlotContent;
import com.zenvanix.bglamor.util.SlotEventDispatcher;
import com.zenvanix.bglamor.util.Utils;

public class SeckillModuleGroup extends LinearLayout {
	
	/**
	 * Computed in initLayoutParams before inflation and then applied to the inflated containers.
	 */
	private int mSeckillGroupHeight;
	private int mRightSectionWidth;

	private LinearLayout mSeckillArea;
	private LinearLayout mSeckillCounterArea;
	private LinearLayout mDiscountArea;
	private LinearLayout mSpecialProductsArea;
	private TextView mSeckillTitle;
	private TextView mDiscountTitle;
	private TextView mSpecialProductsTitle;
	private TextView mSeckillCounterHour;
	private TextView mSeckillCounterMinute;
	private TextView mSeckillCounterSecond;
	private CountDownTimer mTimer;

	private ImageView mSeckillImage;
	private ImageView mDiscountImage;
	private ImageView mSpecialProductsImage;

	private SlotContent mSeckillSlotContent;
	private SlotContent mDiscountSlotContent;
	private SlotContent mSpecialProductSlotContent;
	
	/**
	 * A deadline on the SystemClock.elapsedRealtime clock; 0 means start has not computed one yet.
	 */
	private long mStopTimeInFuture = 0;
	
	private SpiceManager mSpiceManager;

	public SeckillModuleGroup(Context context) {
		super(context);
		inflate();
	}
	
	public SeckillModuleGroup(Context context, AttributeSet attributeSet){
		super(context, attributeSet);
		inflate();
	}
	
	public void setSpiceManager(SpiceManager spiceManager){
		this.mSpiceManager = spiceManager;
	}
	
	private void inflate(){
		// This must run before the layout params below are built, because they read the two
		// computed sizes.
		initLayoutParams();
		
		LayoutInflater.from(getContext()).inflate(R.layout.seckill_group, this);

		LinearLayout seckillGroupContainer = (LinearLayout)findViewById(R.id.seckill_group_container);
		seckillGroupContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mSeckillGroupHeight));
		
		LinearLayout specialDiscountArea = (LinearLayout)findViewById(R.id.special_discount_area);
		specialDiscountArea.setLayoutParams(new LinearLayout.LayoutParams(mRightSectionWidth, LinearLayout.LayoutParams.MATCH_PARENT));

		mSeckillArea = (LinearLayout) this.findViewById(R.id.seckill_area);
		mDiscountArea = (LinearLayout) this.findViewById(R.id.discount_area);
		mSpecialProductsArea = (LinearLayout) this.findViewById(R.id.special_products_area);
		mSeckillCounterArea = (LinearLayout)findViewById(R.id.seckill_counter_area);

		mSeckillTitle = (TextView) this.findViewById(R.id.seckill_title);
		mSeckillCounterHour = (TextView)findViewById(R.id.seckill_counter_hour);
		mSeckillCounterMinute = (TextView)findViewById(R.id.seckill_counter_minute);
		mSeckillCounterSecond = (TextView)findViewById(R.id.seckill_counter_second);
		mSeckillImage = (ImageView) this.findViewById(R.id.seckill_image);
		mDiscountTitle = (TextView) this.findViewById(R.id.discount_title);
		mDiscountImage = (ImageView) this.findViewById(R.id.discount_image);
		mSpecialProductsTitle = (TextView) this.findViewById(R.id.special_products_title);
		mSpecialProductsImage = (ImageView) this.findViewById(R.id.special_products_image);
	}
	
	private void initLayoutParams(){
		Context context = getContext();
		Resources res = context.getResources();

		int dappSecKillGroupDividerSpace = Utils.getDimen(res, R.dimen.seckill_divider_space);
		int screentWidth = Bglamor.getWidth();
		
		// The screen width minus the divider is scaled by 100/177 and rounded; for example, a
		// width of 1080 and a divider of 12 give (1068 × 100 / 177) + 0.5 ≈ 603.9, which truncates
		// to 603.
		int seckillSectionWidth = (int) ((screentWidth-dappSecKillGroupDividerSpace) * 100f / 177f + 0.5);
		mSeckillGroupHeight = Utils.getSeckillGroupHeight(context);
		// The right section takes whatever remains, so both sections plus the divider add up to
		// the full width exactly; with the numbers above that is 1080 − 12 − 603 = 465.
		mRightSectionWidth = screentWidth - dappSecKillGroupDividerSpace - seckillSectionWidth;
	}

	public void prepare(SlotContent seckillSlotContent, SlotContent discountSlotContent, SlotContent specialProductsSlotContent) {
		this.mSeckillSlotContent = seckillSlotContent;
		this.mDiscountSlotContent = discountSlotContent;
		this.mSpecialProductSlotContent = specialProductsSlotContent;
		
		prepareSection(getContext(), mSeckillTitle, mSeckillImage, mSeckillArea, mSeckillSlotContent);
		prepareSection(getContext(), mDiscountTitle, mDiscountImage, mDiscountArea, mDiscountSlotContent);
		prepareSection(getContext(), mSpecialProductsTitle, mSpecialProductsImage, mSpecialProductsArea, mSpecialProductSlotContent);
		
		this.setListeners();
		// Clearing the deadline makes the next start compute a fresh one from the new slot's time
		// instead of reusing the old deadline.
		resetStopTime();
	}

	private void resetStopTime(){
		mStopTimeInFuture = 0;
	}
	
	private void setListeners() {
		// Each area's listener is either replaced or cleared, so a listener left over from an
		// earlier prepare cannot outlive a slot that is now null.
		if (mSeckillArea != null) {
			if (mSeckillSlotContent != null) {
				// status 3: flash sale ended
				if(mSeckillSlotContent.getStatus() != 3){
					mSeckillArea.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The listener reads the field when the click happens, not when it is
							// created.
							SlotEventDispatcher.dispatch(
									getContext(),
									mSeckillSlotContent.getId(),
									mSeckillSlotContent.getType(),
									mSeckillSlotContent.getContentId(),
									mSeckillSlotContent.getCategory(),
									mSeckillSlotContent.getName(),
									mSeckillSlotContent.getH5Url(),
									"Click_FlashSale",false);
						}
					});
				}else{
					mSeckillArea.setOnClickListener(null);
				}
			} else{
				mSeckillArea.setOnClickListener(null);
			}
		}

		if (mDiscountArea != null) {
			if (mDiscountSlotContent != null) {
				mDiscountArea.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SlotEventDispatcher.dispatch(
								getContext(),
								mDiscountSlotContent.getId(),
								mDiscountSlotContent.getType(),
								mDiscountSlotContent.getContentId(),
								mDiscountSlotContent.getCategory(),
								mDiscountSlotContent.getName(),
								mDiscountSlotContent.getH5Url(),
								"Click_Discount",false);
					}
				});
			} else {
				mDiscountArea.setOnClickListener(null);
			}
		}

		if (mSpecialProductsArea != null) {
			if (mSpecialProductSlotContent != null) {
				mSpecialProductsArea.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SlotEventDispatcher.dispatch(
								getContext(),
								mSpecialProductSlotContent.getId(),
								mSpecialProductSlotContent.getType(),
								mSpecialProductSlotContent.getContentId(),
								mSpecialProductSlotContent.getCategory(),
								mSpecialProductSlotContent.getName(),
								mSpecialProductSlotContent.getH5Url(),
								"Click_SpecialProducts",false);
					}
				});
			} else {
				mSpecialProductsArea.setOnClickListener(null);
			}
		}
	}

	private void prepareSection(Context context,TextView titleView, ImageView imageView, View parentView, SlotContent slotContent) {
		// A null slot clears only the title and image; the background colour set by an earlier
		// call is left as it was.
		if (slotContent == null) {
			if (titleView != null) {
				titleView.setText(null);
			}

			if (imageView != null) {
				imageView.setImageDrawable(null);
			}
		} else {
			if (parentView != null) {
				String bgColorStr = slotContent.getBgColor();
				// Null, empty or blank colour strings fall back to a fixed default colour.
				if (Utils.isTrimEmpty(bgColorStr)) {
					bgColorStr = "#F3F3F4";
				}

				// Color.parseColor throws on a string it cannot parse; the exception is swallowed,
				// so a bad colour just leaves the background unchanged.
				try {
					parentView.setBackgroundColor(Color.parseColor(bgColorStr));
				} catch (Exception e) {
					// No-op
				}
			}

			if (titleView != null) {
				// type 5: flash sale slot, title depends on its status
				if(slotContent.getType() == 5){
					String titleStr = null;
					// A status other than 1, 2 or 3 leaves titleStr null, which clears the title
					// text.
					switch (slotContent.getStatus()) {
					case 1:
						titleStr = getContext().getString(R.string.sale_starts_in);
						break;
	
					case 2:
						titleStr = slotContent.getName();
						break;
	
					case 3:
						titleStr = getContext().getString(R.string.coming_soon);
						break;
	
					}
					titleView.setText(titleStr);
				}else{
					titleView.setText(slotContent.getName());
				}
			}

			Utils.loadImage(context, imageView, slotContent.getImage());
		}
	}
	
	public void start(){
		// Cancelling first means repeated calls never leave two timers updating the same counter.
		if(mTimer != null){
			mTimer.cancel();
		}

		if(mSeckillSlotContent != null ){
			
			if(mSeckillSlotContent.getStatus() == 3){
				if(mSeckillCounterArea != null){
					mSeckillCounterArea.setVisibility(View.GONE);
				}
				return;
			}
			
			mSeckillCounterArea.setVisibility(View.VISIBLE);
			
			// A non-zero deadline is reused, so start after stop resumes the same countdown rather
			// than restarting it from the slot's full time.
			if(mStopTimeInFuture == 0){
				mStopTimeInFuture = SystemClock.elapsedRealtime() + mSeckillSlotContent.getTime();
			}
			// The timer runs for the time left until the deadline and ticks every second; if the
			// deadline has already passed, CountDownTimer goes straight to onFinish.
			mTimer = new CountDownTimer(mStopTimeInFuture - SystemClock.elapsedRealtime(), DateUtils.SECOND_IN_MILLIS) {
				@Override
				public void onTick(long millisUntilFinished) {
					long hours = 0;
					long minutes = 0;
					long seconds = 0;

					hours = Utils.getHour(millisUntilFinished);
					// The whole hours are subtracted before minutes are computed, and minutes
					// before seconds, so each field is taken from the remainder and none of them
					// counts the same time twice.
					millisUntilFinished -= hours * DateUtils.HOUR_IN_MILLIS;

					minutes = Utils.getMinute(millisUntilFinished);
					millisUntilFinished -= minutes * DateUtils.MINUTE_IN_MILLIS;

					seconds = Utils.getSecond(millisUntilFinished);

					if (mSeckillCounterHour != null) {
						mSeckillCounterHour.setText(Utils.getTimeSectionStr(hours));
					}

					if (mSeckillCounterMinute != null) {
						mSeckillCounterMinute.setText(Utils.getTimeSectionStr(minutes));
					}

					if (mSeckillCounterSecond != null) {
						mSeckillCounterSecond.setText(Utils.getTimeSectionStr(seconds));
					}
				}
	
				@Override
				public void onFinish() {
					if(mSpiceManager != null){
						// ALWAYS_EXPIRED makes RoboSpice treat any cached result under this key as
						// stale, so the request always goes to the network.
						mSpiceManager.execute(new SeckillContentRequest(), "seckill_content",
								DurationInMillis.ALWAYS_EXPIRED, new SeckillContentRequestListener());
					}
				}
			};
	
			mTimer.start();
		}
	}

	private class SeckillContentRequestListener implements RequestListener<SeckillContentJson>{

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			if(spiceException instanceof NoNetworkException){
				showNoNetwork();
			}else{
				showFailed();
			}
		}

		@Override
		public void onRequestSuccess(SeckillContentJson seckillContentJson) {
			// A response that is valid but has no flash-sale slot passes null to
			// refreshSeckillInfo, which then does nothing; the counter stays at its last tick and
			// shows no error.
			if(seckillContentJson.isValid()){
				SlotContentJson seckillSlotContentJson = seckillContentJson.getSeckill();
				refreshSeckillInfo(seckillSlotContentJson != null ? seckillSlotContentJson.toSlotContent() : null);
			}else{
				showFailed();
			}
		}
		
		private void showFailed(){
			Utils.showToast(getContext(), R.string.fail_to_refresh_flash_deal_info);
		}
		
		private void showNoNetwork(){
			Utils.showToast(getContext(), R.string.no_available_network);
		}
	}
	
	/**
	 * Only the flash-sale slot is replaced. The listeners are set again, so a sale that has
	 * ended or gone live since is clickable as its new status says.
	 */
	private void refreshSeckillInfo(SlotContent slotContent){
		// A null slot keeps the previous content, and the finished timer is not restarted.
		if(slotContent != null){
			this.mSeckillSlotContent = slotContent;
			prepareSection(getContext(), mSeckillTitle , mSeckillImage , mSeckillArea , mSeckillSlotContent);
			setListeners();
			resetStopTime();
	
			//restart the counter
			start();
		}
	}
	
	/**
	 * This only writes zeros to the labels; it leaves the running timer and the stored deadline
	 * untouched, so the next tick overwrites them.
	 */
	public void resetCounter(){
		if(mSeckillCounterHour != null){
			mSeckillCounterHour.setText("00");
		}
		
		if(mSeckillCounterMinute != null){
			mSeckillCounterMinute.setText("00");
		}
		
		if(mSeckillCounterSecond != null){
			mSeckillCounterSecond.setText("00");
		}
	}
	
	public void stop(){
		if (mTimer != null) {
			// Setting the field to null lets a later start skip the cancel, while the deadline is
			// kept so that start can resume it.
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	public void destroy(){
		stop();
		// With no SpiceManager, onFinish sends no refresh request after the block is destroyed.
		this.mSpiceManager = null;
	}
}
