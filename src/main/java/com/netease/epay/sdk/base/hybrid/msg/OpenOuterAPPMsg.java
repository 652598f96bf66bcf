/*
 * Copies the three string fields out of an open-app message; each is empty when its key is absent
 * and stays null when the message itself is null.
 */
package com.netease.epay.sdk.base.hybrid.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

/**
 * openOuterAPP命令：要打开的应用包名、地址，及未安装时的备用地址
 */
public class OpenOuterAPPMsg extends BaseMsg {
    public String packageName;
    public String openURL;
    public String backupURL;

    public OpenOuterAPPMsg(JSONObject json) {
        super(json);
        if (json != null) {
            packageName = json.optString("packageName");
            openURL = json.optString("openURL");
            backupURL = json.optString("backupURL");
        }
    }
}
