/*
 * One tracking event, which toJson flattens into a JSON object. Constants are written first and
 * the fixed keys after them, so a constant named eventId, category, label, userId, occurTime or
 * attributes is overwritten. time is captured when the object is created.
 */
package com.netease.epay.sdk.base.datacoll;

import com.netease.epay.sdk.base.util.LogicUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 一个埋点事件：事件id、分类、标签、用户、属性，以及所有事件共有的固定参数
 */
public class DataPoint implements Serializable {
    private static final long serialVersionUID = 1L;

    public String eventId;
    public String category;
    public String label;
    public String userId;
    public long time = System.currentTimeMillis();
    public HashMap<String, String> attributes = new HashMap<>();
    public HashMap<String, String> constants;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        if (constants != null) {
            for (Map.Entry<String, String> entry : constants.entrySet()) {
                LogicUtil.jsonPut(json, entry.getKey(), entry.getValue());
            }
        }
        LogicUtil.jsonPut(json, "eventId", eventId);
        LogicUtil.jsonPut(json, "category", category);
        LogicUtil.jsonPut(json, "label", label);
        LogicUtil.jsonPut(json, "userId", userId);
        LogicUtil.jsonPut(json, "occurTime", time);
        // Attributes become one nested JSON object rather than top-level keys.
        LogicUtil.jsonPut(json, "attributes", new JSONObject(attributes));
        return json;
    }
}
