/*
 * Tests the in-app browser opened from carousel banner 3, using Robolectric's shadow WebView in
 * place of a real page load. The first tests drive the engine by hand: they push history, report
 * the page as finished and follow links. They then check the loading dialog, the bos query
 * parameter, the back and close panels, and refusal of a missing URL. The bridge test looks up the
 * object registered as "BGlamor" and calls its methods by name through js, checking which screen
 * each call starts.
 */
package com.zenvanix.bglamor.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.zenvanix.bglamor.AppHost;
import com.zenvanix.bglamor.BrowserActivity;
import com.zenvanix.bglamor.CollectionDetailActivity;
import com.zenvanix.bglamor.MainActivity;
import com.zenvanix.bglamor.ProductDetailActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.SeckillActivity;
import com.zenvanix.bglamor.StrategyActivity;
import com.zenvanix.bglamor.TaggedProductsActivity;
import com.zenvanix.bglamor.view.LBActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

/** S13: the in-app browser, and the slot events its page dispatches through the "BGlamor" bridge (S9). */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest extends BrowseBase {

	@Test
	public void browserLoadsThePageWithBosGoesBackInItsHistoryAndCloses() {
		// Banner 3 of the carousel opens the delivery page in the browser.
		BrowserActivity browser = fromBanner();
		WebView web = (WebView) browser.findViewById(R.id.web);
		ShadowWebView engine = shadowOf(web);
		String page = AppHost.server().getUrl() + "/h5/delivery";
		// The app appends bos=Android to the page URL it loads.
		assertEquals(page + "?bos=Android", engine.getLastLoadedUrl());
		assertTrue(screen(browser).contains("[Delivery and returns]"));
		Dialog loading = null;
		// The loading dialog is found among the shown dialogs by the run_girl view it contains.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(R.id.run_girl) != null) {
				loading = d;
			}
		}
		assertTrue(loading.isShowing());
		// the page has loaded: the engine records it and tells the app
		engine.pushEntryToHistory(engine.getLastLoadedUrl());
		engine.getWebViewClient().onPageFinished(web, engine.getLastLoadedUrl());
		// Reporting the finished page hides the loading dialog.
		assertFalse(loading.isShowing());

		// a link in the page: the app loads it in the same view
		engine.getWebViewClient().shouldOverrideUrlLoading(web, page + "/returns");
		// A followed link is loaded exactly as given, without the bos parameter added.
		assertEquals(page + "/returns", engine.getLastLoadedUrl());
		engine.pushEntryToHistory(engine.getLastLoadedUrl());
		LBActionBar bar = (LBActionBar) browser.findViewById(R.id.action_bar);
		// With two history entries the left panel goes back once instead of closing the screen.
		bar.getPanelLeft().performClick();
		assertEquals(1, engine.getGoBackInvocations());
		assertFalse(browser.isFinishing());

		// The right panel closes the browser whatever the history holds.
		bar.getPanelRight().performClick();
		assertTrue(browser.isFinishing());
	}

	@Test
	public void backWithoutHistoryClosesAndNoUrlIsRefused() {
		BrowserActivity browser = fromBanner();
		((LBActionBar) browser.findViewById(R.id.action_bar)).getPanelLeft().performClick();
		assertTrue(browser.isFinishing());

		// Without a content_url extra the browser finishes at once with a failure toast.
		BrowserActivity empty = host.launch(BrowserActivity.class, new Intent(app, BrowserActivity.class).putExtra("content_title", "Empty"));
		assertTrue(empty.isFinishing());
		assertEquals(empty.getString(R.string.fail_to_load_content), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pageBridgeDispatchesSlotEvents() throws Exception {
		BrowserActivity browser = fromBanner();
		// The bridge object the page's scripts reach under the name "BGlamor".
		Object bridge = shadowOf((WebView) browser.findViewById(R.id.web)).getJavascriptInterface("BGlamor");

		js(bridge, "openSubject", 21L, 2L, "");
		Activity collection = open(CollectionDetailActivity.class);
		see(collection, "[Office Chic]");

		js(bridge, "openProduct", 22L, 7L, "");
		// The product id passed in the call is passed on as the product_id extra.
		assertEquals(7, started(ProductDetailActivity.class).getLongExtra("product_id", 0));

		js(bridge, "openStrategy", 23L, 6L, "Promo_Strategy");
		Activity strategy = open(StrategyActivity.class);
		see(strategy, "[Five Ways to Wear a Scarf]");

		js(bridge, "openH5", 24L, "Size guide", AppHost.server().getUrl() + "/h5/size/dresses?from=app", "");
		Activity size = open(BrowserActivity.class);
		assertTrue(screen(size).contains("[Size guide]"));
		// When the URL already has a query, bos=Android is joined with "&".
		assertEquals(AppHost.server().getUrl() + "/h5/size/dresses?from=app&bos=Android", shadowOf((WebView) size.findViewById(R.id.web)).getLastLoadedUrl());

		js(bridge, "openCategory", 25L, "Tops", "tops", "");
		Activity tops = open(TaggedProductsActivity.class);
		see(tops, "[White Cotton Blouse]");

		js(bridge, "dispatch", 26L, 5, 0L, "", "", "", "", false);
		// dispatch with type 5 starts the flash sale screen.
		assertTrue(started(null).getComponent().getClassName().equals(SeckillActivity.class.getName()));

		// openH5 with an empty URL starts nothing; started(null) returns null when the queue holds
		// no intent.
		js(bridge, "openH5", 27L, "No page", "", "");
		assertNull(started(null));
	}

	private BrowserActivity fromBanner() {
		MainActivity main = homeWithCarousel();
		tapBanner(main, 3);
		return open(BrowserActivity.class);
	}

	/** A call the page's script makes on the bridge object. */
	private void js(Object bridge, String name, Object... args) throws Exception {
		// The first public method with the name is called; overloads are not told apart, so the
		// arguments must fit that method's parameters, with boxed Long and Integer values unboxing
		// into long and int. The main looper is then idled so the screen started by the call is
		// queued before the caller looks.
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				m.invoke(bridge, args);
				host.idle();
				return;
			}
		}
		throw new AssertionError("no bridge method " + name);
	}
}
