/*
 * Holds one SKU record tied to an spuId, with color and size ids and names, an image, stock, sale
 * count and discount price, all in public fields, and copies them in the same order into a model
 * Sku.
 */
package com.zenvanix.bglamor.api.json;

import com.zenvanix.bglamor.model.Sku;

import java.util.ArrayList;

public class SkuJson {
	public int id;
	public int spuId;
	public int colorId;
	public String color;
	public int sizeId;
	public String size;
	public String image;
	public int stock;
	public int saleCount;
	public String discountPrice;
	
	public Sku toSku() {
		return new Sku(id, spuId, colorId, color, sizeId, size, image, stock, saleCount, discountPrice);
	}
	
	public static class List extends ArrayList<SkuJson> {
		
	}
}
