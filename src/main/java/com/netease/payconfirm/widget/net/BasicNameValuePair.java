/*
 * Immutable name-value pair for request parameters; the name must be non-null, while the value may
 * be null.
 */
package com.netease.payconfirm.widget.net;

import java.io.Serializable;

/**
 * <p>
 * 网络请求基本参数键值映射
 */
public class BasicNameValuePair implements NameValuePair, Serializable {

    private final String name;
    private final String value;

    public BasicNameValuePair(final String name, final String value) {
        super();
        // A null name fails at once with IllegalArgumentException rather than later, when the
        // query is built.
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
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

}
