/*
 * Tests of the collection and strategy detail screens, each reached from a carousel banner. The
 * intent the banner started is kept and launched again to reopen the same subject after a change.
 * Counts shown on screen are compared with the server's copy, which subject() fetches through
 * call(). Liking first goes through sign-in, in likeAfterSigningIn. Sharing goes through the share
 * popup to VK, in shareToVk, and ends with a toast and a raised share count on the server. A
 * strategy's content is a list of header, image and text blocks and a product grid, and block()
 * scrolls each one to the top before reading it. Analytics checks confirm the events logged for
 * the signed-in user.
 */
package com.zenvanix.bglamor.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvanix.bglamor.Analytics;
import com.zenvanix.bglamor.CollectionDetailActivity;
import com.zenvanix.bglamor.MainActivity;
import com.zenvanix.bglamor.ProductDetailActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.ReviewsAcitivity;
import com.zenvanix.bglamor.SignInActivity;
import com.zenvanix.bglamor.StrategyActivity;
import com.zenvanix.bglamor.view.LBActionBar;

import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowToast;

/** S10 and S11: a collection's and a strategy's detail, reached from the carousel. */
@RunWith(RobolectricTestRunner.class)
public class SubjectDetailTest extends BrowseBase {

	@Test
	public void collectionShowsPosterAndProductsAndIsLikedCommentedAndSharedToVk() {
		MainActivity main = homeWithCarousel();
		tapBanner(main, 0);
		// The banner's intent is kept so the same collection can be launched again after each
		// change.
		Intent summerPicnic = started(CollectionDetailActivity.class);
		Activity collection = host.launch(CollectionDetailActivity.class, summerPicnic);
		see(collection, "[Summer Picnic] [Our picks for summer picnic.]");
		// The poster loads after the texts, so the test waits until its ImageView has a drawable.
		waitWithClock(() -> ((ImageView) collection.findViewById(R.id.header_collection_poster)).getDrawable() != null);
		// One row more than the five products: the ListView count includes its header.
		assertEquals(5 + 1, ((ListView) collection.findViewById(R.id.product_list)).getCount());
		assertEquals("3", text(collection, R.id.collection_comment_count));
		// The like count is read rather than fixed, so the later checks are relative to whatever
		// the server holds.
		int likes = Integer.parseInt(text(collection, R.id.collection_like_count));

		tap(collection, "Details");
		assertEquals(6, started(ProductDetailActivity.class).getLongExtra("product_id", 0));

		likeAfterSigningIn(collection, R.id.collection_like_area);
		assertEquals(String.valueOf(likes + 1), text(collection, R.id.collection_like_count));
		host.waitFor(() -> subject(1).get("likeCount").getAsInt() == likes + 1);
		// A fresh launch reads the count from the server, so it shows that the like was stored
		// there.
		Activity again = host.launch(CollectionDetailActivity.class, summerPicnic);
		see(again, "[Summer Picnic]");
		assertEquals(String.valueOf(likes + 1), text(again, R.id.collection_like_count));
		// Already signed in, a second tap takes the like back and the count returns to where it
		// started.
		again.findViewById(R.id.collection_like_area).performClick();
		assertEquals(String.valueOf(likes), text(again, R.id.collection_like_count));
		host.waitFor(() -> subject(1).get("likeCount").getAsInt() == likes);
		Activity third = host.launch(CollectionDetailActivity.class, summerPicnic);
		see(third, "[Summer Picnic]");
		assertEquals(String.valueOf(likes), text(third, R.id.collection_like_count));

		// Comments are opened from the second screen; the first is still open beneath it.
		tap(again, "Comments");
		Activity reviews = open(ReviewsAcitivity.class);
		see(reviews, "Fast delivery to Minsk.");

		int shares = subject(1).get("shareCount").getAsInt();
		shareToVk(again, 1);
		assertEquals(again.getString(R.string.vk_succeed_to_share_subject), ShadowToast.getTextOfLatestToast());
		host.waitFor(() -> subject(1).get("shareCount").getAsInt() == shares + 1);
	}

