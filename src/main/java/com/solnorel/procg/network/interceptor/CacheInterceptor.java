package com.solnorel.procg.network.interceptor;

import com.solnorel.procg.AppApplication;
import com.solnorel.procg.common.NetworkConfig;
import com.solnorel.procg.utils.NetworkUtils;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class CacheInterceptor implements Interceptor {
    @Override
    public Response intercept( Chain chain) throws IOException {

        Request request = chain.request();

        if (!NetworkUtils.isNetworkAvailable(AppApplication.
                getInstance())) {
            Request.Builder builder = request.f();
            builder.cacheControl(CacheControl.n);
            request = builder.a();
        }

        // Connectivity is checked again after the call. If the network changes mid-request, this
        // check and the earlier one can disagree.
        Response originalResponse = chain.proceed(request);
        if (NetworkUtils.isNetworkAvailable(AppApplication.
                getInstance())) {
            // if connected with network, let the response be cached for NetworkConfig.cacheMaxAge seconds
            k.a.a_2.c(" 60s load cache");
            Response.Builder builder = originalResponse.i();
            builder.b("Pragma");
            builder.b("Cache-Control");
            builder.b("Cache-Control", "public, max-age=" + NetworkConfig.cacheMaxAge);
            return builder.build();
        } else {
            k.a.a_2.c(" no network, load from http cache");

            // Offline, cached data is accepted up to 7200 seconds (two hours) stale.
            int maxStale = 7200;
            Response.Builder builder = originalResponse.i();
            builder.b("Pragma");
            builder.b("Cache-Control");
            builder.b("Cache-Control", "public, only-if-cached, max-stale=" + maxStale);
            return builder.build();
        }
    }
}
