/*
 * Loads the default shipping address as ShippingAddressJson with no arguments.
 * GetShippingAddressListRequest fetches all addresses, and AddAddressRequest sends an isDefault
 * flag when an address is added.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.ShippingAddressJson;

public class GetDefaultShippingAddressRequest extends RetrofitSpiceRequest<ShippingAddressJson, BglamorAPI> {

    public GetDefaultShippingAddressRequest() {
        super(ShippingAddressJson.class, BglamorAPI.class);
        setRetryPolicy(new BglamorRetryPolicy());
    }

    @Override
    public ShippingAddressJson loadDataFromNetwork() throws Exception {
        return getService().getDefaultShippingAddress();
    }
}
