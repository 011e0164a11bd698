/*
 * Launcher screen: it sends AppsFlyer tracking, then after Constants.SPLASH_DELAY it opens the
 * next screen and finishes itself. Users who have not been greeted go to WelcomeActivity. Greeted
 * users with stored sex info go to MainActivity, and the others go to CollectUserInfoActivity. It
 * reports its pause and resume to JPush and its start and stop to Flurry.
 */
package com.zenvanix.bglamor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.zenvanix.bglamor.splash.WelcomeActivity;
import com.zenvanix.bglamor.util.Constants;
import com.zenvanix.bglamor.util.Setting;
import com.zenvanix.bglamor.util.Utils;

public class BootActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Uses the key that Bglamor.onCreate read from the manifest; the Application runs before
		// any activity, so the key is already loaded.
		AppsFlyerLib.setAppsFlyerKey(Bglamor.getAfDevKey());
		AppsFlyerLib.sendTracking(getApplicationContext());
		
		String token = Setting.getToken();
		if (Utils.isNotEmpty(token)) {
			AppsFlyerLib.setCustomerUserId(String.valueOf(Setting.getUserId()));
		}
		
		setContentView(R.layout.boot);
		
		// Written before the delayed check, so hasSexInfo below sees it; a stored choice is kept.
		if (!Setting.hasSexInfo())
			Setting.setSexInfo(1);
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				FlurryAgent.logEvent("OpenApp");
				
				if (Setting.isGreeted()) {
					if (Setting.hasSexInfo()) {
						startActivity(new Intent(BootActivity.this, MainActivity.class));
					} else {
						startActivity(new Intent(BootActivity.this, CollectUserInfoActivity.class));
					}
				} else {
					startActivity(new Intent(BootActivity.this, WelcomeActivity.class));
				}
				
				// Finishing after the next screen starts removes the splash from the back stack.
				BootActivity.this.finish();
			}
		}, Constants.SPLASH_DELAY);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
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
}
