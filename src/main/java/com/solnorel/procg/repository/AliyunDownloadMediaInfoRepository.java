/*
 * Gives one shared access point to the stored download records, backed by the greenDAO session
 * from DatabaseManager. Records are looked up by video id or filtered by status, and are saved,
 * updated or deleted through the generated DAO. Deletes run as bulk queries and then clear the
 * DAO's cached entities, so later reads rebuild objects from the database.
 */
package com.solnorel.procg.repository;

import com.solnorel.procg.db.entity.AliyunDownloadMediaInfo;
import com.solnorel.procg.db.gen.AliyunDownloadMediaInfoDao;
import com.solnorel.procg.db.gen.DaoSession;

import java.util.List;

public class AliyunDownloadMediaInfoRepository {
    private static volatile AliyunDownloadMediaInfoRepository instance;
    private DaoSession daoSession;
    private AliyunDownloadMediaInfoDao downloadDao;
    private AliyunDownloadMediaInfoRepository() {}
    /**
     * The first call creates the instance under a class lock and fetches the shared session, which
     * opens the database if it is not open yet.
     */
    public static AliyunDownloadMediaInfoRepository getInstance() {
        if (instance == null) {
            synchronized (AliyunDownloadMediaInfoRepository.class) {
                if (instance == null) {
                    instance = new AliyunDownloadMediaInfoRepository();
                    instance.daoSession = DatabaseManager.getInstance().getDaoSession();
                    instance.downloadDao = instance.daoSession.getAliyunDownloadMediaInfoDao();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when no record has the vid; greenDAO's unique throws if more than one record
     * matches.
     */
    public AliyunDownloadMediaInfo getByVid(String vid) {
        return downloadDao.queryBuilder()
                .where(AliyunDownloadMediaInfoDao.Properties.MVid.eq(vid))
                .unique();
    }

    /**
     * insertOrReplace matches on the primary key id, not on vid, which is why update copies the id
     * across.
     */
    public void save(AliyunDownloadMediaInfo entity) {
        downloadDao.insertOrReplace(entity);
    }

    /**
     * Looks up the stored row with the same vid and copies its id into the passed object so the
     * DAO update targets that row. A matching row must already exist, since its id is read
     * directly.
     */
    public void update(AliyunDownloadMediaInfo mediaInfo) {
       AliyunDownloadMediaInfo stored = downloadDao.queryBuilder()
                .where(AliyunDownloadMediaInfoDao.Properties.MVid.eq(mediaInfo.getVid())).unique();
       mediaInfo.setId(stored.getId());
       downloadDao.update(mediaInfo);
    }

    public List<AliyunDownloadMediaInfo> getDownloadingList() {
        return downloadDao.queryBuilder()
                .whereOr(AliyunDownloadMediaInfoDao.Properties.MStatus.eq(AliyunDownloadMediaInfo.Status.Start),
                        AliyunDownloadMediaInfoDao.Properties.MStatus.eq(AliyunDownloadMediaInfo.Status.File))
                .list();
    }

    public List<AliyunDownloadMediaInfo> getPreparingList() {
        return downloadDao.queryBuilder()
                .where(AliyunDownloadMediaInfoDao.Properties.MStatus.eq(AliyunDownloadMediaInfo.Status.Prepare))
                .list();
    }

    public List<AliyunDownloadMediaInfo> getStoppedList() {
        return downloadDao.queryBuilder()
                .where(AliyunDownloadMediaInfoDao.Properties.MStatus.eq(AliyunDownloadMediaInfo.Status.Stop))
                .list();
    }
    public List<AliyunDownloadMediaInfo> getAll() {
        return downloadDao.queryBuilder().list();
    }
    /**
     * The bulk delete does not remove loaded objects from the DAO's identity cache, so clearCache
     * detaches all of them to keep later queries from returning deleted records.
     */
    public void deleteByVid(AliyunDownloadMediaInfo mediaInfo) {
        downloadDao.queryBuilder()
                .where(AliyunDownloadMediaInfoDao.Properties.MVid.eq(mediaInfo.getVid())).buildDelete().executeDeleteWithoutDetachingEntities();
        clearCache();
    }

    public List<AliyunDownloadMediaInfo> getCompletedList() {
        return downloadDao.queryBuilder()
                .where(AliyunDownloadMediaInfoDao.Properties.MStatus.eq(AliyunDownloadMediaInfo.Status.Complete))
                .list();
    }

    // 清除缓存数据
    public void clearCache() {
        downloadDao.detachAll();
    }
}
