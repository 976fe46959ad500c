/*
 * Checks the local store: a schema upgrade keeps rows of the previous version, config rows are
 * replaced per type id, and checkLogin removes the stored user together with the session id.
 */
package com.solnorel.procg.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solnorel.procg.database.DatabaseOpenHelper;
import com.solnorel.procg.db.entity.ConfigInfo;
import com.solnorel.procg.db.entity.UserInfo;
import com.solnorel.procg.db.gen.DaoMaster;
import com.solnorel.procg.net.SessionHolder;
import com.solnorel.procg.utils.AppUtils;

import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserStoreTest {

    @Test
    public void upgradeKeepsRowsOfAnOlderSchema() {
        // A separately named database, so the upgrade does not touch the one the repositories use.
        DatabaseOpenHelper helper = new DatabaseOpenHelper(RuntimeEnvironment.getApplication(), "upgrade_db", null);
        Database db = helper.getWritableDb();
        // Recreates the user table in an older three-column shape with one row, id 7.
        db.execSQL("DROP TABLE \"USER_INFO\"");
        db.execSQL("CREATE TABLE \"USER_INFO\" (\"_id\" INTEGER PRIMARY KEY, \"TOKEN\" TEXT, \"USERNAME\" TEXT)");
        db.execSQL("INSERT INTO \"USER_INFO\" VALUES (7, 'tk', 'Li')");

        // Calls onUpgrade directly, going from one version below the current schema.
        helper.onUpgrade(db, DaoMaster.SCHEMA_VERSION - 1, DaoMaster.SCHEMA_VERSION);

        UserInfo user = new DaoMaster(db).newSession().getUserInfoDao().load(7L);
        assertEquals("tk", user.getToken());
        assertEquals("Li", user.getUsername());
        // Columns the old table lacked come back null, while the copied columns keep their values.
        assertNull(user.getSex());
    }

    @Test
    public void configRowIsReplacedByTypeId() {
        ConfigInfoRepository.getInstance().save(new ConfigInfo(1L, "5"));
        // Same type id 1 saved twice. The lookup must return the later content 6, so only one row
        // per type id survives.
        ConfigInfoRepository.getInstance().save(new ConfigInfo(1L, "6"));
        assertEquals("6", ConfigInfoRepository.getInstance().getByTypeId(1).getContent());
    }

    @Test
    public void logoutRemovesTheStoredUser() {
        // Emptied first so the user with id 8 is the only one stored.
        DatabaseManager.getInstance().getDaoSession().getUserInfoDao().deleteAll();
        UserInfoRepository.getInstance().save(new UserInfo(8L, "tk8", null, "Wang", null, null, null, null,
                null, null, null, null, null, null));
        // resetSession reloads the session from storage, after which the user id reads as the
        // string 8.
        SessionHolder.resetSession();
        assertEquals("8", SessionHolder.getUserId());

        AppUtils.checkLogin();

        // After checkLogin, the session id is the empty string and no user remains stored.
        assertEquals("", SessionHolder.getUserId());
        assertNull(UserInfoRepository.getInstance().getUserInfo());
    }
}
