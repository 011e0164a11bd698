/*
 * Settings screen with one toggle for push notifications. The toggle starts from the stored
 * setting. Each change saves the new value, resumes or stops JPush and logs a Flurry event with
 * Status On or Off. The lifecycle methods only report sessions and pause and resume to the
 * analytics libraries.
 */
package com.zenvanix.bglamor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.zenvanix.bglamor.util.Setting;
import com.zenvanix.bglamor.view.LBActionBar;

import java.util.HashMap;
import java.util.Map;

public class NotificationActivity extends Activity {

    private ToggleButton mToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.setting_notification);

        LBActionBar actionBar = (LBActionBar)findViewById(R.id.setting_actionbar);
        actionBar.setTitle(R.string.setting_notification);

        // The back icon is an ImageView sized to the square action-button dimension. The click
        // listener sits on the whole left panel, so a tap anywhere in it goes back.
        View backBtn = new ImageView(this);
        backBtn.setBackgroundResource(R.drawable.navigationbar_back);
        int wh = (int)getResources().getDimension(R.dimen.lb_action_bar_action_btn_wh);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(wh, wh);
        LinearLayout panelLeft = actionBar.getPanelLeft();
        panelLeft.addView(backBtn, params);
        panelLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mToggle = (ToggleButton)findViewById(R.id.notification_switch);
        // Shows the stored state; set before the listener so opening the screen changes nothing.
        mToggle.setChecked(Setting.isNotificationEnabled());
        mToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The value is saved before JPush is switched, so the stored state matches the
                // toggle even if the push call fails.
                Setting.setNotificationEnabled(isChecked);
                Map<String, String> params = new HashMap<String, String>();
                if (isChecked) {
                    // The application context is used so that JPush keeps no reference to this
                    // activity.
                    JPushInterface.resumePush(getApplicationContext());
                    params.put("Status", "On");
                } else {
                    JPushInterface.stopPush(getApplicationContext());
                    params.put("Status", "Off");
                }
                FlurryAgent.logEvent("Click_NotificationSwitch", params);
            }
        });

        FlurryAgent.onPageView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
