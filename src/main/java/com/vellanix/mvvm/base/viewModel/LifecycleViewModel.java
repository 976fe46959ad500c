/*
 * A ViewModel that is also a LifecycleCallbacks observer and tracks the LifecycleOwner it is
 * attached to. The owner is stored by setLifecycleOwner or by the ON_CREATE callback and is
 * released on ON_DESTROY. Every callback rejects null arguments with the IllegalArgumentException
 * thrown by Preconditions.
 */
package com.vellanix.mvvm.base.viewModel;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import static com.vellanix.mvvm.checks.Preconditions.checkNotNull;

public class LifecycleViewModel extends ViewModel implements LifecycleCallbacks {
    private LifecycleOwner lifecycleOwner;

    public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        checkNotNull(lifecycleOwner, "lifecycleOwner");
        this.lifecycleOwner = lifecycleOwner;
    }

    public final LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    @Override
    public void onCreate(LifecycleOwner lifecycleOwner) {
        checkNotNull(lifecycleOwner, "lifecycleOwner");
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public void onDestroy(LifecycleOwner lifecycleOwner) {
        checkNotNull(lifecycleOwner, "lifecycleOwner");
        // Dropping the reference here stops this ViewModel, which can outlive its owner, from
        // holding a destroyed owner. getLifecycleOwner returns null afterwards until a new create
        // or set.
        this.lifecycleOwner = null;
    }

    @Override
    public void onLifecycleChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        checkNotNull(lifecycleOwner, "lifecycleOwner");
        checkNotNull(event, "event");
    }

    @Override
    public void onPause(LifecycleOwner lifecycleOwner) {
        checkNotNull(lifecycleOwner, "lifecycleOwner");
    }

    @Override
    public void onResume(LifecycleOwner lifecycleOwner) {
        checkNotNull(lifecycleOwner, "lifecycleOwner");
    }

    @Override
    public void onStart(LifecycleOwner lifecycleOwner) {
        checkNotNull(lifecycleOwner, "lifecycleOwner");
    }

    @Override
    public void onStop(LifecycleOwner lifecycleOwner) {
        checkNotNull(lifecycleOwner, "lifecycleOwner");
    }
}
