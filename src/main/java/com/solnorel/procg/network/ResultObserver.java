package com.solnorel.procg.network;

import com.solnorel.procg.network.exception.ApiException;

import io.reactivex.observers.DisposableObserver;

/**
 * The older screens' name for ApiObserver: onStart for onSubscribed, onFailure for onApiError.
 */
public abstract class ResultObserver<T> extends ApiObserver<T> {

    @Override
    public void onSubscribed(DisposableObserver d) {
        onStart(d);
    }

    @Override
    public void onApiError(ApiException apiException) {
        onFailure(apiException);
    }

    public abstract void onStart(DisposableObserver d);

    public abstract void onFailure(ApiException e);
}
