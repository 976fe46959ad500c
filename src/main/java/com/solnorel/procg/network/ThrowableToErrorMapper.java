/*
 * Logs the failure's message, then replaces the error with the ApiException built by
 * ApiExceptionFactory.wrap, so downstream onError handlers receive that wrapped type.
 */
package com.solnorel.procg.network;

import com.solnorel.procg.network.exception.ApiExceptionFactory;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import timber.log.Timber;

public class ThrowableToErrorMapper implements Function<Throwable, Observable> {
    @Override
    public Observable apply(Throwable throwable) {
        Timber.tag("Tag");
        Timber.e("-------->%s", throwable.getMessage());
        return Observable.error(ApiExceptionFactory.wrap(throwable));
    }
}
