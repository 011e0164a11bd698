package com.zenvanix.bglamor.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvanix.bglamor.AppHost;
import com.zenvanix.bglamor.MainActivity;
import com.zenvanix.bglamor.OrderDetailActivity;
import com.zenvanix.bglamor.OrderListActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.SignInActivity;
import com.zenvanix.bglamor.view.LBActionBar;


import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the order tests: sign in, the Profile tab, the order list and its rows. */
class Orders {

	private static final int[] ACTIONS = {R.id.cancel_order, R.id.pay, R.id.apply_refund, R.id.receipt, R.id.apply_return, R.id.repurchase};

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
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The index of the row of the order with this id, loading more pages while there are more; -1 if none. */
	int findId(Activity orderList, String orderId) {
		ListView list = list(orderList);
		while (true) {
			for (int i = 0; i < list.getCount(); i++) {
				if (text(row(orderList, i), R.id.order_id).equals(orderId)) {
					return i;
				}
			}
			// the server sends pages of 10: a shorter list has no more
			if (list.getCount() % 10 != 0 || !loadMore(orderList)) {
				return -1;
			}
		}
	}

	/** Taps the back arrow of the screen and returns to the order list below it, which reloads. */
	void backTo(Activity screen, Activity orderList) {
		((LBActionBar) screen.findViewById(R.id.action_bar)).getPanelLeft().performClick();
		assertTrue(screen.isFinishing());
		host.back(orderList);
		loaded();
	}

	/** Scrolls to the end of the list, which asks for the next page; true when more orders came. */
	boolean loadMore(Activity orderList) {
		final ListView list = list(orderList);
		final int count = list.getCount();
		list.smoothScrollToPosition(count - 1);
		host.idleFor(1500);
		final long end = System.currentTimeMillis() + 3000;
		host.waitFor(() -> list.getCount() > count || System.currentTimeMillis() > end);
		return list.getCount() > count;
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

	/** Only these action buttons of the order detail screen are shown. */
	static void assertActions(Activity detail, int... shown) {
		StringBuilder expected = new StringBuilder();
		StringBuilder visible = new StringBuilder();
		for (int id : ACTIONS) {
			for (int s : shown) {
				if (s == id) {
					expected.append(detail.getResources().getResourceEntryName(id)).append(' ');
				}
			}
			if (detail.findViewById(id).getVisibility() == View.VISIBLE) {
				visible.append(detail.getResources().getResourceEntryName(id)).append(' ');
			}
		}
		assertEquals(expected.toString(), visible.toString());
	}

	/** The confirmation dialog the detail screen shows last. */
	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}
}
