package com.solnorel.procg;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Robolectric gives each test a new Application while ARouter's state is static: it is reset
 * before the app starts again.
 */
public class TestAppApplication extends AppApplication {
    @Override
    public void onCreate() {
        try {
            ARouter.openDebug();
            ARouter.getInstance().destroy();
        } catch (InitException first) {
            // not started yet
        }
        super.onCreate();
    }
}
