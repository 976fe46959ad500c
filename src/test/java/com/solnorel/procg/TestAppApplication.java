package com.solnorel.procg;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;
import com.solnorel.procg.repository.DatabaseManager;

import org.greenrobot.greendao.AbstractDao;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Robolectric gives each test a new Application while ARouter's state and the open database are
 * static: ARouter is reset before the app starts again, and each test starts with empty tables.
 * ButterKnife lets clicks through again from a main-thread post, which a test that ended before its
 * looper ran may have dropped: its guard is let go here.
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
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        for (AbstractDao<?, ?> dao : DatabaseManager.getInstance().getDaoSession().getAllDaos()) {
            dao.deleteAll();
        }
    }
}
