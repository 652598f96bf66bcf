/*
 * Stand-in for the Huawei task API's failure listener.
 */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
