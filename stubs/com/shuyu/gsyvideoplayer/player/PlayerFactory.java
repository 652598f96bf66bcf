/*
 * Stands in for the GSYVideoPlayer library's PlayerFactory (not served): keeps the player
 * manager class the app picks.
 */
package com.shuyu.gsyvideoplayer.player;

public final class PlayerFactory {
    private static Class<?> playManager;

    public static void setPlayManager(Class<?> playManager) {
        PlayerFactory.playManager = playManager;
    }
}
