/*
 * Writes a small JSON file to the app's files directory. It holds the current SDK's uid prop, the
 * game query string of the given UserInfo, and the last pay amount kept in a static field.
 */
package com.netease.ntunisdk.base;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * Keeps the UniSDK_UserInfo.json file that the pay flow updates before each order.
 */
public class UserInfoMgr {
    private static final String FILE = "UniSDK_UserInfo.json";
    /**
     * This stays 0 until setLastPayRmb is called and is written by every later save.
     */
    private static int lastPayRmb = 0;

    public static class UserInfo {
        private String gameQuery = "";

        public void setGameQuery(String gameQuery) {
            this.gameQuery = gameQuery == null ? "" : gameQuery;
        }

        public String getGameQuery() {
            return gameQuery;
        }
    }

    public static void setLastPayRmb(int rmb) {
        lastPayRmb = rmb;
    }

    public static void saveUserInfo2Local(UserInfo info) throws Exception {
        SdkBase base = (SdkBase) SdkMgr.getInst();
        Context ctx = base == null ? null : base.myCtx;
        // With no running SDK, no context or no info object, nothing is written and no error is
        // raised; IO and JSON errors, by contrast, reach the caller.
        if (ctx == null || info == null) {
            return;
        }
        JSONObject json = new JSONObject();
        json.put("uid", base.getPropStr(ConstProp.USERINFO_UID, ""));
        json.put("game_query", info.getGameQuery());
        json.put("last_pay_rmb", lastPayRmb);
        // The file is replaced on each save, not appended to.
        FileOutputStream out = new FileOutputStream(new File(ctx.getFilesDir(), FILE));
        try {
            out.write(json.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
