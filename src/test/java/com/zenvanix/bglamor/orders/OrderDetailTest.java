/*
 * Tests of the order detail screen opened from the order lists. Each test opens the Profile tab, a
 * list by its area id and a detail by findId's row, then reads views by id. The shipped order
 * 10007 is checked for its lines, address, total and order number. The status track is checked by
 * text colour, as reached and not-reached steps differ. Orders in other states are checked for the
 * actions they offer and for whether the normal track or the start and end labels of a cancelled
 * order are shown. A line of the order opens its product.
 */
package com.zenvanix.bglamor.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvanix.bglamor.AppHost;
import com.zenvanix.bglamor.MainActivity;
import com.zenvanix.bglamor.OrderDetailActivity;
import com.zenvanix.bglamor.ProductDetailActivity;
import com.zenvanix.bglamor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** O2 and O9: the order detail screen, opened from the order lists. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

	private final Orders orders = new Orders();
	private final AppHost host = orders.host;

	@Test
	public void detailShowsItemsAddressPricesTrackAndActions() {
		MainActivity main = orders.profile();
		Activity list = orders.orders(main, R.id.wait_to_confirm_area);
		int row = orders.findId(list, "10007");
		// The total is read from the list row, so the detail's total is compared with what the
		// list showed.
		String amount = Orders.text(Orders.row(list, row), R.id.order_amount);
		OrderDetailActivity detail = orders.detail(list, row);
		AppHost.print(detail);

		ListView items = (ListView) detail.findViewById(R.id.order_detail_item_list);
		// Order 10007 has two lines.
		assertEquals(2, items.getCount());
		View first = items.getChildAt(0);
		assertTrue(Orders.text(first, R.id.name).length() > 0);
		assertTrue(Orders.text(first, R.id.discount_price).endsWith("руб."));
		assertTrue(Orders.text(first, R.id.count).startsWith("X"));
		assertEquals("Ivan Petrov", Orders.text(detail, R.id.address_name));
		assertEquals("Tverskaya 1 apt. 5", Orders.text(detail, R.id.address_detail));
		assertEquals("Moscow, Moscow, Russian Federation", Orders.text(detail, R.id.address_country_summary));
		assertEquals(amount, Orders.text(detail, R.id.order_detail_total_price));
		assertEquals("10007", Orders.text(detail, R.id.order_detail_order_id));

		// shipped: ordered, paid and shipped are reached, received and completed not yet
		int reached = color(detail, R.id.order_status_sent_text);
		assertEquals(reached, color(detail, R.id.order_status_ordered_text));
		// Received is not reached yet, so its text colour differs from the shipped text.
		assertNotEquals(reached, color(detail, R.id.order_status_sigined_text));
		assertNotEquals(color(detail, R.id.order_status_sent), color(detail, R.id.order_status_sigined));
		// Steps not reached share one colour: received and completed match.
		assertEquals(color(detail, R.id.order_status_sigined_text), color(detail, R.id.order_status_completed_text));
		Orders.assertActions(detail, R.id.receipt);
	}

	@Test
	public void eachStatusOffersItsActions() {
		MainActivity main = orders.profile();
		Activity list = orders.orders(main, R.id.my_orders_area);

		OrderDetailActivity ordered = orders.detail(list, orders.findId(list, "10001"));
		Orders.assertActions(ordered, R.id.cancel_order, R.id.pay);
		assertEquals(View.VISIBLE, ordered.findViewById(R.id.normal_order_track_area).getVisibility());
		// Ordered is reached and paid is not, so their colours differ.
		assertNotEquals(color(ordered, R.id.order_status_ordered), color(ordered, R.id.order_status_paid));

		OrderDetailActivity paid = orders.detail(list, orders.findId(list, "10004"));
		Orders.assertActions(paid, R.id.apply_refund);

		OrderDetailActivity received = orders.detail(list, orders.findId(list, "10010"));
		Orders.assertActions(received, R.id.apply_return);

		OrderDetailActivity cancelled = orders.detail(list, orders.findId(list, "10011"));
		Orders.assertActions(cancelled, R.id.repurchase);
		// A cancelled order hides the normal track and shows only a start and an end label.
		assertEquals(View.GONE, cancelled.findViewById(R.id.normal_order_track_area).getVisibility());
		assertEquals("Ordered", Orders.text(cancelled, R.id.special_order_status_start_text));
		assertEquals("Cancelled", Orders.text(cancelled, R.id.special_order_status_end_text));
	}

	@Test
	public void anOrderLineOpensItsProduct() {
		MainActivity main = orders.profile();
		Activity list = orders.orders(main, R.id.wait_to_confirm_area);
		OrderDetailActivity detail = orders.detail(list, orders.findId(list, "10007"));
		ListView items = (ListView) detail.findViewById(R.id.order_detail_item_list);
		// The second line's title is read before the click, to find it on the product screen.
		String title = Orders.text(items.getChildAt(1), R.id.name);

		// The click is on position 1, with id 1.
		items.performItemClick(items.getChildAt(1), 1, 1);
		Activity product = host.next();
		assertTrue(product instanceof ProductDetailActivity);
		// The product screen fills in after it opens, so the test waits for the title followed by
		// the closing bracket of screen()'s text.
		host.waitFor(() -> AppHost.screen(product).contains(title + "]"));
		// The assertion passes the screen text as its message, so a failure shows what was on
		// screen.
		assertTrue(AppHost.screen(product), AppHost.screen(product).contains(title + "]"));
	}

	private static int color(Activity activity, int id) {
		// The cast means every id passed here must be a TextView, including the track's step
		// views.
		return ((TextView) activity.findViewById(id)).getCurrentTextColor();
	}
}
