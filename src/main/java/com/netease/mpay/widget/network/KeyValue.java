/*
 * Name/value pair that UrlUtils encodes into query strings and merges by name.
 */
package com.netease.mpay.widget.network;

public interface KeyValue {
    String getName();
    String getValue();
}
