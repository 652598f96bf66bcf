package com.netease.epay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.view.BaseWebView;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.register.RegisterActivity;
import com.netease.epay.sdk.router.H5TransferActivity;
import com.netease.plus.AppRun;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import standin.EpayHandler;
import standin.StandInServer;

/**
 * The wallet's web container (pages send commands through the bridge, answers come back to the
 * page) and the H5 router, against the stand-in wallet server.
 */
@RunWith(RobolectricTestRunner.class)
public class EpayWebTest {
    private FragmentActivity host;
    private String pages;

    @Before
    public void setUp() throws Exception {
        pages = StandInServer.start().url() + "/epay/h5/";
        WalletFlow.asMainProcess();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private WebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /** Sends a command as the page does and returns the answer the page's callback gets. */
    private static JSONObject send(BaseWebView web, String command, JSONObject msg) throws Exception {
        BaseWebView bridge = (BaseWebView) shadowOf(web).getJavascriptInterface(BaseWebView.JS_BRIDGE_NAME);
        bridge.send(new JSONObject().put("command", command).put("msg", msg).toString());
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        return new JSONObject(js.substring(js.indexOf("({") + 1, js.lastIndexOf(')')));
    }

    @Test
    public void pageCommandsRunAndAnswerThePage() throws Exception {
        WebViewActivity.launch(host, pages + "help");
        WebViewActivity page = open(shadowOf(host).getNextStartedActivity());
        BaseWebView web = page.findViewById(R.id.webview);
        assertEquals(pages + "help", shadowOf(web).getLastLoadedUrl());

        JSONObject info = send(web, "getDeviceInfo", null);
        assertEquals("0", info.getString("retCode"));
        assertEquals("com.netease.plus", info.getJSONObject("result").getString("appId"));

        assertEquals("0", send(web, "setWebviewOption", new JSONObject().put("title", "Card help")).getString("retCode"));
        assertEquals("Card help", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        send(web, "setClipboard", new JSONObject().put("data", "6222 0200"));
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("6222 0200", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertEquals("0", send(web, "showToast", new JSONObject().put("title", "Saved")).getString("retCode"));
        assertEquals("0", send(web, "getScreenshot", null).getString("retCode"));
        assertEquals("0", send(web, "openOuterAPP", new JSONObject().put("packageName", "bank.app")).getString("retCode"));

        assertEquals("0", send(web, "openWebView", new JSONObject().put("url", pages + "next")).getString("retCode"));
        assertEquals(pages + "next", shadowOf(page).getNextStartedActivity().getStringExtra("url"));
        assertEquals("3", send(web, "openWebView", new JSONObject()).getString("retCode"));
        assertEquals("1", send(web, "noSuchCommand", null).getString("retCode"));

        // the page asked for a prompt before it is closed
        assertEquals("0", send(web, "setPageClosePrompt", new JSONObject().put("status", 1).put("title", "Leave the form?")).getString("retCode"));
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag(TwoButtonMessageFragment.class.getSimpleName()));
        assertFalse(page.isFinishing());

        JSONObject closed = send(web, "closeWebView", null);
        assertEquals("closeWebView", closed.getString("command"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void payPageResultEndsThePayment() throws Exception {
        String buyer = "web" + System.nanoTime() + "@163.com";
        String orderId = "H" + System.nanoTime();
        EpayHandler.openOrder(orderId, "30.00");
        AtomicReference<EpayEvent> event = new AtomicReference<>();
        WalletFlow.pay(host, buyer, orderId, event);
        Robolectric.buildActivity(RegisterActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        assertEquals(PayingActivity.class.getName(), WalletFlow.started(host).getComponent().getClassName());

        // a bank's page of the payment hands its result to the cashier
        WebViewActivity.launch(host, pages + "bank");
        WebViewActivity page = open(shadowOf(host).getNextStartedActivity());
        BaseWebView web = page.findViewById(R.id.webview);
        // the page has the Construction Bank's app pay, with the token its gateway gives for the order
        installApp("bank.app", new Intent("bank.app.pay.PAY"));
        ((BaseWebView) shadowOf(web).getJavascriptInterface(BaseWebView.JS_BRIDGE_NAME)).send(
                new JSONObject().put("command", "ccbPay").put("msg", new JSONObject().put("availableAppBankId", "0105")).toString());
        assertFalse(WalletFlow.started(page).getStringExtra("token").isEmpty());
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"retCode\":\"0\""));
        JSONObject declined = new JSONObject().put("isPaySuccess", false).put("code", "081001").put("message", "Card declined");
        assertEquals("0", send(web, "payResult", declined).getString("retCode"));
        EpayEvent result = EpayNetworkTest.await(event);
        assertFalse(result.isSucc);
        assertEquals("081001", result.code);
    }

    @Test
    public void cameraOfferedForAPagesPictureFieldWritesThePhotoThroughTheFileProvider() throws Exception {
        WebViewActivity.launch(host, pages + "help");
        WebViewActivity page = open(shadowOf(host).getNextStartedActivity());
        BaseWebView web = page.findViewById(R.id.webview);
        // a gallery app can pick pictures, and the camera is allowed
        installApp("gallery.app", new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*"));
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // as on a device, the app's external files lie in the external storage
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        new AppRun().forgetFileProviderRoots();
        final AtomicReference<Uri[]> chosen = new AtomicReference<>();
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen.set(value);
            }
        }, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });

        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.netease.plus.fileProvider", output.getScheme() + "://" + output.getAuthority());
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // the camera writes the photo through that uri, and the page gets the photo
        try (OutputStream out = page.getContentResolver().openOutputStream(output)) {
            out.write("photo-42".getBytes());
        }
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, null);
        Uri photo = EpayNetworkTest.await(chosen)[0];
        assertEquals("photo-42", new String(Files.readAllBytes(new File(photo.getPath()).toPath())));
    }

