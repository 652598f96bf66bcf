/*
 * Adds onError, which receives a list of ErrorResult entries.
 */
package com.netease.gl.authsdk.auth;

import java.util.List;

public interface AuthOrderlyClearCallback extends AuthCallback {
   void onError(List<ErrorResult> list);
}
