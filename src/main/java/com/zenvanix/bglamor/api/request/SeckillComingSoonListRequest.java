/*
 * Pages through coming-soon seckill items via getComingSoonSeckill, returning
 * SeckillComingSoonJson; offset and systime are stored at construction and forwarded unchanged
 * when RoboSpice runs loadDataFromNetwork.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.SeckillComingSoonJson;

public class SeckillComingSoonListRequest extends RetrofitSpiceRequest<SeckillComingSoonJson, BglamorAPI>{
    private int offset;
    private long systime;

    public SeckillComingSoonListRequest(int offset,long systime){
        super(SeckillComingSoonJson.class, BglamorAPI.class);
        this.offset = offset;
        this.systime = systime;
        // BglamorRetryPolicy decides whether and how often RoboSpice retries a failed load.
        setRetryPolicy(new BglamorRetryPolicy());
    }

    @Override
    public SeckillComingSoonJson loadDataFromNetwork() throws Exception{
        return getService().getComingSoonSeckill(offset,systime);
    }
}
