/*
 * Runs the first-start pager with one ParallaxFragment per entry in PAGE_LAYOUTS; each fragment
 * learns its layout, index and whether it is last from its arguments. While the pager scrolls, the
 * parallax views of the page being left and of the page coming in are moved. Each view's tag
 * factors are scaled by the scroll distance in pixels, and its alpha fades by the scroll fraction.
 * Leaving marks the user greeted and starts either MainActivity or the sex question.
 */
package com.zenvanix.bglamor.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenvanix.bglamor.CollectUserInfoActivity;
import com.zenvanix.bglamor.MainActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.util.Setting;

import java.util.ArrayList;
import java.util.List;

/**
 * Welcome pages shown before the first start. Each page's parallax views move by their
 * ParallaxViewTag while the pager scrolls; the last page's get-in button calls onBackPressed.
 */
public class WelcomeActivity extends FragmentActivity implements ViewPager.OnPageChangeListener
{
    private static final int[] PAGE_LAYOUTS = {R.layout.welcome_page_1, R.layout.welcome_page_2, R.layout.welcome_page_3};

    /**
     * Built once in onCreate and indexed by pager position; the adapter hands out these instances,
     * and onPageScrolled reads their parallax view lists.
     */
    private List<ParallaxFragment> mPages = new ArrayList<ParallaxFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);

        for(int i = 0; i < PAGE_LAYOUTS.length; i++)
        {
            Bundle args = new Bundle();
            args.putInt("layoutId", PAGE_LAYOUTS[i]);
            args.putInt("index", i);
            args.putBoolean("last", i == PAGE_LAYOUTS.length - 1);
            ParallaxFragment page = new ParallaxFragment();
            page.setArguments(args);
            mPages.add(page);
        }

        ViewPager pager = (ViewPager) findViewById(R.id.welcome_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager())
        {
            @Override
            public Fragment getItem(int position)
            {
                return mPages.get(position);
            }

            @Override
            public int getCount()
            {
                return mPages.size();
            }
        });
        pager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // The decor view's width serves as the page width, so the entering page starts one full
        // width to the right.
        int width = getWindow().getDecorView().getWidth();
        // The page being left moves out; the page coming in moves from its entry offset to rest.
        moveViews(position, -positionOffsetPixels, positionOffset, false);
        // The last page has no next page, so only its outgoing views move.
        if(position + 1 < mPages.size())
        {
            // Example: halfway from page 0 to page 1 on a 720 px screen, the offset is 0.5 and 360
            // px. Page 0 views move by -360 times their out factors, and page 1 views move by 360
            // times their in factors. Both pages fade by 0.5 times their alpha factor.
            moveViews(position + 1, width - positionOffsetPixels, 1f - positionOffset, true);
        }
    }

    private void moveViews(int page, float distance, float fraction, boolean entering)
    {
        for(View view : mPages.get(page).getParallaxViews())
        {
            ParallaxViewTag tag = (ParallaxViewTag) view.getTag(R.id.parallax_view_tag);
            view.setTranslationX(distance * (entering ? tag.xIn : tag.xOut));
            view.setTranslationY(distance * (entering ? tag.yIn : tag.yOut));
            // An alpha factor of 1 fades the view to 0 when the fraction reaches 1, while a factor
            // of 0 keeps it fully opaque.
            view.setAlpha(1f - fraction * (entering ? tag.alphaIn : tag.alphaOut));
        }
    }

    @Override
    public void onPageSelected(int position)
    {
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onBackPressed()
    {
        // Leaving the welcome pages counts as greeted, and the start goes on as BootActivity's.
        Setting.greeted();
        // hasSexInfo decides whether the sex question still needs asking. finish keeps the welcome
        // pages out of the back stack.
        if(Setting.hasSexInfo())
        {
            startActivity(new Intent(this, MainActivity.class));
        }
        else
        {
            startActivity(new Intent(this, CollectUserInfoActivity.class));
        }
        finish();
    }
}
