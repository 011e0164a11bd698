/*
 * Shows a flash-sale screen with two swipeable tabs, plus an action bar whose left panel acts as a
 * back button. onCreate fills two parallel lists, one of tab titles and one of fragments, and
 * hands them to an inner FragmentPagerAdapter that serves the pager by position. A
 * TabPageIndicator is bound to the pager. A RoboSpice SpiceManager is exposed through
 * getSpiceManager and runs only between onStart and onStop. Flurry and AppsFlyer session calls
 * follow the same lifecycle.
 */
package com.zenvanix.bglamor;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.octo.android.robospice.SpiceManager;
import com.zenvanix.bglamor.api.service.BglamorService;
import com.zenvanix.bglamor.fragment.FlashSaleComingSoonFragment;
import com.zenvanix.bglamor.fragment.FlashSaleNewArrivalFragment;
import com.zenvanix.bglamor.view.LBActionBar;
import com.zenvanix.bglamor.view.RecyclerImageView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class SeckillActivity extends FragmentActivity {
    /**
     * Bound to BglamorService. It is started in onStart and asked to stop in onStop, so requests
     * sent through getSpiceManager are only served while the activity is started.
     */
    private SpiceManager mSpiceManager = new SpiceManager(BglamorService.class);

    /**
     * Parallel to mTitles: index i here is the page titled by index i there. The adapter counts
     * pages from mTitles but fetches fragments from this list, so both must keep the same length.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private List<String> mTitles = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Resources resources = getResources();
        // Add order fixes tab order: position 0 is new arrivals, position 1 is coming soon.
        mTitles.add(resources.getString(R.string.flash_sale_new_arrival));
        mTitles.add(resources.getString(R.string.flash_sale_coming_soon));
        mFragments.add(new FlashSaleNewArrivalFragment());
        mFragments.add(new FlashSaleComingSoonFragment());

        setContentView(R.layout.flash_sale_tabs);

        LBActionBar actionBar = (LBActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(R.string.flash_sale_actionbar_title);
        View backAction = new RecyclerImageView(this);
        backAction.setBackgroundResource(R.drawable.navigationbar_back);
        int wh = (int) getResources().getDimension(R.dimen.lb_action_bar_action_btn_wh);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(wh, wh);
        LinearLayout leftPanel = actionBar.getPanelLeft();
        leftPanel.addView(backAction, params);
        // The listener sits on the whole left panel, not just the icon, so a tap anywhere in the
        // panel goes back.
        leftPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        FragmentPagerAdapter adapter = new FlashSaleAdapter(getSupportFragmentManager());

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);

        // Tabs only make sense with more than one page; a single fragment would show without the
        // tab strip.
        if (mFragments.size() > 1) {
            indicator.setViewPager(pager);
        } else {
            indicator.setVisibility(View.GONE);
        }
    }

    public SpiceManager getSpiceManager() {
        return mSpiceManager;
    }

    @Override
    protected void onStart() {
        // Started before super.onStart so the manager is running by the time fragments start with
        // the activity and may send requests.
        mSpiceManager.start(this);
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        mSpiceManager.shouldStop();
        super.onStop();
        FlurryAgent.onEndSession(this);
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

    /**
     * A non-static inner class, so it reads the activity's own lists directly rather than copies.
     */
    class FlashSaleAdapter extends FragmentPagerAdapter {
        public FlashSaleAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        @Override
        public int getCount() {
            return mTitles.size();
        }
    }

    /**
     * Clears and drops the fragment list after the activity is torn down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mFragments.clear();
        mFragments = null;
    }
}
