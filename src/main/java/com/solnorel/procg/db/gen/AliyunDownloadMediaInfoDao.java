/*
 * Maps download media info entities to rows of one SQLite table through greenDAO's AbstractDao,
 * keyed by a nullable Long id. The Properties ordinals, the column order in createTable, the bind
 * indexes in both bindValues overloads and the cursor offsets in readEntity all follow one
 * numbering, so a column that is added or moved must change in all four places. On insert the base
 * class binds an entity's fields, SQLite assigns the id when none was bound, and
 * updateKeyAfterInsert copies that id back to the entity. On load, readKey and readEntity turn
 * cursor columns into a key and an entity, and the status field passes through one shared
 * converter in both directions.
 */
package com.solnorel.procg.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.solnorel.procg.db.entity.AliyunDownloadMediaInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * <b>功能描述：</b>阿里云下载信息数据库<br>
*/
public class AliyunDownloadMediaInfoDao extends AbstractDao<AliyunDownloadMediaInfo, Long> {

    public static final String TABLENAME = "ALIYUN_DOWNLOAD_MEDIA_INFO";

    /**
     * Properties of entity AliyunDownloadMediaInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, mapped to the _id column. Each ordinal here equals the
         * cursor offset read in readEntity and is one less than the bind index, since SQLite
         * parameters count from 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MVid = new Property(1, String.class, "mVid", false, "M_VID");
        public final static Property MQuality = new Property(2, String.class, "mQuality", false, "M_QUALITY");
        /**
         * Properties typed as primitive int or long, like this one, become NOT NULL columns and
         * are bound and read without null checks, while the String ones may hold NULL.
         */
        public final static Property MProgress = new Property(3, int.class, "mProgress", false, "M_PROGRESS");
        public final static Property MSavePath = new Property(4, String.class, "mSavePath", false, "M_SAVE_PATH");
        public final static Property MTitle = new Property(5, String.class, "mTitle", false, "M_TITLE");
        public final static Property MCoverUrl = new Property(6, String.class, "mCoverUrl", false, "M_COVER_URL");
        public final static Property MDuration = new Property(7, long.class, "mDuration", false, "M_DURATION");
        public final static Property MParentId = new Property(8, String.class, "mParentId", false, "M_PARENT_ID");
        public final static Property MParentTitle = new Property(9, String.class, "mParentTitle", false, "M_PARENT_TITLE");
        public final static Property MParentCover = new Property(10, String.class, "mParentCover", false, "M_PARENT_COVER");
        /**
         * Status is declared as a String column because the entity's Status value is stored in its
         * converted text form.
         */
        public final static Property MStatus = new Property(11, String.class, "mStatus", false, "M_STATUS");
        public final static Property MSize = new Property(12, long.class, "mSize", false, "M_SIZE");
        public final static Property MFormat = new Property(13, String.class, "mFormat", false, "M_FORMAT");
        public final static Property IsEncripted = new Property(14, int.class, "isEncripted", false, "IS_ENCRIPTED");
        public final static Property MQualityIndex = new Property(15, int.class, "mQualityIndex", false, "M_QUALITY_INDEX");
    }


    public AliyunDownloadMediaInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession uses this session-aware constructor and passes in its own cloned config.
     */
    public AliyunDownloadMediaInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true makes a second call on an existing table do nothing instead of raising an
        // SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id means a row inserted with a NULL id gets a fresh rowid that is
        // never reused from deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"ALIYUN_DOWNLOAD_MEDIA_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"M_VID\" TEXT," + // 1: mVid
                "\"M_QUALITY\" TEXT," + // 2: mQuality
                "\"M_PROGRESS\" INTEGER NOT NULL ," + // 3: mProgress
                "\"M_SAVE_PATH\" TEXT," + // 4: mSavePath
                "\"M_TITLE\" TEXT," + // 5: mTitle
                "\"M_COVER_URL\" TEXT," + // 6: mCoverUrl
                "\"M_DURATION\" INTEGER NOT NULL ," + // 7: mDuration
                "\"M_PARENT_ID\" TEXT," + // 8: mParentId
                "\"M_PARENT_TITLE\" TEXT," + // 9: mParentTitle
                "\"M_PARENT_COVER\" TEXT," + // 10: mParentCover
                "\"M_STATUS\" TEXT," + // 11: mStatus
                "\"M_SIZE\" INTEGER NOT NULL ," + // 12: mSize
                "\"M_FORMAT\" TEXT," + // 13: mFormat
                "\"IS_ENCRIPTED\" INTEGER NOT NULL ," + // 14: isEncripted
                "\"M_QUALITY_INDEX\" INTEGER NOT NULL );"); // 15: mQualityIndex
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALIYUN_DOWNLOAD_MEDIA_INFO\"";
        db.execSQL(sql);
    }

    
    /**
     * One converter instance per DAO: bindValues uses it to write Status as text, and both
     * readEntity overloads use it to turn that text back into Status.
     */
    private final AliyunDownloadMediaInfo.StatusConverter mStatusConverter = new AliyunDownloadMediaInfo.StatusConverter();

    @Override
	protected final void bindValues(SQLiteStatement stmt, AliyunDownloadMediaInfo entity) {
        // The statement is reused across entities, so clearing it first leaves every parameter
        // skipped below as NULL rather than holding the previous entity's value.
        stmt.clearBindings();
 
        // A null id is left unbound, so the insert stores NULL and SQLite picks the key; a
        // non-null id is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mVid = entity.getMVid();
        if (mVid != null) {
            stmt.bindString(2, mVid);
        }
 
        String mQuality = entity.getMQuality();
        if (mQuality != null) {
            stmt.bindString(3, mQuality);
        }
        // Progress is primitive, so it is always bound, matching its NOT NULL column.
        stmt.bindLong(4, entity.getMProgress());
 
        String mSavePath = entity.getMSavePath();
        if (mSavePath != null) {
            stmt.bindString(5, mSavePath);
        }
 
        String mTitle = entity.getMTitle();
        if (mTitle != null) {
            stmt.bindString(6, mTitle);
        }
 
        String mCoverUrl = entity.getMCoverUrl();
        if (mCoverUrl != null) {
            stmt.bindString(7, mCoverUrl);
        }
        stmt.bindLong(8, entity.getMDuration());
 
        String mParentId = entity.getMParentId();
        if (mParentId != null) {
            stmt.bindString(9, mParentId);
        }
 
        String mParentTitle = entity.getMParentTitle();
        if (mParentTitle != null) {
            stmt.bindString(10, mParentTitle);
        }
 
        String mParentCover = entity.getMParentCover();
        if (mParentCover != null) {
            stmt.bindString(11, mParentCover);
        }
 
        // A null status is stored as NULL; otherwise the converter's text is bound at index 12,
        // which is column ordinal 11.
        AliyunDownloadMediaInfo.Status mStatus = entity.getMStatus();
        if (mStatus != null) {
            stmt.bindString(12, mStatusConverter.convertToDatabaseValue(mStatus));
        }
        stmt.bindLong(13, entity.getMSize());
 
        String mFormat = entity.getMFormat();
        if (mFormat != null) {
            stmt.bindString(14, mFormat);
        }
        // The last two indexes, 15 and 16, fill ordinals 14 and 15, so all 16 parameters are
        // accounted for.
        stmt.bindLong(15, entity.getIsEncripted());
        stmt.bindLong(16, entity.getMQualityIndex());
    }

    /**
     * Binds the same values as the SQLiteStatement overload, but through greenDAO's
     * DatabaseStatement wrapper. The two overloads must stay identical in index order and null
     * handling.
     */
    @Override
	protected final void bindValues(DatabaseStatement stmt, AliyunDownloadMediaInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mVid = entity.getMVid();
        if (mVid != null) {
            stmt.bindString(2, mVid);
        }
 
        String mQuality = entity.getMQuality();
        if (mQuality != null) {
            stmt.bindString(3, mQuality);
        }
        stmt.bindLong(4, entity.getMProgress());
 
        String mSavePath = entity.getMSavePath();
        if (mSavePath != null) {
            stmt.bindString(5, mSavePath);
        }
 
        String mTitle = entity.getMTitle();
        if (mTitle != null) {
            stmt.bindString(6, mTitle);
        }
 
        String mCoverUrl = entity.getMCoverUrl();
        if (mCoverUrl != null) {
            stmt.bindString(7, mCoverUrl);
        }
        stmt.bindLong(8, entity.getMDuration());
 
        String mParentId = entity.getMParentId();
        if (mParentId != null) {
            stmt.bindString(9, mParentId);
        }
 
        String mParentTitle = entity.getMParentTitle();
        if (mParentTitle != null) {
            stmt.bindString(10, mParentTitle);
        }
 
        String mParentCover = entity.getMParentCover();
        if (mParentCover != null) {
            stmt.bindString(11, mParentCover);
        }
 
        AliyunDownloadMediaInfo.Status mStatus = entity.getMStatus();
        if (mStatus != null) {
            stmt.bindString(12, mStatusConverter.convertToDatabaseValue(mStatus));
        }
        stmt.bindLong(13, entity.getMSize());
 
        String mFormat = entity.getMFormat();
        if (mFormat != null) {
            stmt.bindString(14, mFormat);
        }
        stmt.bindLong(15, entity.getIsEncripted());
        stmt.bindLong(16, entity.getMQualityIndex());
    }

    /**
     * Returning true tells the base DAO that update calls are allowed for this entity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column after offset, and a NULL there yields a null key rather
        // than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public AliyunDownloadMediaInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity from 16 consecutive columns starting at offset. For example, with
        // offset 2 the id comes from column 2 and mQualityIndex from column 17. Nullable columns
        // become null when NULL, and int and long columns are read directly.
        AliyunDownloadMediaInfo entity = new AliyunDownloadMediaInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mVid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mQuality
            cursor.getInt(offset + 3), // mProgress
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mSavePath
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mTitle
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mCoverUrl
            cursor.getLong(offset + 7), // mDuration
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mParentId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mParentTitle
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // mParentCover
            cursor.isNull(offset + 11) ? null : mStatusConverter.convertToEntityProperty(cursor.getString(offset + 11)), // mStatus
            cursor.getLong(offset + 12), // mSize
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // mFormat
            cursor.getInt(offset + 14), // isEncripted
            cursor.getInt(offset + 15) // mQualityIndex
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AliyunDownloadMediaInfo entity, int offset) {
        // Fills an existing instance in place from the same column layout, overwriting every
        // field. This includes setting id back to null when the key column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMVid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMQuality(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMProgress(cursor.getInt(offset + 3));
        entity.setMSavePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMCoverUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMDuration(cursor.getLong(offset + 7));
        entity.setMParentId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMParentTitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMParentCover(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMStatus(cursor.isNull(offset + 11) ? null : mStatusConverter.convertToEntityProperty(cursor.getString(offset + 11)));
        entity.setMSize(cursor.getLong(offset + 12));
        entity.setMFormat(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIsEncripted(cursor.getInt(offset + 14));
        entity.setMQualityIndex(cursor.getInt(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AliyunDownloadMediaInfo entity, long rowId) {
        // Called after an insert with the rowid SQLite produced. Since _id is INTEGER PRIMARY KEY,
        // the rowid equals the stored key, and writing it back makes the entity carry the id it
        // was saved under.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AliyunDownloadMediaInfo entity) {
        // A null entity yields a null key here instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(AliyunDownloadMediaInfo entity) {
        // Unlike getKey, this dereferences entity, so entity must not be null. The result is true
        // once an id has been assigned or loaded.
        return entity.getId() != null;
    }

}
