package com.zenvanix.bglamor.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garnodex.GarnoDex;
import com.garnodex.ui.CreditCardActivity;
import com.garnodex.ui.MethodsActivity;
import com.garnodex.ui.WebPayActivity;
import com.zenvanix.bglamor.AddBillingEmailActivity;
import com.zenvanix.bglamor.AppHost;
import com.zenvanix.bglamor.MainActivity;
import com.zenvanix.bglamor.OrderListActivity;
import com.zenvanix.bglamor.PayFailureActivity;
import com.zenvanix.bglamor.PaySuccessActivity;
import com.zenvanix.bglamor.PlaceOrderActivity;
import com.zenvanix.bglamor.PromoPopupActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.ShoppingCartActivity;
import com.zenvanix.bglamor.TryPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * P7 billing e-mail, P8 place and pay by each route, P9 pay again, P10 paid. The gateway stand-in
 * answers unpaid: a declined card, the gateway page coming back with payment_status=0, or the user
 * leaving it; only these tests make it answer paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	private final AppHost host = new AppHost();

	/** Puts the SKUs in the cart (as an earlier visit did), opens the cart and taps Buy. */
	private PlaceOrderActivity checkout(String... skus) {
		for (String sku : skus) {
			Shop.call("cart/add/" + sku, "count=1");
		}
		ShoppingCartActivity cart = CartTest.openCart(host);
		cart.findViewById(R.id.cart_buy).performClick();
		PlaceOrderActivity order = (PlaceOrderActivity) host.next();
		host.waitFor(() -> order.findViewById(R.id.selected_address_area).isShown());
		host.settle();
		return order;
	}

	/** The gateway screen the pay button led to, after MethodsActivity handed on the chosen method. */
	private Activity gateway(Activity payScreen, int button) {
		payScreen.findViewById(button).performClick();
		host.waitFor(() -> started() != null);
		Activity methods = host.next();
		assertTrue(String.valueOf(methods), methods instanceof MethodsActivity);
		host.settle();
		assertTrue(AppHost.screen(methods), methods.isFinishing());
		return host.next();
	}

	/** The activity the app started and the host has not launched yet. */
	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	/** The row of saved card i as the list shows it. */
	private static View card(Activity payScreen, int i) {
		ListView cards = (ListView) payScreen.findViewById(R.id.place_order_quick_pay_list);
		return cards.getAdapter().getView(i, null, cards);
	}

	/** Waits until the saved cards, which the pay screen asks for in their own request, are in the list. */
	private void cardsShown(Activity payScreen) {
		ListView cards = (ListView) payScreen.findViewById(R.id.place_order_quick_pay_list);
		host.waitFor(() -> cards.getAdapter().getCount() > 0);
	}

	/** The failure screen the finished pay screen opened. */
	private PayFailureActivity failure() {
		Activity next = host.next();
		assertTrue(String.valueOf(next), next instanceof PayFailureActivity);
		return (PayFailureActivity) next;
	}

	private static void declineCard(Activity card) {
		assertTrue(card instanceof CreditCardActivity);
		ViewGroup form = (ViewGroup) ((ViewGroup) card.findViewById(android.R.id.content)).getChildAt(0);
		((Button) form.getChildAt(form.getChildCount() - 1)).performClick();
	}

	/** The gateway's page sends the browser back to backUrl with its verdict. */
	private void gatewayPageReturns(Activity webPay, String status) {
		WebView web = (WebView) webPay.findViewById(R.id.webPay);
		WebViewClient client = shadowOf(web).getWebViewClient();
		String back = AppHost.server().getUrl() + "/pay/back?payment_status=" + status;
		client.shouldOverrideUrlLoading(web, back);
		client.onPageStarted(web, back, null);
		client.onPageFinished(web, back);
		host.idle();
	}

	private static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** The post body the app built for the gateway page. */
	private static String post(Activity webPay) {
		return new String(webPay.getIntent().getByteArrayExtra("data"));
	}

	private static int orderStatus(String orderId) {
		return Shop.json("order/getInfo", "orderId=" + orderId).getAsJsonObject("orderInfo").get("orderStatus").getAsInt();
	}

	/** The failure screen shows the order and the price; the order is still waiting for payment. */
	private static String assertUnpaid(PayFailureActivity failure, String price) {
		assertEquals(price, Shop.text(failure, R.id.pay_return_amount));
		String orderId = Shop.text(failure, R.id.pay_return_order_ids);
		assertEquals(1, orderStatus(orderId));
		return orderId;
	}

	@Test
	public void p7AsksTheBillingEmailBeforeTheFirstOrderOnly() {
		Shop.signInNew(host, Shop.ADDRESS);
		PlaceOrderActivity order = checkout("101");
		order.findViewById(R.id.yandex_area).performClick();
		order.findViewById(R.id.place_order_btn).performClick();
		Activity email = host.next();
		assertTrue(email instanceof AddBillingEmailActivity);
		((TextView) email.findViewById(R.id.billing_email_input)).setText("anna@");
		email.findViewById(R.id.continue_btn).performClick();
		assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());
		((TextView) email.findViewById(R.id.billing_email_input)).setText("anna@bglamor.test");
		email.findViewById(R.id.continue_btn).performClick();
		host.waitFor(email::isFinishing);
		host.deliver(order, email);
		host.waitFor(() -> started() != null);
		Activity methods = host.next();
		assertTrue(methods instanceof MethodsActivity);
		host.settle();
		Activity webPay = host.next();
		assertTrue(post(webPay).contains("billing_email=anna%40bglamor.test"));
		pressBack(webPay);
		assertUnpaid(failure(), "3140,00 руб.");

		// The next order goes straight to the gateway with the kept e-mail.
		order = checkout("102");
		order.findViewById(R.id.yandex_area).performClick();
		Activity webPay2 = gateway(order, R.id.place_order_btn);
		assertTrue(webPay2 instanceof WebPayActivity);
		assertTrue(post(webPay2).contains("billing_email=anna%40bglamor.test"));
	}

	@Test
	public void p8PlacesTheOrderAndPaysByEachRouteUnpaid() {
		Shop.signInNew(host, Shop.ADDRESS, Shop.EMAIL, Shop.CARD);

		// Saved card: picked at once; the confirmation shows price and card; the server does not charge it.
		PlaceOrderActivity order = checkout("101", "303");
		cardsShown(order);
		assertFalse(card(order, 0).findViewById(R.id.quick_pay_card_indicator).isEnabled());
		assertTrue(order.findViewById(R.id.credit_card_indicator).isEnabled());
		order.findViewById(R.id.place_order_btn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		String asked = Shop.texts(confirm.getWindow().getDecorView());
		assertTrue(asked, asked.contains("[4880,00 руб.]") && asked.contains("[411111******1111]"));
		confirm.findViewById(R.id.dialog_confirm).performClick();
		host.waitFor(order::isFinishing);
		String first = assertUnpaid(failure(), "4880,00 руб.");

		// New card: the gateway's card form declines it.
		order = checkout("102");
		cardsShown(order);
		order.findViewById(R.id.credit_card_area).performClick();
		assertFalse(order.findViewById(R.id.credit_card_indicator).isEnabled());
		assertTrue(card(order, 0).findViewById(R.id.quick_pay_card_indicator).isEnabled());
		declineCard(gateway(order, R.id.place_order_btn));
		String second = assertUnpaid(failure(), "3140,00 руб.");
		assertFalse(second.equals(first));

		// Qiwi: the wallet number is required; the gateway page answers unpaid.
		order = checkout("104");
		order.findViewById(R.id.qiwi_area).performClick();
		assertFalse(order.findViewById(R.id.qiwi_indicator).isEnabled());
		order.findViewById(R.id.place_order_btn).performClick();
		assertEquals("Please enter your QIWI wallet number.", ShadowToast.getTextOfLatestToast());
		((TextView) order.findViewById(R.id.qiwi_account_content)).setText("441234567");
		((Spinner) order.findViewById(R.id.qiwi_account_prefix)).setSelection(1);
		host.idle();
		Activity webPay = gateway(order, R.id.place_order_btn);
		assertTrue(post(webPay), post(webPay).contains("methods=Qiwi") && post(webPay).contains("pay_userName=441234567")
				&& post(webPay).contains("pay_countryCode=%2B380"));
		gatewayPageReturns(webPay, "0");
		assertUnpaid(failure(), "3140,00 руб.");

		// Yandex: the user leaves the gateway page.
		order = checkout("105");
		order.findViewById(R.id.yandex_area).performClick();
		webPay = gateway(order, R.id.place_order_btn);
		assertTrue(post(webPay).contains("methods=Yandex"));
		pressBack(webPay);
		assertUnpaid(failure(), "3140,00 руб.");
	}

	@Test
	public void p9PaysAgainFromTheFailureScreenByEachRoute() {
		Shop.signInNew(host, Shop.ADDRESS, Shop.EMAIL, Shop.CARD);
		PlaceOrderActivity order = checkout("101");
		order.findViewById(R.id.yandex_area).performClick();
		pressBack(gateway(order, R.id.place_order_btn));
		PayFailureActivity failure = failure();
		String orderId = assertUnpaid(failure, "3140,00 руб.");

		// Saved card, picked at once.
		TryPayActivity tryPay = payAgain(failure);
		assertEquals("3140,00 руб.", Shop.text(tryPay, R.id.order_total));
		assertFalse(card(tryPay, 0).findViewById(R.id.quick_pay_card_indicator).isEnabled());
		tryPay.findViewById(R.id.try_pay_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		host.waitFor(tryPay::isFinishing);
		failure = failure();
		assertEquals(orderId, assertUnpaid(failure, "3140,00 руб."));

		// New card.
		tryPay = payAgain(failure);
		tryPay.findViewById(R.id.credit_card_area).performClick();
		declineCard(gateway(tryPay, R.id.try_pay_btn));
		failure = failure();
		assertEquals(orderId, assertUnpaid(failure, "3140,00 руб."));

		// Qiwi.
		tryPay = payAgain(failure);
		tryPay.findViewById(R.id.qiwi_area).performClick();
		tryPay.findViewById(R.id.try_pay_btn).performClick();
		assertEquals("Please enter your QIWI wallet number.", ShadowToast.getTextOfLatestToast());
		((TextView) tryPay.findViewById(R.id.qiwi_account_content)).setText("9001234567");
		Activity webPay = gateway(tryPay, R.id.try_pay_btn);
		assertTrue(post(webPay).contains("methods=Qiwi") && post(webPay).contains("pay_countryCode=%2B7"));
		gatewayPageReturns(webPay, "0");
		failure = failure();
		assertEquals(orderId, assertUnpaid(failure, "3140,00 руб."));

		// Yandex.
		tryPay = payAgain(failure);
		tryPay.findViewById(R.id.yandex_area).performClick();
		pressBack(gateway(tryPay, R.id.try_pay_btn));
		assertEquals(orderId, assertUnpaid(failure(), "3140,00 руб."));
	}

	private TryPayActivity payAgain(PayFailureActivity failure) {
		failure.findViewById(R.id.continue_pay).performClick();
		assertTrue(failure.isFinishing());
		TryPayActivity tryPay = (TryPayActivity) host.next();
		host.waitFor(() -> Shop.text(tryPay, R.id.order_total).length() > 0);
		cardsShown(tryPay);
		return tryPay;
	}

	@Test
	public void p10PaidOrdersReachTheSuccessScreenAndItsButtons() {
		Shop.signInNew(host, Shop.ADDRESS, Shop.EMAIL);
		MainActivity main = host.launch(MainActivity.class);
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(2);
		// The user closes the daily promo popup the main screen opens.
		host.waitFor(() -> started() != null);
		Activity popup = host.next();
		assertTrue(popup instanceof PromoPopupActivity);
		popup.onBackPressed();

		// A new card the gateway accepts and saves: the app stores it and pays with it.
		Activity card = gateway(checkout("101"), R.id.place_order_btn);
		assertTrue(card instanceof CreditCardActivity);
		HashMap<String, String> saved = new HashMap<String, String>();
		saved.put("quickpay_status", "1");
		saved.put("quickpay_id", "QP1");
		saved.put("card_number", "555555******4444");
		ArrayList<HashMap<String, String>> reply = new ArrayList<HashMap<String, String>>();
		reply.add(saved);
		GarnoDex.getListener().onResult(reply, false, null);
		host.waitFor(() -> started() != null);
		Activity success = host.next();
		assertTrue(success instanceof PaySuccessActivity);
		host.settle();
		assertEquals("3140,00 руб.", Shop.text(success, R.id.pay_return_amount));
		success.findViewById(R.id.my_orders).performClick();
		assertTrue(success.isFinishing());
		assertTrue(host.next() instanceof OrderListActivity);

		// The next order offers the saved card; a one-off payment the gateway takes marks the order as paying.
		PlaceOrderActivity order = checkout("102");
		cardsShown(order);
		assertEquals("555555******4444", Shop.text(card(order, 0), R.id.quick_pay_card_number));
		order.findViewById(R.id.yandex_area).performClick();
		Activity webPay = gateway(order, R.id.place_order_btn);
		String orderNumber = post(webPay).replaceAll(".*order_number=([0-9]+).*", "$1");
		GarnoDex.getListener().onResult(null, false, null);
		success = host.next();
		assertTrue(success instanceof PaySuccessActivity);
		host.waitFor(() -> orderStatus(orderNumber) == 12);
		success.findViewById(R.id.start_shopping).performClick();
		assertTrue(success.isFinishing());
		host.newIntent(main);
		assertEquals(0, tabs.getCurrentTab());
	}
}
