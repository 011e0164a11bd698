/*
 * Flattens the nested SeckillDetailJson so callers read its time, status and products directly,
 * each with its own default when that detail is null.
 */
package com.zenvanix.bglamor.api.json;

import com.zenvanix.bglamor.util.Constants;

public class SeckillNewArrivalJson {
	private int status = 0;
	private long systime;
	private SeckillDetailJson todaySeckill = null;
	
	public boolean isValid() {
		return status == 0;
	}
	
	public long getSystime() {
		return systime;
	}
	
	/**
	 * Returns 0 when no detail is present.
	 */
	public long getTime() {
		return todaySeckill == null ? 0 : todaySeckill.getTime();
	}
	
	/**
	 * Without a detail this gives Constants.SECKILL_STATUS_NONE; the outer status field only feeds
	 * isValid().
	 */
	public int getSeckillStatus() {
		return todaySeckill == null ? Constants.SECKILL_STATUS_NONE : todaySeckill.getStatus();
	}
	
	public SpuJson.List getSeckill() {
		return todaySeckill == null ? new SpuJson.List() : todaySeckill.getFlashSaleProducts();
	}
	
}
