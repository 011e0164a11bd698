/*
 * Pages through new-arrival seckill items via getNewArrivalSeckill, returning
 * SeckillNewArrivalJson; the offset and systime given to the constructor are forwarded unchanged.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.SeckillNewArrivalJson;

public class SeckillNewArraivalListRequest extends RetrofitSpiceRequest<SeckillNewArrivalJson, BglamorAPI>{
    private int offset;
    private long systime;

    public SeckillNewArraivalListRequest(int offset,long systime){
        super(SeckillNewArrivalJson.class, BglamorAPI.class);
        this.offset = offset;
        this.systime = systime;
        // Retries of failed loads follow BglamorRetryPolicy, as in the coming-soon list request.
        setRetryPolicy(new BglamorRetryPolicy());
    }

    @Override
    public SeckillNewArrivalJson loadDataFromNetwork() throws Exception{
        return getService().getNewArrivalSeckill(offset,systime);
    }
}
