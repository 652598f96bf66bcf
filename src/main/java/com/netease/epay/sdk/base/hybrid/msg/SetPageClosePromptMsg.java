/*
 * Reads the close-prompt switch and its prompt title from the message.
 */
package com.netease.epay.sdk.base.hybrid.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

/**
 * setPageClosePrompt命令：status为1时关闭页面前提示title
 */
public class SetPageClosePromptMsg extends BaseMsg {
    public int status;
    public String title;

    public SetPageClosePromptMsg(JSONObject json) {
        super(json);
        if (json != null) {
            // optInt gives 0 when status is missing or not numeric, so a missing status never
            // equals 1.
            status = json.optInt("status");
            title = json.optString("title");
        }
    }
}
