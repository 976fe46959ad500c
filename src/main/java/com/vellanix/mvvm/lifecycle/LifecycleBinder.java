/*
 * Wraps an Observable with AutoDispose so that subscriptions made through the returned proxy are
 * disposed when the given LifecycleOwner reaches a chosen event, with ON_DESTROY as the shortcut
 * case.
 */
package com.vellanix.mvvm.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.ObservableSubscribeProxy;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;

import static com.vellanix.mvvm.checks.Preconditions.checkNotNull;

public class LifecycleBinder {

    public static <T> ObservableSubscribeProxy<T> bindUntilDestroy(Observable<T> observable,
                                              LifecycleOwner lifecycleOwner) {
        // These are checked here as well as in bindUntilEvent so that a null is reported against
        // this method, because Preconditions names its direct caller in the message.
        checkNotNull(observable, "observable");
        checkNotNull(lifecycleOwner, "lifecycleOwner");

        return bindUntilEvent(observable, lifecycleOwner, Lifecycle.Event.ON_DESTROY);
    }

    public static <T> ObservableSubscribeProxy<T> bindUntilEvent(Observable<T> observable,
                                            LifecycleOwner lifecycleOwner, Lifecycle.Event lifecycleEvent) {
        checkNotNull(observable, "observable");
        checkNotNull(lifecycleOwner, "lifecycleOwner");
        checkNotNull(lifecycleEvent, "lifecycleEvent");

        return observable.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, lifecycleEvent)));
    }
}
