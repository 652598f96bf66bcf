/*
 * Shared constants: the signing secret used without a session, a manufacturer-plus-model string
 * read once at class load, and a view tag key id.
 */
package com.netease.epay.sdk.base.core;

import android.os.Build;

import com.netease.epay.sdk.base.R;

public class BaseConstants {
    // 无sessionId时的签名密钥（有sessionId时见DigestUtil.getFlexibleSecret）
    public static final String SECRET_CODE = "epaysdk-sign-secret";
    public static final String PHONE_MODEL_NAME = Build.MANUFACTURER + " " + Build.MODEL;
    // View.setTag的key，标记风控采集的控件
    public static final int VIEW_TAG_KEY_RISK_LABEL = R.id.epaysdk_tag_risk_label;
}
