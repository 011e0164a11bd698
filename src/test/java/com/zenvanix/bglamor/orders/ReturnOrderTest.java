/*
 * Tests of the return request for a received order. returnForm finds the order in the full list
 * with Orders.findId, which loads further pages if needed. It then opens the order's detail, taps
 * Return, and checks that the form opens with submit disabled. The first test submits a full form
 * and follows the success screen back to the Home tab; the order's row then reads "Return
 * requested". The second test checks the submit rule: the button is enabled only when a reason is
 * chosen and the trimmed description is not empty.
 */
package com.zenvanix.bglamor.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;
import android.widget.Spinner;

import com.zenvanix.bglamor.AppHost;
import com.zenvanix.bglamor.MainActivity;
import com.zenvanix.bglamor.OrderDetailActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.ReturnOrderActivity;
import com.zenvanix.bglamor.ReturnOrderSuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** O7: returning a received order. */
@RunWith(RobolectricTestRunner.class)
public class ReturnOrderTest {

	/**
	 * orders is declared before host because host reads orders.host while the fields are
	 * initialized.
	 */
	private final Orders orders = new Orders();
	private final AppHost host = orders.host;

	@Test
	public void returnAReceivedOrderWithAReasonAndADescription() {
		MainActivity main = orders.profile();
		Activity all = orders.orders(main, R.id.my_orders_area);
		// Order 10009 must be one whose detail offers Return; 10010 is used by the other test.
		Activity form = returnForm(all, "10009");

		((Spinner) form.findViewById(R.id.return_reason)).setSelection(3);
		// idle lets the spinner's selection reach the form before the button is checked.
		host.idle();
		((EditText) form.findViewById(R.id.return_desc)).setText("The heel came off on the first day.");
		assertTrue(form.findViewById(R.id.return_submit_btn).isEnabled());
		form.findViewById(R.id.return_submit_btn).performClick();
		// The submit sends a request; the form finishes only once its loading dialog is gone.
		orders.loaded();
		assertTrue(form.isFinishing());
		Activity success = host.next();
		assertTrue(success instanceof ReturnOrderSuccessActivity);

		success.findViewById(R.id.start_shopping).performClick();
		assertTrue(success.isFinishing());
		host.newIntent(main);
		assertEquals(0, ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
		// Start shopping left MainActivity on tab 0, so the Profile tab is selected again before
		// the list is reopened.
		Activity again = orders.orders(orders.profileTab(main), R.id.my_orders_area);
		// findId gives -1 if 10009 is not found on any page, and then row(-1) fails.
		assertEquals("Return requested", Orders.text(Orders.row(again, orders.findId(again, "10009")), R.id.order_status));
	}

	@Test
	public void submitNeedsAReasonAndADescription() {
		MainActivity main = orders.profile();
		Activity form = returnForm(orders.orders(main, R.id.my_orders_area), "10010");
		Spinner reason = (Spinner) form.findViewById(R.id.return_reason);
		EditText desc = (EditText) form.findViewById(R.id.return_desc);
		// Spinner position 0 is a prompt, not a reason, so the form starts with no reason chosen.
		assertEquals("Please select a reason", Orders.text(reason.getSelectedView(), R.id.text1));

		desc.setText("  Too small  ");
		// The counter shows the trimmed length: "  Too small  " has 13 characters, and "Too small"
		// has 9.
		assertEquals("9", Orders.text(form, R.id.return_desc_count));
		// A description alone does not enable submit while the prompt is still selected.
		assertFalse(form.findViewById(R.id.return_submit_btn).isEnabled());

		reason.setSelection(1);
		host.idle();
		assertEquals("Wrong size", Orders.text(reason.getSelectedView(), R.id.text1));
		assertTrue(form.findViewById(R.id.return_submit_btn).isEnabled());

		desc.setText("   ");
		// A description of spaces only trims to 0 characters, so submit is disabled again even
		// with a reason chosen.
		assertEquals("0", Orders.text(form, R.id.return_desc_count));
		assertFalse(form.findViewById(R.id.return_submit_btn).isEnabled());
	}

	/** Opens the order's detail from the list and taps Return. */
	private Activity returnForm(Activity list, String orderId) {
		OrderDetailActivity detail = orders.detail(list, orders.findId(list, orderId));
		detail.findViewById(R.id.apply_return).performClick();
		// Opening the form finishes the detail screen.
		assertTrue(detail.isFinishing());
		Activity form = host.next();
		assertTrue(form instanceof ReturnOrderActivity);
		assertFalse(form.findViewById(R.id.return_submit_btn).isEnabled());
		return form;
	}
}
