/*
 * Holds one string pair under map keys "0" and "1"; either field loads as null when its key is
 * absent.
 */
package com.netease.mpay.config;

import java.util.HashMap;

public class KeyValue extends ConfigBase {

    public String key;
    public String value;

    @Override
    void saveFields(HashMap<String, String> map) {
        putString(map, "0", key);
        putString(map, "1", value);
    }

    @Override
    void loadFields(HashMap<String, String> map, ConfigLoader.LoadContext context) {
        key = takeString(map, "0");
        value = takeString(map, "1");
    }
}
