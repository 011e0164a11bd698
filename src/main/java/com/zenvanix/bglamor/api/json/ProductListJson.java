/*
 * Holds a list of products with a server time and two notice texts; validity rests on status 0
 * alone, and getSpus() returns a new empty list when none were given.
 */
package com.zenvanix.bglamor.api.json;

public class ProductListJson {
	private int status = 0;
	private long systime;
	private String notice;
	private String subNotice;
	private SpuJson.List spus = null;
	
	public boolean isValid() {
		return status == 0;
	}
	
	public long getSystime() {
		return systime;
	}
	
	public String getNotice() {
		return notice;
	}
	
	public String getSubNotice() {
		return subNotice;
	}
	
	public SpuJson.List getSpus() {
		return spus == null ? new SpuJson.List() : spus;
	}
	
}
