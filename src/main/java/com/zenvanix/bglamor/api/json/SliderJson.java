/*
 * Wraps a SlotGroupJson with a status; getBanners() returns that group's list, or a new empty list
 * when the group is null.
 */
package com.zenvanix.bglamor.api.json;

public class SliderJson {
	private int status = 0;
	private SlotGroupJson slider;
	
	public boolean isValid() {
		return status == 0;
	}
	
	public SlotContentJson.List getBanners() {
		return slider == null ? new SlotContentJson.List() : slider.getList();
	}
}
