/*
 * Exposes only the products of the nested SeckillDetailJson, plus a server time; that detail's own
 * status and time are not passed on.
 */
package com.zenvanix.bglamor.api.json;

public class SeckillComingSoonJson {
	private int status = 0;
	private long systime;
	private SeckillDetailJson tomorrowSeckill = null;
	
	public boolean isValid() {
		return status == 0;
	}
	
	public long getSystime() {
		return systime;
	}
	
	/**
	 * A null detail gives a new empty list; a present detail returns its own list, which is itself
	 * null-safe.
	 */
	public SpuJson.List getSeckill() {
		return tomorrowSeckill == null ? new SpuJson.List() : tomorrowSeckill.getFlashSaleProducts();
	}
	
}
