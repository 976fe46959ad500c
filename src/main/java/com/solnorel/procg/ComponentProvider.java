package com.solnorel.procg;

import com.solnorel.procg.net.api.VersionApi;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit client and hands its APIs to the members injectors.
 */
public class ComponentProvider {
    private final VersionApi versionApi;

    ComponentProvider(String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(new OkHttpClient.Builder().build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        versionApi = retrofit.create(VersionApi.class);
    }
}
