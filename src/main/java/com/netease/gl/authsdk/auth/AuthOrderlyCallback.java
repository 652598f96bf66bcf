/*
 * Adds onError, which receives a list of code/message pairs.
 */
package com.netease.gl.authsdk.auth;

import android.util.Pair;

import java.util.List;

public interface AuthOrderlyCallback extends AuthCallback {
    void onError(List<Pair<Integer, String>> list);
}
