/*
 * Tests of the shopping cart screen. The cart is filled with cart/add calls to the server after a
 * new account signs in; then the screen is opened. openCart waits until the cart has loaded,
 * either empty or with at least one line. row finds a line's view among the list's children. The
 * tests check line prices, the total and savings, quantity buttons, deletion with confirmation,
 * the checkout total, the stock hint after a refused order, and the empty cart. PayTest reuses
 * openCart.
 */
package com.zenvanix.bglamor.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvanix.bglamor.AppHost;
import com.zenvanix.bglamor.PlaceOrderActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.ShoppingCartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** P5 the cart: summary, quantity, delete, checkout, and a line over its stock. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

	private final AppHost host = new AppHost();

	static ShoppingCartActivity openCart(AppHost host) {
		ShoppingCartActivity cart = host.launch(ShoppingCartActivity.class);
		// && binds tighter than ||, so the wait ends either at the empty state (Buy disabled and
		// empty view shown) or once the adapter holds more rows than headers.
		host.waitFor(() -> !cart.findViewById(R.id.cart_buy).isEnabled() && cart.findViewById(R.id.no_cart_item_view).isShown()
				|| list(cart).getAdapter().getCount() > list(cart).getHeaderViewsCount());
		return cart;
	}

	static ListView list(Activity cart) {
		return ((PullToRefreshListView) cart.findViewById(R.id.cart_item_list)).getRefreshableView();
	}

	/** The shown row of cart line i. */
	static View row(Activity cart, int i) {
		ListView list = list(cart);
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	@Test
	public void p5ChangesQuantityDeletesAndChecksOut() {
		Shop.signInNew(host);
		// Product 101 is added with count 1 and 303 with count 2.
		Shop.call("cart/add/101", "count=1");
		Shop.call("cart/add/303", "count=2");
		ShoppingCartActivity cart = openCart(host);
		String screen = AppHost.screen(cart);
		assertTrue(screen, screen.contains("[Floral Summer Dress] [Red, S] [3140 руб.] [4490 руб.]"));
		assertTrue(screen, screen.contains("[Striped Shirt Dress] [Red, L] [1740 руб.] [2490 руб.]"));
		// The total is 3140 + 2 × 1740 = 6620. The saving is (4490 − 3140) + 2 × (2490 − 1740) =
		// 1350 + 1500 = 2850.
		assertEquals("6620,00 руб.", Shop.text(cart, R.id.cart_total));
		assertEquals("2850,00 руб.", Shop.text(cart, R.id.cart_save));

		row(cart, 0).findViewById(R.id.increase).performClick();
		// The amount changes at once, while the total follows the server's answer and is waited
		// for: 6620 + 3140 = 9760.
		assertEquals("2", Shop.text(row(cart, 0), R.id.amount));
		host.waitFor(() -> "9760,00 руб.".equals(Shop.text(cart, R.id.cart_total)));
		row(cart, 1).findViewById(R.id.decrease).performClick();
		host.waitFor(() -> "8020,00 руб.".equals(Shop.text(cart, R.id.cart_total)));

		row(cart, 1).findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		// After the confirmed delete, the adapter holds the headers plus one line.
		host.waitFor(() -> list(cart).getAdapter().getCount() == list(cart).getHeaderViewsCount() + 1);
		// Only 2 × 3140 = 6280 is left, saving 2 × 1350 = 2700.
		assertEquals("6280,00 руб.", Shop.text(cart, R.id.cart_total));
		assertEquals("2700,00 руб.", Shop.text(cart, R.id.cart_save));
		// The server holds the same cart: a fresh cart screen shows it.
		ShoppingCartActivity again = openCart(host);
		assertEquals("6280,00 руб.", Shop.text(again, R.id.cart_total));
		assertTrue(!AppHost.screen(again).contains("Striped Shirt Dress"));

		again.findViewById(R.id.cart_buy).performClick();
		Activity order = host.next();
		assertTrue(order instanceof PlaceOrderActivity);
		// Buy carries the cart's total to the order screen.
		assertEquals("6280,00 руб.", Shop.text(order, R.id.order_total));
	}

	@Test
	public void p5ALineOverItsStockShowsTheServersHint() {
		// With an address and a billing e-mail saved, the place-order tap goes straight to the
		// server.
		Shop.signInNew(host, Shop.ADDRESS, Shop.EMAIL);
		Shop.call("cart/add/201", "count=2");
		Shop.call("cart/add/102", "count=1");
		ShoppingCartActivity cart = openCart(host);
		cart.findViewById(R.id.cart_buy).performClick();
		Activity order = host.next();
		host.waitFor(() -> order.findViewById(R.id.selected_address_area).isShown());
		order.findViewById(R.id.place_order_btn).performClick();
		host.waitFor(order::isFinishing);
		// The refused order closes the order screen with a toast, and its result is delivered back
		// to the cart.
		assertEquals("Failed to place the order.", ShadowToast.getTextOfLatestToast());
		host.deliver(cart, order);
		String screen = AppHost.screen(cart);
		// The hint sits in the Black Evening Dress line, before the next line's title, so it marks
		// that line only.
		assertTrue(screen, screen.contains("[Black Evening Dress] [Red, S] [2440 руб.] [3490 руб.] [-] [2] [+] [Delete] [Not enough stock] [Floral Summer Dress]"));
		// Lowering the count hides the hint.
		row(cart, 0).findViewById(R.id.decrease).performClick();
		// The hint goes away as soon as the count is lowered, with no wait for the server.
		assertTrue(!AppHost.screen(cart).contains("Not enough stock"));
	}

	@Test
	public void p5AnEmptyCartOffersShoppingInstead() {
		Shop.signInNew(host);
		ShoppingCartActivity cart = openCart(host);
		// A new account has an empty cart, so the empty view is shown and Buy is disabled.
		assertTrue(cart.findViewById(R.id.no_cart_item_view).isShown());
		assertTrue(!cart.findViewById(R.id.cart_buy).isEnabled());
	}
}
