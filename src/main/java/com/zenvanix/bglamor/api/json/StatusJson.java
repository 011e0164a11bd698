package com.zenvanix.bglamor.api.json;

/**
 * The bare reply of calls that only report success: {"status":0}.
 */
public class StatusJson {
	private int status = 0;

	public boolean isOK() {
		return status == 0;
	}
}
