/*
 * A single shared instance routes URLs that carry a biz name. UrlBizParser extracts the name and
 * its parameters, and OuterHybrid runs the matching command with the parameters serialized as a
 * JSON string.
 */
package com.netease.epay.sdk.router.biz;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.epay.sdk.base.hybrid.outer.OuterHybrid;

/**
 * 外部地址带着业务（biz）时交给OuterHybrid中同名的命令处理，结果经OuterHybrid的公共回调返回
 */
public class UrlBizManager {
    private static final UrlBizManager INST = new UrlBizManager();

    public static UrlBizManager getInst() {
        return INST;
    }

    /**
     * 地址里的业务是已注册的命令时处理它并返回true；否则返回false，由调用方用网页打开
     */
    public boolean handleBiz(Activity activity, String url) {
        IBizParser parser = new UrlBizParser(url);
        String biz = parser.parseBiz();
        OuterHybrid hybrid = OuterHybrid.getInstance();
        // An empty biz, or one OuterHybrid rejects, returns false before the parameters are parsed
        // at all.
        if (TextUtils.isEmpty(biz) || !hybrid.checkCmdValidity(biz)) {
            return false;
        }
        hybrid.handleCommand(activity, biz, parser.parseBizParams().toString());
        return true;
    }
}
