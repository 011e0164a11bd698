package com.zenvanix.bglamor.orders;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvanix.bglamor.AppHost;
import com.zenvanix.bglamor.MainActivity;
import com.zenvanix.bglamor.OrderDetailActivity;
import com.zenvanix.bglamor.OrderListActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.SignInActivity;

import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the order tests: sign in, the Profile tab, the order list and its rows. */
class Orders {

	final AppHost host = new AppHost();

	/** Signs in with the seed account through SignInActivity and opens MainActivity on the Profile tab. */
	MainActivity profile() {
		final SignInActivity signIn = host.launch(SignInActivity.class);
		((EditText) signIn.findViewById(R.id.login_email)).setText("test@bglamor.test");
		((EditText) signIn.findViewById(R.id.login_password)).setText("secret123");
		signIn.findViewById(R.id.login_btn).performClick();
		host.waitFor(() -> signIn.isFinishing());
		return profileTab(host.launch(MainActivity.class));
	}

	MainActivity profileTab(MainActivity main) {
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		host.settle();
		return main;
	}

	/** Taps an order area of the Profile tab (my orders, to pay, to confirm) and waits for the list. */
	OrderListActivity orders(MainActivity main, int areaId) {
		main.findViewById(areaId).performClick();
		Activity list = host.next();
		assertTrue(list instanceof OrderListActivity);
		loaded();
		return (OrderListActivity) list;
	}

	/** Waits until the loading dialog of the screen in front is gone. */
	void loaded() {
		host.waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog == null || !dialog.isShowing();
		});
	}

	static ListView list(Activity orderList) {
		return ((PullToRefreshListView) orderList.findViewById(R.id.order_list)).getRefreshableView();
	}

	/** Row i of the order list as the list draws it. */
	static View row(Activity orderList, int i) {
		ListView list = list(orderList);
		return list.getAdapter().getView(i, null, list);
	}

	static String text(View view, int id) {
		return ((android.widget.TextView) view.findViewById(id)).getText().toString();
	}

	/** The index of the first row showing the status text, loading more pages while there are more. */
	int find(Activity orderList, String status) {
		ListView list = list(orderList);
		while (true) {
			int count = list.getCount();
			for (int i = 0; i < count; i++) {
				if (text(row(orderList, i), R.id.order_status).equals(status)) {
					return i;
				}
			}
			loadMore(orderList);
			if (list.getCount() == count) {
				throw new AssertionError("no order in status " + status);
			}
		}
	}

	/** The index of the row of the order with this id, loading more pages while there are more. */
	int findId(Activity orderList, String orderId) {
		ListView list = list(orderList);
		while (true) {
			int count = list.getCount();
			for (int i = 0; i < count; i++) {
				if (text(row(orderList, i), R.id.order_id).equals(orderId)) {
					return i;
				}
			}
			loadMore(orderList);
			if (list.getCount() == count) {
				throw new AssertionError("no order " + orderId);
			}
		}
	}

	/** Scrolls to the end of the list, which asks for the next page, and lets it arrive. */
	void loadMore(Activity orderList) {
		ListView list = list(orderList);
		list.smoothScrollToPosition(list.getCount() - 1);
		host.idleFor(1500);
		host.settle();
	}

	/** Taps row i of the order list and opens the order's detail screen. */
	OrderDetailActivity detail(Activity orderList, int i) {
		ListView list = list(orderList);
		list.performItemClick(row(orderList, i), i, i);
		Activity detail = host.next();
		assertTrue(detail instanceof OrderDetailActivity);
		loaded();
		return (OrderDetailActivity) detail;
	}

	/** The confirmation dialog the detail screen shows last. */
	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}
}
