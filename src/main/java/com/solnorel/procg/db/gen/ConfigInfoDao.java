/*
 * Stores ConfigInfo entities in a two-column table: a key, typeId, which is a primitive long
 * mapped to _id, and content as nullable text. Because the key is primitive it is always bound and
 * never null, so the caller's value becomes the stored key rather than SQLite assigning one, and
 * reads take it straight from the cursor. The Properties ordinals, column order, bind indexes and
 * cursor offsets all follow one numbering.
 */
package com.solnorel.procg.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.solnorel.procg.db.entity.ConfigInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ConfigInfoDao extends AbstractDao<ConfigInfo, Long> {

    public static final String TABLENAME = "CONFIG_INFO";

    /**
     * Properties of entity ConfigInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property TypeId = new Property(0, long.class, "typeId", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
    }


    public ConfigInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ConfigInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The _id column has no AUTOINCREMENT and is NOT NULL, matching the primitive key, so a
        // second plain insert with the same typeId violates the primary key.
        db.execSQL("CREATE TABLE " + constraint + "\"CONFIG_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: typeId
                "\"CONTENT\" TEXT);"); // 1: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONFIG_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ConfigInfo entity) {
        // Clearing first means a null content leaves parameter 2 as NULL rather than the previous
        // entity's text.
        stmt.clearBindings();
        // typeId is bound unconditionally, so a typeId of 0 is stored as key 0 and is not left for
        // SQLite to assign.
        stmt.bindLong(1, entity.getTypeId());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
    }

    /**
     * Must match the SQLiteStatement overload above in index order and null handling.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ConfigInfo entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTypeId());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // There is no isNull check here because the key column is NOT NULL.
        return cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public ConfigInfo readEntity(Cursor cursor, int offset) {
        ConfigInfo entity = new ConfigInfo( //
            cursor.getLong(offset + 0), // typeId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // content
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ConfigInfo entity, int offset) {
        entity.setTypeId(cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ConfigInfo entity, long rowId) {
        // For an INTEGER PRIMARY KEY table the rowid equals the typeId that was bound, so this
        // writes back the same value.
        entity.setTypeId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ConfigInfo entity) {
        if(entity != null) {
            return entity.getTypeId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ConfigInfo entity) {
        // Every call throws UnsupportedOperationException, so no caller may rely on it; the
        // primitive key is always set.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

}
