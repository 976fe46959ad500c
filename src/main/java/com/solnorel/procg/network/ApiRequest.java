/*
 * Singleton whose request method passes the owner and source straight to
 * RequestTransformer.applyWithLifecycle and returns the AutoDispose proxy it gets back.
 */
package com.solnorel.procg.network;

import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.ObservableSubscribeProxy;

import io.reactivex.Observable;

/**
 * The older screens' name for RequestTransformer.applyWithLifecycle.
 */
public class ApiRequest {

    /**
     * Created eagerly; the private constructor keeps it the only instance.
     */
    private static final ApiRequest instance = new ApiRequest();

    private ApiRequest() {
    }

    public static ApiRequest getInstance() {
        return instance;
    }

    public <T> ObservableSubscribeProxy<T> request(LifecycleOwner owner, Observable<T> source) {
        return RequestTransformer.getInstance().applyWithLifecycle(owner, source);
    }
}
