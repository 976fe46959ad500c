/*
 * Reads the current session token from SessionHolder on every call.
 */
package com.solnorel.procg.user;

import com.solnorel.procg.net.SessionHolder;

public class UserSession {
    public static String getToken() {
        return SessionHolder.getToken();
    }
}
