/*
 * Pluggable parser that HttpClient calls first with a null class, then with the target class.
 */
package com.netease.epay.sdk.base.network;

/**
 * 把解密后的返回json解析成NewBaseResponse，成功时result为targetClass的对象
 */
public interface IParseCallback {
    NewBaseResponse parse(String json, Class targetClass);
}
