/*
 * Tests of the daily promo popup that MainActivity starts once the promo request is answered. The
 * popup is launched by hand from the intent the app started, its texts are checked and a tap opens
 * a product. Days are simulated by moving the app's stored promo times back 24 hours in its shared
 * preferences and returning to main, which checks again. The popup shows on the first day and on
 * two more, but not on the fourth.
 */
package com.zenvanix.bglamor.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.GridView;

import com.zenvanix.bglamor.Bglamor;
import com.zenvanix.bglamor.MainActivity;
import com.zenvanix.bglamor.ProductDetailActivity;
import com.zenvanix.bglamor.PromoPopupActivity;
import com.zenvanix.bglamor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S7: the daily promo popup. */
@RunWith(RobolectricTestRunner.class)
public class PromoPopupTest extends BrowseBase {

	@Test
	public void dailyPopupShowsThePromoAndOpensTheTappedProduct() {
		MainActivity main = home();
		// The recorded intent is handed to host.launch so the popup gets exactly the extras the
		// app sent.
		PromoPopupActivity popup = host.launch(PromoPopupActivity.class, popupStarted());
		assertTrue(screen(popup), screen(popup).contains("[Today only] [1] [See more]"));
		assertTrue(screen(popup).contains("[Striped Shirt Dress] [1740 руб.] [2490 руб.] [3 colours] [-50% today] [Buy now]"));

		tap(popup, "Buy now");
		assertEquals(3, started(ProductDetailActivity.class).getLongExtra("product_id", 0));
		// Opening a product also finishes the popup.
		assertTrue(popup.isFinishing());

		aDayPasses();
		host.back(main);
		PromoPopupActivity again = host.launch(PromoPopupActivity.class, popupStarted());
		GridView items = (GridView) again.findViewById(R.id.promo_items);
		// The first grid item is clicked at position 0 with id 0; it opens product 8.
		items.performItemClick(items.getChildAt(0), 0, 0);
		assertEquals(8, started(ProductDetailActivity.class).getLongExtra("product_id", 0));
		assertTrue(again.isFinishing());
	}

	@Test
	public void popupShowsOncePerDayAndAtMostItsCountOfTimes() {
		MainActivity main = home();
		assertNotNull(popupStarted());
		host.back(main);
		// The absence of a popup cannot be waited for, so everything pending is settled first and
		// then checked.
		host.settle();
		assertNull(started(PromoPopupActivity.class));

		for (int day = 2; day <= 4; day++) {
			aDayPasses();
			host.back(main);
			// Days 1 to 3 each show the popup once, three times in all; day 4 shows none.
			if (day <= 3) {
				assertNotNull("day " + day, popupStarted());
			} else {
				host.settle();
				assertNull("day " + day, started(PromoPopupActivity.class));
			}
		}
	}

	/** Waits until the app starts the popup: it comes with the answer to the promo request. */
	private Intent popupStarted() {
		// A one-element array lets the lambda keep the intent it found, since a lambda cannot
		// assign a local variable.
		Intent[] popup = new Intent[1];
		host.waitFor(() -> (popup[0] = started(PromoPopupActivity.class)) != null);
		return popup[0];
	}

	/** The clock cannot move here, so the times the app stored move a day back instead. */
	private static void aDayPasses() {
		SharedPreferences setting = Bglamor.getSetting();
		for (String key : new String[]{"daily_promo_check_time", "promo_time_1"}) {
			// 86400000 ms is 24 hours; a key not yet stored reads as 0 and becomes -86400000, and
			// apply() updates the in-memory values at once.
			setting.edit().putLong(key, setting.getLong(key, 0) - 86400000L).apply();
		}
	}
}
