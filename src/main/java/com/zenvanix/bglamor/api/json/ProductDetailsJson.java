/*
 * Wraps one product with a status; isValid() needs status 0 and a non-null product, because
 * getProduct() does no null check.
 */
package com.zenvanix.bglamor.api.json;

public class ProductDetailsJson {
	private int status = 0;
	private SpuJson product;
	
	public boolean isValid() {
		return status == 0 && product != null;
	}
	
	public SpuJson getProduct() {
		return product;
	}
}
