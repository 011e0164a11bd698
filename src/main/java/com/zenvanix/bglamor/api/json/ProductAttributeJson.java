/*
 * Pairs an attribute name with its list of values and copies both into a model ProductAttribute;
 * the nested List gives a concrete list type.
 */
package com.zenvanix.bglamor.api.json;

import com.zenvanix.bglamor.model.ProductAttribute;

import java.util.ArrayList;

public class ProductAttributeJson {
	private String attribute;
	private ArrayList<String> attributeValue;
	
	public ProductAttribute toAttribute() {
		return new ProductAttribute(attribute, attributeValue);
	}

	public static class List extends ArrayList<ProductAttributeJson> {
		
	}
}
