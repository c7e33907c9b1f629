/*
 * Calls the ad switch endpoint through Retrofit with Gson conversion. One AdApi is built lazily
 * from the base URL string resource, and getAdSwitch returns a Call that the caller runs, usually
 * with a NetworkCallback that unwraps the Result.
 */
package com.vc.browser.vclibrary.network.api;

import com.vc.browser.JuziApp;
import com.vc.browser.R;
import com.vc.browser.vclibrary.bean.AdSwitchBean;
import com.vc.browser.vclibrary.bean.base.Result;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The maker's ad endpoints, under the base URL of res/values/config.xml (api_base_url).
 */
public class AdApi {

    /**
     * Retrofit implements this interface: a GET to adSwitch relative to the base URL, with
     * adVersion sent as a query parameter.
     */
    interface Service {
        @GET("adSwitch")
        Call<Result<AdSwitchBean>> getAdSwitch(@Query("adVersion") String adVersion);
    }

    private static AdApi instance;

    private final Service service;

    /**
     * The Retrofit instance is built once, inside the singleton, so every call shares its base URL
     * and converter.
     */
    private AdApi() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(JuziApp.getAppContext().getString(R.string.api_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        service = retrofit.create(Service.class);
    }

    /**
     * Synchronized lazy creation, so only one instance is ever built even with concurrent first
     * calls.
     */
    public static synchronized AdApi getInstance() {
        if (instance == null) {
            instance = new AdApi();
        }
        return instance;
    }

    /**
     * Returns an unexecuted Call; nothing is sent until the caller runs execute or enqueue, and a
     * Call can be run only once.
     */
    public Call<Result<AdSwitchBean>> getAdSwitch(String adVersion) {
        return service.getAdSwitch(adVersion);
    }
}
