/*
 * Copies the UserInfo fields that other screens read into SharedPreferences; a null user or null
 * prefs does nothing.
 */
package com.netease.plus.util;

import android.content.SharedPreferences;

import com.netease.plus.vo.UserInfo;

/**
 * 把用户信息中其它页面要读的几项存入 SharedPreferences（昵称、头像、头像框、是否至尊用户、用户 id）。
 */
public class UserInfoPrefs {
    public static void save(UserInfo userInfo, SharedPreferences prefs) {
        if (userInfo == null || prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("nickName", userInfo.nickName);
        // The id is stored as a string under "userId", which is not the long "user_id" key that
        // ProtocolHelper reads.
        editor.putString("userId", String.valueOf(userInfo.id));
        editor.putBoolean("isSupremeUser", userInfo.supremeMember);
        // Without an icon, iconUrl and frameUrl keep whatever values were saved earlier.
        if (userInfo.userIcon != null) {
            editor.putString("iconUrl", userInfo.userIcon.iconUrl);
            editor.putString("frameUrl", userInfo.userIcon.iconFrameUrl);
        }
        // apply writes to disk asynchronously, but reads from the same prefs see the values at
        // once.
        editor.apply();
    }
}
