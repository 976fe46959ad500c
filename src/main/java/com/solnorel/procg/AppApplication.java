/*
 * Process-wide entry point: onCreate stores the static instance first, then sets up logging, file
 * paths, the router, the database, image loading and finally the ComponentProvider, in that order.
 * Until onCreate has run, the static getters return null and so do both component getters.
 */
package com.solnorel.procg;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.solnorel.procg.common.AppPaths;
import com.solnorel.procg.common.NetworkConfig;
import com.solnorel.procg.image.ImageLoader;
import com.solnorel.procg.repository.DatabaseManager;
import com.vellanix.mvvm.logging.LoggerConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import timber.log.Timber;

public class AppApplication extends Application {

    private static AppApplication instance;
    private ComponentProvider componentProvider;

    public static AppApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return getAppContext();
    }

    public ComponentProvider getComponentProvider() {
        return componentProvider;
    }

    public ComponentProvider getAppComponent() {
        return componentProvider;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // FLAG_DEBUGGABLE comes from the built manifest, and this one value drives both the logger
        // level and the router's debug mode.
        boolean isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        LoggerConfig.initLogger(isDebug);
        AppPaths.init(this);
        initRouter(isDebug);
        DatabaseManager.getInstance().initDatabase();
        ImageLoader.init();
        // Built last, with the base URL read at this moment, so a later change to the
        // procg.base.url property does not reach this client.
        componentProvider = new ComponentProvider(this, NetworkConfig.getBaseUrl());
    }

    /**
     * Registers the generated route tables the way the arouter-register plugin does, so that
     * routing works where no dex file can be scanned for them.
     */
    private void initRouter(boolean isDebug) {
        if (isDebug) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        String[] tables = {"Root$$arouterapi", "Providers$$arouterapi", "Root$$app", "Providers$$app", "Interceptors$$app"};
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : tables) {
                try {
                    // Each call names a generated class such as
                    // com.alibaba.android.arouter.routes.ARouter$$Root$$app.
                    register.invoke(null, "com.alibaba.android.arouter.routes.ARouter$$" + table);
                } catch (InvocationTargetException e) {
                    // A module without interceptors or providers has no such table.
                    Timber.w("no route table %s", table);
                }
            }
        } catch (ReflectiveOperationException e) {
            // If register cannot be found or called, no table is registered and only this log
            // remains; ARouter.init still runs.
            Timber.e(e);
        }
        // Runs after the loop so the registered tables are in place when ARouter initialises.
        ARouter.init(this);
    }
}
