/*
 * Dispatches lifecycle events to a LifecycleCallbacks target through direct calls, following the
 * androidx GeneratedAdapter contract. With onAny true only onLifecycleChanged runs. With onAny
 * false the event selects exactly one one-argument callback, and an event with no branch, such as
 * ON_ANY itself, does nothing.
 */
package com.vellanix.mvvm.base.viewModel;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class IViewModel_LifecycleAdapter implements GeneratedAdapter {
    final LifecycleCallbacks target;

    IViewModel_LifecycleAdapter(LifecycleCallbacks target) {
        this.target = target;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // A null logger lets every call through. When a logger is present, it decides by method
        // name whether each call goes ahead, and the second argument differs between
        // onLifecycleChanged and the other callbacks.
        boolean hasLogs = logger != null;
        if (onAny) {
            if (!hasLogs || logger.approveCall("onLifecycleChanged", 4)) {
                target.onLifecycleChanged(owner, event);
            }
            // Returning here keeps the ON_ANY pass from also running an event-specific callback in
            // the same call.
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogs || logger.approveCall("onCreate", 2)) {
                target.onCreate(owner);
            }
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogs || logger.approveCall("onStart", 2)) {
                target.onStart(owner);
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogs || logger.approveCall("onResume", 2)) {
                target.onResume(owner);
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogs || logger.approveCall("onPause", 2)) {
                target.onPause(owner);
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogs || logger.approveCall("onStop", 2)) {
                target.onStop(owner);
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogs || logger.approveCall("onDestroy", 2)) {
                target.onDestroy(owner);
            }
            return;
        }
    }
}
