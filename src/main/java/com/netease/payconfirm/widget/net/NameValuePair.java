package com.netease.payconfirm.widget.net;

/**
 * <p>
 * 网络请求基本参数键值映射接口
 */
public interface NameValuePair {

    /**
     * Returns the name.
     *
     * @return String name The name
     */
    String getName();

    /**
     * Returns the value.
     *
     * @return String value The current value.
     */
    String getValue();

}
