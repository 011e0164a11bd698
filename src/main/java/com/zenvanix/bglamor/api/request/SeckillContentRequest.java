/*
 * Fetches seckill info as SeckillContentJson via getSeckillInfo; it takes no parameters, so every
 * instance asks for the same data, and failed loads are retried under BglamorRetryPolicy.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.SeckillContentJson;

public class SeckillContentRequest extends RetrofitSpiceRequest<SeckillContentJson, BglamorAPI>{
    public SeckillContentRequest(){
        super(SeckillContentJson.class, BglamorAPI.class);
        setRetryPolicy(new BglamorRetryPolicy());
    }

    @Override
    public SeckillContentJson loadDataFromNetwork() throws Exception{
        return getService().getSeckillInfo();
    }
}