	@Test
	public void strategyShowsContentBlocksAndProductsAndIsLikedCommentedAndSharedToVk() {
		MainActivity main = homeWithCarousel();
		tapBanner(main, 2);
		Intent guide = started(StrategyActivity.class);
		Activity strategy = host.launch(StrategyActivity.class, guide);
		see(strategy, "[How to Choose a Dress] [A short style guide.]");
		ListView blocks = (ListView) strategy.findViewById(R.id.strategy_content_list);
		// 1 + 4 + 1 rows: the header, four content blocks and a last row holding the product grid.
		assertEquals(1 + 4 + 1, blocks.getCount());
		// image, text, image, text: each block scrolled to the top
		assertTrue(block(blocks, 1) instanceof ImageView);
		assertEquals("Start with the shape that suits you best.", ((TextView) block(blocks, 2)).getText().toString());
		assertTrue(block(blocks, 3) instanceof ImageView);
		assertEquals("Then pick a colour for the season.", ((TextView) block(blocks, 4)).getText().toString());
		// The product grid is only found once the last row is laid out.
		blocks.setSelection(blocks.getCount() - 1);
		host.idle();
		GridView products = (GridView) strategy.findViewById(R.id.strategy_products);
		assertEquals(4, products.getCount());
		// The tap matches the price text, which opens product 3.
		tap(strategy, "1740 руб.");
		assertEquals(3, started(ProductDetailActivity.class).getLongExtra("product_id", 0));

		int likes = Integer.parseInt(text(strategy, R.id.strategy_like_count));
		likeAfterSigningIn(strategy, R.id.strategy_like_area);
		assertEquals(String.valueOf(likes + 1), text(strategy, R.id.strategy_like_count));
		// A strategy is fetched through the same collection endpoint, here with id 5.
		host.waitFor(() -> subject(5).get("likeCount").getAsInt() == likes + 1);
		Activity again = host.launch(StrategyActivity.class, guide);
		see(again, "[How to Choose a Dress]");
		assertEquals(String.valueOf(likes + 1), text(again, R.id.strategy_like_count));

		tap(strategy, "Comments");
		Activity reviews = open(ReviewsAcitivity.class);
		see(reviews, "Fast delivery to Minsk.");

		int shares = subject(5).get("shareCount").getAsInt();
		shareToVk(strategy, 5);
		assertEquals(strategy.getString(R.string.vk_succeed_to_share_strategy), ShadowToast.getTextOfLatestToast());
		host.waitFor(() -> subject(5).get("shareCount").getAsInt() == shares + 1);
		Analytics.assertUserIsTheId("Click_VkShareStrategy");
		// A second product tap after sharing logs its own event, checked next.
		tap(strategy, "1740 руб.");
		Analytics.assertUserIsTheId("Click_ProductOfStrategy");
	}

	private View block(ListView blocks, int position) {
		blocks.setSelection(position);
		host.idle();
		// After setSelection the chosen row is laid out at the top, so child 0 is that block.
		return blocks.getChildAt(0);
	}

	/** A like tap signed out opens sign-in; signed in there and back, the tap likes. */
	private void likeAfterSigningIn(Activity subject, int likeArea) {
		subject.findViewById(likeArea).performClick();
		SignInActivity signIn = open(SignInActivity.class);
		signIn(signIn);
		// The sign-in screen finishes itself once signed in, and back then returns to the subject.
		assertTrue(signIn.isFinishing());
		host.back(subject);
		subject.findViewById(likeArea).performClick();
	}

	/** Share icon, then VK in the share popup; the VK stand-in signs in and posts at once. */
	private void shareToVk(Activity subject, long id) {
		// the poster is fetched again for the share, not taken from the images already shown
		Picasso.with(app).invalidate(subject(id).get("image").getAsString());
		((LBActionBar) subject.findViewById(R.id.action_bar)).getPanelRight().performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// Clearing toasts first makes the wait below end only on the toast from this share.
		ShadowToast.reset();
		popup.getContentView().findViewById(R.id.share_to_vk).performClick();
		// the share dialog opens once the poster has loaded; collections may run meanwhile
		waitWithClock(() -> {
			System.gc();
			return ShadowToast.getTextOfLatestToast() != null;
		});
	}

	/** The subject as the server holds it now (the share count is shown on no screen). */
	private static JsonObject subject(long id) {
		// call() with an empty body returns JSON whose "collection" object holds the subject's
		// counts and image.
		return new JsonParser().parse(call("collection/getInfo/" + id, "")).getAsJsonObject().getAsJsonObject("collection");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
