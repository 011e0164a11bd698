/*
 * Wraps one AddressJson with a status; getAddress() converts it into a model ShippingAddress and,
 * unlike the list getters, returns null when the address is missing.
 */
package com.zenvanix.bglamor.api.json;

import com.zenvanix.bglamor.model.ShippingAddress;

public class ShippingAddressJson {
	private int status = 0;
	private AddressJson address;
	
	public boolean isValid() {
		return status == 0;
	}
	
	public ShippingAddress getAddress() {
		return address == null ? null : address.toShippingAddress();
	}
}
