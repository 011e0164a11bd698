/*
 * Robolectric tests of MainActivity's Home, 199 and Profile tabs, run against the test server
 * through helpers inherited from BrowseBase. Each test starts from home() or homeWithCarousel(),
 * then taps, scrolls and switches tabs. It asserts on dialogs, grid row counts, the bracketed text
 * from screen() and the intents the app starts. Whatever arrives from the server is awaited with
 * host.waitFor polls rather than asserted at once. updatePrompt and scrollToEnd wrap the two waits
 * used most, and the text overloads read a TextView's string from an activity or a dialog.
 */
package com.zenvanix.bglamor.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.zenvanix.bglamor.Analytics;
import com.zenvanix.bglamor.AppHost;
import com.zenvanix.bglamor.Bglamor;
import com.zenvanix.bglamor.CollectionDetailActivity;
import com.zenvanix.bglamor.MainActivity;
import com.zenvanix.bglamor.ProductDetailActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.ShoppingCartActivity;
import com.zenvanix.bglamor.SignInActivity;
import com.zenvanix.bglamor.TaggedProductsActivity;

import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** S2-S6 and S8: the update prompt, the Home feed and carousel, category labels, the 199 tab, the cart badge. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends BrowseBase {

	@Test
	public void newerVersionOnTheServerShowsTheUpdatePromptWhoseButtonOpensTheStore() {
		MainActivity main = home();
		// The prompt is taken as the latest dialog, so no other dialog may open between launch and
		// this call.
		Dialog dialog = updatePrompt();
		assertTrue(dialog.isShowing());
		// The message view holds both notes, one per line.
		assertEquals("Faster checkout\nBug fixes", text(dialog, R.id.dialog_message));

		dialog.findViewById(R.id.dialog_confirm).performClick();
		assertFalse(dialog.isShowing());
		// started(null) is asked for the next started intent without naming a target class; the
		// store link is checked by its action and data.
		Intent store = started(null);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(main.getString(R.string.store_deep_link), store.getDataString());
	}

	@Test
	public void upToDateInstallShowsNoPromptAndCancelClosesIt() throws Exception {
		home();
		Dialog dialog = updatePrompt();
		// Reading started(null) once before the cancel click means the later null check concerns
		// only what the cancel click started.
		started(null);
		dialog.findViewById(R.id.dialog_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertNull(started(null));

		// the server's version installed: the app starts again with it
		PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		installed.versionCode = 2;
		// Without this reset the earlier prompt would still be the latest dialog, and the null
		// check after the restart would fail.
		ShadowDialog.reset();
		// Running the application's onCreate again repeats its start-up work with the new
		// versionCode, as a fresh start would.
		app.onCreate();
		home();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void homeFeedShowsProductsWithNoticePullsToRefreshLoadsMoreAndOpensAProduct() {
		MainActivity main = home();
		assertTrue(screen(main).contains("[Free shipping on every order] [Delivery in 10-20 days]"));
		PullToRefreshStaggeredGridView ptr = (PullToRefreshStaggeredGridView) main.findViewById(R.id.pull_to_refresh_staggerdgridview);
		ListView grid = ptr.getRefreshableView();
		// Later counts are relative to the first page, so the test holds whatever that page's size
		// is.
		int firstPage = grid.getCount();

		scrollToEnd(grid);
		host.waitFor(() -> grid.getCount() == firstPage + 5);
		scrollToEnd(grid);
		// Two loads add 7 rows in all: a page of 5, then a page of 2, after which scrolling adds
		// nothing more.
		host.waitFor(() -> grid.getCount() == firstPage + 7);
		// Selecting the last row lays it out, so its title is in the screen text checked next.
		grid.setSelection(grid.getCount() - 1);
		host.idle();
		assertTrue(screen(main).contains("[Quilted Clutch]"));

		ptr.setRefreshing();
		host.waitFor(() -> !ptr.isRefreshing());
		// A refresh drops the extra pages and leaves only the first page's count.
		assertEquals(firstPage, grid.getCount());

		// Back at the top, the first rows are laid out again, so the tap finds the dress by its
		// text.
		grid.setSelection(0);
		host.idle();
		tap(main, "Black Evening Dress");
		assertEquals(2, started(ProductDetailActivity.class).getLongExtra("product_id", 0));
	}

	@Test
	public void carouselBannerOpensItsSlotScreenAndIsLeftOutWhenMemoryIsShort() {
		MainActivity main = homeWithCarousel();
		tapBanner(main, 0);
		Activity collection = open(CollectionDetailActivity.class);
		see(collection, "Summer Picnic");

		// The flag is set after the first activity was built: the new one has no banner view and
		// the old one keeps its own.
		Bglamor.setMemoryLackedDevice(true);
		MainActivity small = home();
		assertNull(small.findViewById(R.id.convenientBanner));
		assertNotNull(main.findViewById(R.id.convenientBanner));
	}

	@Test
	public void categoryLabelOpensThatTagsProductsPageByPage() {
		// Signing in first gives the analytics check at the end a user to compare against.
		signIn(host.launch(SignInActivity.class));
		MainActivity main = home();
		tap(main, "Shoes");
		TaggedProductsActivity shoes = open(TaggedProductsActivity.class);
		see(shoes, "Canvas Sneakers");
		assertTrue(screen(shoes).startsWith("TaggedProductsActivity: [Shoes]"));
		assertFalse(screen(shoes).contains("Floral Summer Dress"));

		tap(main, "All");
		TaggedProductsActivity all = open(TaggedProductsActivity.class);
		see(all, "Floral Summer Dress");
		ListView grid = ((PullToRefreshStaggeredGridView) all.findViewById(R.id.pull_to_refresh_staggerdgridview)).getRefreshableView();
		// Pages here hold 5 products: 5, then 10, then 12 once a last page of 2 arrives.
		assertEquals(5, grid.getCount());
		grid.setSelection(grid.getCount() - 1);
		// idleFor(100) lets the selection change run before the poll starts.
		host.idleFor(100);
		host.waitFor(() -> grid.getCount() == 10);
		grid.setSelection(grid.getCount() - 1);
		host.idleFor(100);
		host.waitFor(() -> grid.getCount() == 12);
		grid.setSelection(grid.getCount() - 1);
		host.idle();

		// Bucket Bag lies among the last rows, laid out by the final selection.
		tap(all, "Bucket Bag");
		assertEquals(24, started(ProductDetailActivity.class).getLongExtra("product_id", 0));
		Analytics.assertUserIsTheId("Click_CategoryProducts");
	}

	@Test
	public void tab199ShowsSpecialProductsPageByPageAndOpensOne() throws Exception {
		// Opened while Home's first page is still on its way, the tab gets its own products.
		MainActivity main;
		// While the held socket is open the server does not answer; closing it at the end of the
		// try block lets the queued requests through.
		try (Socket held = AppHost.holdServer()) {
			main = host.launch(MainActivity.class);
			((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("Tab199");
			host.idle();
			Thread.sleep(200);
		}
		ListView grid = ((PullToRefreshStaggeredGridView) main.findViewById(R.id.pull_to_refresh_staggerdgridview)).getRefreshableView();
		// Five rows are the 199 tab's first page; the absent Home item shows that the tab did not
		// take Home's list.
		host.waitFor(() -> grid.getCount() == 5);
		assertTrue(screen(main).contains("[Black Evening Dress]"));
		assertFalse(screen(main).contains("Floral Summer Dress"));

		scrollToEnd(grid);
		// 7 = the 5 of the first page plus a last page of 2.
		host.waitFor(() -> grid.getCount() == 7);
		grid.setSelection(grid.getCount() - 1);
		host.idle();

		tap(main, "Bucket Bag");
		assertEquals(24, started(ProductDetailActivity.class).getLongExtra("product_id", 0));
	}

	@Test
	public void cartBadgeOnTheThreeTabsAndCartIconGoesToSignInThenToTheCart() {
		MainActivity main = home();
		// Before sign-in the badge reads 0.
		assertEquals("0", text(main, R.id.cart_count));
		tap(main, "Cart");
		SignInActivity signIn = open(SignInActivity.class);
		signIn(signIn);
		// the shopper's cart, filled from another device
		call("cart/add/101", "count=2");
		call("cart/add/305", "count=1");

		// Returning to main lets the badge refresh: it reads 3, the sum of the counts 2 and 1
		// added from the other device.
		host.back(main);
		host.waitFor(() -> "3".equals(text(main, R.id.cart_count)));
		tap(main, "Cart");
		assertNotNull(started(ShoppingCartActivity.class));

		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		// The same cart_count view id is checked on each tab, so each tab's badge must carry that
		// id.
		tabs.setCurrentTabByTag("Tab199");
		host.waitFor(() -> "3".equals(text(main, R.id.cart_count)));
		tap(main, "Cart");
		assertNotNull(started(ShoppingCartActivity.class));

		tabs.setCurrentTabByTag("TabProfile");
		host.waitFor(() -> "3".equals(text(main, R.id.cart_count)));
		main.findViewById(R.id.profile_to_cart).performClick();
		assertNotNull(started(ShoppingCartActivity.class));
	}

	private Dialog updatePrompt() {
		host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		return ShadowDialog.getLatestDialog();
	}

	/** Flings the grid until it rests on its last row, as a user does to see more. */
	private void scrollToEnd(ListView grid) {
		// Each round scrolls toward the current last row and idles 1.5 s; rows appended by a load
		// raise the count and keep the loop going, to at most 5 rounds.
		for (int i = 0; i < 5 && grid.getLastVisiblePosition() < grid.getCount() - 1; i++) {
			grid.smoothScrollToPosition(grid.getCount() - 1);
			host.idleFor(1500);
		}
	}

	/**
	 * The cast throws ClassCastException if the view is not a TextView, and a missing id gives
	 * NullPointerException.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
