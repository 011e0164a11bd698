/*
 * Holds one promotional popup entry: prices as strings, like, share and sale counters, a numeric
 * tag with its text, and promo and button texts, read only through getters. It is Serializable,
 * and its nested List extends ArrayList, so a whole list of entries can be serialized together.
 */
package com.zenvanix.bglamor.api.json;

import java.io.Serializable;
import java.util.ArrayList;

public class PopupInfoJson implements Serializable {
	private long id;
	private String price;
	private String discountPrice;
	private String title;
	private String imageBrief;
	private int likeCount;
	private int shareCount;
	private int saleCount;
	private int tag;
	private String tagStr;
	/**
	 * Promo flag kept as an int, exposed raw by getIsPromo() and as a boolean by isPromo().
	 */
	private int isPromo;
	
	private String colorText;
	private String promoText;
	private String buttonText;
	
	public long getId() {
		return id;
	}
	public String getPrice() {
		return price;
	}
	public String getDiscountPrice() {
		return discountPrice;
	}

	public String getTitle() {
		return title;
	}
	public String getImageBrief() {
		return imageBrief;
	}
	public int getLikeCount() {
		return likeCount;
	}
	public int getShareCount() {
		return shareCount;
	}
	public int getSaleCount() {
		return saleCount;
	}
	public int getTag() {
		return tag;
	}
	public String getTagStr() {
		return tagStr;
	}
	public int getIsPromo() {
		return isPromo;
	}
	public String getColorText() {
		return colorText;
	}
	public String getPromoText() {
		return promoText;
	}
	public String getButtonText() {
		return buttonText;
	}
	/**
	 * Only the exact value 1 gives true; 0, 2 or -1 all give false.
	 */
	public boolean isPromo() {
		return isPromo == 1;
	}
	
	public static class List extends ArrayList<PopupInfoJson> {}
}
