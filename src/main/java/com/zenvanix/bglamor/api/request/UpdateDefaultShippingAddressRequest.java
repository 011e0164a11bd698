/*
 * Marks one shipping address as the default via updateShippingAddressToDfault and returns the raw
 * String reply; the int id is stored at construction and failures are retried under
 * BglamorRetryPolicy.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;

public class UpdateDefaultShippingAddressRequest extends RetrofitSpiceRequest<String, BglamorAPI>{
    private int addressId;

    public UpdateDefaultShippingAddressRequest(int addressId){
        super(String.class, BglamorAPI.class);
        this.addressId = addressId;
        setRetryPolicy(new BglamorRetryPolicy());
    }

    @Override
    public String loadDataFromNetwork() throws Exception{
        return getService().updateShippingAddressToDfault(addressId);
    }
}
