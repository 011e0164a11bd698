package com.zenvanix.bglamor.model;

/**
 * A colour choice of a product, like SkuSize. enabled starts true until setEnabled changes it.
 */
public class SkuColor {

	public boolean enabled = true;

	public int colorId;
	public String color;
	public String image;

	public SkuColor(int colorId, String color, String image) {
		this.colorId = colorId;
		this.color = color;
		this.image = image;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
