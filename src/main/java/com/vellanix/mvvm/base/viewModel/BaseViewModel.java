/*
 * Keeps a keyed map of RxJava Disposables that callers fill through getDisposables, and disposes
 * every still-active one when the ViewModel is cleared.
 */
package com.vellanix.mvvm.base.viewModel;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class BaseViewModel extends LifecycleViewModel {
    private HashMap<String, Disposable> disposables = new HashMap<>();


    @Override
    protected void onCleared() {
        super.onCleared();

        if (disposables != null) {
            for (Map.Entry<String, Disposable> entry : disposables.entrySet()) {
                Disposable d = entry.getValue();
                if (d != null && !d.isDisposed()) {
                    d.dispose();
                }
            }
            disposables.clear();
            // The map is dropped after clearing, so getDisposables returns null from then on.
            disposables = null;
        }
    }

    public HashMap<String, Disposable> getDisposables() {
        return disposables;
    }
}
