/*
 * Tests that slot events open the screen their type calls for. Carousel banners 0 to 5 open, in
 * order, a collection, a product, a strategy, the in-app browser, the seckill list and a tagged
 * product list. A push payload is a JSON string under JPushInterface.EXTRA_EXTRA of an intent for
 * MainActivity. It is handed over at launch and through host.newIntent while the activity runs.
 * Payloads that cannot be opened start nothing.
 */
package com.zenvanix.bglamor.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;

/** S9: slot events of types 1-6 from the carousel and from a push payload (the browser's bridge is in BrowserTest). */
@RunWith(RobolectricTestRunner.class)
public class SlotEventTest extends BrowseBase {

	@Test
	public void carouselBannersOpenTheScreenOfEachSlotType() {
		MainActivity main = homeWithCarousel();
		// Reading the intents once here means the banner checks see only the banners' own starts.
		started(null);

		tapBanner(main, 0);
		Activity collection = open(CollectionDetailActivity.class);
		see(collection, "[Summer Picnic]");

		tapBanner(main, 1);
		assertEquals(3, started(ProductDetailActivity.class).getLongExtra("product_id", 0));

		tapBanner(main, 2);
		Activity strategy = open(StrategyActivity.class);
		see(strategy, "[How to Choose a Dress]");

		tapBanner(main, 3);
		Activity browser = open(BrowserActivity.class);
		assertTrue(screen(browser).contains("[Delivery and returns]"));
		// The browser loads the server's base URL plus the slot's path, with bos=Android added as
		// a query parameter.
		assertEquals(AppHost.server().getUrl() + "/h5/delivery?bos=Android", shadowOf((WebView) browser.findViewById(R.id.web)).getLastLoadedUrl());

		tapBanner(main, 4);
		Activity seckill = open(SeckillActivity.class);
		see(seckill, "[Black Evening Dress]");

		tapBanner(main, 5);
		Activity shoes = open(TaggedProductsActivity.class);
		see(shoes, "[Canvas Sneakers]");
		assertTrue(screen(shoes).startsWith("TaggedProductsActivity: [Shoes]"));
	}

	@Test
	public void pushPayloadHandedToMainOpensItsSlotAtStartAndWhileRunning() {
		// Type 6 with category bags opens the tagged list titled by the payload's name, Bags.
		MainActivity main = host.launch(MainActivity.class, push("{\"id\":11,\"type\":6,\"category\":\"bags\",\"name\":\"Bags\"}"));
		Activity bags = open(TaggedProductsActivity.class);
		see(bags, "[Leather Tote Bag]");
		assertTrue(screen(bags).startsWith("TaggedProductsActivity: [Bags]"));

		// Type 3 uses contentId 6 to pick the strategy.
		host.newIntent(main, push("{\"id\":12,\"type\":3,\"contentId\":6}"));
		Activity strategy = open(StrategyActivity.class);
		see(strategy, "[Five Ways to Wear a Scarf]");
	}

	@Test
	public void slotWithoutPageOrNameAndABrokenPayloadAreHandled() {
		MainActivity main = home();
		started(null);
		// A type 4 slot with no page, non-JSON text and the unknown type 9 are all sent before a
		// single check that nothing started.
		host.newIntent(main, push("{\"id\":13,\"type\":4,\"name\":\"Nothing here\"}"));
		host.newIntent(main, push("not json"));
		host.newIntent(main, push("{\"id\":14,\"type\":9,\"contentId\":1}"));
		assertNull(started(null));

		// Type 6 with no name falls back to the title Products.
		host.newIntent(main, push("{\"id\":15,\"type\":6,\"category\":\"tops\"}"));
		Activity tops = open(TaggedProductsActivity.class);
		see(tops, "[White Cotton Blouse]");
		assertTrue(screen(tops).startsWith("TaggedProductsActivity: [Products]"));
	}

	/** The intent the push SDK hands MainActivity when its notification is opened. */
	private Intent push(String payload) {
		return new Intent(app, MainActivity.class).putExtra(JPushInterface.EXTRA_EXTRA, payload);
	}
}
