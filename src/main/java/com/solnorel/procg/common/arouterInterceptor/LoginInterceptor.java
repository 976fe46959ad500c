/*
 * Lets a route through at once unless bit 1 of its extra flags is set, and such routes pass only
 * with a non-empty session token. Without one, the postcard and its uncalled callback go out as a
 * sticky event with code 96 and the login page opens. The original navigation stays held until
 * that event's receiver calls the callback.
 */
package com.solnorel.procg.common.arouterInterceptor;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;
import com.solnorel.procg.user.UserSession;
import com.solnorel.procg.event.EventMessage;
import log.util.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * @描述 登录拦截器
 */
@Interceptor(priority = 1, name = "login")
public class LoginInterceptor implements IInterceptor {
    @Override
    public void init(Context context) {
        Logger.tag("LoginInterceptor");
        Logger.log("init");
    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // extra flag 1: the route requires a logged-in user
        if (1 == (postcard.getExtra()&1)) {
            if (!TextUtils.isEmpty(UserSession.getToken())) {
                callback.onContinue(postcard);
            } else {
                PendingNavigation pendingNavigation=new PendingNavigation(postcard,callback);
                // Sticky, so a subscriber that registers only after this post still receives it.
                EventBus.getDefault().postSticky(new EventMessage(96,pendingNavigation));
                // greenChannel skips interceptors, so opening login cannot re-enter this check.
                ARouter.getInstance().build("/account/login").greenChannel().navigation();
            }
        } else {
            // Extra 2 lands here since 2&1 is 0, while extra 3 would need login.
            callback.onContinue(postcard);
        }
    }
}
