/*
 * A named list of KeyValue pairs: the list is stored as one Base64 putList value under "1", and on
 * load each element is parsed back as a KeyValue, dropping any that fail.
 */
package com.netease.mpay.config;

import java.util.ArrayList;
import java.util.HashMap;

public class PairListItem extends ConfigBase {

    public String name;
    public ArrayList<KeyValue> items;

    @Override
    void saveFields(HashMap<String, String> map) {
        putString(map, "0", name);
        putList(map, "1", items, EncodingMode.MODE_HEX);
    }

    @Override
    void loadFields(HashMap<String, String> map, ConfigLoader.LoadContext context) {
        name = takeString(map, "0");
        items = loadList(map, "1", EncodingMode.MODE_HEX, new ConfigLoader(){
            @Override
            public ConfigBase newInstance(LoadContext loadContext) {
                return new KeyValue();
            }
        }, context);
    }
}
