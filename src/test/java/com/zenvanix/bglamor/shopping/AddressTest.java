/*
 * Tests of the address screens. The address list opens from PlaceOrderActivity's address area;
 * AddressDetailActivity is the form, with its country, state and city picker screens. Each test
 * signs in a new account whose seed address is Anna Ivanova's. pick opens a picker from a form
 * area, finds the item by the text its row shows, taps it, and hands the picker's result back to
 * the form with host.deliver. rows draws every list row into one string so tests can wait on it or
 * assert on it.
 */
package com.zenvanix.bglamor.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvanix.bglamor.AddressDetailActivity;
import com.zenvanix.bglamor.AppHost;
import com.zenvanix.bglamor.PlaceOrderActivity;
import com.zenvanix.bglamor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** P6 addresses: list, default, add and edit with the country, state and city pickers. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	/**
	 * JUnit makes a new instance for each test method, so every test gets its own AppHost.
	 */
	private final AppHost host = new AppHost();

	/** Taps the item of a picker's list and hands the pick back to the address form. */
	private void pick(Activity form, int area, int list, String item) {
		form.findViewById(area).performClick();
		Activity picker = host.next();
		ListView view = (ListView) picker.findViewById(list);
		// -1 means not found. The loop does not stop at a match, so the last matching row wins.
		int position = -1;
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			// A row matches only when its whole text is the item, for example " [Barnaul]" for
			// "Barnaul", so a row that merely contains the name is skipped.
			if (Shop.texts(view.getAdapter().getView(i, null, view)).equals(" [" + item + "]")) {
				position = i;
			}
		}
		assertTrue(item + " not offered", position >= 0);
		// The row view is passed as null; the picker goes by position only.
		view.performItemClick(null, position, 0);
		assertTrue(picker.isFinishing());
		// The picker finishes right after the tap, and deliver hands its result back to the form.
		host.deliver(form, picker);
	}

	private static void type(Activity form, int id, String text) {
		((TextView) form.findViewById(id)).setText(text);
	}

	private static String rows(Activity list) {
		ListView view = (ListView) list.findViewById(R.id.address_list);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			// Each row ends with ';', so a contains check on rows cannot run past one address into
			// the next.
			out.append(Shop.texts(view.getAdapter().getView(i, null, view))).append(';');
		}
		return out.toString();
	}

	private Activity openList() {
		PlaceOrderActivity order = host.launch(PlaceOrderActivity.class);
		// The address area is shown only once the order screen has loaded, and only then is it
		// tapped.
		host.waitFor(() -> order.findViewById(R.id.selected_address_area).isShown());
		order.findViewById(R.id.selected_address_area).performClick();
		Activity list = host.next();
		host.waitFor(() -> rows(list).contains("Anna Ivanova"));
		return list;
	}

	@Test
	public void p6AddsAnAddressWithThePickersAndSetsTheDefault() {
		Shop.signInNew(host, Shop.ADDRESS);
		PlaceOrderActivity order = host.launch(PlaceOrderActivity.class);
		host.waitFor(() -> order.findViewById(R.id.selected_address_area).isShown());
		order.findViewById(R.id.selected_address_area).performClick();
		Activity list = host.next();
		// The brackets make the match cover the whole name field.
		host.waitFor(() -> rows(list).contains("[Anna Ivanova]"));

		list.findViewById(R.id.add_new_address).performClick();
		Activity form = host.next();
		type(form, R.id.address_first_name, "Boris");
		type(form, R.id.address_last_name, "Smirnov");
		pick(form, R.id.address_country_area, R.id.country_list, "Russian Federation");
		// Picking the Russian Federation sets the +7 prefix and shows the city picker instead of a
		// typed city.
		assertEquals("+7", Shop.text(form, R.id.address_mobile_prefix));
		assertTrue(form.findViewById(R.id.address_city_shadow).isShown());
		pick(form, R.id.address_state_area, R.id.state_list, "Altai Krai");
		// The city list depends on the state, so the state is picked first.
		pick(form, R.id.address_city_area, R.id.city_list, "Barnaul");
		assertEquals("Barnaul", Shop.text(form, R.id.address_city_shadow));
		type(form, R.id.address1, "Lenina 5");
		type(form, R.id.address2, "apt. 12");
		type(form, R.id.address_zip, "656000");
		type(form, R.id.address_mobile, "9130001122");
		form.findViewById(R.id.save_address_btn).performClick();
		host.waitFor(form::isFinishing);

		// The list reloads after the save; waitFor allows for the request.
		host.back(list);
		host.waitFor(() -> rows(list).contains("[Boris Smirnov]"));
		// The row joins the two address lines, then city, state and ZIP, then country and prefixed
		// mobile. On failure the rows are printed.
		assertTrue(rows(list), rows(list).contains("[Boris Smirnov] [Lenina 5 apt. 12] [Barnaul, Altai Krai 656000] [Russian Federation] [+7-9130001122]"));
		host.back(order);
		// The new address becomes the one shown on the order screen.
		host.waitFor(() -> "Boris Smirnov".equals(Shop.text(order, R.id.address_name).trim()));

		// A tap on the first address makes it the default again; the order screen shows it.
		order.findViewById(R.id.selected_address_area).performClick();
		Activity list2 = host.next();
		host.waitFor(() -> rows(list2).contains("[Boris Smirnov]"));
		((ListView) list2.findViewById(R.id.address_list)).performItemClick(null, 0, 0);
		// Tapping an address picks it and closes the list.
		host.waitFor(list2::isFinishing);
		host.back(order);
		host.waitFor(() -> "Anna Ivanova".equals(Shop.text(order, R.id.address_name).trim()));
		assertEquals("Central okrug, Moscow, Russian Federation", Shop.text(order, R.id.address_country_summary));
	}

	@Test
	public void p6EditsAnAddress() {
		Shop.signInNew(host, Shop.ADDRESS);
		Activity list = openList();
		ListView view = (ListView) list.findViewById(R.id.address_list);
		// The adapter builds a fresh row 0, which is Anna's address, and its edit button opens the
		// form.
		view.getAdapter().getView(0, null, view).findViewById(R.id.edit_addr_btn).performClick();
		Activity form = host.next();
		assertEquals("Anna", Shop.text(form, R.id.address_first_name));
		assertEquals("+7", Shop.text(form, R.id.address_mobile_prefix));
		assertEquals("9160000000", Shop.text(form, R.id.address_mobile));
		assertEquals("Central okrug", Shop.text(form, R.id.address_city_shadow));
		type(form, R.id.address1, "Arbat 12");
		// Only the city changes; the state stays Moscow, so the North okrug picker entry belongs
		// to it.
		pick(form, R.id.address_city_area, R.id.city_list, "North okrug");
		form.findViewById(R.id.save_address_btn).performClick();
		host.waitFor(form::isFinishing);
		host.back(list);
		// "apt. 3" and 119002 come from the saved address unchanged; only the edited fields
		// differ.
		host.waitFor(() -> rows(list).contains("[Arbat 12 apt. 3] [North okrug, Moscow 119002]"));
	}

	@Test
	public void p6AddressRules() {
		Shop.signInNew(host, Shop.ADDRESS);
		AddressDetailActivity form = host.launch(AddressDetailActivity.class);
		// The state needs a country first; a missing field is refused in form order.
		form.findViewById(R.id.address_state_area).performClick();
		form.findViewById(R.id.save_address_btn).performClick();
		// Save checks the fields in form order, so the first name is refused before anything else.
		assertEquals("Please enter the first name.", ShadowToast.getTextOfLatestToast());
		type(form, R.id.address_first_name, "Olga");
		type(form, R.id.address_last_name, "Koval");
		form.findViewById(R.id.save_address_btn).performClick();
		assertEquals("Please select a country.", ShadowToast.getTextOfLatestToast());

		// Outside Russia the city is typed, and the state list is the country's.
		pick(form, R.id.address_country_area, R.id.country_list, "Ukraine");
		assertEquals("+380", Shop.text(form, R.id.address_mobile_prefix));
		// Outside Russia the typed city field is shown in place of the city picker.
		assertTrue(form.findViewById(R.id.address_city).isShown());
		pick(form, R.id.address_state_area, R.id.state_list, "Kyiv");
		type(form, R.id.address_city, "Kyiv");
		type(form, R.id.address1, "Khreshchatyk 1");
		type(form, R.id.address_zip, "01001");
		type(form, R.id.address_mobile, "441234567");
		form.findViewById(R.id.save_address_btn).performClick();
		// The save is refused at the second address line even though the later fields are filled.
		assertEquals("Please enter the second address line.", ShadowToast.getTextOfLatestToast());
		type(form, R.id.address2, "office 4");
		type(form, R.id.address_zip, "0100");
		form.findViewById(R.id.save_address_btn).performClick();
		// "0100" has four digits where the accepted "01001" had five, and it is refused.
		assertEquals("Please enter the ZIP code.", ShadowToast.getTextOfLatestToast());
		// None of the refused saves closed the form.
		assertTrue(!form.isFinishing());

		// Changing the country to Russia clears state and city; the city then needs a state.
		pick(form, R.id.address_country_area, R.id.country_list, "Russian Federation");
		// Choosing a new country empties the state that was picked for Ukraine.
		assertEquals("", Shop.text(form, R.id.address_state));
		form.findViewById(R.id.address_city_area).performClick();
		assertEquals("Please select a state first.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void p6AStateWithoutCitiesGivesOther() {
		// The seed body is sent with its state changed to Lapland, so the saved address has a
		// state with no cities to list.
		Shop.signInNew(host, new String[] {"address/add", Shop.ADDRESS[1].replace("userState=Moscow", "userState=Lapland")});
		Activity list = openList();
		ListView view = (ListView) list.findViewById(R.id.address_list);
		view.getAdapter().getView(0, null, view).findViewById(R.id.edit_addr_btn).performClick();
		Activity form = host.next();
		form.findViewById(R.id.address_city_area).performClick();
		Activity cities = host.next();
		// The city picker finishes without a tap, and the result it delivers puts "Other" in the
		// city.
		assertTrue(cities.isFinishing());
		host.deliver(form, cities);
		assertEquals("Other", Shop.text(form, R.id.address_city_shadow));
	}
}
