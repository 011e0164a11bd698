/*
 * Fetches slider data as SliderJson via getSliderInfo; with no parameters every instance requests
 * the same data, and failed loads are retried under BglamorRetryPolicy.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.SliderJson;

public class SliderRequest extends RetrofitSpiceRequest<SliderJson, BglamorAPI>{
    public SliderRequest(){
        super(SliderJson.class, BglamorAPI.class);
        setRetryPolicy(new BglamorRetryPolicy());
    }

    @Override
    public SliderJson loadDataFromNetwork() throws Exception{
        return getService().getSliderInfo();
    }
}
