/*
 * Pulls the text to copy from the message; data is empty when the key is absent and null when the
 * JSON is null.
 */
package com.netease.epay.sdk.base.hybrid.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

/**
 * setClipboard命令：要复制的文字
 */
public class SetClipboardMsg extends BaseMsg {
    public String data;

    public SetClipboardMsg(JSONObject json) {
        super(json);
        if (json != null) {
            data = json.optString("data");
        }
    }
}
