/*
 * Sends the fields of a ShippingAddress to updateShippingAddress and returns the raw String reply;
 * the field keeps a reference, so edits made before the load runs are sent.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.model.ShippingAddress;

public class UpdateAddressRequest extends RetrofitSpiceRequest<String,BglamorAPI>{
    private ShippingAddress address;

    public UpdateAddressRequest(ShippingAddress address){
        super(String.class,BglamorAPI.class);
        this.address = address;
        setRetryPolicy(new BglamorRetryPolicy());
    }

    @Override
    public String loadDataFromNetwork()throws Exception{
        // A null address skips the network call and yields an empty String; otherwise twelve
        // fields are unpacked in the order updateShippingAddress declares.
        return address != null ? getService().updateShippingAddress(address.id, address.isDefault, address.firstName, address.middleName, address.lastName, address.userPhone,
                address.userCountry, address.userState, address.userCity, address.userAddress1, address.userAddress2, address.userZip) : "";
    }
}
