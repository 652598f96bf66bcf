// Stand-in for a share SDK platform (com.netease.ntsharesdk.Platform, not served). A share fails
// when the platform's app is not installed or the ShareInfo holds nothing to share for its type (a
// link share without a link, an image share without an image, a text share without text). WeChat
// gets the message through the served WeChat SDK and its reply, handed back by the app's
// wxapi.WXEntryActivity to handleResponse, ends the share; QQ and Weibo take it as handed.
package com.netease.ntsharesdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.netease.ntunisdk.base.ShareInfo;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class Platform {
    public interface OnShareEndListener {
        void onShareEnd(boolean success);
    }

    final String name;
    private final String appPackage;
    private OnShareEndListener pending;

    Platform(String name, String appPackage) {
        this.name = name;
        this.appPackage = appPackage;
    }

    public static void dLog(String msg) {
        Log.d("ntsharesdk", msg);
    }

    void share(Activity activity, ShareInfo info, OnShareEndListener listener) {
        boolean image = "TYPE_IMAGE".equals(info.getType());
        boolean hasContent = "TYPE_LINK".equals(info.getType()) ? !TextUtils.isEmpty(info.getLink())
                : image ? info.getShareBitmap() != null || new File(info.getImage()).isFile()
                : !TextUtils.isEmpty(info.getText());
        if (!installed(activity) || !hasContent) {
            dLog(name + " share failed: " + (hasContent ? "app not installed" : "nothing to share"));
            listener.onShareEnd(false);
        } else if (!"Weixin".equals(name)) {
            listener.onShareEnd(true);
        } else {
            WXMediaMessage msg = new WXMediaMessage("TYPE_LINK".equals(info.getType())
                    ? new WXWebpageObject(info.getLink()) : image ? imageObject(info) : new WXTextObject(info.getText()));
            msg.title = info.getTitle();
            msg.description = info.getText();
            if (info.getShareThumb() != null) {
                msg.setThumbImage(info.getShareThumb());
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "share" + System.currentTimeMillis();
            req.message = msg;
            req.scene = info.getShareChannel() == 102 ? SendMessageToWX.Req.WXSceneTimeline
                    : SendMessageToWX.Req.WXSceneSession;
            String appId = weixinAppId(activity);
            IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
            api.registerApp(appId);
            pending = listener;
            if (!api.sendReq(req)) {
                pending = null;
                listener.onShareEnd(false);
            }
        }
    }

    /** WeChat's app id from the SDK's config, the asset ntshare_data. */
    private static String weixinAppId(Activity activity) {
        try (InputStream in = activity.getAssets().open("ntshare_data")) {
            byte[] json = new byte[in.available()];
            in.read(json);
            return new JSONObject(new String(json, "UTF-8")).getJSONObject("Weixin").optString("app_id");
        } catch (IOException | JSONException e) {
            dLog("read ntshare_data error :" + e.getMessage());
            return "";
        }
    }

    private static WXImageObject imageObject(ShareInfo info) {
        if (info.getShareBitmap() != null) {
            return new WXImageObject(info.getShareBitmap());
        }
        WXImageObject object = new WXImageObject();
        object.setImagePath(info.getImage());
        return object;
    }

    private boolean installed(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(appPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void handleRequest(BaseReq req) {
        dLog(name + " request " + req.getType());
    }

    /** WeChat's reply to the message sent: ERR_OK means it was shared. */
    public void handleResponse(BaseResp resp) {
        OnShareEndListener listener = pending;
        pending = null;
        if (listener != null) {
            listener.onShareEnd(resp.errCode == BaseResp.ErrCode.ERR_OK);
        }
    }
}
