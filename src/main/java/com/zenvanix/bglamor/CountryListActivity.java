/*
 * Presents a fixed list of three countries with flags and hands the tapped one back to the caller.
 * onCreate sets up the action bar and calls initViewAndData, which fills mCountryItems and binds
 * the list. onItemClick returns the country name in a "country_name" extra with
 * Constants.RESULT_CODE_COUNTRY_CONTENT, then closes. Leaving with the back button sets no result.
 * Flurry and AppsFlyer are notified on each start, stop, pause and resume.
 */
package com.zenvanix.bglamor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.zenvanix.bglamor.adapter.CountryItemAdapter;
import com.zenvanix.bglamor.bean.CountryItem;
import com.zenvanix.bglamor.util.Constants;
import com.zenvanix.bglamor.view.LBActionBar;
import com.zenvanix.bglamor.view.RecyclerImageView;

import java.util.ArrayList;

public class CountryListActivity extends Activity implements AdapterView.OnItemClickListener{
    /**
     * The order sets list positions; onItemClick indexes this list by position directly, which
     * holds because the list has no header.
     */
    private ArrayList<CountryItem> mCountryItems = new ArrayList<CountryItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.select_country_list);

        LBActionBar actionBar = (LBActionBar) this.findViewById(R.id.action_bar);
        actionBar.setTitle(R.string.select_country_actionbar_title);
        View backAction = new RecyclerImageView(this);
        backAction.setBackgroundResource(R.drawable.navigationbar_back);
        int width = (int) this.getResources().getDimension(R.dimen.lb_action_bar_action_btn_wh);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, width);
        LinearLayout leftPanel = actionBar.getPanelLeft();
        leftPanel.addView(backAction, params);
        leftPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountryListActivity.this.onBackPressed();
            }
        });

        initViewAndData();

        FlurryAgent.onPageView();
    }

    private void initViewAndData() {
        // These names are exactly what the caller receives as "country_name".
        mCountryItems.add(new CountryItem("Belarus", R.drawable.belarus_flag));
        mCountryItems.add(new CountryItem("Russian Federation", R.drawable.russia_flag));
        mCountryItems.add(new CountryItem("Ukraine", R.drawable.ukraine_flag));

        ListView countryListView = (ListView) this.findViewById(R.id.country_list);
        CountryItemAdapter countryItemAdapter = new CountryItemAdapter(this, R.layout.country_item_view, mCountryItems);
        countryListView.setAdapter(countryItemAdapter);
        countryListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CountryItem countryItem = mCountryItems.get(position);
        if (countryItem != null) {
            Intent intent = new Intent();
            intent.putExtra("country_name", countryItem.getCountryName());
            // The result must be set before onBackPressed, which finishes the activity and
            // delivers it.
            CountryListActivity.this.setResult(Constants.RESULT_CODE_COUNTRY_CONTENT, intent);

            CountryListActivity.this.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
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
}
