/*
 * Stand-in for the Battle.net mobile auth SDK's sign-in listener: the three outcomes its callers
 * handle.
 */
package com.blizzard.mobile.auth;

import com.blizzard.mobile.auth.account.BlzAccount;
import com.blizzard.mobile.auth.error.BlzMobileAuthError;

public interface AuthListener {
    void onBlzAccountRetrieved(BlzAccount account);

    void onCancel();

    void onError(BlzMobileAuthError error);
}
