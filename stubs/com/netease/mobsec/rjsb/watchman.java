/*
 * Stands in for the security SDK's com.netease.mobsec.rjsb.watchman (a vendor SDK that can't be
 * had): init keeps the product id, getToken hands out a fresh token for a business id, made from
 * the product, the business and the time (empty before init, as the SDK has no session then).
 */
package com.netease.mobsec.rjsb;

import android.content.Context;

import java.util.UUID;

public final class watchman {
    private static String productId;

    public static void init(Context context, String productId) {
        watchman.productId = productId;
    }

    public static String getToken(String businessId, int timeout) {
        if (productId == null) {
            return "";
        }
        String seed = productId + ":" + businessId + ":" + System.nanoTime();
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString();
    }
}
