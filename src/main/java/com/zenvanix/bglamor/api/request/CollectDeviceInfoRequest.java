/*
 * Reports device and install details to the server through the API service's init call and returns
 * the raw string reply. All fourteen values arrive as strings, including yes/no flags such as
 * rooted and hasSim, and are forwarded unchanged with no null checks or conversion.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;

public class CollectDeviceInfoRequest extends RetrofitSpiceRequest<String, BglamorAPI> {
    private String advertisingId;
    private String androidId;
    private String channel;
    private String imei;
    private String imsi;
    private String telenum;
    private String cpu;
    private String cpuCore;
    private String network;
    private String rooted;
    private String macAddress;
    private String hasSim;
    private String lcdSize;
    private String deviceResolution;

    public CollectDeviceInfoRequest(String advertisingId, String androidId, String channel, String imei, String imsi,
            String telenum, String cpu, String cpuCore, String network, String rooted, String macAddress, String hasSim,
            String lcdSize, String deviceResolution) {
        super(String.class, BglamorAPI.class);
        setRetryPolicy(new BglamorRetryPolicy());
        this.advertisingId = advertisingId;
        this.androidId = androidId;
        this.channel = channel;
        this.imei = imei;
        this.imsi = imsi;
        this.telenum = telenum;
        this.cpu = cpu;
        this.cpuCore = cpuCore;
        this.network = network;
        this.rooted = rooted;
        this.macAddress = macAddress;
        this.hasSim = hasSim;
        this.lcdSize = lcdSize;
        this.deviceResolution = deviceResolution;
    }

    @Override
    public String loadDataFromNetwork() throws Exception {
        // The fourteen values are passed by position in constructor order. Adding or reordering a
        // parameter must be matched in the constructor, the fields and the init signature, or
        // values end up in the wrong slots.
        return getService().init(advertisingId, androidId, channel, imei, imsi, telenum,
                cpu, cpuCore, network, rooted, macAddress, hasSim, lcdSize, deviceResolution);
    }
}
