/*
 * Immutable key and value pair used as one request parameter in HttpRequest params lists.
 */
package com.netease.mcount.dns;

public class HttpParam implements NameValue {
    private final String key;
    private final String value;

    public HttpParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }
}