    /** An app of this package that handles the intent. */
    private void installApp(String packageName, Intent intent) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    @Test
    public void bankFormWithoutAnAddressIsShownAsThePage() {
        String form = "<form action=\"https://bank.example/sign\" method=\"post\"><input name=\"card\" value=\"1\"/></form>";
        WebViewActivity.launchForFormData(host, form, "Bank", null);
        WebViewActivity page = open(shadowOf(host).getNextStartedActivity());
        BaseWebView web = page.findViewById(R.id.webview);
        assertEquals(form, shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    private ControllerResult routeH5(String url) throws Exception {
        final AtomicReference<ControllerResult> result = new AtomicReference<>();
        ControllerRouter.route("h5router", host, new JSONObject().put("url", url), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult r) {
                result.set(r);
            }
        });
        Intent next = shadowOf(host).getNextStartedActivity();
        if (next == null) {
            return result.get();
        }
        H5TransferActivity transfer = Robolectric.buildActivity(H5TransferActivity.class, next).setup().get();
        ShadowActivity.IntentForResult web = null;
        for (int i = 0; i < 3000 && web == null && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            web = shadowOf(transfer).getNextStartedActivityForResult();
            if (web != null && !web.intent.getComponent().getClassName().equals(WebViewActivity.class.getName())) {
                web = null;
            }
        }
        if (web != null) {
            // the validated page opens in the web container; closing it ends the route
            assertEquals(url, web.intent.getStringExtra("url"));
            shadowOf(transfer).receiveResult(web.intent, Activity.RESULT_OK, web.intent);
        }
        return EpayNetworkTest.await(result);
    }

    @Test
    public void h5RouterOpensValidatedPagesOnly() throws Exception {
        ControllerResult opened = routeH5(pages + "activity");
        assertTrue(opened.isSuccess);

        ControllerResult refused = routeH5("https://elsewhere.example/activity");
        assertEquals("-103", refused.code);
        assertEquals("服务器返回数据有误", refused.msg);

        ControllerResult empty = routeH5("");
        assertEquals("-107", empty.code);
        assertEquals("url不合法", empty.msg);
    }
}
