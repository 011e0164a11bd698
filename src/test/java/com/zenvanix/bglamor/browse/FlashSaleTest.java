/*
 * Tests the flash sale screen reached from carousel banner 4. The countdown is read from its hour,
 * minute and second fields and compared with the time left that the server reports. Advancing the
 * app's clock checks that the countdown ticks, and that the sale reloads once the countdown runs
 * out. The first test also pages the list and opens a product, then checks that items under Coming
 * Soon open nothing.
 */
package com.zenvanix.bglamor.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvanix.bglamor.Analytics;
import com.zenvanix.bglamor.MainActivity;
import com.zenvanix.bglamor.SignInActivity;
import com.zenvanix.bglamor.ProductDetailActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.SeckillActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S12: the flash sale, reached from its carousel banner. */
@RunWith(RobolectricTestRunner.class)
public class FlashSaleTest extends BrowseBase {

	@Test
	public void newArrivalsCountDownPageAndOpenAndComingSoonIsListed() {
		// A signed-in account is set up first, through a directly launched sign-in screen.
		signIn(host.launch(SignInActivity.class));
		SeckillActivity sale = fromBanner();
		assertTrue(screen(sale).contains("[Ends in]"));
		long left = counter(sale);
		// The shown countdown must be within 3 seconds of the server's remaining time.
		assertTrue("counter " + left + " s, server " + serverSecondsLeft() + " s", Math.abs(serverSecondsLeft() - left) <= 3);
		host.idleFor(5000);
		// Five seconds of app clock must lower the counter by 5, give or take 1.
		assertEquals(left - 5, counter(sale), 1);

		ListView list = ((PullToRefreshListView) sale.findViewById(R.id.flash_sale_list)).getRefreshableView();
		// The first page holds 10 products, not counting header rows; scrolling to the end loads
		// one more, for 11.
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount());
		list.setSelection(list.getCount() - 1);
		host.idleFor(100);
		host.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 11);
		list.setSelection(list.getCount() - 1);
		host.idle();
		tap(sale, "Canvas Backpack");
		// The Canvas Backpack row opens product 22.
		assertEquals(22, started(ProductDetailActivity.class).getLongExtra("product_id", 0));
		Analytics.assertUserIsTheId("Click_ProductOfFlashSale");

		tap(sale, "Coming Soon");
		see(sale, "[Floral Summer Dress]");
		tap(sale, "Floral Summer Dress");
		// Upcoming items are not opened; nothing is started.
		assertNull(started(null));
	}

	@Test
	public void whenTheCountdownRunsOutTheSaleReloadsWithTheServersNewTime() {
		SeckillActivity sale = fromBanner();
		long left = counter(sale);
		// Runs the clock 1 s past the end of the countdown. For example, with 120 s left the clock
		// runs 121 s, and the wait then ends once the reloaded counter exceeds 60.
		host.idleFor(left * 1000 + 1000);
		host.waitFor(() -> counter(sale) > left - 60);
		assertTrue(Math.abs(serverSecondsLeft() - counter(sale)) <= 3);
		assertTrue(screen(sale).contains("[Black Evening Dress]"));
	}

	private SeckillActivity fromBanner() {
		MainActivity main = homeWithCarousel();
		tapBanner(main, 4);
		SeckillActivity sale = open(SeckillActivity.class);
		see(sale, "[Black Evening Dress]");
		return sale;
	}

	/** The countdown shown, in seconds. */
	private static long counter(Activity sale) {
		// Converts the shown hours, minutes and seconds to seconds: 01:02:03 gives 3600 + 120 + 3
		// = 3723.
		return Long.parseLong(text(sale, R.id.seckill_counter_hour)) * 3600 + Long.parseLong(text(sale, R.id.seckill_counter_minute)) * 60
				+ Long.parseLong(text(sale, R.id.seckill_counter_second));
	}

	private static long serverSecondsLeft() {
		// The server reports the time left in milliseconds; integer division by 1000 drops the
		// fraction, so 59999 ms gives 59 s.
		return new JsonParser().parse(call("sale/getTodaySeckill", "")).getAsJsonObject().getAsJsonObject("todaySeckill").get("time").getAsLong() / 1000;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
