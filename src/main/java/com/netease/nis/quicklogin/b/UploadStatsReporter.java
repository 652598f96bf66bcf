/*
 * Collects data about one login attempt and sends it, for about one call in ten, as a GET request
 * to a statistics collector. init stores the application context and fills the device fields.
 * setBid and recordLogin fill the single shared ReportRequest, and uploadStats serialises whatever
 * that request holds at call time. recordLogin reads the network type through the stored context,
 * so init must run first. Each recordLogin overwrites the previous attempt.
 */
package com.netease.nis.quicklogin.b;

import android.content.Context;
import android.os.Build;

import com.netease.nis.basesdk.HttpUtil;
import com.netease.nis.basesdk.Logger;
import com.netease.nis.quicklogin.QuickLogin;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadStatsReporter {
    /**
     * volatile lets the double-checked getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile UploadStatsReporter instance;
    private Context context;
    /**
     * One request object is reused for every report; its fields stay null or zero until init,
     * setBid or recordLogin fill them.
     */
    private ReportRequest request = new ReportRequest();

    private UploadStatsReporter() {
    }

    public static UploadStatsReporter getInstance() {
        if (instance == null) {
            synchronized (SyncLock.class) {
                if (instance == null) {
                    instance = new UploadStatsReporter();
                }
            }
        }
        return instance;
    }

    public void setBid(String bid) {
        this.request.bid = bid;
    }

    /**
     * 初始化
     */
    public UploadStatsReporter init(Context context) {
        // Stores the application context rather than the given one, so this long-lived singleton
        // holds no shorter-lived context.
        this.context = context.getApplicationContext();
        //获取基础信息
        fillDeviceInfo();
        return this;
    }

    /**
     * 上传成功率信息（按采样比例）
     */
    public void uploadStats() {
        // Uploads pass two gates in turn: first the global permission flag, then sampling.
        if (!QuickLogin.isAllowedUploadInfo) {
            return;
        }
        if (!shouldSample()) {
            return;
        }

        try {
            // encodeReport already returns an encoded string, and it is encoded again here, so the
            // JSON part is encoded three times. For example, "{" becomes %7B, then %257B, then
            // %25257B.
            HttpUtil.doGetRequestByJson("https://collector.example/sn.gif?d=" +
                    URLEncoder.encode(encodeReport(), "utf-8"), new HttpUtil.ResponseCallBack() {
                @Override
                public void onSuccess(String res) {
                    Logger.d("上传成功率信息成功");
                }

                @Override
                public void onError(int errorCode, String msg) {
                    Logger.d("上传成功率信息失败, error code:" + errorCode + " msg:" + msg);
                }
            });
        } catch (Exception e) {
            // A JSON or encoding failure is only printed, and nothing is sent.
            e.printStackTrace();
        }
    }

    public void recordLogin(String token, String hostCode, boolean isOneClick, int timeout,
                            long duration, boolean result) {
        // nts is set only here, so a report sent before any recordLogin carries the text null for
        // it.
        request.nts = String.valueOf(System.currentTimeMillis());
        request.loginInfo.token = token;
        request.loginInfo.hostCode = hostCode;

        if (isOneClick) {
            request.loginInfo.scene = "OneClick";
        } else {
            request.loginInfo.scene = "LocalValidate";
        }
        request.loginInfo.timeout = timeout;
        request.loginInfo.duration = duration;
        if (result) {
            request.loginInfo.result = true;
        } else {
            request.loginInfo.result = false;
        }
        // Needs the context stored by init, because the network lookup asks it for system
        // services.
        request.loginInfo.networkType = NetworkTypeUtils.getNetworkTypeName(this.context);
    }

    /**
     * 是否需要采样（约10%）
     */
    private boolean shouldSample() {
        Random random = new Random();
        //1~100
        int time = random.nextInt(100) + 1;
        // nextInt(100)+1 spans 1 to 100, and only the ten values from 1 to 10 pass. For example, 7
        // uploads and 11 does not, which gives a 10% rate.
        return time >= 1 && time <= 10;
    }

    //获取基础信息：手机IP、DNS、手机model、SDK版本、系统版本
    private void fillDeviceInfo() {
        // IP and DNS are read once at init and are not refreshed on later reports.
        this.request.ip = DeviceUtils.getIp(context);
        this.request.dns = DeviceUtils.getDns(context);

        this.request.loginInfo.model = Build.MODEL;
        this.request.loginInfo.version = "1.5.0.2";
        this.request.loginInfo.osVersion = Build.VERSION.RELEASE;
    }

    /**
     * 拼接并URL编码上传参数
     */
    private String encodeReport() throws JSONException, UnsupportedEncodingException {
        String
                pid = this.request.pid,
                bid = this.request.bid,
                nts = this.request.nts,
                tt = this.request.tt,
                ip = this.request.ip,
                dns = this.request.dns;

        JSONObject requestJson = new JSONObject();
        requestJson.put("tk", this.request.loginInfo.token);
        requestJson.put("hc", this.request.loginInfo.hostCode);
        requestJson.put("m", this.request.loginInfo.model);
        requestJson.put("v", this.request.loginInfo.version);
        requestJson.put("os", this.request.loginInfo.osVersion);
        requestJson.put("s", this.request.loginInfo.scene);
        requestJson.put("ot", this.request.loginInfo.timeout);
        requestJson.put("du", this.request.loginInfo.duration);
        requestJson.put("r", this.request.loginInfo.result);
        requestJson.put("nw", this.request.loginInfo.networkType);

        // Only the JSON value is encoded inside this query-style string. The line below then
        // encodes the whole string, including its = and & separators.
        String value = "pid=" + pid +
                "&bid=" + bid +
                "&nts=" + nts +
                "&tt=" + tt +
                "&ip=" + ip +
                "&dns=" + dns +
                "&value=" + URLEncoder.encode(requestJson.toString(), "utf-8");
        return URLEncoder.encode(value, "utf-8");
    }

    public static class ReportRequest {
        /**
         * pid and tt are fixed, ip and dns come from init, bid from setBid, and nts from
         * recordLogin.
         */
        String
                pid = "quickpass",
                tt = "Android",
                ip, dns,
                bid, nts;

        LoginInfo loginInfo = new LoginInfo();

        /**
         * Per-login fields, which encodeReport maps to short JSON keys such as tk, s and nw.
         */
        public static class LoginInfo {
            String token,
                    hostCode,
                    model,
                    version,
                    osVersion,
                    scene,
                    networkType;

            int timeout;
            long duration;
            boolean result;
        }
    }
}
