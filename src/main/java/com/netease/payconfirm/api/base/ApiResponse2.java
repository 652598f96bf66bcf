/*
 * Plain mutable result holder; by default success is false and data is null.
 */
package com.netease.payconfirm.api.base;

/**
 * Result handed to ApiCallback: data is set only when success is true; code and message carry the
 * server's error (or the network error) otherwise.
 */
public final class ApiResponse2<T> {
    public boolean success;
    public int code;
    public String message;
    public T data;
}
