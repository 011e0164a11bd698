/*
 * Runs RoboSpice requests against the BglamorAPI Retrofit interface with Gson. The thread count
 * comes from Setting, and the server URL comes from the bglamor.server system property. The
 * interceptor adds token, app-version and user-locale headers to each outgoing request, reading
 * the values at that moment, so a token stored later applies to later requests.
 */
package com.zenvanix.bglamor.api.service;

import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;
import com.zenvanix.bglamor.Bglamor;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.util.Setting;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class BglamorService extends RetrofitGsonSpiceService {


    @Override
    public void onCreate() {

        super.onCreate();
        // Registering the interface is what lets requests built for BglamorAPI get a service from
        // this spice service.
        addRetrofitInterface(BglamorAPI.class);
    }
    
    @Override
    public int getThreadCount()
    {
        return Setting.getDefaultRequestThreadCount();
    }
    
    @Override
    protected RestAdapter.Builder createRestAdapterBuilder(){
        RestAdapter.Builder builder = super.createRestAdapterBuilder();
        builder.setRequestInterceptor(new RequestInterceptor(){

            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("token", Setting.getToken());
                request.addHeader("app-version", Bglamor.getVersion());
                request.addHeader("user-locale", Bglamor.getLocale());
                
            }});
        return builder;
    }

    @Override
    protected String getServerUrl() {
        // The built-in URL is used only when the property is unset.
        return System.getProperty("bglamor.server", "https://api.storefront.example");
    }

}
