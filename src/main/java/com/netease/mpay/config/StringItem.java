/*
 * Stores one string under the empty-string key; a missing key loads value as null.
 */
package com.netease.mpay.config;

import java.util.HashMap;

public class StringItem extends ConfigBase {

    public String value;

    @Override
    void saveFields(HashMap<String, String> map) {
        putString(map, "", value);
    }

    @Override
    void loadFields(HashMap<String, String> map, ConfigLoader.LoadContext context) {
        value = takeString(map, "");
    }
}
