/*
 * Builds Retrofit service proxies that all share one static OkHttp builder with 60-second
 * timeouts. Each createService call swaps in a header interceptor that logs each request, then
 * binds a fresh client to the configured base URL with Gson and RxJava2 support.
 */
package com.obdenix.wms_hht.adc.api;

import com.google.gson.Gson;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Controller {
    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS);

    /**
     * 创建服务
     *
     * @param serviceClass 服务接口类
     * @return 服务实现
     */
    public static <S> S createService(Class<S> serviceClass) {
        // Clearing first stops interceptors piling up on the shared static builder; without it,
        // each createService call would add another copy and requests would be stamped and logged
        // repeatedly.
        httpClient.interceptors().clear();

        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                // Values are read from MyApplication per request, not at creation, so later
                // changes to company, user, token or device reach existing services.
                Request request = original.newBuilder()
                        .header("X-Company-id", Func.parseNull(MyApplication.getCompid()))
                        .header("X-User-id", Func.parseNull(MyApplication.getUsrid()))
                        .header("Authorization", Func.parseNull(MyApplication.getToken()))
                        .header("X-Device-id", Func.parseNull(MyApplication.getDevid()))
                        .build();
                Logger.i("body::", new Gson().toJson(request.body()));
                // the token is masked before logging
                Logger.i("headers:", new Gson().toJson(request.headers().newBuilder().set("Authorization", "***").build()));
                return chain.proceed(request);
            }
        });


        // The base URL is read only here, so a changed request address needs a new createService
        // call.
        Retrofit.Builder builder1 = new Retrofit.Builder()
                .baseUrl(MyApplication.getReqip())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        builder1.client(httpClient.build());
        Retrofit retrofit = builder1.build();
        return retrofit.create(serviceClass);
    }
}
