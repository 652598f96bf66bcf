/*
 * Contract for a name/value pair used to build request query strings.
 */
package com.netease.mcount.dns;

public interface NameValue {

    /**
     * 获取参数名
     */
    String getKey();

    /**
     * 获取参数值
     */
    String getValue();
}
