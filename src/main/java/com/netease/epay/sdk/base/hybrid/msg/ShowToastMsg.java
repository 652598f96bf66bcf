/*
 * Takes the toast text from the message; title is empty when absent and null only when no JSON was
 * given.
 */
package com.netease.epay.sdk.base.hybrid.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

/**
 * showToast命令：显示的文字
 */
public class ShowToastMsg extends BaseMsg {
    public String title;

    public ShowToastMsg(JSONObject json) {
        super(json);
        if (json != null) {
            title = json.optString("title");
        }
    }
}
