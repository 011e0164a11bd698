package com.zenvanix.bglamor.browse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;

import com.zenvanix.bglamor.AppHost;
import com.zenvanix.bglamor.MainActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.SeckillActivity;
import com.zenvanix.bglamor.CollectionDetailActivity;
import com.zenvanix.bglamor.StrategyActivity;
import com.zenvanix.bglamor.TaggedProductsActivity;
import com.zenvanix.bglamor.Bglamor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
	@Test
	public void explore() {
		AppHost host = new AppHost();
		System.out.println("time " + System.currentTimeMillis());
		Bglamor.setMemoryLackedDevice(false);
		MainActivity main = host.launch(MainActivity.class);
		host.settle();
		System.out.println(AppHost.screen(main));
		Dialog d = ShadowDialog.getLatestDialog();
		System.out.println("dialog " + d + " " + (d == null ? "" : d.isShowing()));
		if (d != null) System.out.println(AppHost.screen(d.getOwnerActivity() == null ? main : main) + " / " + collect(d));
		System.out.println("started: " + shadowOf(main).peekNextStartedActivity());
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		host.settle();
		System.out.println(AppHost.screen(main));
		Activity a = host.launch(SeckillActivity.class);
		host.settle();
		System.out.println(AppHost.screen(a));
		a = host.launch(CollectionDetailActivity.class, new Intent().setClass(main, CollectionDetailActivity.class).putExtra("subject_id", 1L));
		host.settle();
		System.out.println(AppHost.screen(a));
		a = host.launch(StrategyActivity.class, new Intent().setClass(main, StrategyActivity.class).putExtra("strategy_id", 5L));
		host.settle();
		System.out.println(AppHost.screen(a));
		a = host.launch(TaggedProductsActivity.class, new Intent().setClass(main, TaggedProductsActivity.class).putExtra("category_tag", "shoes").putExtra("category_name", "Shoes"));
		host.settle();
		System.out.println(AppHost.screen(a));
	}

	static String collect(Dialog d) {
		StringBuilder sb = new StringBuilder();
		walk(d.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	static void walk(android.view.View v, StringBuilder sb) {
		if (v.getVisibility() != 0) return;
		if (v instanceof android.widget.TextView) sb.append("[").append(((android.widget.TextView) v).getText()).append("]");
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) walk(((android.view.ViewGroup) v).getChildAt(i), sb);
	}
}
