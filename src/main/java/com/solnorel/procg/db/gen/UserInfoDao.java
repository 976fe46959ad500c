/*
 * greenDAO mapping between UserInfo and USER_INFO. The Properties ordinals, the column order in
 * createTable, the bind positions in bindValues and the cursor offsets in readEntity all follow
 * one order: userid first, then thirteen text columns. The key is the _id INTEGER PRIMARY KEY
 * column, which SQLite treats as the rowid, so an insert without a userid gets one back through
 * updateKeyAfterInsert. Changing a column means changing all four places together; on upgrade,
 * MigrationHelper keeps only the columns both the old and the new table have.
 */
package com.solnorel.procg.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.solnorel.procg.db.entity.UserInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_INFO". Columns follow UserInfo's 14-argument constructor.
 */
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    public static final String TABLENAME = "USER_INFO";

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set, mapped to column _id.
         */
        public final static Property Userid = new Property(0, Long.class, "userid", true, "_id");
        public final static Property Token = new Property(1, String.class, "token", false, "TOKEN");
        public final static Property Uid = new Property(2, String.class, "uid", false, "UID");
        public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
        public final static Property Realname = new Property(4, String.class, "realname", false, "REALNAME");
        public final static Property Qq = new Property(5, String.class, "qq", false, "QQ");
        public final static Property Faceurl = new Property(6, String.class, "faceurl", false, "FACEURL");
        public final static Property Faceurl_s = new Property(7, String.class, "faceurl_s", false, "FACEURL_S");
        public final static Property Email = new Property(8, String.class, "email", false, "EMAIL");
        public final static Property Phone = new Property(9, String.class, "phone", false, "PHONE");
        public final static Property Userintro_show = new Property(10, String.class, "userintro_show", false, "USERINTRO_SHOW");
        public final static Property Link_mob = new Property(11, String.class, "link_mob", false, "LINK_MOB");
        public final static Property Weixin_unionid = new Property(12, String.class, "weixin_unionid", false, "WEIXIN_UNIONID");
        public final static Property Sex = new Property(13, String.class, "sex", false, "SEX");
    }


    public UserInfoDao(DaoConfig config) {
        super(config);
    }

    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, an existing USER_INFO table is left as it is.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: userid
                "\"TOKEN\" TEXT,\"UID\" TEXT,\"USERNAME\" TEXT,\"REALNAME\" TEXT,\"QQ\" TEXT," +
                "\"FACEURL\" TEXT,\"FACEURL_S\" TEXT,\"EMAIL\" TEXT,\"PHONE\" TEXT,\"USERINTRO_SHOW\" TEXT," +
                "\"LINK_MOB\" TEXT,\"WEIXIN_UNIONID\" TEXT,\"SEX\" TEXT);"); // 1-13
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfo entity) {
        // greenDAO reuses statements, so old bindings are cleared first; a field that is null
        // stays unbound and is stored as NULL.
        stmt.clearBindings();
        // A null userid leaves parameter 1 NULL, so SQLite chooses the row id on insert.
        if (entity.getUserid() != null) {
            stmt.bindLong(1, entity.getUserid());
        }
        String[] texts = {entity.getToken(), entity.getUid(), entity.getUsername(), entity.getRealname(),
                entity.getQq(), entity.getFaceurl(), entity.getFaceurl_s(), entity.getEmail(), entity.getPhone(),
                entity.getUserintro_show(), entity.getLink_mob(), entity.getWeixin_unionid(), entity.getSex()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                // Bind positions are 1-based and the key takes position 1, hence i + 2: token (i
                // 0) goes to 2, email (i 7) to 9, sex (i 12) to 14.
                stmt.bindString(i + 2, texts[i]);
            }
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the entity be read from a row where its columns do not start at index 0,
        // such as a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // The arguments follow constructor order; with offset 0, column 9 is PHONE and column 13
        // is SEX.
        return new UserInfo(readKey(cursor, offset), text(cursor, offset + 1), text(cursor, offset + 2),
                text(cursor, offset + 3), text(cursor, offset + 4), text(cursor, offset + 5), text(cursor, offset + 6),
                text(cursor, offset + 7), text(cursor, offset + 8), text(cursor, offset + 9), text(cursor, offset + 10),
                text(cursor, offset + 11), text(cursor, offset + 12), text(cursor, offset + 13));
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        entity.setUserid(readKey(cursor, offset));
        entity.setToken(text(cursor, offset + 1));
        entity.setUid(text(cursor, offset + 2));
        entity.setUsername(text(cursor, offset + 3));
        entity.setRealname(text(cursor, offset + 4));
        entity.setQq(text(cursor, offset + 5));
        entity.setFaceurl(text(cursor, offset + 6));
        entity.setFaceurl_s(text(cursor, offset + 7));
        entity.setEmail(text(cursor, offset + 8));
        entity.setPhone(text(cursor, offset + 9));
        entity.setUserintro_show(text(cursor, offset + 10));
        entity.setLink_mob(text(cursor, offset + 11));
        entity.setWeixin_unionid(text(cursor, offset + 12));
        entity.setSex(text(cursor, offset + 13));
    }

    /**
     * Applies the same null check as readKey to each text column.
     */
    private static String text(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // The new row id is written back into the entity, so a freshly inserted user carries its
        // key.
        entity.setUserid(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(UserInfo entity) {
        // Returns null both for a null entity and for one not yet inserted.
        return entity != null ? entity.getUserid() : null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(UserInfo entity) {
        // False while the key is unset, as for a user that has not been inserted yet.
        return entity.getUserid() != null;
    }

}
