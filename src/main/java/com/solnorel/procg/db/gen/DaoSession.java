/*
 * Gives one session its own DAO for each of the three entity types, all sharing the database
 * passed in. Each config is cloned from the master's map before its identity scope is set up, so
 * sessions with different IdentityScopeType values keep separate entity caches. clear empties
 * those caches without touching the database.
 */
package com.solnorel.procg.db.gen;

import com.solnorel.procg.db.entity.AliyunDownloadMediaInfo;
import com.solnorel.procg.db.entity.ConfigInfo;
import com.solnorel.procg.db.entity.UserInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig aliyunDownloadMediaInfoDaoConfig;
    private final DaoConfig configInfoDaoConfig;
    private final DaoConfig userInfoDaoConfig;

    private final AliyunDownloadMediaInfoDao aliyunDownloadMediaInfoDao;
    private final ConfigInfoDao configInfoDao;
    private final UserInfoDao userInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope out of the master's shared config. If a
        // class was not registered in DaoMaster, get returns null and the clone call throws a
        // NullPointerException.
        aliyunDownloadMediaInfoDaoConfig = daoConfigMap.get(AliyunDownloadMediaInfoDao.class).clone();
        aliyunDownloadMediaInfoDaoConfig.initIdentityScope(type);

        configInfoDaoConfig = daoConfigMap.get(ConfigInfoDao.class).clone();
        configInfoDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        // The configs are ready before the DAOs are built, because each DAO receives its config
        // and this session when it is constructed.
        aliyunDownloadMediaInfoDao = new AliyunDownloadMediaInfoDao(aliyunDownloadMediaInfoDaoConfig, this);
        configInfoDao = new ConfigInfoDao(configInfoDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);

        // Maps each entity class to its DAO so the base session's entity-typed methods can find
        // the right one.
        registerDao(AliyunDownloadMediaInfo.class, aliyunDownloadMediaInfoDao);
        registerDao(ConfigInfo.class, configInfoDao);
        registerDao(UserInfo.class, userInfoDao);
    }
    
    public void clear() {
        // Dropping the cached entities makes later loads read rows from the database afresh.
        aliyunDownloadMediaInfoDaoConfig.clearIdentityScope();
        configInfoDaoConfig.clearIdentityScope();
        userInfoDaoConfig.clearIdentityScope();
    }

    public AliyunDownloadMediaInfoDao getAliyunDownloadMediaInfoDao() {
        return aliyunDownloadMediaInfoDao;
    }

    public ConfigInfoDao getConfigInfoDao() {
        return configInfoDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

}
