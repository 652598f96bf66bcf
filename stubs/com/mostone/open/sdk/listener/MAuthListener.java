/*
 * Stand-in for the auth app's SDK (com.mostone.open.sdk): the result of an authorization request.
 */
package com.mostone.open.sdk.listener;

import com.mostone.open.sdk.model.BeanMAuth;

public interface MAuthListener {
    void onResult(BeanMAuth.Resp resp);
}
