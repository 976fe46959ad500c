/*
 * Compresses each outgoing request body with gzip as it is written and marks the request with
 * Content-Encoding: gzip, keeping the original method and media type.
 */
package com.solnorel.procg.network.interceptor;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import java.io.IOException;

public class GzipRequestInterceptor implements Interceptor {
    @Override
    public Response intercept( Chain chain) throws IOException {

            Request originalRequest = chain.request();

            // Requests without a body, and ones that already declare an encoding, pass through
            // unchanged, so this interceptor never compresses a body twice.
            if (originalRequest.body() == null
                    || originalRequest.header("Content-Encoding") != null) {
                return chain.proceed(originalRequest);
            }

            Request.Builder builder = originalRequest.newBuilder();
            builder.header("Content-Encoding", "gzip");
            builder.method(originalRequest.method(), gzipBody(originalRequest.body()));

            return chain.proceed(builder.build());

    }

    private RequestBody gzipBody(final RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return -1; // We don't know the compressed length in advance!
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Returning -1 from contentLength makes OkHttp send the body chunked. Closing
                // gzipSink here is needed to flush the remaining deflated data and write the gzip
                // trailer.
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                gzipSink.close();
            }
        };
    }
}
