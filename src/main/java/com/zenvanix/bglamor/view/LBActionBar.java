/*
 * A custom title bar that inflates its layout into itself and exposes a title text view plus left,
 * right and centre panels that callers fill with their own views. The title string is kept in a
 * field next to the view so that it can be read back and carried through instance-state saving,
 * where it is stored in a Bundle with the parent's state.
 */
package com.zenvanix.bglamor.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvanix.bglamor.R;

public class LBActionBar extends RelativeLayout{

	private static final String TAG = LBActionBar.class.getSimpleName();
	
	/**
	 * Both keys are prefixed with the class's simple name, which keeps them apart from any other
	 * keys in the same Bundle.
	 */
	private static final String LB_TITLE = TAG+".title";
	private static final String LB_SUPER = TAG+".super";
	
	private TextView mTitleView;
	private String mTitle;
	
	private LinearLayout mAreaLeft;
	private LinearLayout mAreaRight;
	private LinearLayout mAreaCenter;

	public LBActionBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public LBActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// The layout is inflated with this view as its parent, so the findViewById calls below can
		// find the title and the three panels.
		LayoutInflater.from(getContext()).inflate(R.layout.lb_actionbar, this);
		
		mTitleView = (TextView)findViewById(R.id.title);
		
		mAreaLeft = (LinearLayout)findViewById(R.id.area_left);
		mAreaRight = (LinearLayout)findViewById(R.id.area_right);
		mAreaCenter = (LinearLayout)findViewById(R.id.area_center);
		
	}
	
	public String getTitle(){
		return mTitle;
	}
	
	public void setTitle(String title){
		this.mTitle = title;
		mTitleView.setText(mTitle);
	}
	
	/**
	 * A null or empty title falls back to the string resource def; for example, setTitle("",
	 * someResId) shows the resource text, while setTitle("Bags", someResId) shows "Bags".
	 */
	public void setTitle(String title, int def){
		if(TextUtils.isEmpty(title)){
			setTitle(getResources().getString(def));
		}else{
			setTitle(title);
		}
	}
	
	public void setTitle(int resId){
		setTitle(getResources().getString(resId));
	}
	
	public LinearLayout getPanelLeft(){
		return mAreaLeft;
	}
	
	public LinearLayout getPanelRight(){
		return mAreaRight;
	}
	
	public LinearLayout getPanelCenter(){
		return mAreaCenter;
	}
	
	/**
	 * Only the view is hidden; mTitle is kept, so getTitle and the saved state still return it.
	 */
	public void hideTitle(){
		mTitleView.setVisibility(View.GONE);
	}
	
	@Override
	protected Parcelable onSaveInstanceState() {
		// The parent's state is nested under LB_SUPER, so onRestoreInstanceState has to unwrap the
		// same Bundle layout.
		Bundle bundle = new Bundle();
		bundle.putString(LB_TITLE, getTitle());
		bundle.putParcelable(LB_SUPER, super.onSaveInstanceState());
		return bundle;
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		Bundle bundle = (Bundle)state;
		setTitle(bundle.getString(LB_TITLE));
		// The parent gets back exactly the Parcelable it produced, not the wrapping Bundle.
		super.onRestoreInstanceState(bundle.getParcelable(LB_SUPER));
	}

}
