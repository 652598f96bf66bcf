/*
 * Drives PayHelper's three pay paths and its Alipay authorisation from a WebActivity on the home
 * page, with every pay result code collected in one list. NEPAggregatePay.setNextResult and
 * OpenAuthTask.setNextResult fix what the next such call answers, so each is set just before the
 * PayHelper call it is meant for.
 */
package com.netease.plus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.alipay.sdk.app.OpenAuthTask;
import com.netease.nepaggregate.sdk.open.NEPAggregatePay;
import com.netease.nepaggregate.sdk.open.NEPAggregatePayResult;
import com.netease.plus.App;
import com.netease.plus.AppRun;
import com.netease.plus.activity.WebActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AppApiHandler;

@RunWith(RobolectricTestRunner.class)
public class PayHelperTest extends AppRun {

    @Test
    public void aggregatePayAnswersItsCallerAndAlipayAuthRunsWithTheServersAppId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebActivity activity = open(WebActivity.class, new Intent(app, WebActivity.class).putExtra("url", WebUrls.getHomeUrl()));
        List<Integer> results = new ArrayList<>();

        // unpaid unless the pay SDK says paid
        PayHelper.payEPay(activity, "{\"orderId\":\"o-1\",\"amount\":\"6.00\"}", "device-key", results::add);
        NEPAggregatePay.setNextResult(NEPAggregatePayResult.PayCode.SUCCESS);
        PayHelper.payAlipay(activity, "{\"orderId\":\"o-2\",\"amount\":\"6.00\"}", results::add);
        // ePay ran with no result set and gave 0. Alipay after SUCCESS gave 1, and the codes are
        // kept in call order.
        assertEquals(List.of(0, 1), results);

        // WeChat pay needs WeChat
        PayHelper.payWeChat(activity, "{\"orderId\":\"o-3\"}", results::add);
        // With no WeChat installed only a toast is shown and the callback is not called, so the
        // list stays at two.
        assertEquals("检测到你的手机没有安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(2, results.size());

        // Installing Alipay's package on the package manager shadow lets authAlipay go on to the
        // auth task.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(app.getPackageManager()).installPackage(alipay);
        OpenAuthTask.setNextResult(9000);
        Bundle[] auth = new Bundle[1];
        // The app's own ApiService fetches the app id from the server, and the returned bundle
        // must repeat it.
        PayHelper.authAlipay(activity, (code, memo, bundle) -> auth[0] = bundle, App.getInstance().api);
        await(() -> auth[0] != null);
        assertEquals(AppApiHandler.ALIPAY_APP_ID, auth[0].getString("app_id"));
        assertTrue(auth[0].getString("auth_code").length() > 0);
    }
}
