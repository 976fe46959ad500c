package com.solnorel.procg.utils;

/**
 * Counts the player screens that are open.
 */
public class PlayerStateUtils {
    private static int openPlayers;

    public static void onPlayerCreated() {
        openPlayers++;
    }

    public static void onPlayerDestroyed() {
        openPlayers--;
    }
}
