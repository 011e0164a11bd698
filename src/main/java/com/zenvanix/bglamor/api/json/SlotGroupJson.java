package com.zenvanix.bglamor.api.json;

/**
 * A group of slots, such as the home slider: {"list":[...]}.
 */
public class SlotGroupJson {
	private SlotContentJson.List list;

	/**
	 * An absent list gives an empty list instead of null.
	 */
	public SlotContentJson.List getList() {
		return list == null ? new SlotContentJson.List() : list;
	}
}
