/*
 * Wraps one SubjectJson collection with its products; isValid() also needs a non-null collection,
 * since getCollection() does no null check, while getProducts() replaces null with a new empty
 * list.
 */
package com.zenvanix.bglamor.api.json;

public class SubjectDetailsJson {
	private int status = 0;
	private SubjectJson collection;
	private SpuJson.List products;
	private int comment;
	
	public boolean isValid() {
		return status == 0 && collection != null;
	}
	
	public SubjectJson getCollection() {
		return collection;
	}
	
	public SpuJson.List getProducts() {
		return products == null ? new SpuJson.List() : products;
	}
	
}
