/*
 * Builds a tabbed pager of collection pages, one for each category that Setting.getCategories(...,
 * true) returns, under an action bar that shows the app logo instead of a title. onCreate creates
 * one CollectionDisplayFragment per category and passes the category id as "category_id".
 * SpecialAdapter then serves those fragments and the category names by matching position, so both
 * lists must stay parallel. The root view is inflated once and cached in mView, so later
 * onCreateView calls return the same hierarchy.
 */
package com.zenvanix.bglamor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.bean.Category;
import com.zenvanix.bglamor.util.Setting;
import com.zenvanix.bglamor.view.LBActionBar;
import com.zenvanix.bglamor.view.RecyclerImageView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class SpecialFragment extends Fragment {

	/**
	 * Drives the tab count and titles; entry i belongs to the fragment at index i of mFragments.
	 */
	private List<Category> mCategories;
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	private View mView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCategories = Setting.getCategories(getActivity(), true);

		for (int i = 0; i < mCategories.size(); i++) {
			Fragment f = new CollectionDisplayFragment();
			Bundle args = new Bundle();
			args.putInt("category_id", mCategories.get(i).getId());
			f.setArguments(args);
			mFragments.add(f);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mCategories.clear();
		mCategories = null;
		mFragments.clear();
		mFragments = null;
	}

	/**
	 * Maps each pager position straight into mCategories and mFragments. FragmentPagerAdapter
	 * calls getItem only when the child FragmentManager has no fragment yet for that position, so
	 * each prebuilt fragment is handed out once.
	 */
	class SpecialAdapter extends FragmentPagerAdapter {
		public SpecialAdapter(FragmentManager fm) {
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
			ivLogo.setBackgroundResource(R.drawable.app_logo);
			// getDimension returns pixels as a float and the cast truncates, so 48.75 becomes 48.
			int width = (int) getResources().getDimension(
					R.dimen.lb_action_bar_logo_width);
			int height = (int) getResources().getDimension(
					R.dimen.lb_action_bar_logo_height);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
			LinearLayout centralPanel = actionBar.getPanelCenter();
			centralPanel.addView(ivLogo, layoutParams);

			FragmentPagerAdapter adapter = new SpecialAdapter(
					getChildFragmentManager());

			ViewPager pager = (ViewPager) mView.findViewById(R.id.pager);
			pager.setAdapter(adapter);

			TabPageIndicator indicator = (TabPageIndicator) mView
					.findViewById(R.id.indicator);
			// With zero or one category the tab strip is hidden and the pager is shown alone.
			if (mCategories.size() > 1) {
				indicator.setViewPager(pager);
			} else {
				indicator.setVisibility(View.GONE);
			}
		}

		// Detach the cached view from any previous parent before reuse
		ViewGroup parent = (ViewGroup) mView.getParent();
		// A View can have only one parent, and the container's addView would throw if the cached
		// view were still attached.
		if (parent != null) {
			parent.removeView(mView);
		}

		return mView;
	}

}
