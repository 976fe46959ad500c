/*
 * Opens the app's greenDAO database through DaoMaster.OpenHelper and sends every schema upgrade to
 * MigrationHelper for the user, download-media and config DAOs.
 */
package com.solnorel.procg.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solnorel.procg.db.gen.AliyunDownloadMediaInfoDao;
import com.solnorel.procg.db.gen.ConfigInfoDao;
import com.solnorel.procg.db.gen.DaoMaster;
import com.solnorel.procg.db.gen.UserInfoDao;

import org.greenrobot.greendao.database.Database;

public class DatabaseOpenHelper extends DaoMaster.OpenHelper {
    public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
       // Both version numbers are ignored, so every upgrade step passes the same three DAO
       // classes, and a DAO left out of this list is not passed to the migration.
       MigrationHelper.migrate(db, UserInfoDao.class, AliyunDownloadMediaInfoDao.class, ConfigInfoDao.class);
    }
}
