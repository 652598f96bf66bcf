/*
 * Copies process-wide login and server settings held in GlobalState and ServerUrls into an
 * Activity state Bundle and back, so that they survive recreation. writeState sets a consts0
 * marker that hasSavedState checks. restoreState copies the values back and reapplies the saved
 * server configuration to the activity.
 */
package com.netease.mpay;

import android.app.Activity;
import android.os.Bundle;

public class GameStateStore {
    public static void writeState(Bundle out) {
        out.putBoolean("consts0", true);
        out.putBoolean("consts1", GlobalState.rememberLogin);
        out.putBoolean("consts2", GlobalState.testMode);
        out.putString("consts3", GlobalState.appSecret);

        out.putInt("const4", GlobalState.getServerMode());
        out.putString("const6", ServerUrls.mpayUrl);
        out.putString("const7", ServerUrls.queueUrl);
        out.putString("const8", ServerUrls.mpayUrlIpv6);
        out.putString("const9", ServerUrls.queueUrlIpv6);

        // -1 means serverConfig was null, and restoreState then leaves GlobalState.serverConfig
        // unchanged.
        out.putInt("consts10", GlobalState.serverConfig != null ? GlobalState.serverConfig.getType() : -1);
    }

    public static boolean restoreState(Activity activity, Bundle savedInstanceState) {
        // Returns false only for a null bundle; a bundle without the marker is still read, and
        // missing keys fall back to defaults.
        if (savedInstanceState == null) {
            return false;
        }
        GlobalState.rememberLogin = savedInstanceState.getBoolean("consts1", false);
        GlobalState.testMode = savedInstanceState.getBoolean("consts2", false);
        String appSecret = savedInstanceState.getString("consts3");
        // appSecret keeps its current value when the key is absent, whereas the four URLs below
        // are overwritten with null.
        GlobalState.appSecret = appSecret == null ? GlobalState.appSecret : appSecret;

        GlobalState.setServerMode(savedInstanceState.getInt("const4", 0));
        ServerUrls.mpayUrl = savedInstanceState.getString("const6");
        ServerUrls.queueUrl = savedInstanceState.getString("const7");
        ServerUrls.mpayUrlIpv6 = savedInstanceState.getString("const8");
        ServerUrls.queueUrlIpv6 = savedInstanceState.getString("const9");

        int langType = savedInstanceState.getInt("consts10", -1);
        if (-1 != langType) {
            GlobalState.serverConfig = LanguageOption.fromType(langType);
            // apply is called right after fromType, so fromType must return non-null for every
            // saved type.
            GlobalState.serverConfig.apply(activity);
        }

        return true;
    }

    public static boolean hasSavedState(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            return savedInstanceState.getBoolean("consts0", false);
        }
        return false;
    }
}
