/*
 * Holds two strings under keys "0" and "1"; copy and duplicate both return a field-by-field clone,
 * which stays independent since strings are immutable.
 */
package com.netease.mpay.config;

import java.util.HashMap;

public class PairItem extends CloneableConfig {

    public String first = "";
    public String second = "";

    public PairItem copy() {
        return (PairItem)cloneShallow();
    }

    @Override
    void saveFields(HashMap<String, String> map) {
        putString(map, "0", first);
        putString(map, "1", second);
    }

    @Override
    void loadFields(HashMap<String, String> map, ConfigLoader.LoadContext context) {
        // Missing keys load as null, not the "" defaults.
        first = takeString(map, "0");
        second = takeString(map, "1");
    }

    @Override
    public CloneableConfig duplicate() {
        return copy();
    }
}
