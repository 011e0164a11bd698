/*
 * Drives the review screen through the app against the test server, reaching it from a product's
 * header, from a collection, or directly by intent. The tests send reviews and check the list
 * rows, counts, toasts and the sign-in redirect. The private helpers read rows through the adapter
 * of the list inside the pull-to-refresh wrapper, so the checks see what the adapter holds rather
 * than what is on screen. Server answers arrive asynchronously, so each step that depends on one
 * polls with host.waitFor, sharing one AppHost per test instance.
 */
package com.zenvanix.bglamor.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvanix.bglamor.AppHost;
import com.zenvanix.bglamor.CollectionDetailActivity;
import com.zenvanix.bglamor.ProductDetailActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.ReviewsAcitivity;
import com.zenvanix.bglamor.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** P4 reviews of a product and of a collection. */
@RunWith(RobolectricTestRunner.class)
public class ReviewsTest {

	private final AppHost host = new AppHost();

	/**
	 * Unwraps the pull-to-refresh view to reach the inner ListView, whose adapter holds the loaded
	 * reviews.
	 */
	private static ListView list(Activity reviews) {
		return ((PullToRefreshListView) reviews.findViewById(R.id.review_listview)).getRefreshableView();
	}

	/** The review texts in list order: "name: comment;". */
	private static String rows(Activity reviews) {
		// The list is looked up again on every call, so the helper works on whichever screen is
		// passed in.
		ListAdapter adapter = list(reviews).getAdapter();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A fresh row is built for each position (no recycled view), so every row shows its
			// own data; with an empty adapter the result is "". Two rows would give, for example,
			// "Anna: Fits;Elena: Good;".
			View row = adapter.getView(i, null, list(reviews));
			out.append(Shop.text(row, R.id.reviews_name)).append(": ").append(Shop.text(row, R.id.reviews_content)).append(';');
		}
		return out.toString();
	}

	/**
	 * Used as the polling condition for paging and for sends that show up in the list.
	 */
	private static int count(Activity reviews) {
		return list(reviews).getAdapter().getCount();
	}

	/**
	 * Waits for the first answer of the list: the loading dialog the screen opened with closes
	 * (for no reviews the list simply stays empty).
	 */
	private void loaded() {
		host.waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			// A null dialog also counts as loaded, so a screen that never showed a dialog does not
			// stall the wait.
			return dialog == null || !dialog.isShowing();
		});
	}

	private void send(Activity reviews, String text) {
		((TextView) reviews.findViewById(R.id.review_editInput)).setText(text);
		reviews.findViewById(R.id.review_send).performClick();
	}

	@Test
	public void p4ListsProductReviewsWithPagingAndAddsOne() {
		ProductDetailActivity product = ProductDetailTest.open(host, 1);
		View productHeader = ProductDetailTest.header(product);
		int total = Integer.parseInt(Shop.text(productHeader, R.id.header_product_reviews_count));
		// The total must exceed one page of 10, otherwise the paging step below has nothing to
		// fetch.
		assertTrue(total > 10);
		productHeader.findViewById(R.id.product_all_reviews).performClick();
		Activity reviews = host.next();
		host.waitFor(() -> count(reviews) == 10);
		// Scrolling to the last of the first 10 rows and idling 1500 ms lets the list ask for the
		// next page until its count matches the header total.
		list(reviews).smoothScrollToPosition(count(reviews) - 1);
		host.idleFor(1500);
		host.waitFor(() -> count(reviews) == total);
		assertTrue(rows(reviews).endsWith("Elena: I ordered one size up, good advice.;"));

		// A product without reviews offers to write the first; the new review shows on return.
		Shop.signInNew(host);
		ProductDetailActivity tunic = ProductDetailTest.open(host, 12);
		View header = ProductDetailTest.header(tunic);
		assertEquals("0", Shop.text(header, R.id.header_product_reviews_count));
		header.findViewById(R.id.product_no_reviews).performClick();
		Activity write = host.next();
		loaded();
		// The asserts below expect the row to end with the trimmed text, so the surrounding spaces
		// are dropped on send.
		send(write, "  Soft and light  ");
		host.waitFor(() -> "Your review has been sent.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, count(write));
		assertTrue(rows(write).endsWith(": Soft and light;"));
		// The input is cleared after a successful send.
		assertEquals("", Shop.text(write, R.id.review_editInput));
		write.onBackPressed();
		host.deliver(tunic, write);
		// The count and the preview come back in two answers.
		host.waitFor(() -> Shop.texts(ProductDetailTest.header(tunic)).contains("[Reviews: ] [1] ["));
		// The preview list sits inside the product header, so its first row is rendered through
		// its own adapter.
		ListView preview = (ListView) ProductDetailTest.header(tunic).findViewById(R.id.header_product_review_preview);
		assertEquals("Soft and light", Shop.text(preview.getAdapter().getView(0, null, preview), R.id.reviews_content));
	}

	@Test
	public void p4CollectionReviewsListAndAdd() {
		Shop.signInNew(host);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionDetailActivity.class).putExtra("subject_id", 3L);
		Activity collection = host.launch(CollectionDetailActivity.class, intent);
		// the comment area takes taps once the collection has loaded
		host.waitFor(() -> collection.findViewById(R.id.collection_comment_area).hasOnClickListeners());
		collection.findViewById(R.id.collection_comment_area).performClick();
		Activity reviews = host.next();
		loaded();
		// A freshly signed-in shopper sees collection 3 with no reviews yet.
		assertEquals(0, count(reviews));
		send(reviews, "Great picks for the weekend");
		host.waitFor(() -> count(reviews) == 1);

		// Opened again, the list comes from the server.
		Activity again = host.launch(ReviewsAcitivity.class, new Intent(RuntimeEnvironment.getApplication(), ReviewsAcitivity.class)
				.putExtra("comments_id", 3L).putExtra("is_product_review", false));
		// A second screen loads the list from scratch, so finding the review there shows it was
		// stored on the server, not only added to the first list.
		host.waitFor(() -> count(again) == 1);
		assertTrue(rows(again).endsWith(": Great picks for the weekend;"));
	}

	@Test
	public void p4ReviewRules() {
		// With is_product_review false, comments_id 1 names a collection, whose list starts with 3
		// reviews.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewsAcitivity.class)
				.putExtra("comments_id", 1L).putExtra("is_product_review", false);
		Activity reviews = host.launch(ReviewsAcitivity.class, intent);
		host.waitFor(() -> count(reviews) == 3);
		// Signed out: sending leads to sign-in and keeps the text.
		send(reviews, "Nice");
		assertTrue(host.next() instanceof SignInActivity);
		// The redirect to sign-in leaves the typed text in place on the review screen.
		assertEquals("Nice", Shop.text(reviews, R.id.review_editInput));
		// A blank review is refused.
		Shop.signInNew(host);
		send(reviews, "   ");
		assertEquals("Please write your review first.", ShadowToast.getTextOfLatestToast());
		// Lets pending work finish so the unchanged count of 3 shows the blank review was never
		// sent.
		host.settle();
		assertEquals(3, count(reviews));
	}
}
