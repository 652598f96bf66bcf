/*
 * Adds copying to config objects: cloneShallow copies every field through Object.clone, so lists
 * and arrays stay shared, and each subclass implements duplicate to replace such shared references
 * where it needs to.
 */
package com.netease.mpay.config;

import com.netease.mpay.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class CloneableConfig extends ConfigBase implements Cloneable {

    /**
     * Gives null instead of throwing when cloning fails, so callers of cloneShallow must check for
     * null.
     */
    protected CloneableConfig cloneShallow() {
        try {
            return (CloneableConfig)super.clone();
        } catch (CloneNotSupportedException e) {
            Logger.logException(e);
            return null;
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public abstract CloneableConfig duplicate();

    /**
     * Each copy helper returns null for null input and otherwise a new container holding the same
     * elements.
     */
    static ArrayList<String> copyList(ArrayList<String> src) {
        if (src != null) {
            return new ArrayList<String>(src);
        }
        return null;
    }

    static byte[] copyBytes(byte[] src) {
        if (src != null) {
            return src.clone();
        }
        return null;
    }

    static HashMap<String, String> copyMap(HashMap<String, String> src) {
        if (src != null) {
            return new HashMap<String, String>(src);
        }
        return null;
    }

}
