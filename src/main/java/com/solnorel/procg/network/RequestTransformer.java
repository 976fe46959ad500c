/*
 * Wraps request observables in one shared policy. Work is subscribed and disposed on the io
 * scheduler and delivered on the Android main thread. Null or empty results become a
 * DataException, and network failures are retried with growing delays. Any error that remains is
 * turned into an ApiException by ThrowableToErrorMapper. Callers take the singleton from
 * getInstance, then call applyRequestPolicy, or applyWithLifecycle to hand the same chain to
 * LifecycleBinder with a LifecycleOwner.
 */
package com.solnorel.procg.network;

import androidx.lifecycle.LifecycleOwner;

import com.solnorel.procg.common.NetworkConfig;
import com.uber.autodispose.ObservableSubscribeProxy;
import com.vellanix.mvvm.lifecycle.LifecycleBinder;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RequestTransformer {


    /**
     * Volatile, so the double-checked lock in getInstance cannot publish a partly built instance
     * to another thread.
     */
    private static volatile RequestTransformer instance ;

    private RequestTransformer(){

    };

    public static RequestTransformer getInstance(){

        if(instance == null){
            synchronized (RequestTransformer.class){
                if(instance == null){
                    instance = new RequestTransformer();
                }
            }
        }

        return instance;
    }


    private ObservableTransformer transformer =  new ObservableTransformer()
    {
        @Override
        public ObservableSource apply(Observable upstream) {
            return  upstream.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };



    /**
     * Order matters here: the filter sits before retryWhen, so its DataException reaches
     * RetryWithDelay and, not being a retried type, passes straight on to the mapper.
     */
    public <T> Observable< T> applyRequestPolicy(Observable<T> source){
        return source.compose(transformer)
                .map(new EmptyDataFilter())
                .retryWhen(new RetryWithDelay(NetworkConfig.retryCount,
                                NetworkConfig.retryDelay,
                                NetworkConfig.retryInterval)
                )
                .onErrorResumeNext(new ThrowableToErrorMapper());
    }

    public <T> ObservableSubscribeProxy< T> applyWithLifecycle(LifecycleOwner owner,Observable<T> source){
        return LifecycleBinder.bindUntilDestroy(applyRequestPolicy(source), owner);
    }

}
