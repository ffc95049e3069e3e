/*
 * Keeps the running Application in a static field so code without a Context can reach it, and
 * builds one shared Retrofit HomeApi on first use. getInstance returns null until onCreate has
 * run, so helpers that call it, such as the toast and preference utilities, only work after
 * start-up.
 */
package com.solnelor.huishouuser;

import android.app.Application;
import android.webkit.CookieSyncManager;

import com.solnelor.huishouuser.net.HomeApi;
import com.solnelor.huishouuser.net.HttpRequest;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HuiShouApplication extends Application {
    private static HuiShouApplication instance;
    private HomeApi homeApi;

    public static HuiShouApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // WebViewActivity 用 CookieSyncManager.getInstance() 同步 cookie，要先 createInstance
        CookieSyncManager.createInstance(this);
    }

    /**
     * Synchronized so that two threads asking at the same moment still share a single instance.
     * Retrofit rejects a base URL that doesn't end in a slash.
     */
    public synchronized HomeApi getHomeApi() {
        if (homeApi == null) {
            homeApi = new Retrofit.Builder()
                    .baseUrl(HttpRequest.HOST_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(HomeApi.class);
        }
        return homeApi;
    }
}
