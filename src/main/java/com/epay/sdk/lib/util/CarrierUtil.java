/*
 * Returns the network operator name from TelephonyManager, falling back to an empty string when
 * the service is missing, the name is null, or any call throws.
 */
package com.epay.sdk.lib.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 运营商信息
 */
public class CarrierUtil {

    public static String getCarrierName(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm != null ? tm.getNetworkOperatorName() : null;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
