/*
 * Reads whether to hide the left buttons and an optional page title.
 */
package com.netease.epay.sdk.base.hybrid.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

/**
 * setWebviewOption命令：标题、是否隐藏左侧按钮
 */
public class SetWebViewOptionMsg extends BaseMsg {
    public boolean hideLeftBtns;
    public String title;

    public SetWebViewOptionMsg(JSONObject json) {
        super(json);
        if (json != null) {
            hideLeftBtns = json.optBoolean("hideLeftBtns");
            // Unlike the other messages, a missing title stays null rather than empty, so callers
            // can tell "not set" apart from an empty title.
            title = json.optString("title", null);
        }
    }
}
