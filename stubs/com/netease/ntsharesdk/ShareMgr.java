// Stand-in for the share SDK's entry (com.netease.ntsharesdk.ShareMgr, not served): holds the
// platforms (WeChat, QQ, Weibo) and hands a share to the one that serves its channel code.
package com.netease.ntsharesdk;

import android.app.Activity;

import com.netease.ntunisdk.base.ShareInfo;

import java.util.HashMap;
import java.util.Map;

public class ShareMgr {
    private static ShareMgr inst;
    private final Map<String, Platform> platforms = new HashMap<>();
    private final Map<Integer, Platform> byChannel = new HashMap<>();

    private ShareMgr() {
        add(new Platform("Weixin", "com.tencent.mm"), 101, 102);
        add(new Platform("QQ", "com.tencent.mobileqq"), 105, 106);
        add(new Platform("Weibo", "com.sina.weibo"), 100);
    }

    private void add(Platform platform, int... channels) {
        platforms.put(platform.name, platform);
        for (int channel : channels) {
            byChannel.put(channel, platform);
        }
    }

    public static synchronized ShareMgr getInst() {
        if (inst == null) {
            inst = new ShareMgr();
        }
        return inst;
    }

    public Platform getPlatform(String name) {
        return platforms.get(name);
    }

    /** Shares info on its channel; the listener learns whether it went out (no platform: it did not). */
    public void share(Activity activity, ShareInfo info, Platform.OnShareEndListener listener) {
        Platform platform = byChannel.get(info.getShareChannel());
        if (platform == null) {
            Platform.dLog("no platform for channel " + info.getShareChannel());
            listener.onShareEnd(false);
            return;
        }
        platform.share(activity, info, listener);
    }
}
