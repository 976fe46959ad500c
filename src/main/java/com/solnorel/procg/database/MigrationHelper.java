/*
 * migrate makes two passes over the given DAO classes. The first renames each existing table to
 * NAME_TEMP. The second copies the shared columns into the freshly created table and drops the
 * temp table. A table that did not exist before comes out empty.
 */
package com.solnorel.procg.database;

import android.database.Cursor;

import com.solnorel.procg.db.gen.DaoMaster;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Schema upgrade that keeps the rows: each table is set aside, the tables of the new schema are
 * created, and the columns that both schemas have are copied back.
 */
public final class MigrationHelper {

    @SafeVarargs
    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            if (tableExists(db, table)) {
                // Clears a temp table left by an earlier interrupted run, since it would block the
                // rename.
                db.execSQL("DROP TABLE IF EXISTS \"" + table + "_TEMP\"");
                db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + table + "_TEMP\"");
                tables.add(table);
            }
        }
        // With the flag true, only missing tables are created; this includes tables of DAOs not
        // passed in, but only the renamed ones are refilled.
        DaoMaster.createAllTables(db, true);
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            if (!tables.contains(config.tablename)) {
                continue;
            }
            List<String> oldColumns = columns(db, config.tablename + "_TEMP");
            StringBuilder common = new StringBuilder();
            for (String column : config.allColumns) {
                if (oldColumns.contains(column)) {
                    // Example: old columns _id, TOKEN, AGE and new columns _id, TOKEN, SEX give
                    // "_id","TOKEN"; SEX starts NULL in every copied row and AGE is gone.
                    common.append(common.length() == 0 ? "" : ",").append('"').append(column).append('"');
                }
            }
            // With no shared column, no rows are copied, yet the temp table below is still
            // dropped.
            if (common.length() > 0) {
                db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + common + ") SELECT " + common
                        + " FROM \"" + config.tablename + "_TEMP\"");
            }
            db.execSQL("DROP TABLE \"" + config.tablename + "_TEMP\"");
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> columns(Database db, String table) {
        List<String> names = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        return names;
    }
}
