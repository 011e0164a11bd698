/*
 * Shows the states of the country named in the launching intent and returns the tapped one to the
 * caller. The three state lists are filled from string-array resources during onCreate.
 * getStateList picks which list both the adapter and the click handler use, so a tapped position
 * always indexes the list on screen. A tap sends the chosen name back under "state_name" with
 * RESULT_CODE_STATE_CONTENT and closes the screen.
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
import com.zenvanix.bglamor.adapter.StateItemAdapter;
import com.zenvanix.bglamor.util.Constants;
import com.zenvanix.bglamor.view.LBActionBar;
import com.zenvanix.bglamor.view.RecyclerImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StateListActivity extends Activity implements AdapterView.OnItemClickListener {
    private String mCountryName;
    
    private List<String> mBelarusStates;
    private List<String> mRussianFederationStates;
    private List<String> mUkraineStates;

    public StateListActivity() {
        mBelarusStates = new ArrayList<String>();
        mRussianFederationStates = new ArrayList<String>();
        mUkraineStates = new ArrayList<String>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The extra may be absent; getStateList then falls back to the Russian Federation list.
        mCountryName = getIntent().getStringExtra("country_name");
        // Remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.select_state_list);
        // Customize the action bar
        LBActionBar actionBar = (LBActionBar)findViewById(R.id.action_bar);
        actionBar.setTitle(R.string.select_state_actionbar_title);
        
        // Add back action
        View backAction = new RecyclerImageView(this);
        backAction.setBackgroundResource(R.drawable.navigationbar_back);
        
        // The back button is square, with both sides set to this action bar dimension.
        int wh = (int) getResources().getDimension(R.dimen.lb_action_bar_action_btn_wh);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(wh, wh);
        
        LinearLayout leftPanel = actionBar.getPanelLeft();
        leftPanel.addView(backAction, params);
        // The whole left panel takes the click, not only the icon.
        leftPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        initViewAndData();
        FlurryAgent.onPageView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<String> stateList = getStateList();
        // Positions outside the list currently shown are ignored, and no result is set.
        if (position >= 0 && position < stateList.size()) {
            String stateName = stateList.get(position);

            Intent intent = new Intent();
            intent.putExtra("state_name", stateName);
            setResult(Constants.RESULT_CODE_STATE_CONTENT, intent);
            // onBackPressed finishes the activity, which delivers the result set just above.
            onBackPressed();
        }
    }
    
    private void initViewAndData() {
        initData();
        ListView stateListView = (ListView) findViewById(R.id.state_list);
        StateItemAdapter stateItemAdapter = new StateItemAdapter(this, R.layout.state_item_view, getStateList());
        stateListView.setAdapter(stateItemAdapter);
        stateListView.setOnItemClickListener(this);
    }

    /**
     * Appends to the lists rather than replacing them, so each list holds its resource entries
     * once only because this runs once per onCreate.
     */
    private void initData() {
        mBelarusStates.addAll(Arrays.asList(getResources().getStringArray(R.array.belarus_states)));
        mRussianFederationStates.addAll(Arrays.asList(getResources().getStringArray(R.array.russian_federation_states)));
        mUkraineStates.addAll(Arrays.asList(getResources().getStringArray(R.array.ukraine_states)));
    }
    
    /**
     * Matches exact, case-sensitive English names. A null name or any other country, for example
     * "Poland", gets the Russian Federation list.
     */
    private List<String> getStateList() {
        if (mCountryName != null) { 
            if ("Belarus".equals(mCountryName)) {
                return mBelarusStates;
            } else if ("Russian Federation".equals(mCountryName)) {
                return mRussianFederationStates;
            } else if ("Ukraine".equals(mCountryName)) {
                return mUkraineStates;
            }
        }
        // default value
        return mRussianFederationStates;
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
    protected void onPause(){
        super.onPause();
        AppsFlyerLib.onActivityPause(this);
    }

    @Override
    protected void onResume(){
        super.onResume();
        AppsFlyerLib.onActivityResume(this);
    }
}
