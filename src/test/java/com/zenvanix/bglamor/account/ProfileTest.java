/*
 * Checks the Profile tab in two states. Signed in, it shows the user's name and order counters as
 * the server reports them, with the counter colour depending on the count. Signed out, every
 * account entry sends the user to the sign-in screen.
 */
package com.zenvanix.bglamor.account;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvanix.bglamor.MainActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A4 the Profile tab: the user, the order counters, and the entries that need a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountBase {

	@Test
	public void profileShowsTheUserAndTheOrderCounters() {
		signIn(EMAIL, PASSWORD);
		MainActivity main = profileTab();
		// The waiting counters come from the server's JSON: payCount feeds the wait-to-pay counter
		// and deliveryCount feeds the wait-to-confirm counter.
		JsonObject count = waitForOrderCounters(main);
		String pay = count.get("payCount").getAsString(), confirm = count.get("deliveryCount").getAsString();

		assertEquals("Test Buyer", text(main, R.id.profile_name));
		// a counter above zero shows in the highlight colour
		assertEquals(colour(main, pay), ((TextView) main.findViewById(R.id.wait_to_pay_count)).getCurrentTextColor());
		assertEquals(colour(main, confirm), ((TextView) main.findViewById(R.id.wait_to_confirm_count)).getCurrentTextColor());
	}

	/**
	 * Expected text colour for a count string. For example, "3" resolves to the highlight colour
	 * and "0" to the normal colour. A non-numeric string makes parseInt throw and fails the test.
	 */
	private static int colour(MainActivity main, String count) {
		return main.getResources().getColor(Integer.parseInt(count) > 0
				? R.color.profile_order_count_indicator_color : R.color.profile_order_count_indicator_normal_color);
	}

	@Test
	public void signedOutEntriesLeadToSignIn() {
		MainActivity main = profileTab();
		assertEquals(main.getString(R.string.profile_name_login), text(main, R.id.profile_name));
		int[] entries = {R.id.profile_avator, R.id.profile_name, R.id.profile_to_cart, R.id.my_orders_area,
				R.id.wait_to_pay_area, R.id.wait_to_confirm_area, R.id.wish_list_area};
		// Each tap, in list order, must start the sign-in screen; open takes that started screen
		// before the next entry is tried.
		for (int entry : entries) {
			main.findViewById(entry).performClick();
			host.idle();
			open(SignInActivity.class);
		}
	}
}
