package com.zenvanix.bglamor.model;

import java.util.ArrayList;

/**
 * One line of a product's attribute table: the attribute's name and its values.
 */
public class ProductAttribute {
	public String attribute;

	private ArrayList<String> attributeValue;

	public ProductAttribute(String attribute, ArrayList<String> attributeValue) {
		this.attribute = attribute;
		this.attributeValue = attributeValue;
	}

	/**
	 * The values joined with ", "; empty when there are none.
	 */
	public String getAttributeValue() {
		StringBuilder sb = new StringBuilder();
		if (attributeValue != null) {
			for (String value : attributeValue) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(value);
			}
		}
		return sb.toString();
	}
}
