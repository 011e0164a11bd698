/*
 * Lets the user pick a city from the list that RussiaStateCityMapper gives for the state named in
 * the state_name extra, and returns the choice to the caller. The chosen name, or null when the
 * state is blank or has no cities, goes back as the city_name extra under RESULT_CODE_CITY_CONTENT
 * before the activity closes through onBackPressed; the list view is wired up only when cities
 * were loaded.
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
import com.zenvanix.bglamor.adapter.CityItemAdapter;
import com.zenvanix.bglamor.util.Constants;
import com.zenvanix.bglamor.util.RussiaStateCityMapper;
import com.zenvanix.bglamor.util.Utils;
import com.zenvanix.bglamor.view.LBActionBar;
import com.zenvanix.bglamor.view.RecyclerImageView;

import java.util.ArrayList;
import java.util.List;

public class CityListActivity extends Activity implements AdapterView.OnItemClickListener {

    private String mStateName;

    /**
     * Backs the adapter and is the index source for onItemClick; filled once by initData.
     */
    private List<String> mRussianFederationCityList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mStateName = getIntent().getStringExtra("state_name");

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_city_list);

        // 标题栏操作按钮统一托管于自定义的ActionBar, 只显示返回按钮
        LBActionBar actionBar = (LBActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(R.string.select_city_actionbar_title);

        RecyclerImageView backAction = new RecyclerImageView(this);
        backAction.setBackgroundResource(R.drawable.navigationbar_back);
        int width = (int) getResources().getDimension(R.dimen.lb_action_bar_action_btn_wh);
        ViewGroup.LayoutParams backActionLp = new ViewGroup.LayoutParams(width, width);
        LinearLayout leftPanel = actionBar.getPanelLeft();
        leftPanel.addView(backAction, backActionLp);
        leftPanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same path as the system back key, so no result is set when leaving this way.
                onBackPressed();
            }
        });

        initViewAndData();
        FlurryAgent.onPageView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores positions outside the loaded list.
        if (position >= 0 && position < mRussianFederationCityList.size()) {
            String cityName = mRussianFederationCityList.get(position);
            finishAndSendDataBack(cityName);
        }
    }

    /**
     * setResult must come before onBackPressed so the result is attached when the activity
     * finishes and the caller's onActivityResult receives it.
     */
    private void finishAndSendDataBack(String cityName) {
        Intent intent = new Intent();
        intent.putExtra("city_name", cityName);
        setResult(Constants.RESULT_CODE_CITY_CONTENT, intent);
        this.onBackPressed();
    }

    private void initData() {
        if (Utils.isTrimNotEmpty(mStateName)) {
            ArrayList<String> cityList = RussiaStateCityMapper.getCityListByState(mStateName);
            // An empty list is treated like a missing state: null is sent back and nothing is
            // shown.
            if (cityList.size() > 0) {
                mRussianFederationCityList.addAll(cityList);
            } else {
                // 如果数据出错, 返回null并结束
                finishAndSendDataBack(null);
            }

        } else {
            // 如果数据出错, 返回null并结束
            finishAndSendDataBack(null);
        }
    }

    /**
     * initData may already have started finishing the activity; the adapter and click listener are
     * set only when cities exist.
     */
    private void initViewAndData() {
        initData();
        if (mRussianFederationCityList.size() > 0) {
            ListView cityListView = (ListView) findViewById(R.id.city_list);
            CityItemAdapter cityItemAdapter = new CityItemAdapter(this, R.layout.city_item_view,
                    mRussianFederationCityList);
            cityListView.setAdapter(cityItemAdapter);
            cityListView.setOnItemClickListener(this);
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
