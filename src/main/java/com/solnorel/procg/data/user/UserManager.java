/*
 * Eagerly created singleton that holds no state; both getters read the same SessionHolder user.
 */
package com.solnorel.procg.data.user;

import com.solnorel.procg.db.entity.UserInfo;
import com.solnorel.procg.net.SessionHolder;

public class UserManager {
    private static final UserManager instance = new UserManager();

    public static UserManager getInstance() {
        return instance;
    }

    public UserInfo getUser() {
        return SessionHolder.getUser();
    }

    public UserInfo getUserInfo() {
        return SessionHolder.getUser();
    }
}
