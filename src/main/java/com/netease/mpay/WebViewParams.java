/*
 * Wraps the game's intent arguments so a web page can be shown with the game's context.
 */
package com.netease.mpay;

import com.netease.mpay.intent.GameIntent;

/**
 * What a web page needs to know of the game it is shown for.
 */
public class WebViewParams {
    public final GameIntent.GameIntentArgs args;

    public WebViewParams(GameIntent.GameIntentArgs args) {
        this.args = args;
    }
}
