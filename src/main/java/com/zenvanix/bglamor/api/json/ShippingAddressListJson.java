/*
 * Wraps a list of AddressJson entries with a status; getAddress() returns them unconverted, as a
 * new empty list when null.
 */
package com.zenvanix.bglamor.api.json;

public class ShippingAddressListJson {
	private int status = 0;
	private AddressJson.List addresses;
	
	public boolean isValid() {
		return status == 0;
	}
	
	public AddressJson.List getAddress() {
		return addresses == null ? new AddressJson.List() : addresses;
	}
}
