/*
 * Holds a count, three booleans, a label and a list of strings, saved under keys "0" to "5", with
 * the list as one plain-text putList value. duplicate returns a copy whose list can change without
 * touching the original.
 */
package com.netease.mpay.config;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class Options extends CloneableConfig {

    public int count = 0;
    public boolean enabled = false;
    public String label = null;
    public boolean flagged = false;
    // the SDK told the bridge (MPayBridge) once that this device is not a new user
    public boolean bridgeNotified = false;
    /**
     * Not null after loadFields, since takeStringList gives an empty list when the key is missing.
     */
    private ArrayList<String> values = new ArrayList<String>();

    @Override
    void saveFields(HashMap<String, String> map) {
        if (values != null) {
            putList(map, "0", values, EncodingMode.MODE_TEXT);
        }
        putBoolean(map, "1", enabled);
        putBoolean(map, "2", flagged);
        putString(map, "3", label);
        putInt(map, "4", count);
        putBoolean(map, "5", bridgeNotified);
    }

    @Override
    void loadFields(HashMap<String, String> map, ConfigLoader.LoadContext context) {
        values = takeStringList(map, "0", EncodingMode.MODE_TEXT);
        enabled = takeFlag(map, "1");
        flagged = takeFlag(map, "2");
        label = takeString(map, "3");
        count = takeInt(map, "4", 0);
        bridgeNotified = takeFlag(map, "5");
    }

    /**
     * Compares with TextUtils.equals, so a null argument matches a null item.
     */
    public boolean containsValue(String value) {
        for (String item : values) {
            if (TextUtils.equals(item, value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public CloneableConfig duplicate() {
        // cloneShallow leaves both objects sharing one list, so it is copied here.
        Options r = (Options)cloneShallow();
        if (r != null) {
            if (this.values != null) {
                r.values = new ArrayList<String>(this.values);
            }
        }
        return r;
    }

    public void addValue(String value) {
        values.add(value);
    }
}
