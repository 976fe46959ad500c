/*
 * Gives one shared access point to stored configuration entries, created lazily with the session
 * from DatabaseManager. Entries are saved by primary key with insertOrReplace and read back by
 * their typeId.
 */
package com.solnorel.procg.repository;

import com.solnorel.procg.db.entity.ConfigInfo;
import com.solnorel.procg.db.gen.ConfigInfoDao;
import com.solnorel.procg.db.gen.DaoSession;

public class ConfigInfoRepository {
    private static volatile ConfigInfoRepository instance;
    private DaoSession daoSession;
    private ConfigInfoDao configDao;

    private ConfigInfoRepository() {}
    public static ConfigInfoRepository getInstance() {
        if (instance == null) {
            synchronized (ConfigInfoRepository.class) {
                if (instance == null) {
                    instance = new ConfigInfoRepository();
                    instance.daoSession = DatabaseManager.getInstance().getDaoSession();
                    instance.configDao = instance.daoSession.getConfigInfoDao();
                }
            }
        }
        return instance;
    }

    public void save(ConfigInfo config) {
        configDao.insertOrReplace(config);
    }

    /**
     * Returns null when no entry has the typeId; greenDAO's unique throws if several entries
     * match.
     */
    public ConfigInfo getByTypeId(int typeId) {
        return configDao.queryBuilder()
                .where(ConfigInfoDao.Properties.TypeId.eq(typeId))
                .unique();
    }
}
