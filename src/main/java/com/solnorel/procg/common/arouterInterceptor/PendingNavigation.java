package com.solnorel.procg.common.arouterInterceptor;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;

/**
 * A navigation held back by LoginInterceptor until the user logs in: its postcard and the
 * interceptor callback that lets it go on.
 */
public class PendingNavigation {
    public final Postcard postcard;
    public final InterceptorCallback callback;

    public PendingNavigation(Postcard postcard, InterceptorCallback callback) {
        this.postcard = postcard;
        this.callback = callback;
    }
}
