package com.zenvanix.bglamor.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dreamobi.staggeredview.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.zenvanix.bglamor.AppHost;
import com.zenvanix.bglamor.Bglamor;
import com.zenvanix.bglamor.ProductDetailActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.ShoppingCartActivity;
import com.zenvanix.bglamor.SignInActivity;
import com.zenvanix.bglamor.util.Constants;

import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** P1 product detail, P2 add to cart, P3 like and VK share. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

	private final AppHost host = new AppHost();

	static ProductDetailActivity open(AppHost host, long id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("product_id", id);
		ProductDetailActivity detail = host.launch(ProductDetailActivity.class, intent);
		host.waitFor(() -> detail.findViewById(R.id.product_content_view).isShown());
		host.settle();
		return detail;
	}

	/** The product header of the detail's list (it scrolls out of the window with the related products). */
	static View header(Activity detail) {
		ListView grid = ((PullToRefreshStaggeredGridView) detail.findViewById(R.id.pull_to_refresh_staggerdgridview)).getRefreshableView();
		return ((HeaderViewListAdapter) grid.getAdapter()).getView(0, null, grid);
	}

	/** Taps "Add to cart" and returns the SKU selector that pops up. */
	static View skuSelector(Activity detail) {
		detail.findViewById(R.id.product_detail_add_to_cart_area).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static void tapTag(View selector, int flowId, int index) {
		((ViewGroup) selector.findViewById(flowId)).getChildAt(index).performClick();
	}

	@Test
	public void p1ShowsPricesSkusAttributesReviewsRelatedAndShipping() {
		ProductDetailActivity detail = open(host, 1);
		// The review preview comes in its own answer.
		host.waitFor(() -> Shop.texts(header(detail)).contains("[Anna]"));
		String screen = Shop.texts(header(detail));
		assertTrue(screen, screen.contains("[- Floral Summer Dress] [3140 руб.] [4490 руб.]"));
		assertTrue(screen, screen.contains("[1/3]"));
		assertTrue(screen, screen.contains("[Free shipping]") && screen.contains("[10-20]"));
		assertTrue(screen, screen.contains("[Material] [Cotton, Polyester] [Season] [Summer]"));
		assertTrue(screen, screen.contains("[Anna]") && screen.contains("[Fits perfectly, very happy!]") && screen.contains("[All reviews]"));
		assertTrue(screen, screen.contains("[Color, Size]"));

		// Related products: a tap opens that product (the grid counts its header first).
		StaggeredGridView related = ((PullToRefreshStaggeredGridView) detail.findViewById(R.id.pull_to_refresh_staggerdgridview)).getRefreshableView();
		related.performItemClick(null, related.getHeaderViewsCount() + 1, 0);
		Activity striped = host.next();
		host.waitFor(() -> Shop.texts(header(striped)).contains("[Striped Shirt Dress] [1740 руб.]"));

		View selector = skuSelector(detail);
		assertEquals(2, ((ViewGroup) selector.findViewById(R.id.color_selector)).getChildCount());
		ViewGroup sizes = (ViewGroup) selector.findViewById(R.id.size_selector);
		assertEquals("S", ((TextView) sizes.getChildAt(0)).getText().toString());
		assertEquals("L", ((TextView) sizes.getChildAt(2)).getText().toString());

		// A product with its own shipping shows amount and days; a sold-out one cannot be added.
		ProductDetailActivity blouse = open(host, 7);
		assertEquals("300 руб.", Shop.text(header(blouse), R.id.shipping_amount));
		assertEquals("7-14", Shop.text(header(blouse), R.id.delivery_days));
		ProductDetailActivity soldOut = open(host, 5);
		assertEquals(View.VISIBLE, header(soldOut).findViewById(R.id.sold_out).getVisibility());
		assertFalse(soldOut.findViewById(R.id.product_detail_add_to_cart_area).isEnabled());
	}

	@Test
	public void p2ChoosesColourSizeAndQuantityAndAddsToCart() {
		Shop.signInNew(host);
		ProductDetailActivity detail = open(host, 1);
		assertEquals("0", Shop.text(detail, R.id.cart_count));
		View selector = skuSelector(detail);
		tapTag(selector, R.id.color_selector, 1);
		tapTag(selector, R.id.size_selector, 1);
		assertTrue(((ViewGroup) selector.findViewById(R.id.size_selector)).getChildAt(1).isSelected());
		selector.findViewById(R.id.sku_quantity_increase).performClick();
		assertEquals("2", Shop.text(selector, R.id.sku_quantity));
		// A typed quantity is the one sent.
		((TextView) selector.findViewById(R.id.sku_quantity)).setText("3");
		selector.findViewById(R.id.sku_apply).performClick();
		host.waitFor(() -> "3".equals(Shop.text(detail, R.id.cart_count)));

		Dialog added = ShadowDialog.getLatestDialog();
		added.findViewById(R.id.dialog_go_to_cart).performClick();
		assertTrue(detail.isFinishing());
		Activity cart = host.next();
		assertTrue(cart instanceof ShoppingCartActivity);
		host.waitFor(() -> AppHost.screen(cart).contains("Floral Summer Dress"));
		String screen = AppHost.screen(cart);
		assertTrue(screen, screen.contains("[Black, M]") && screen.contains("[3]"));
	}

	@Test
	public void p2SkuRules() {
		// Signed out: apply leads to sign-in.
		ProductDetailActivity detail = open(host, 2);
		View selector = skuSelector(detail);
		tapTag(selector, R.id.color_selector, 0);
		tapTag(selector, R.id.size_selector, 0);
		selector.findViewById(R.id.sku_apply).performClick();
		assertTrue(host.next() instanceof SignInActivity);

		Shop.signInNew(host);
		detail = open(host, 2);
		selector = skuSelector(detail);
		// Only a colour picked: the selection is incomplete.
		tapTag(selector, R.id.color_selector, 0);
		selector.findViewById(R.id.sku_apply).performClick();
		assertEquals("Please select all options.", ShadowToast.getTextOfLatestToast());
		// Red S has one piece left: the quantity stops at 1, and the price is the SKU's.
		tapTag(selector, R.id.size_selector, 0);
		selector.findViewById(R.id.sku_quantity_increase).performClick();
		assertEquals("1", Shop.text(selector, R.id.sku_quantity));
		assertEquals("2440 руб.", Shop.text(selector, R.id.sku_discount_price));
		// A typed 0 becomes 1.
		((TextView) selector.findViewById(R.id.sku_quantity)).setText("0");
		assertEquals("1", Shop.text(selector, R.id.sku_quantity));
	}

	@Test
	public void p3LikesUnlikesAndSharesToVk() throws Exception {
		// Requests sent one at a time, so that a like and an unlike tapped at once reach the server in turn.
		Bglamor.getSetting().edit().putInt(Constants.SETTING_KEY_REQUEST_THREAD_COUNT, 1).commit();
		AppHost host = new AppHost();
		Shop.signInNew(host);
		ProductDetailActivity detail = open(host, 9);
		int likes = Integer.parseInt(Shop.text(header(detail), R.id.header_product_like_count));
		// A like and an unlike at once, while the like is pending: both reach the server, in turn.
		View like = header(detail).findViewById(R.id.header_product_like_area);
		try (Socket held = AppHost.holdServer()) {
			like.performClick();
			assertEquals(String.valueOf(likes + 1), Shop.text(header(detail), R.id.header_product_like_count));
			like.performClick();
			Thread.sleep(200);
		}
		assertEquals(String.valueOf(likes), Shop.text(header(detail), R.id.header_product_like_count));
		// The share goes out after them.
		int shares = shareCount(9);
		detail.findViewById(R.id.product_detail_share).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_to_vk).performClick();
		host.waitFor(() -> shareCount(9) == shares + 1);
		assertEquals("Shared on VK.", ShadowToast.getTextOfLatestToast());
		assertEquals(likes, likeCount(9));

		// A like is recorded, and the product opened again shows it.
		like.performClick();
		host.waitFor(() -> likeCount(9) == likes + 1);
		assertEquals(String.valueOf(likes + 1), Shop.text(header(open(host, 9)), R.id.header_product_like_count));
	}

	private static int likeCount(long id) {
		return Shop.json("product/getInfo/" + id, "").getAsJsonObject("spu").get("likeCount").getAsInt();
	}

	private static int shareCount(long id) {
		return Shop.json("product/getInfo/" + id, "").getAsJsonObject("spu").get("shareCount").getAsInt();
	}
}
