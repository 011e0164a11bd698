/*
 * Wraps the quick-pay records with a status; getQuickPayList() returns a new empty list when the
 * list is null.
 */
package com.zenvanix.bglamor.api.json;

public class QuickPayListJson {
	private int status;
	private QuickPayJson.List quickPayList;
	
	public boolean isValid() {
		return status == 0;
	}
	
	public QuickPayJson.List getQuickPayList() {
		return quickPayList == null ? new QuickPayJson.List() : quickPayList;
	}
}
