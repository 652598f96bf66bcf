package com.netease.payconfirm.api.base;

/**
 * Base of the response beans; T is the bean's own type, as handed to ApiCallback in
 * ApiResponse2.data.
 */
public abstract class ApiResponse<T> {
}
