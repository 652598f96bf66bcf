/*
 * Holds a password only as the MD5 digest of a per-instance random salt plus the text, so a later
 * entry can be compared with it.
 */
package com.netease.epay.sdk.psw.setpwd;

import android.text.TextUtils;

import com.netease.epay.sdk.base.util.DigestUtil;

import java.util.UUID;

public class PwdDigest {

    private String digest;
    private String salt = UUID.randomUUID().toString();

    public void clear() {
        digest = null;
    }

    public void setPassword(String plainPwd) {
        digest = DigestUtil.getMD5(salt + plainPwd);
    }

    public boolean isPasswordEmpty() {
        return TextUtils.isEmpty(digest);
    }

    public boolean matches(String targetPwd) {
        String target = DigestUtil.getMD5(salt + targetPwd);
        // A match is false whenever no password has been set or clear has been called.
        return !TextUtils.isEmpty(digest) && digest.equals(target);
    }

}
