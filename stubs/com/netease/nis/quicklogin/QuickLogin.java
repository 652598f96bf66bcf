/*
 * Stand-in for the carrier one-click login SDK facade (number prefetch and carrier token). There is
 * no carrier network here, so every request ends at once in its listener's error callback, and the
 * callers fall back to their other login and check paths.
 */
package com.netease.nis.quicklogin;

import android.content.Context;

import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

public class QuickLogin {
    private static final QuickLogin instance = new QuickLogin();

    public static QuickLogin getInstance(Context context, String businessId) {
        return instance;
    }

    public void setPrefetchNumberTimeout(int seconds) {
    }

    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        listener.onGetMobileNumberError(null, "no carrier network");
    }

    public void onePass(QuickLoginTokenListener listener) {
        listener.onGetTokenError(null, "no carrier network");
    }

    public void getToken(String mobileNumber, QuickLoginTokenListener listener) {
        listener.onGetTokenError(null, "no carrier network");
    }
}
