/*
 * Adds a shipping address through the API service and returns the server's reply as a raw string.
 * If the address is null, no network call is made and the result is an empty string.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.model.ShippingAddress;

public class AddAddressRequest extends RetrofitSpiceRequest<String, BglamorAPI> {
    private ShippingAddress address;
    private String countryCode;
    
    public AddAddressRequest(ShippingAddress address, String countryCode) {
        super(String.class, BglamorAPI.class);
        this.address = address;
        this.countryCode = countryCode;
        setRetryPolicy(new BglamorRetryPolicy());
    }

    @Override
    public String loadDataFromNetwork() throws Exception {
        if (address != null) {
            return getService().addShippingAddress(address.isDefault, address.firstName, address.middleName, address.lastName,
                    address.userPhone, address.userCountry, address.userState, address.userCity, address.userAddress1,
                    address.userAddress2, address.userZip, countryCode);
        }
        // Reached only when address is null. Callers get an empty string instead of an exception,
        // so they cannot tell it apart from an empty server reply.
        return "";
    }
}
