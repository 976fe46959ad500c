/*
 * create is the only entry point. It uses the Context only for the cache folder, stacks the
 * interceptors, installs a TLS socket factory built on the platform trust store, and returns the
 * built client.
 */
package com.solnorel.procg.network;

import android.content.Context;

import com.solnorel.procg.network.interceptor.CacheInterceptor;
import com.solnorel.procg.network.interceptor.GzipRequestInterceptor;
import com.solnorel.procg.network.interceptor.TimeoutInterceptor;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Builds the one OkHttp client of the app: an HTTP cache in the app's cache folder, the cache,
 * timeout and gzip interceptors, and TLS sockets limited to TLSv1.2.
 */
public class ApiClient {

    public static OkHttpClient create(Context context) {
        CacheInterceptor cacheInterceptor = new CacheInterceptor();
        // The cache holds up to 10 * 1024 * 1024 = 10,485,760 bytes. The same CacheInterceptor
        // object is added both as an application and as a network interceptor, so it runs once per
        // call and again on each response fetched from the network.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cache(new Cache(new File(context.getCacheDir(), "http"), 10 * 1024 * 1024))
                .addInterceptor(cacheInterceptor)
                .addNetworkInterceptor(cacheInterceptor)
                .addInterceptor(new TimeoutInterceptor())
                .addInterceptor(new GzipRequestInterceptor());
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager trustManager = (X509TrustManager) factory.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            builder.sslSocketFactory(new TlsSocketFactory(sslContext.getSocketFactory()), trustManager);
        } catch (GeneralSecurityException e) {
            // Rethrown unchecked so create declares no checked exception; no client is returned
            // then.
            throw new IllegalStateException(e);
        }
        return builder.build();
    }
}
