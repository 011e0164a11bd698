/*
 * Holds a shipping amount as a string, int min and max dates and a currency, and copies them in
 * that order into a model ProductShipping.
 */
package com.zenvanix.bglamor.api.json;

import com.zenvanix.bglamor.model.ProductShipping;

public class ProductShippingJson {
	private String amount;
	private int minDate;
	private int maxDate;
	private String currency;
	
	public ProductShipping toShipping() {
		return new ProductShipping(amount, minDate, maxDate, currency);
	}
}
