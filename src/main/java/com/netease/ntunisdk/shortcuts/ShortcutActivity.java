/*
 * Activity that brings up the SDK's QR code scanner, with two paths depending on IS_COLD_LAUNCH.
 * On a cold launch it may show the protocol dialog first, then initialises SdkMgr and attaches
 * login, logout, order and extension listeners before calling ntInit. When init succeeds, the
 * netease channel opens the scanner at once, while other channels log in first and open the
 * scanner from the login callback. When the SDK is already running, the activity finishes, sends a
 * deep-link intent back to the game and requests the scanner directly. A scan-login success
 * message shows a dialog that either relaunches the app or exits, and a failed scan exits the
 * process.
 */
package com.netease.ntunisdk.shortcuts;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.netease.ntunisdk.UniAlertDialog;
import com.netease.ntunisdk.base.OnCodeScannerListener;
import com.netease.ntunisdk.base.OnExtendFuncListener;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OnLoginDoneListener;
import com.netease.ntunisdk.base.OnLogoutDoneListener;
import com.netease.ntunisdk.base.OnOrderCheckListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.ResUtils;
import com.netease.ntunisdk.external.protocol.ProtocolCallback;
import com.netease.ntunisdk.external.protocol.ProtocolManager;
import com.netease.ntunisdk.external.protocol.data.ProtocolProp;
import com.netease.ntunisdk.zxing.utils.Util;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortcutActivity extends BaseActivity {
    /**
     * Prop key that presentQRCodeScanner sets to 1 just before opening the scanner.
     */
    public static final String CURRENT_QUICK_QR_MODE = "CURRENT_QUICK_QR_MODE";
    public static final String DOT = ".";
    public static final String GAME_MOBILE = "game.mobile";
    public static final String NTES = "ntes";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        updateOrientation();
        Util.hideSystemUI(getWindow());
        Util.hideNavigationBar(getWindow());
        // Cold launch either shows the protocol dialog, whose onFinish then calls initUniSDK, or
        // starts init straight away. Both branches return without calling finish(), so the
        // activity stays open for the callbacks.
        if (IS_COLD_LAUNCH) {
            UniSdkUtils.d("QR quickqr", "cold launch");
            if (ShortcutUtils.isSupportProtocol()) {
                showProtocol();
                return;
            } else {
                initUniSDK();
                return;
            }
        }
        UniSdkUtils.d("QR quickqr", "UniSDK has already init, ignore init");
        // Warm path: the activity closes, the game is brought forward through its deep link, and
        // the scanner is requested on the existing SdkMgr instance.
        finish();
        returnToGame();
        presentQRCodeScanner();
    }

    private void updateOrientation() {
        if (isLandscape()) {
            // 6 and 1 are ActivityInfo's sensor-landscape and portrait orientation constants.
            setRequestedOrientation(6);
        } else {
            setRequestedOrientation(1);
        }
    }

    private void returnToGame() {
        String unisdkDeepLinkPath = getUnisdkDeepLinkPath();
        Intent intent = new Intent("android.intent.action.VIEW");
        // 268435456 is FLAG_ACTIVITY_NEW_TASK. The 65536 below is MATCH_DEFAULT_ONLY, so only
        // activities that accept the default category count as a match.
        intent.addFlags(268435456);
        Uri build = new Uri.Builder().scheme(NTES).authority(GAME_MOBILE).path(unisdkDeepLinkPath).build();
        intent.setData(build);
        // If no activity handles the link, only a log line is written and nothing is started.
        if (getPackageManager().resolveActivity(intent, 65536) == null) {
            UniSdkUtils.d("QR quickqr", "no UniSDK Deep Link found: ".concat(String.valueOf(build)));
        } else {
            startActivity(intent);
        }
    }

    private void showProtocol() {
        // A fresh ProtocolProp, the activity and the callback are all set before
        // showProtocolWhenLaunch is called.
        ProtocolManager.getInstance().setProp(new ProtocolProp());
        ProtocolManager protocolManager = ProtocolManager.getInstance();
        protocolManager.setActivity(this);
        protocolManager.setCallback(new ProtocolCallback() {
            public void onOpen() {
                Log.d("QR quickqr", "Protocol: onOpen");
            }

            // Every finish code, whatever its value, continues to SDK init.
            public void onFinish(int i) {
                Log.d("QR quickqr", "Protocol: onFinish " + i);
                ShortcutActivity.this.initUniSDK();
            }
        });
        protocolManager.showProtocolWhenLaunch();
    }

    private void initUniSDK() {
        Log.d("QR quickqr", "Enter initUniSDK");
        // All listeners are attached after SdkMgr.init and before ntInit is called.
        SdkMgr.init(this);
        SdkMgr.getInst().setLoginListener(new OnLoginDoneListener() {
            @Override // com.netease.ntunisdk.base.OnLoginDoneListener
            public void loginDone(int i) {
                UniSdkUtils.d("QR quickqr", String.format("loginDone, code = %s", Integer.valueOf(i)));
                // Every login code, success or not, goes on to open the scanner.
                ShortcutActivity.this.onLoginDone();
            }
        }, 1);
        SdkMgr.getInst().setLogoutListener(new OnLogoutDoneListener() {
            @Override // com.netease.ntunisdk.base.OnLogoutDoneListener
            public void logoutDone(int i) {
                UniSdkUtils.d("QR quickqr", String.format("logoutDone, code = %s", Integer.valueOf(i)));
            }
        }, 1);
        SdkMgr.getInst().setOrderListener(new OnOrderCheckListener() {
            @Override // com.netease.ntunisdk.base.OnOrderCheckListener
            public void orderCheckDone(OrderInfo orderInfo) {
            }

            @Override // com.netease.ntunisdk.base.OnOrderCheckListener
            public void orderConsumeDone(OrderInfo orderInfo) {
            }
        }, 1);
        SdkMgr.getInst().setExtendFuncListener(new OnExtendFuncListener() {
            @Override // com.netease.ntunisdk.base.OnExtendFuncListener
            public void onExtendFuncCall(String str) {
                UniSdkUtils.d("QR quickqr", String.format("onExtendFuncCall, code = %s", str));
                try {
                    // Only a methodId of onQrCodeScanLoginSuccess triggers the alert. The hashCode
                    // test is a quick pre-filter before equals, and a missing methodId becomes an
                    // empty string that matches nothing.
                    String optString = new JSONObject(str).optString("methodId", "");
                    char c = 65535;
                    if (optString.hashCode() == 911577092 && optString.equals("onQrCodeScanLoginSuccess")) {
                        c = 0;
                    }
                    if (c != 0) {
                        return;
                    }
                    ShortcutActivity.this.qrCodeScanLoginSuccessAlert();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 1);
        SdkMgr.getInst().ntInit(new OnFinishInitListener() {
            @Override // com.netease.ntunisdk.base.OnFinishInitListener
            public void finishInit(int i) {
                UniSdkUtils.d("QR quickqr", String.format("finishInit, code = %s", Integer.valueOf(i)));
                // Codes 0, 2 and 3 count as success. Any other code leaves the activity open with
                // nothing further started.
                if (i != 0 && i != 2 && i != 3) {
                    UniSdkUtils.d("QR quickqr", "UniSDK ntInit failed, scan qrcode ignore");
                    return;
                }
                UniSdkUtils.d("QR quickqr", "UniSDK ntInit success");
                ShortcutActivity.this.onInitUniSDKSuccess();
            }
        });
    }

    /**
     * Copies each top-level key of a JSON object into SdkMgr as a string prop, and does nothing on
     * a warm launch or empty input. Example: {"A":"1","B":2} calls setPropStr("A","1") and
     * setPropStr("B","2"). The whole string is parsed before any prop is set, so invalid JSON sets
     * none and is only logged.
     */
    public static void notifyQuickQrSetProps(String str) {
        Log.d("QR quickqr", "quickQrConfig = " + str);
        if (!IS_COLD_LAUNCH) {
            Log.d("QR quickqr", "not cold launch, notifyQuickQrSetProps ignore");
        } else if (TextUtils.isEmpty(str)) {
        } else {
            try {
                JSONObject jSONObject = new JSONObject(str);
                Iterator<String> keys = jSONObject.keys();
                while (keys.hasNext()) {
                    String next = keys.next();
                    SdkMgr.getInst().setPropStr(next, jSONObject.getString(next));
                }
            } catch (JSONException e) {
                Log.d("QR quickqr", "notifyQuickQrSetProps JSONException:" + e.getMessage());
            }
        }
    }

    private void onInitUniSDKSuccess() {
        updateOrientation();
        // The netease channel opens the scanner immediately. Other channels log in first and reach
        // the scanner through onLoginDone.
        if (isNeteaseChannel()) {
            presentQRCodeScanner();
        } else {
            SdkMgr.getInst().ntLogin();
        }
        // The scanner listener is attached only after the scanner or login call has already been
        // issued.
        SdkMgr.getInst().setCodeScannerListener(new OnCodeScannerListener() {
            @Override // com.netease.ntunisdk.base.OnCodeScannerListener
            public void codeScannerFinish(int i, String str) {
                UniSdkUtils.d("QR quickqr", String.format("codeScannerFinish, code = %s, extra = %s", Integer.valueOf(i), str));
                ShortcutActivity.this.onCodeScannerFinish(i, str);
            }
        }, 1);
    }

    private void onLoginDone() {
        presentQRCodeScanner();
    }

    private void presentQRCodeScanner() {
        // Quick-QR mode is marked before the scan request. The empty string and 0 are passed to
        // the scanner as they stand.
        SdkMgr.getInst().setPropInt(CURRENT_QUICK_QR_MODE, 1);
        SdkMgr.getInst().ntPresentQRCodeScanner("", 0);
    }

    private void onCodeScannerFinish(int i, String str) {
        UniSdkUtils.d("QR quickqr", String.format("Enter onCodeScannerFinish code=%s, extra=%s", Integer.valueOf(i), str));
        // Code 0 leaves the process running. Every other code, 21 included, ends it through
        // killProcess.
        if (i != 0) {
            if (i == 21) {
                killProcess();
            } else {
                killProcess();
            }
        }
    }

    private void qrCodeScanLoginSuccessAlert() {
        // Message and button labels are looked up by resource name at runtime. The first listener
        // relaunches the app through ShortcutUtils, and the second exits the process.
        new UniAlertDialog(this).alert(getString(ResUtils.getResId(this, "ntunisdk_scan_qrcode_quit_app_warn", "string")), getString(ResUtils.getResId(this, "ntunisdk_scan_start_game", "string")), getString(ResUtils.getResId(this, "ntunisdk_scan_quit_app", "string")), new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int i) {
                ShortcutUtils.relaunchApp(ShortcutActivity.this, true);
            }
        }, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int i) {
                ShortcutActivity.this.killProcess();
            }
        }, false);
    }

    private void killProcess() {
        UniSdkUtils.d("QR quickqr", "killProcess");
        // System.exit(0) after finish() ends the whole process, not just this activity, so all
        // in-memory SDK state is dropped.
        finish();
        System.exit(0);
    }

    private boolean isNeteaseChannel() {
        return "netease".equals(SdkMgr.getInst().getChannel());
    }

    private boolean isLandscape() {
        // A cold launch always counts as landscape. Otherwise SCR_ORIENTATION, defaulting to 5,
        // counts as landscape when it is 5, 2 or 3, so an unset prop yields landscape.
        if (IS_COLD_LAUNCH) {
            return true;
        }
        int propInt = SdkMgr.getInst().getPropInt("SCR_ORIENTATION", 5);
        return 5 == propInt || 2 == propInt || 3 == propInt;
    }

    private String getUnisdkDeepLinkPath() {
        // Example: a JF_GAMEID of g1 gives the deep-link path g1. with a trailing dot.
        return SdkMgr.getInst().getPropStr("JF_GAMEID") + DOT;
    }
}
