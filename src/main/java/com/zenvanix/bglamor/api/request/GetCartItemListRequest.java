/*
 * Fetches the items in the cart as CartItemListJson through getSkusFromCart. The request takes no
 * arguments, so every instance makes the same call.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.CartItemListJson;

public class GetCartItemListRequest extends RetrofitSpiceRequest<CartItemListJson, BglamorAPI> {
    
    public GetCartItemListRequest() {
        super(CartItemListJson.class, BglamorAPI.class);
        setRetryPolicy(new BglamorRetryPolicy());
    }

    @Override
    public CartItemListJson loadDataFromNetwork() throws Exception {
        return getService().getSkusFromCart();
    }
}
