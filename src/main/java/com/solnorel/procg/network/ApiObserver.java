package com.solnorel.procg.network;

import com.solnorel.procg.network.exception.ApiException;
import com.solnorel.procg.network.exception.DataException;

import io.reactivex.observers.DisposableObserver;

/**
 * Every error reaches onApiError as an ApiException; onComplete does nothing.
 */
public abstract class ApiObserver<T> extends DisposableObserver<T> {
    @Override
    public void onStart() {
        onSubscribed(this);
    }

    /**
     * Default implementation here will provide a common Error handling for Api
     * business code details can be overwrite in concrete implementation
     */
    @Override
    public void onError(Throwable e) {
        handleError(e);
    }

    @Override
    public void onNext(T data) {
        onSuccess(data);
    }

    @Override
    public void onComplete() {
    }

    /**
     * An ApiException passes through unchanged. A DataException gets code 5 and its message.
     * Anything else gets code 4 and the throwable's message, which may be null.
     */
    private void handleError(Throwable throwable) {
        if (throwable instanceof ApiException) {
            onApiError((ApiException) throwable);

        } else if (throwable instanceof DataException) {
            onApiError(new ApiException(throwable, 5, throwable.getMessage()));
        } else {
            onApiError(new ApiException(throwable, 4, throwable.getMessage()));
        }
    }

    /**
     * Callback when the observer is started
     */
    public abstract void onSubscribed(DisposableObserver d);

    /**
     * Callback from onNext
     */
    public abstract void onSuccess(T t);

    /**
     * Callback from onError
     */
    public abstract void onApiError(ApiException apiException);


}
