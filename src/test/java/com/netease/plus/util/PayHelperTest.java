package com.netease.plus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.alipay.sdk.app.OpenAuthTask;
import com.netease.nepaggregate.sdk.open.NEPAggregatePay;
import com.netease.nepaggregate.sdk.open.NEPAggregatePayResult;
import com.netease.plus.App;
import com.netease.plus.activity.WebActivity;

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
import org.robolectric.shadows.ShadowToast;

import standin.AppApiHandler;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayHelperTest {
    // closed after the test: the SDKs' foreground tracking is one per process
    private ActivityController<WebActivity> page;

    @After
    public void tearDown() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @BeforeClass
    public static void startServer() {
        // before the app is made, so that its ApiService points at the stand-in
        StandInServer.start();
    }

    @Test
    public void aggregatePayAnswersItsCallerAndAlipayAuthRunsWithTheServersAppId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebActivity activity = (page = Robolectric.buildActivity(WebActivity.class,
                new Intent(app, WebActivity.class).putExtra("url", WebUrls.getHomeUrl())).setup()).get();
        List<Integer> results = new ArrayList<>();

        // unpaid unless the pay SDK says paid
        PayHelper.payEPay(activity, "{\"orderId\":\"o-1\",\"amount\":\"6.00\"}", "device-key", results::add);
        NEPAggregatePay.setNextResult(NEPAggregatePayResult.PayCode.SUCCESS);
        PayHelper.payAlipay(activity, "{\"orderId\":\"o-2\",\"amount\":\"6.00\"}", results::add);
        assertEquals(List.of(0, 1), results);

        // WeChat pay needs WeChat
        PayHelper.payWeChat(activity, "{\"orderId\":\"o-3\"}", results::add);
        assertEquals("检测到你的手机没有安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(2, results.size());

        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(app.getPackageManager()).installPackage(alipay);
        OpenAuthTask.setNextResult(9000);
        Bundle[] auth = new Bundle[1];
        PayHelper.authAlipay(activity, (code, memo, bundle) -> auth[0] = bundle, App.getInstance().api);
        for (int i = 0; i < 500 && auth[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(AppApiHandler.ALIPAY_APP_ID, auth[0].getString("app_id"));
        assertTrue(auth[0].getString("auth_code").length() > 0);
    }
}
