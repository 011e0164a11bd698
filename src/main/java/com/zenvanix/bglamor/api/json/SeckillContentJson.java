/*
 * Wraps one SlotContentJson with a status; getSeckill() does no null check, so it can return null
 * even when valid.
 */
package com.zenvanix.bglamor.api.json;

public class SeckillContentJson {
	private int status = 0;
	private SlotContentJson seckill;
	
	public boolean isValid() {
		return status == 0;
	}
	
	public SlotContentJson getSeckill() {
		return seckill;
	}
}
