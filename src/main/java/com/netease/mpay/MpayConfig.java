/*
 * Holds per-game options that travel serialized inside intents; it keeps only the screen
 * orientation for the SDK's own screens.
 */
package com.netease.mpay;

import java.io.Serializable;

/**
 * Per-game options handed to ApiManager.init and carried by every GameIntent.
 */
public class MpayConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    // ActivityInfo.SCREEN_ORIENTATION_* for the SDK screens; -1 follows the game
    public int mScreenOrientation = -1;
}
