package com.zenvanix.bglamor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.zenvanix.bglamor.splash.WelcomeActivity;
import com.zenvanix.bglamor.util.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S1: the start from the launcher; the README's start command runs this with -Dbglamor.print=true. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstLaunchPassesWelcomeToMainAndLaterLaunchesGoStraightToMain() {
		AppHost host = new AppHost();
		host.launch(BootActivity.class);
		host.idleFor(2000);
		Activity welcome = host.next();
		assertTrue(welcome instanceof WelcomeActivity);

		((ViewPager) welcome.findViewById(R.id.welcome_pager)).setCurrentItem(2);
		host.idle();
		welcome.findViewById(R.id.rl_getin).performClick();
		assertTrue(welcome.isFinishing());
		Activity main = host.next();
		assertTrue(main instanceof MainActivity);
		// The first launch sends the device info; once the server has taken it, the next start is not a first one.
		host.waitFor(() -> !Setting.isFirstLaunch());
		AppHost.print(main);

		host.launch(BootActivity.class);
		host.idleFor(2000);
		assertTrue(host.next() instanceof MainActivity);
		// Main's first answers (the update dialog among them) arrive within this test, not in the next one's setup.
		host.settle();
	}

	@Test
	public void aStoredSexChoiceIsKeptAtTheStart() {
		AppHost host = new AppHost();
		Setting.greeted();
		Setting.setSexInfo(0);
		host.launch(BootActivity.class);
		host.idleFor(2000);
		assertTrue(host.next() instanceof MainActivity);
		assertFalse(Setting.isFemale());
		host.settle();
	}
}
