/*
 * Builds a short label for the current cellular generation, optionally followed by a WiFi marker.
 * getNetworkTypeName first asks through reflection whether mobile data is on, and only then maps
 * the telephony network type to a generation. For codes the switch does not list, it falls back to
 * the active connection's subtype name. The WiFi marker checks only whether the WiFi radio is
 * enabled, not whether it is connected, and it is added only when mobile data is on too.
 */
package com.netease.nis.quicklogin.b;

import static android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT;
import static android.telephony.TelephonyManager.NETWORK_TYPE_CDMA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EDGE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B;
import static android.telephony.TelephonyManager.NETWORK_TYPE_GPRS;
import static android.telephony.TelephonyManager.NETWORK_TYPE_GSM;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_IDEN;
import static android.telephony.TelephonyManager.NETWORK_TYPE_IWLAN;
import static android.telephony.TelephonyManager.NETWORK_TYPE_LTE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_NR;
import static android.telephony.TelephonyManager.NETWORK_TYPE_TD_SCDMA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_UMTS;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.RequiresPermission;
import androidx.core.app.ActivityCompat;

import com.netease.nis.basesdk.Logger;

import java.lang.reflect.Method;

public class NetworkTypeUtils {

    public static String getNetworkTypeName(Context context) {
        // Possible results are "", "2G" to "5G", "+WIFI" alone, or a generation plus the marker
        // such as "4G+WIFI".
        StringBuilder networkTypeBuBilUp = new StringBuilder();

        boolean mobileDataEnabled = isMobileDataEnabled(context);
        // With mobile data off the result is empty even when WiFi is on, because both this switch
        // and the WiFi check below require data to be on.
        if (mobileDataEnabled) {
            switch (getNetworkType(context)) {
                case NETWORK_2G:
                    networkTypeBuBilUp.append("2G");
                    break;
                case NETWORK_3G:
                    networkTypeBuBilUp.append("3G");
                    break;
                case NETWORK_4G:
                    networkTypeBuBilUp.append("4G");
                    break;
                case NETWORK_5G:
                    networkTypeBuBilUp.append("5G");
                    break;
                // NETWORK_UNKNOWN and NETWORK_WIFI add nothing here, so an unknown generation with
                // WiFi on yields just "+WIFI".
                default:
                    break;
            }
        }

        if (isWifiEnabled(context) && mobileDataEnabled) {
            networkTypeBuBilUp.append("+WIFI");
        }

        return networkTypeBuBilUp.toString();
    }

    private static boolean isWifiEnabled(Context context) {
        // Gets the WiFi service through the application context rather than the given one.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return false;
        }
        return wifiManager.isWifiEnabled();
    }

    private static boolean isMobileDataEnabled(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return false;
            }
            // getDeclaredMethod searches only the runtime class itself, not its superclasses; if
            // the method is not found it throws, and control goes to the catch below.
            Method getMobileDataEnabledMethod = telephonyManager.getClass().getDeclaredMethod("getDataEnabled");
            if (null != getMobileDataEnabledMethod) {
                return (Boolean) getMobileDataEnabledMethod.invoke(telephonyManager);
            }
        } catch (Exception e) {
            // Any reflection, access or invocation failure is logged and counts as mobile data
            // off.
            Log.e("NetworkUtils", "getMobileDataEnabled: ", e);
        }
        return false;
    }

    private static NetworkTypeUtils.NetworkType getNetworkType(Context context) {
        NetworkTypeUtils.NetworkType result = NetworkTypeUtils.NetworkType.NETWORK_UNKNOWN;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return result;
        }
        // From Android 11 the READ_PHONE_STATE grant is checked first. Without it the result stays
        // NETWORK_UNKNOWN and getNetworkType is never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                Logger.d("no READ_PHONE_STATE permission");
                return result;
            }
        }
        switch (telephonyManager.getNetworkType()) {
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_1xRTT:
            case NETWORK_TYPE_IDEN:
            case NETWORK_TYPE_GSM:
                result = NetworkTypeUtils.NetworkType.NETWORK_2G;
                break;

            case NETWORK_TYPE_UMTS:
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_HSPAP:
            case NETWORK_TYPE_TD_SCDMA:
                result = NetworkTypeUtils.NetworkType.NETWORK_3G;
                break;

            case NETWORK_TYPE_LTE:
            // IWLAN is grouped with LTE as 4G.
            case NETWORK_TYPE_IWLAN:
                result = NetworkTypeUtils.NetworkType.NETWORK_4G;
                break;

            case NETWORK_TYPE_NR:
                result = NetworkTypeUtils.NetworkType.NETWORK_5G;
                break;

            default://根据当前活动网络的子类型名判断
                NetworkInfo networkInfo = getActiveNetworkInfo(context);
                // No active connection, or one that is not available, leaves NETWORK_UNKNOWN.
                if (networkInfo == null || !networkInfo.isAvailable()) {
                    break;
                }
                String subtypeName = networkInfo.getSubtypeName();
                // Only these three names, compared case-insensitively, give 3G. For example, a
                // subtype "wcdma" yields NETWORK_3G, while "HSPA+" keeps NETWORK_UNKNOWN.
                if (subtypeName.equalsIgnoreCase("TD-SCDMA")
                        || subtypeName.equalsIgnoreCase("WCDMA")
                        || subtypeName.equalsIgnoreCase("CDMA2000")) {
                    result = NetworkTypeUtils.NetworkType.NETWORK_3G;
                }
                break;
        }
        return result;
    }

    /**
     * Returns null when the connectivity service is absent or no network is active; the caller
     * checks for null.
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        return cm.getActiveNetworkInfo();
    }

    /**
     * Generation categories used by getNetworkType, with NETWORK_UNKNOWN as the default for
     * anything not recognised.
     */
    public enum NetworkType {
        NETWORK_WIFI,
        NETWORK_5G,
        NETWORK_4G,
        NETWORK_3G,
        NETWORK_2G,
        NETWORK_UNKNOWN
    }
}
