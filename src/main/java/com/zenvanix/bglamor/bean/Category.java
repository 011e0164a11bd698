package com.zenvanix.bglamor.bean;

/**
 * A product category tab: its id goes into the page's arguments, its name is the tab title.
 */
public class Category {
	private int id;
	private String name;

	public Category(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
