/*
 * Loads all shipping addresses as ShippingAddressListJson through a call with no parameters.
 * GetDefaultShippingAddressRequest, by contrast, asks for the default address alone.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.ShippingAddressListJson;

public class GetShippingAddressListRequest extends RetrofitSpiceRequest<ShippingAddressListJson, BglamorAPI> {

    public GetShippingAddressListRequest() {
        super(ShippingAddressListJson.class, BglamorAPI.class);
        setRetryPolicy(new BglamorRetryPolicy());
    }

    @Override
    public ShippingAddressListJson loadDataFromNetwork() throws Exception {
        return getService().getShippingAddressList();
    }
}
