/*
 * Hosts a tabbed pager of SpecialItemDisplayFragment pages, one for each category that
 * Setting.getCategories(..., false) returns. An action bar above the pager shows a logo in the
 * centre and a cart area on the right. onCreate builds the child fragments with a "category_id"
 * argument and takes the SpiceManager from MainActivity. onCreateView builds the view once and
 * caches it. Each onResume refreshes the cart badge: signed-in users trigger a cart-size request
 * and others see 0.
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
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.zenvanix.bglamor.MainActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.ShoppingCartActivity;
import com.zenvanix.bglamor.SignInActivity;
import com.zenvanix.bglamor.api.json.GetCartSizeJson;
import com.zenvanix.bglamor.api.request.GetCartSizeRequest;
import com.zenvanix.bglamor.bean.Category;
import com.zenvanix.bglamor.util.Constants;
import com.zenvanix.bglamor.util.Setting;
import com.zenvanix.bglamor.util.Utils;
import com.zenvanix.bglamor.view.LBActionBar;
import com.zenvanix.bglamor.view.RecyclerImageView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class SpecialProductFragment extends Fragment {

	private String TAG = SpecialProductFragment.class.getSimpleName();

	/**
	 * Parallel to mFragments: ProductAdapter reads titles and the page count here and takes the
	 * page at the same index there.
	 */
	private List<Category> mCategories;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private SpiceManager mSpiceManager;
	private TextView mCartCountView;

	private View mView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCategories = Setting.getCategories(getActivity(), false);
		for (int i = 0; i < mCategories.size(); i++) {
			Fragment f = new SpecialItemDisplayFragment();
			Bundle args = new Bundle();
			args.putInt("category_id", mCategories.get(i).getId());
			f.setArguments(args);
			mFragments.add(f);
		}
		// Requires MainActivity as host; the child pages make the same cast in their own onCreate.
		mSpiceManager = ((MainActivity) getActivity()).getSpiceManager();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mCategories.clear();
		mCategories = null;
		mFragments.clear();
		mFragments = null;
		mSpiceManager = null;
	}

	/**
	 * getItem is called only for positions that have no fragment yet in the child FragmentManager,
	 * so each prebuilt page is used once.
	 */
	class ProductAdapter extends FragmentPagerAdapter {
		public ProductAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			return mFragments.get(pos);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mCategories.get(position).getName();
		}

		@Override
		public int getCount() {
			return mCategories.size();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (mView == null) {
			mView = inflater.inflate(R.layout.category_tabs, null);
			LBActionBar actionBar = (LBActionBar) mView
					.findViewById(R.id.action_bar);
			actionBar.hideTitle();

			RecyclerImageView ivLogo = new RecyclerImageView(getActivity());
			ivLogo.setBackgroundResource(R.drawable.logo_199);
			// The pixel dimension is truncated by the cast, so 32.5 becomes 32.
			int width = (int) getResources().getDimension(
					R.dimen.lb_action_bar_99_logo_width);
			int height = (int) getResources().getDimension(
					R.dimen.lb_action_bar_99_logo_height);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
			LinearLayout centralPanel = actionBar.getPanelCenter();
			centralPanel.addView(ivLogo, layoutParams);

			View cartArea = View.inflate(getActivity(), R.layout.cart_area,
					null);
			mCartCountView = (TextView) cartArea.findViewById(R.id.cart_count);
			LinearLayout rightPanel = actionBar.getPanelRight();
			int right_width = (int) getResources().getDimension(
					R.dimen.lb_action_cart_area_width);
			// RelativeLayout params with ALIGN_PARENT_RIGHT pin the right panel to the right edge,
			// which requires its parent to be a RelativeLayout. The panel's width is set to match
			// the cart area.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					right_width,
					android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rightPanel.setLayoutParams(params);
			rightPanel.addView(cartArea, new LinearLayout.LayoutParams(
					right_width,
					android.widget.RelativeLayout.LayoutParams.MATCH_PARENT));

			rightPanel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Logged before the sign-in check, so every tap is counted.
					FlurryAgent.logEvent("Click_199Cart");

					// An empty token means the user is signed out, so the tap opens sign-in
					// instead of the cart.
					if (Utils.isEmpty(Setting.getToken())) {
						Intent intent = new Intent(getActivity(),
								SignInActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),
								ShoppingCartActivity.class);
						startActivity(intent);
					}
				}
			});

			FragmentPagerAdapter adapter = new ProductAdapter(
					getChildFragmentManager());
			ViewPager pager = (ViewPager) mView.findViewById(R.id.pager);
			pager.setAdapter(adapter);

			TabPageIndicator indicator = (TabPageIndicator) mView
					.findViewById(R.id.indicator);
			// The tab strip is shown only when there is more than one category.
			if (mCategories.size() > 1) {
				indicator.setViewPager(pager);
			} else {
				indicator.setVisibility(View.GONE);
			}
		}

		// Detach the cached view from any previous parent before reuse
		ViewGroup parent = (ViewGroup) mView.getParent();
		// A view can belong to only one parent, and the new container's addView would throw
		// otherwise.
		if (parent != null) {
			parent.removeView(mView);
		}

		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the badge picks up changes made while another screen was in
		// front.
		refreshCartSize();
	}

	private void refreshCartSize() {
		if (Utils.isNotEmpty(Setting.getToken())) {
			if (mSpiceManager != null) {
				GetCartSizeRequest getCartSizeRequest = new GetCartSizeRequest();
				// A result cached under "get_cart_size" within FIVE_SECOND_MILLIS can be returned
				// instead of a new network call, so quick repeated resumes reuse the last count.
				mSpiceManager.execute(getCartSizeRequest, "get_cart_size",
						Constants.FIVE_SECOND_MILLIS, new GetCartSizeRequestListener());
			}
		} else {
			if (mCartCountView != null) {
				// Signed-out users see 0 and no request is sent.
				mCartCountView.setText("0");
			}
		}
	}

	private class GetCartSizeRequestListener implements
			RequestListener<GetCartSizeJson> {
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			// A failure only logs, and the badge keeps its previous text.
			Log.e(TAG, "Failed to refresh cart size ...");
		}

		@Override
		public void onRequestSuccess(GetCartSizeJson getCartSizeJson) {
			// An invalid response leaves the badge unchanged.
			if (getCartSizeJson.isValid() && mCartCountView != null) {
				mCartCountView.setText(String.valueOf(getCartSizeJson
						.getCartSize()));
			}
		}
	}
}
