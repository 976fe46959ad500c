/*
 * Gives one shared access point to stored user records through the session from DatabaseManager.
 * The current user is the single row with a non-null token. Deleting by user id runs a bulk query
 * and then clears the DAO's cached entities.
 */
package com.solnorel.procg.repository;

import com.solnorel.procg.db.entity.UserInfo;
import com.solnorel.procg.db.gen.DaoSession;
import com.solnorel.procg.db.gen.UserInfoDao;

public class UserInfoRepository {
    private static volatile UserInfoRepository instance;
    private DaoSession daoSession;
    private UserInfoDao userInfoDao;
    private UserInfoRepository() {}
    public static UserInfoRepository getInstance() {
        if (instance == null) {
            synchronized (UserInfoRepository.class) {
                if (instance == null) {
                    instance = new UserInfoRepository();
                    instance.daoSession = DatabaseManager.getInstance().getDaoSession();
                    instance.userInfoDao = instance.daoSession.getUserInfoDao();
                }
            }
        }
        return instance;
    }

    public void save(UserInfo entity) {
        userInfoDao.insertOrReplace(entity);
    }

    /**
     * Returns null when no row has a token; greenDAO's unique throws if more than one row does.
     */
    public UserInfo getUserInfo() {
        return userInfoDao.queryBuilder()
                .where(UserInfoDao.Properties.Token.isNotNull())
                .unique();
    }

    /**
     * Detaching afterwards stops objects of the deleted user that were loaded earlier from being
     * returned from the identity cache.
     */
    public void deleteByUserId(long userid) {
        userInfoDao.queryBuilder()
                .where(UserInfoDao.Properties.Userid
                        .eq(userid)).buildDelete().executeDeleteWithoutDetachingEntities();
        clearCache();
    }

    // 清除缓存数据
    public void clearCache() {
        userInfoDao.detachAll();
    }
}
