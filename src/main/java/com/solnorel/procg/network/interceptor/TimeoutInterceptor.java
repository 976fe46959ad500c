/*
 * Lets a single request carry its own connect, read and write timeouts. Header values replace the
 * chain's current ones for that call only, and the headers are stripped before the request goes
 * out.
 */
package com.solnorel.procg.network.interceptor;

import android.text.TextUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Overrides the chain's timeouts from the CONNECT_TIMEOUT, READ_TIMEOUT and
 * WRITE_TIMEOUT request headers (milliseconds).
 */
public class TimeoutInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        Request.Builder builder = request.newBuilder();

        int connectTimeout = chain.connectTimeoutMillis();
        int readTimeout = chain.readTimeoutMillis();
        int writeTimeout = chain.writeTimeoutMillis();

        String connectNew = request.header("CONNECT_TIMEOUT");
        String readNew = request.header("READ_TIMEOUT");
        String writeNew = request.header("WRITE_TIMEOUT");

        // An absent or empty header keeps the chain's value. A non-numeric value makes
        // Integer.valueOf throw NumberFormatException out of intercept.
        if(!TextUtils.isEmpty(connectNew)){
            connectTimeout = Integer.valueOf(connectNew);
            builder.removeHeader("CONNECT_TIMEOUT");
        }

        if(!TextUtils.isEmpty(readNew)){
            readTimeout = Integer.valueOf(readNew);
            builder.removeHeader("READ_TIMEOUT");
        }

        if(!TextUtils.isEmpty(writeNew)){
            writeTimeout = Integer.valueOf(writeNew);
            builder.removeHeader("WRITE_TIMEOUT");
        }

        // For example, READ_TIMEOUT: 30000 gives this call a 30-second read timeout, while connect
        // and write keep the client's settings.
        return  chain.withConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .withReadTimeout(readTimeout,TimeUnit.MILLISECONDS)
                .withWriteTimeout(writeTimeout,TimeUnit.MILLISECONDS)
                .proceed(builder.build());

    }
}
