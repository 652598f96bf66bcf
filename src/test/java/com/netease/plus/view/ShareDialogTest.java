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
import com.netease.plus.R;
import com.netease.plus.activity.WebActivity;
import com.netease.plus.util.WebUrls;
import com.netease.plus.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.AppApiHandler;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
    // closed after the test: the SDKs' foreground tracking is one per process
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @BeforeClass
    public static void startServer() {
        // before the app is made, so that its ApiService points at the stand-in
        StandInServer.start();
    }

    @Test
    public void weixinShareGoesToWeixinAndItsReplyEndsTheShare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weixin);
        App.initSdk();
        ActivityController<WebActivity> page = Robolectric.buildActivity(WebActivity.class,
                new Intent(app, WebActivity.class).putExtra("url", WebUrls.getHomeUrl())).setup();
        opened.add(page);
        WebActivity activity = page.get();
        SdkMgr.init(activity);

        ShareInfo info = new ShareInfo();
        info.setTitle("Member day");
        info.setText("Points for everyone");
        info.setLink("https://share.example/m/index.html");
        info.setType("TYPE_LINK");
        List<Boolean> results = new ArrayList<>();
        boolean[] shared = new boolean[1];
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
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
        assertEquals("https://share.example/m/index.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(shared[0] && results.isEmpty());

        // WeChat answers the app's wxapi.WXEntryActivity as WeChat does
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.transaction = req.transaction;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        Intent reply = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        opened.add(Robolectric.buildActivity(WXEntryActivity.class, reply).setup());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), results);

        // the share is reported with its channel
        JsonObject d = null;
        for (int i = 0; i < 500 && d == null; i++) {
            Thread.sleep(10);
            for (JsonObject e : AppApiHandler.current().events()) {
                d = "ShareAction".equals(e.get("op").getAsString()) ? e.getAsJsonObject("d") : d;
            }
        }
        assertEquals("weixin_friend", d.get("share_channel").getAsString());
        assertEquals("https://share.example/m/index.html", d.get("share_url").getAsString());
    }
}
