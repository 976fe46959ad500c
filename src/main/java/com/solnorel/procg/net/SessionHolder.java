package com.solnorel.procg.net;

import com.solnorel.procg.db.entity.UserInfo;
import com.solnorel.procg.repository.UserInfoRepository;

/**
 * The logged-in user: the stored user row with a token. It is read once and kept until
 * resetSession, which callers run after they store or remove the user.
 */
public class SessionHolder {
    private static UserInfo user;
    private static boolean loaded;

    public static UserInfo getUser() {
        if (!loaded) {
            resetSession();
        }
        return user;
    }

    /**
     * "" when nobody is logged in.
     */
    public static String getUserId() {
        UserInfo current = getUser();
        return current == null || current.getUserid() == null ? "" : String.valueOf(current.getUserid());
    }

    public static String getToken() {
        UserInfo current = getUser();
        return current == null ? "" : current.getToken();
    }

    public static void resetSession() {
        user = UserInfoRepository.getInstance().getUserInfo();
        loaded = true;
    }
}
