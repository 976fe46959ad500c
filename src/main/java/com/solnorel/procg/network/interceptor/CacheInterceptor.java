/*
 * Lets OkHttp's response cache serve requests. When the device is offline, the request is forced
 * to the cache. Each response's Cache-Control header is rewritten: to a max-age of
 * NetworkConfig.cacheMaxAge seconds when online, or to only-if-cached with a 7200-second max-stale
 * when offline.
 */
package com.solnorel.procg.network.interceptor;

import com.solnorel.procg.AppApplication;
import com.solnorel.procg.common.NetworkConfig;
import com.solnorel.procg.utils.NetworkUtils;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

import java.io.IOException;

public class CacheInterceptor implements Interceptor {
    @Override
    public Response intercept( Chain chain) throws IOException {

        Request request = chain.request();

        // FORCE_CACHE makes OkHttp answer from the cache alone; with nothing cached, it returns a
        // 504 response instead of using the network.
        if (!NetworkUtils.isNetworkAvailable(AppApplication.
                getInstance())) {
            Request.Builder builder = request.newBuilder();
            builder.cacheControl(CacheControl.FORCE_CACHE);
            request = builder.build();
        }

        Response originalResponse = chain.proceed(request);
        // Connectivity is checked again after the call, so a change during the request decides
        // which header is written.
        if (NetworkUtils.isNetworkAvailable(AppApplication.
                getInstance())) {
            // if connected with network, let the response be cached for NetworkConfig.cacheMaxAge seconds
            Timber.d(" 60s load cache");
            Response.Builder builder = originalResponse.newBuilder();
            builder.removeHeader("Pragma");
            builder.removeHeader("Cache-Control");
            builder.header("Cache-Control", "public, max-age=" + NetworkConfig.cacheMaxAge);
            return builder.build();
        } else {
            Timber.d(" no network, load from http cache");

            int maxStale = 7200;
            Response.Builder builder = originalResponse.newBuilder();
            builder.removeHeader("Pragma");
            builder.removeHeader("Cache-Control");
            builder.header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale);
            return builder.build();
        }
    }
}
