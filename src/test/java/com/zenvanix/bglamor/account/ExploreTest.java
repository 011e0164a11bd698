package com.zenvanix.bglamor.account;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;

import com.zenvanix.bglamor.AppHost;
import com.zenvanix.bglamor.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
	@Test
	public void explore() {
		AppHost host = new AppHost();
		MainActivity main = host.launch(MainActivity.class);
		host.settle();
		FragmentTabHost th=(FragmentTabHost) main.findViewById(android.R.id.tabhost); System.out.println("tabs "+th.getTabWidget().getTabCount()+" "+th.getTabWidget().getChildCount()); th.setCurrentTab(2);
		host.settle();
		System.out.println(AppHost.screen(main));
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) System.out.println("started " + i);
		System.out.println("dialog " + ShadowDialog.getLatestDialog());
	}
}
