/*
 * Holds a sale's status code, a time as a long and its products; getFlashSaleProducts() swaps a
 * null list for a new empty one.
 */
package com.zenvanix.bglamor.api.json;

public class SeckillDetailJson {
	private int status;
	private long time;
	private SpuJson.List list = null;
	
	public int getStatus() {
		return status;
	}
	
	public long getTime() {
		return time;
	}
	
	public SpuJson.List getFlashSaleProducts() {
		return list == null ? new SpuJson.List() : list;
	}
}
