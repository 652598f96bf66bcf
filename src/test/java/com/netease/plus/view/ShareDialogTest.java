/*
 * Follows a WeChat link share from ShareDialogFragment out to WeChat and back through the app's
 * WXEntryActivity, then checks the reported share event. WeChat's package is installed before
 * initSdk and before the activity starts, and SdkMgr is inited with the activity before the dialog
 * is built. The outgoing request is read back from the started intent with SendMessageToWX.Req.
 * The reply is built with MMessageActV2.send as WeChat would send it, and opening its intent in
 * WXEntryActivity gives the result to the share listener.
 */
package com.netease.plus.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.plus.App;
import com.netease.plus.AppRun;
import com.netease.plus.R;
import com.netease.plus.activity.WebActivity;
import com.netease.plus.util.WebUrls;
import com.netease.plus.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppApiHandler;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest extends AppRun {

    @Test
    public void weixinShareGoesToWeixinAndItsReplyEndsTheShare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        // Installed before initSdk and the click, so the app finds com.tencent.mm.
        shadowOf(app.getPackageManager()).installPackage(weixin);
        App.initSdk();
        WebActivity activity = open(WebActivity.class, new Intent(app, WebActivity.class).putExtra("url", WebUrls.getHomeUrl()));
        SdkMgr.init(activity);

        ShareInfo info = new ShareInfo();
        info.setTitle("Member day");
        info.setText("Points for everyone");
        info.setLink("https://share.example/m/index.html");
        info.setType("TYPE_LINK");
        List<Boolean> results = new ArrayList<>();
        boolean[] shared = new boolean[1];
        // The callback only flags that the share went out; the final result goes to the listener
        // set next.
        ShareDialogFragment dialog = ShareDialogFragment.getInstance(App.getInstance().api).setShareInfo(info)
                .setMode(ShareDialogFragment.MODE_PANEL).setExtraData("url").setCallback(() -> shared[0] = true);
        SdkMgr.getInst().setShareListener(results::add, 1);
        dialog.show(activity.getSupportFragmentManager(), "share_dialog");
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getView().findViewById(R.id.weixin_friend_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the WeChat SDK sent the link to WeChat's entry screen
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // Rebuilt from the intent's extras with the SDK's own Bundle constructor, so the checks
        // read what WeChat would read.
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
        assertEquals("https://share.example/m/index.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // WXSceneSession is the chat scene, the one the weixin_friend_button asks for.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // The share has gone out, but no reply has come back yet, so the result list is still
        // empty.
        assertTrue(shared[0] && results.isEmpty());

        // WeChat answers the app's wxapi.WXEntryActivity as WeChat does
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // The reply carries the request's transaction so it can be matched to it.
        resp.transaction = req.transaction;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        // The wrapper reports com.tencent.mm as its package, so the message is sent as if from
        // WeChat.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // The token extra is added by hand to the captured intent, since WeChat's SDK looks for it
        // on a reply before accepting it.
        Intent reply = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        open(WXEntryActivity.class, reply);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), results);

        // the share is reported with its channel
        await(() -> AppApiHandler.current().events().stream().anyMatch(e -> "ShareAction".equals(e.get("op").getAsString())));
        // reduce((a, b) -> b) keeps the last ShareAction event, which is the newest.
        JsonObject d = AppApiHandler.current().events().stream().filter(e -> "ShareAction".equals(e.get("op").getAsString()))
                .reduce((a, b) -> b).get().getAsJsonObject("d");
        assertEquals("weixin_friend", d.get("share_channel").getAsString());
        assertEquals("https://share.example/m/index.html", d.get("share_url").getAsString());
    }
}
