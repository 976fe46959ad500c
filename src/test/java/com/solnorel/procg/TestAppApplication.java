package com.solnorel.procg;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;
import com.solnorel.procg.repository.DatabaseManager;

import org.greenrobot.greendao.AbstractDao;

/**
 * Robolectric gives each test a new Application while ARouter's state and the open database are
 * static: ARouter is reset before the app starts again, and each test starts with empty tables.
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
        for (AbstractDao<?, ?> dao : DatabaseManager.getInstance().getDaoSession().getAllDaos()) {
            dao.deleteAll();
        }
    }
}
