/*
 * Declares a pay callback activity that adds nothing to WeixinHandlerActivity.
 */
package com.netease.plus.wxapi;

import com.netease.mpay.auth.WeixinHandlerActivity;

public class WXPayEntryActivity extends WeixinHandlerActivity {
}
