/*
 * Signs in to the seeded account, opens the favourites grid from the Profile tab, and checks the
 * first cell, loading the next page and the tap-through. The expected values come from the
 * server's own answer for the same user.
 */
package com.zenvanix.bglamor.account;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.dreamobi.staggeredview.StaggeredGridView;
import com.google.gson.JsonObject;
import com.zenvanix.bglamor.Analytics;
import com.zenvanix.bglamor.FavItemActivity;
import com.zenvanix.bglamor.MainActivity;
import com.zenvanix.bglamor.ProductDetailActivity;
import com.zenvanix.bglamor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A8 the favourite products: a page of ten, more at the end of the grid, a tap opens the product. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends AccountBase {

	@Test
	public void favouritesLoadMoreAtTheEndAndATapOpensTheProduct() {
		signIn(EMAIL, PASSWORD);
		MainActivity main = profileTab();
		main.findViewById(R.id.wish_list_area).performClick();
		FavItemActivity fav = open(FavItemActivity.class);
		StaggeredGridView grid = (StaggeredGridView) fav.findViewById(R.id.profile_fav_item_list);
		ListAdapter rows = grid.getAdapter();
		// The first page is seen as five adapter rows before anything else is checked.
		host.waitFor(() -> rows.getCount() == 5);

		// the first cell shows the most recently liked product
		JsonObject first = serverAnswer("userLike/products?offset=0").getAsJsonArray("products").get(0).getAsJsonObject();
		// The product cell sits three view levels below the grid's first child.
		View firstCell = ((ViewGroup) ((ViewGroup) grid.getChildAt(0)).getChildAt(0)).getChildAt(0);
		assertEquals(first.get("discountPrice").getAsString(), text(firstCell, R.id.discount_price));

		// Selecting the last row scrolls to the grid's end, and idleFor lets the scroll's delayed
		// posts run so the next page is requested.
		grid.setSelection(rows.getCount() - 1);
		host.idleFor(100);
		host.waitFor(() -> rows.getCount() > 5);

		grid.performItemClick(firstCell, 0, 0);
		ProductDetailActivity detail = open(ProductDetailActivity.class);
		// A default of 0 means a missing extra cannot match the expected id.
		assertEquals(first.get("id").getAsLong(), detail.getIntent().getLongExtra("product_id", 0L));
		// Checked through the Analytics shadow, which records the parameters of the last event
		// logged under this name.
		Analytics.assertUserIsTheId("Click_FavProducts");
	}
}
