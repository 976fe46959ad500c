/*
 * Opens the app database on demand and hands the same greenDAO session to every repository that
 * asks for it. The first getDaoSession call creates the open helper with the application context
 * and the name procg_db. It then builds a DaoMaster over the writable database and a new session
 * from that master.
 */
package com.solnorel.procg.repository;

import com.solnorel.procg.AppApplication;
import com.solnorel.procg.database.DatabaseOpenHelper;
import com.solnorel.procg.db.gen.DaoMaster;
import com.solnorel.procg.db.gen.DaoSession;

public class DatabaseManager {
    private static DatabaseManager instance;
    private DatabaseOpenHelper openHelper;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private DatabaseManager() {}
    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        if (openHelper == null) {
            initDatabase();
        }
        return daoSession;
    }

    /**
     * Calling this again reuses the helper but replaces the master and the session; repositories
     * that already fetched the old session keep using it.
     */
    public void initDatabase() {
        if (openHelper == null) {
            openHelper = new DatabaseOpenHelper(AppApplication.getAppContext(), "procg_db", null);
        }
        daoMaster = new DaoMaster(openHelper.getWritableDatabase());
        daoSession = daoMaster.newSession();
    }
}
