/*
 * Single-method callback interface; implementers handle the request through onAasExitGame.
 */
package com.netease.mpay;

/**
 * 防沉迷要求退出游戏时的回调。
 */
public interface AasExitGameCallback {
    public void onAasExitGame();
}
