/*
 * Builds a tabbed product screen with one ItemDisplayFragment page per category and an action bar
 * holding a logo and a cart-count badge. onCreate reads the categories and builds a page fragment
 * for each one, and onCreateView inflates the layout once and keeps it for reuse. ProductAdapter
 * serves pages and titles from the same two lists, so their indexes must match. On every resume
 * the cart size is fetched through the host activity's SpiceManager when a token exists; the
 * listener then writes the count into the badge.
 */
package com.zenvanix.bglamor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.zenvanix.bglamor.MainActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.ShoppingCartActivity;
import com.zenvanix.bglamor.SignInActivity;
import com.zenvanix.bglamor.api.json.GetCartSizeJson;
import com.zenvanix.bglamor.api.request.GetCartSizeRequest;
import com.zenvanix.bglamor.bean.Category;
import com.zenvanix.bglamor.util.Setting;
import com.zenvanix.bglamor.util.Utils;
import com.zenvanix.bglamor.view.LBActionBar;
import com.zenvanix.bglamor.view.RecyclerImageView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ProductFragment extends Fragment {
	private String TAG = ProductFragment.class.getSimpleName();
	/**
	 * Runs parallel to mCategories: entry i is the page for category i, because both are filled in
	 * the same loop in onCreate.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private List<Category> mCategories;
	private View mView = null;
	private SpiceManager mSpiceManager;
	private TextView mCartCountView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCategories = Setting.getCategories(getActivity(), false);

		// Each page learns its category only through the "category_id" argument set here.
		for(int i = 0; i < mCategories.size(); i++) {
			Fragment f = new ItemDisplayFragment();

			Bundle args = new Bundle();
			args.putInt("category_id", mCategories.get(i).getId());
			f.setArguments(args);
					
			mFragments.add(f);
		}

		// The cast means this fragment only works when hosted by MainActivity; any other host
		// throws ClassCastException here.
		mSpiceManager = ((MainActivity)getActivity()).getSpiceManager();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// ProductAdapter reads both of these lists, so it can only serve pages between onCreate
		// and this point.
		mCategories.clear();
		mCategories = null;
		
		mFragments.clear();
		mFragments = null;
		mSpiceManager = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built only on the first call and cached in mView, so tabs, listeners and the
		// pager are set up once per fragment instance.
		if(mView == null) {
			mView = inflater.inflate(R.layout.category_tabs, null);

			LBActionBar ab = (LBActionBar)mView.findViewById(R.id.action_bar);
			ab.hideTitle();
			RecyclerImageView img = new RecyclerImageView(getActivity());
			img.setBackgroundResource(R.drawable.app_logo);
			int imgWidth = (int)getResources().getDimension(R.dimen.lb_action_bar_logo_width);
			int imgHeight = (int)getResources().getDimension(R.dimen.lb_action_bar_logo_height);
	        ViewGroup.LayoutParams imgLP = new ViewGroup.LayoutParams(imgWidth, imgHeight);
			
			LinearLayout centerPanel = ab.getPanelCenter();
			centerPanel.addView(img, imgLP);
			
			View cartArea = View.inflate(getActivity(), R.layout.cart_area, null);
			mCartCountView = (TextView)cartArea.findViewById(R.id.cart_count);
			
			LinearLayout rightPanel = ab.getPanelRight();
			int areaWidth = (int)getResources().getDimension(R.dimen.lb_action_cart_area_width);
			// The right panel gets a fixed width and is pinned to the right edge, which assumes
			// the action bar lays it out inside a RelativeLayout.
			RelativeLayout.LayoutParams rpLp = new RelativeLayout.LayoutParams(areaWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        	rpLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        	rightPanel.setLayoutParams(rpLp);
			rightPanel.addView(cartArea, new LinearLayout.LayoutParams(areaWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        	rightPanel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FlurryAgent.logEvent("Click_HomeCart");
					// With no token the user is sent to sign in first, so the cart screen only
					// opens when signed in.
					if(Utils.isEmpty(Setting.getToken())) {
						Intent myIntent = new Intent(getActivity(), SignInActivity.class);
						startActivity(myIntent);
					} else {
						Intent myIntent = new Intent(getActivity(), ShoppingCartActivity.class);
						startActivity(myIntent);	
					}
				}
			});

			FragmentPagerAdapter adapter = new ProductAdapter(getChildFragmentManager());
	
			ViewPager pager = (ViewPager)mView.findViewById(R.id.pager);
			pager.setAdapter(adapter);
	
			TabPageIndicator indicator = (TabPageIndicator)mView.findViewById(R.id.indicator);
			
			// The tab strip appears only when there are at least two categories; with one or none
			// it is hidden.
			if(mCategories.size() > 1) {
				indicator.setViewPager(pager);
			} else {
				indicator.setVisibility(View.GONE);
			}
		}
		
		// A cached view can still be attached to an earlier container, and Android throws
		// IllegalStateException when a view that already has a parent is added again, so it is
		// detached first.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		
		return mView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		refreshCartSize();
	}
	
	private void refreshCartSize() {
		if(Utils.isNotEmpty(Setting.getToken())) {
			if(mSpiceManager != null) {
				GetCartSizeRequest r = new GetCartSizeRequest();
				// The expiry is 1000 × 5 = 5000 ms under the key "get_cart_size", so a resume
				// within five seconds of the last fetch may reuse the cached result.
				mSpiceManager.execute(r, "get_cart_size", DurationInMillis.ONE_SECOND *5, new GetCartSizeRequestListener());
			}
		} else {
			// mCartCountView is null until onCreateView has run, so the reset is skipped in that
			// case.
			if(mCartCountView != null) {
				mCartCountView.setText("0");
			}
		}
	}
	
	private class GetCartSizeRequestListener implements RequestListener<GetCartSizeJson> {
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			Log.e(TAG, "Failed to refresh cart size ...");
		}

		@Override
		public void onRequestSuccess(GetCartSizeJson getCartSizeJson) {
			// The badge is updated only for a valid response; otherwise it keeps its last value.
			if(getCartSizeJson.isValid() && mCartCountView != null) {
				mCartCountView.setText(String.valueOf(getCartSizeJson.getCartSize()));
			}
		}
	}

	class ProductAdapter extends FragmentPagerAdapter {
		public ProductAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instance built in onCreate instead of creating a new page.
			return mFragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mCategories.get(position).getName();
		}

		@Override
		public int getCount() {
			// Equals mFragments.size(), since both lists come from the same loop.
			return mCategories.size();
		}
	}
}
