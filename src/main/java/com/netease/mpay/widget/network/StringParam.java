/*
 * Holds one name and text value as a KeyValue for a WebRequest's parameters. toString joins them
 * as name=value without encoding, so "q" and "a b" give "q=a b".
 */
package com.netease.mpay.widget.network;

/**
 * A request parameter with a text value.
 */
public class StringParam implements KeyValue {
    private final String name;
    private final String value;

    public StringParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
