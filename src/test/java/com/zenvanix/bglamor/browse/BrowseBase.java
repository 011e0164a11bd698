package com.zenvanix.bglamor.browse;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import com.zenvanix.bglamor.AppHost;
import com.zenvanix.bglamor.Bglamor;
import com.zenvanix.bglamor.MainActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.SignInActivity;
import com.zenvanix.bglamor.util.Setting;
import com.zenvanix.bglamor.util.Utils;


import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** What the start-and-browse tests share: the host, the Home tab, taps on what a screen shows, signing in. */
abstract class BrowseBase {

	private static final AtomicInteger accounts = new AtomicInteger();

	AppHost host;
	Application app;

	@Before
	public void startHost() {
		host = new AppHost();
		app = RuntimeEnvironment.getApplication();
	}

	/** MainActivity on the Home tab with its first page of products in. */
	MainActivity home() {
		final MainActivity main = host.launch(MainActivity.class);
		ListView grid = ((PullToRefreshStaggeredGridView) main.findViewById(R.id.pull_to_refresh_staggerdgridview)).getRefreshableView();
		host.waitFor(() -> grid.getCount() > grid.getHeaderViewsCount());
		host.settle();
		return main;
	}

	/** Home with the carousel, as on a device with enough memory (Bglamor sets the flag from the stored memory size). */
	MainActivity homeWithCarousel() {
		Bglamor.setMemoryLackedDevice(false);
		return home();
	}

	/** Taps the text on screen: the click goes to the nearest view that handles clicks, or the list item holding it. */
	static void tap(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		assertNotNull("no \"" + text + "\" on " + AppHost.screen(activity), view);
		while (!view.hasOnClickListeners()) {
			if (view.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view.getParent();
				int position = list.getPositionForView(view);
				list.performItemClick(view, position, list.getItemIdAtPosition(position));
				return;
			}
			view = (View) view.getParent();
		}
		view.performClick();
	}

	static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Turns the carousel to banner i and taps it. */
	void tapBanner(Activity main, int i) {
		ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.convenientBanner)).getChildAt(0);
		// a frame drawn: a page turn the carousel started ends before the user's swipe
		pager.computeScroll();
		pager.setCurrentItem(i, false);
		host.idle();
		try {
			Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
			position.setAccessible(true);
			for (int c = 0; c < pager.getChildCount(); c++) {
				View page = pager.getChildAt(c);
				if (position.getInt(page.getLayoutParams()) == i) {
					page.findViewById(R.id.slider_image).performClick();
					host.idle();
					return;
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("banner " + i + " is not shown");
	}

	/** Waits while the app's clock runs too: Picasso hands over loaded images in batches 200 ms apart. */
	void waitWithClock(Callable<Boolean> condition) {
		host.waitFor(() -> {
			host.idleFor(50);
			return condition.call();
		});
	}

	/** Waits until the screen shows the text (network answers come on other threads). */
	void see(Activity activity, String text) {
		try {
			host.waitFor(() -> AppHost.screen(activity).contains(text));
		} catch (AssertionError e) {
			throw new AssertionError("no " + text + " on " + AppHost.screen(activity));
		}
	}

	/** The intent of the screen of this type (null: of any) that the app started last; the queue is emptied. */
	Intent started(Class<? extends Activity> type) {
		Intent found = null;
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
			if (found == null && (type == null || i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()))) {
				found = i;
			}
		}
		return found;
	}

	/** Launches the screen of this type that the app started. */
	<T extends Activity> T open(Class<T> type) {
		Intent intent = started(type);
		assertNotNull("the app did not start " + type.getSimpleName(), intent);
		return host.launch(type, intent);
	}

	/** A new account on the server, signed in through the sign-in screen the app opened. */
	void signIn(SignInActivity signIn) {
		String account = "browser" + accounts.incrementAndGet() + "-" + System.nanoTime() + "@bglamor.test";
		call("register", "account=" + account + "&password=secret123");
		((TextView) signIn.findViewById(R.id.login_email)).setText(account);
		((TextView) signIn.findViewById(R.id.login_password)).setText("secret123");
		signIn.findViewById(R.id.login_btn).performClick();
		host.waitFor(() -> Utils.isNotEmpty(Setting.getToken()));
	}

	/** The server's JSON answer to one API call, with the signed-in token if any. */
	static String call(String path, String query) {
		return AppHost.api(Setting.getToken(), path, query);
	}

	static String screen(Activity activity) {
		return AppHost.screen(activity);
	}
}
