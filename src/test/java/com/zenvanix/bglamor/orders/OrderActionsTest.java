/*
 * Tests of what a user can do with an order from the order list or the order detail: cancel, pay,
 * refund, confirm receipt and buy again. Each test owns an Orders helper and uses its AppHost. It
 * opens the Profile tab, an order list by its area id and a detail by the row that findId finds
 * for an order number, or -1 when that order is missing. After an action, orders.loaded() waits
 * for the answer. assertActions checks which action buttons the detail offers, and backTo returns
 * to the list to see the new state. The cart helper reads the cart into a map of counts by title
 * and specification, so buying again is checked as added counts rather than absolute ones.
 */
package com.zenvanix.bglamor.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvanix.bglamor.AppHost;
import com.zenvanix.bglamor.MainActivity;
import com.zenvanix.bglamor.OrderDetailActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.ShoppingCartActivity;
import com.zenvanix.bglamor.TryPayActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** O3 to O6 and O8: what the order list and the order detail let the user do with an order. */
@RunWith(RobolectricTestRunner.class)
public class OrderActionsTest {

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own Orders.
	 */
	private final Orders orders = new Orders();
	/**
	 * The host is taken from orders so that both drive the same activities.
	 */
	private final AppHost host = orders.host;

	@Test
	public void cancelAnUnpaidOrderAfterConfirming() {
		MainActivity main = orders.profile();
		Activity toPay = orders.orders(main, R.id.wait_to_pay_area);
		OrderDetailActivity detail = orders.detail(toPay, orders.findId(toPay, "10003"));

		detail.findViewById(R.id.cancel_order).performClick();
		Dialog dialog = Orders.dialog();
		assertEquals("Do you really want to cancel this order?", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		dialog.findViewById(R.id.dialog_confirm).performClick();
		// The status is read only after the cancel answer has loaded.
		orders.loaded();
		assertEquals("Cancelled", Orders.text(detail, R.id.special_order_status_end_text));
		Orders.assertActions(detail, R.id.repurchase);

		orders.backTo(detail, toPay);
		// -1 means the cancelled order has left the to-pay list.
		assertEquals(-1, orders.findId(toPay, "10003"));
	}

	@Test
	public void dismissingTheConfirmationKeepsTheOrder() {
		MainActivity main = orders.profile();
		Activity toPay = orders.orders(main, R.id.wait_to_pay_area);
		OrderDetailActivity detail = orders.detail(toPay, orders.findId(toPay, "10002"));

		detail.findViewById(R.id.cancel_order).performClick();
		// dialog() is called again after the click; it must return the same dialog for the
		// isShowing check to mean anything.
		Orders.dialog().findViewById(R.id.dialog_cancel).performClick();
		host.settle();
		assertFalse(Orders.dialog().isShowing());
		// The order still offers both cancel and pay, as before the dialog.
		Orders.assertActions(detail, R.id.cancel_order, R.id.pay);

		orders.backTo(detail, toPay);
		assertEquals("Ordered", Orders.text(Orders.row(toPay, orders.findId(toPay, "10002")), R.id.order_status));
	}

	@Test
	public void payAnUnpaidOrderFromTheListAndFromTheDetail() {
		MainActivity main = orders.profile();
		Activity toPay = orders.orders(main, R.id.wait_to_pay_area);
		int row = orders.findId(toPay, "10001");
		// The amount is read from the list row so the pay screen's total can be compared with it.
		String amount = Orders.text(Orders.row(toPay, row), R.id.order_amount);

		Orders.row(toPay, row).findViewById(R.id.order_btn).performClick();
		Activity pay = host.next();
		assertTrue(pay instanceof TryPayActivity);
		assertEquals(amount, Orders.text(pay, R.id.order_total));

		orders.backTo(pay, toPay);
		OrderDetailActivity detail = orders.detail(toPay, orders.findId(toPay, "10001"));
		detail.findViewById(R.id.pay).performClick();
		// Paying from the detail finishes the detail screen.
		assertTrue(detail.isFinishing());
		Activity payFromDetail = host.next();
		assertTrue(payFromDetail instanceof TryPayActivity);
		assertEquals(amount, Orders.text(payFromDetail, R.id.order_total));
	}

	@Test
	public void refundAPaidOrder() {
		MainActivity main = orders.profile();
		Activity all = orders.orders(main, R.id.my_orders_area);
		OrderDetailActivity detail = orders.detail(all, orders.findId(all, "10005"));

		detail.findViewById(R.id.apply_refund).performClick();
		Dialog dialog = Orders.dialog();
		assertEquals("Do you really want to apply for a refund?", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		dialog.findViewById(R.id.dialog_confirm).performClick();
		orders.loaded();
		assertEquals("Refund requested", Orders.text(detail, R.id.special_order_status_start_text));
		// A refunded order shows both the request and the result, and only repurchase is left.
		assertEquals("Refunded", Orders.text(detail, R.id.special_order_status_end_text));
		Orders.assertActions(detail, R.id.repurchase);

		orders.backTo(detail, all);
		assertEquals("Refund requested", Orders.text(Orders.row(all, orders.findId(all, "10005")), R.id.order_status));
	}

	@Test
	public void confirmReceiptOfAShippedOrder() {
		MainActivity main = orders.profile();
		Activity toConfirm = orders.orders(main, R.id.wait_to_confirm_area);
		OrderDetailActivity detail = orders.detail(toConfirm, orders.findId(toConfirm, "10008"));

		detail.findViewById(R.id.receipt).performClick();
		orders.loaded();
		Orders.assertActions(detail, R.id.apply_return);
		// Once received, the received step takes the same colour as the shipped step, the colour
		// of a reached step.
		assertEquals(((TextView) detail.findViewById(R.id.order_status_sent_text)).getCurrentTextColor(),
				((TextView) detail.findViewById(R.id.order_status_sigined_text)).getCurrentTextColor());

		orders.backTo(detail, toConfirm);
		assertEquals(-1, orders.findId(toConfirm, "10008"));
	}

	@Test
	public void aStaleScreenCannotConfirmReceiptTwice() {
		MainActivity main = orders.profile();
		Activity toConfirm = orders.orders(main, R.id.wait_to_confirm_area);
		int row = orders.findId(toConfirm, "10006");
		OrderDetailActivity first = orders.detail(toConfirm, row);
		// Two detail screens are opened for one order, so the second still offers receipt after
		// the first has used it.
		OrderDetailActivity stale = orders.detail(toConfirm, row);

		first.findViewById(R.id.receipt).performClick();
		orders.loaded();
		stale.findViewById(R.id.receipt).performClick();
		orders.loaded();
		// The server refuses the second confirmation; the stale screen shows the error toast and
		// keeps its receipt button.
		assertEquals("Failed to confirm receipt.", ShadowToast.getTextOfLatestToast());
		Orders.assertActions(stale, R.id.receipt);
	}

	@Test
	public void repurchaseFromTheListAndFromTheDetailRefillsTheCart() {
		MainActivity main = orders.profile();
		// The cart is read first so the repurchases are checked as additions to it.
		Map<String, Integer> before = cart(main);
		Activity all = orders.orders(main, R.id.my_orders_area);
		int row = orders.findId(all, "10012");
		assertEquals("Buy Again", Orders.text(Orders.row(all, row), R.id.order_btn));
		Orders.row(all, row).findViewById(R.id.order_btn).performClick();
		orders.loaded();
		assertEquals("Added to your cart.", ShadowToast.getTextOfLatestToast());

		OrderDetailActivity detail = orders.detail(all, orders.findId(all, "10011"));
		detail.findViewById(R.id.repurchase).performClick();
		orders.loaded();
		assertEquals("Added to your cart.", ShadowToast.getTextOfLatestToast());
		Map<String, Integer> after = cart(main);
		// The two repurchases together add two pairs of the sandals and one pair of the boots.
		assertEquals(count(before, "Strappy Sandals, Red, 36") + 2, count(after, "Strappy Sandals, Red, 36"));
		assertEquals(count(before, "Suede Ankle Boots, Red, 36") + 1, count(after, "Suede Ankle Boots, Red, 36"));
	}

	/** Opens the cart from the Profile tab: the count of each line, by title and specification. */
	private Map<String, Integer> cart(MainActivity main) {
		main.findViewById(R.id.profile_to_cart).performClick();
		Activity cart = host.next();
		assertTrue(cart instanceof ShoppingCartActivity);
		orders.loaded();
		Map<String, Integer> lines = new HashMap<String, Integer>();
		// The cart list is the refreshable view inside the pull-to-refresh wrapper.
		ListView list = ((PullToRefreshListView) cart.findViewById(R.id.cart_item_list)).getRefreshableView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with no view to reuse builds each line's view, whether or not it is on
			// screen.
			View line = list.getAdapter().getView(i, null, list);
			// A second line with the same title and specification would replace the first in the
			// map; a non-numeric amount throws NumberFormatException.
			lines.put(Orders.text(line, R.id.title) + ", " + Orders.text(line, R.id.specification), Integer.valueOf(Orders.text(line, R.id.amount)));
		}
		return lines;
	}

	private static int count(Map<String, Integer> cart, String line) {
		// A line not in the cart counts as 0, so a line new to the cart is compared from zero.
		return cart.containsKey(line) ? cart.get(line) : 0;
	}
}
