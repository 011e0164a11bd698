package com.zenvanix.bglamor.bean;

/**
 * A category label on the home feed. value is the tag its products are listed by.
 */
public class CategoryItem {
	@SuppressWarnings("unused")
	private int id;
	private String name;
	private String value;
	private String img;

	public CategoryItem(int id, String name, String value, String img) {
		this.id = id;
		this.name = name;
		this.value = value;
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getImg() {
		return img;
	}
}
