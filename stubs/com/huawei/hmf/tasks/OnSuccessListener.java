/*
 * Stand-in for the Huawei task API's success listener.
 */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
