/*
 * Static shortcut to the user id held by SessionHolder.
 */
package com.solnorel.procg.data;

import com.solnorel.procg.net.SessionHolder;

public class UserSession {
    public static String getUserId() {
        return SessionHolder.getUserId();
    }
}
