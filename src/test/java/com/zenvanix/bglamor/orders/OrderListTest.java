/*
 * Robolectric tests of the order lists that MainActivity's Profile tab opens. Each test reaches
 * the tab through the shared Orders steps and taps one of its order areas. The first test checks
 * three things: the tab's counters match the server's order/getOrderCount answer, every row of the
 * to-pay and to-confirm lists fits its list, and the full list pages and refreshes. The second
 * test leaves a page request open while the list reloads. The third registers a new account so the
 * list starts empty.
 */
package com.zenvanix.bglamor.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvanix.bglamor.AppHost;
import com.zenvanix.bglamor.MainActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.RegisterActivity;
import com.zenvanix.bglamor.util.Setting;

import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** O1: the order lists the Profile tab opens. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

	/**
	 * Field initializers run top to bottom, so orders must be declared before host; otherwise
	 * orders.host would throw a NullPointerException. Both names then drive one AppHost.
	 */
	private final Orders orders = new Orders();
	private final AppHost host = orders.host;

	@Test
	public void profileOpensAllOrdersToPayAndToConfirmWithLoadMoreAndRefresh() {
		MainActivity main = orders.profile();
		// the counters come in their own answer: wait until they show the server's counts
		final JsonObject counts = new JsonParser().parse(AppHost.api(Setting.getToken(), "order/getOrderCount", "")).getAsJsonObject().getAsJsonObject("count");
		// The counters are compared as text, so a server count of 3 must show as "3". waitFor
		// keeps polling until both views have caught up with the separate count request.
		host.waitFor(() -> counts.get("payCount").getAsString().equals(((TextView) main.findViewById(R.id.wait_to_pay_count)).getText().toString())
				&& counts.get("deliveryCount").getAsString().equals(((TextView) main.findViewById(R.id.wait_to_confirm_count)).getText().toString()));
		// These are read only after the wait, so they hold the server's counts, which the to-pay
		// and to-confirm lists are later measured against.
		String toPayCount = ((TextView) main.findViewById(R.id.wait_to_pay_count)).getText().toString();
		String toConfirmCount = ((TextView) main.findViewById(R.id.wait_to_confirm_count)).getText().toString();

		Activity all = orders.orders(main, R.id.my_orders_area);
		final ListView list = Orders.list(all);
		// The first page holds 10 orders, the page size Orders.findId also relies on.
		assertEquals(10, list.getCount());
		// loadMore is true only if the list grew, so the account has more than one page of orders.
		assertTrue(orders.loadMore(all));
		((PullToRefreshListView) all.findViewById(R.id.order_list)).setRefreshing();
		// After pull-to-refresh the count is back at 10, so a refresh drops the extra page and
		// loads only the first one again.
		host.waitFor(() -> list.getCount() == 10);

		Activity toPay = orders.orders(main, R.id.wait_to_pay_area);
		assertEquals(toPayCount, String.valueOf(Orders.list(toPay).getCount()));
		// Orders.row builds each row through the adapter's getView, so rows that are off screen
		// are checked as well.
		for (int i = 0; i < Orders.list(toPay).getCount(); i++) {
			View row = Orders.row(toPay, i);
			assertEquals("Ordered", Orders.text(row, R.id.order_status));
			assertEquals("Pay", Orders.text(row, R.id.order_btn));
		}

		Activity toConfirm = orders.orders(main, R.id.wait_to_confirm_area);
		assertEquals(toConfirmCount, String.valueOf(Orders.list(toConfirm).getCount()));
		for (int i = 0; i < Orders.list(toConfirm).getCount(); i++) {
			View row = Orders.row(toConfirm, i);
			assertEquals("Shipped", Orders.text(row, R.id.order_status));
			// To-confirm rows hide the whole button area, not only the button.
			assertEquals(View.GONE, row.findViewById(R.id.order_btn_area).getVisibility());
		}
	}

	@Test
	public void aNextPageLeftPendingWhenTheListStopsNeitherTakesTheRefreshsPlaceNorStopsPaging() throws Exception {
		MainActivity main = orders.profile();
		Activity all = orders.orders(main, R.id.my_orders_area);
		ListView list = Orders.list(all);
		// The first order's id is kept so the reload can be told apart from the late next page.
		String first = Orders.text(Orders.row(all, 0), R.id.order_id);
		// The scroll's page request and the back navigation both happen while the socket from
		// AppHost.holdServer is open. The try-with-resources block closes it before the test waits
		// for loading.
		try (Socket held = AppHost.holdServer()) {
			// the next page is asked for, then the user leaves and comes back, which reloads the first
			list.smoothScrollToPosition(list.getCount() - 1);
			// This is the same idle time loadMore gives the scroll to reach the end and ask for
			// the next page.
			host.idleFor(1500);
			host.back(all);
			Thread.sleep(200);
		}
		orders.loaded();
		host.settle();
		// If the late second page had taken the reload's place, there would not be exactly 10
		// rows, or the first row would be a different order.
		assertEquals(10, list.getCount());
		assertEquals(first, Orders.text(Orders.row(all, 0), R.id.order_id));
		// The list is scrolled back to the top so that the loadMore below scrolls to the end again
		// and makes a new page request.
		list.setSelection(0);
		host.idle();
		assertTrue(orders.loadMore(all));
	}

	@Test
	public void anEmptyOrderListStartsShoppingOnTheHomeTab() {
		final RegisterActivity register = host.launch(RegisterActivity.class);
		((EditText) register.findViewById(R.id.reg_email)).setText("new" + System.nanoTime() + "@bglamor.test");
		((EditText) register.findViewById(R.id.reg_password)).setText("secret123");
		((EditText) register.findViewById(R.id.reg_nick_name)).setText("New Buyer");
		register.findViewById(R.id.reg_btn).performClick();
		// RegisterActivity finishing is the sign that registration is done.
		host.waitFor(() -> register.isFinishing());
		MainActivity main = orders.profileTab(host.launch(MainActivity.class));

		Activity list = orders.orders(main, R.id.my_orders_area);
		// A new account has no orders, so the empty view replaces the list.
		assertEquals(View.VISIBLE, list.findViewById(R.id.no_order_item_view).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.order_list).getVisibility());
		list.findViewById(R.id.order_start_shopping).performClick();
		assertTrue(list.isFinishing());
		host.newIntent(main);
		// The start-shopping tap finishes the list, and MainActivity, given the new intent, must
		// switch to tab 0.
		assertEquals(0, ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
	}
}
