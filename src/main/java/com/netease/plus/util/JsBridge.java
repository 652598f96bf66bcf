/*
 * Forms the two-way channel between a WebView page and native code. JavaScript calls
 * jsToNativeFunc with a JSON string whose bridgeName field picks a JsBridgeHandler method. The
 * same JSON is then parsed again into the request type that method expects. Native code answers by
 * loading the javascript: URLs built by the static template methods, which call
 * window.nativeToJsFunc or window.jsToNativeCallback in the page. buildSessionTemplate injects the
 * session id and device properties as window globals.
 */
package com.netease.plus.util;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.plus.App;
import com.netease.plus.vo.JSToAlarm;
import com.netease.plus.vo.JSToBuy;
import com.netease.plus.vo.JSToBuyByEPay;
import com.netease.plus.vo.JSToCloseWindow;
import com.netease.plus.vo.JSToCopy;
import com.netease.plus.vo.JSToGameDownload;
import com.netease.plus.vo.JSToHasInstalled;
import com.netease.plus.vo.JSToMaintenance;
import com.netease.plus.vo.JSToNative;
import com.netease.plus.vo.JSToNativeCallBack;
import com.netease.plus.vo.JSToNavigateTo;
import com.netease.plus.vo.JSToOpenUri;
import com.netease.plus.vo.JSToOpenVideo;
import com.netease.plus.vo.JSToOpenWindow;
import com.netease.plus.vo.JSToPullRefresh;
import com.netease.plus.vo.JSToSetStatusBar;
import com.netease.plus.vo.JSToShare;
import com.netease.plus.vo.JSToShowImages;
import com.netease.plus.vo.JSToWatchman;
import com.netease.plus.vo.NativeToJSObject;

import timber.log.Timber;

import java.util.Locale;

public class JsBridge {
  /**
   * One shared Gson instance serves both static builders. It is static because the builders have
   * no instance to use.
   */
  private static Gson gson = new Gson();
  private JsBridgeHandler handler;
  /**
   * Static, so the counter is shared by every JsBridge instance and keeps increasing for the life
   * of the process. It makes callback ids unique even when two calls fall in the same millisecond.
   */
  private static long sequence = 0L;

  public JsBridge(JsBridgeHandler handler) {
    this.handler = handler;
  }
  /**
   * Each method receives the request already parsed from the page's JSON. Requests that need only
   * the common fields receive the base JSToNative object.
   */
  public interface JsBridgeHandler {
    /**
     * 打开指定地址
     */
    void navigateTo(JSToNavigateTo toNavigateTo);

    /**
     * 打开指定窗口
     */
    void openWindow(JSToOpenWindow toOpenWindow);

    /**
     * 关闭指定窗口
     */
    void closeWindow(JSToCloseWindow closeWindow);

    /**
     * 打开游戏
     */
    void openGame(JSToGameDownload toGameDownload);

    /**
     * Native 具有将文本内容复制到操作系统的剪切板
     */
    void copyToClipboard(JSToCopy toCopy);

    /**
     * 刷新页面
     */
    void pullRefresh(JSToPullRefresh toPullRefresh);

    /**
     * 打开视频
     */
    void openVideo(JSToOpenVideo toOpenVideo);

    /**
     * 判断文件的状态
     */
    void getFileStatus(JSToGameDownload toGameDownload);

    void pauseDownload(JSToGameDownload toGameDownload);

    void continueDownload(JSToGameDownload toGameDownload);

    void registerShare(JSToShare toShare);

    void share(JSToShare toShare);

    void cancelShare(JSToShare toShare);

    void showImages(JSToShowImages toShowImages);

    void buyProduction(JSToBuy buy);

    void hasInstalled(JSToHasInstalled hasInstalled);

    void notificationOperation(JSToAlarm toAlarm);

    void getGuardianToken(JSToWatchman watchman);

    void maintenance(JSToMaintenance toMaintenance);
    /**
     * 拉起支付宝授权流程
     */
    void authAlipayNative(JSToNative jsToNativeCallBack);

    /**
     * 注册 关闭页面回调动作拦截
     */
    void registerNavbackAction(JSToNative jsToNativeCallBack);

    /**
     * 取消 关闭页面回调动作拦截
     */
    void cancelNavbackAction(JSToNative jsToNativeCallBack);


    void aggregatePay(JSToBuyByEPay jsToPayByEPay);

    void setStatusBarColor2(JSToSetStatusBar jsToSetStatusBar);

    void showBottomBar(JSToNative jsToNativeCallBack);

    void hideBottomBar(JSToNative jsToNativeCallBack);

    void showPrivacyDialog(JSToNative jsToNativeCallBack);

    void getUrsAuthInfo(JSToNative jsToAuthInfo);

    void pickImageUpload(JSToNative jsToNativeCallBack);

    void updateApp(JSToNative jsToNativeCallBack);

    void openSysSettings(JSToNative jsToNativeCallBack);

    void openUri(JSToOpenUri jsToOpenUri);
  }


  /**
   * Builds a native-initiated message for the page. If sequence was 2 before the call, the
   * nativeCallBackId becomes "<current millis>-3". The data object is serialised by Gson as part
   * of the wrapper.
   */
  public static String buildBridgeTemplate(final String bridgeName, final Object obj) {
    sequence++;
    NativeToJSObject object = new NativeToJSObject();
    object.bridgeName = bridgeName;
    // Locale.CHINA fixes how the digits are formatted, so the id does not depend on the device
    // locale.
    object.nativeCallBackId = String.format(Locale.CHINA, "%s-%d", System.currentTimeMillis(), sequence);
    object.data = obj;
    return String.format("javascript:window.nativeToJsFunc(%s)", gson.toJson(object));
  }

  /**
   * Answers a request the page made. The page's own jsCallbackId is echoed back so that the
   * JavaScript side can match the reply to its pending call.
   */
  public static String buildCallBackTemplate(String jsCallbackId, Object data) {
    JSToNativeCallBack callBack = new JSToNativeCallBack();
    callBack.data = data;
    callBack.jsCallbackId = jsCallbackId;
    return String.format("javascript:window.jsToNativeCallback(%s)", gson.toJson(callBack));
  }

  /**
   * The buffer keeps a %s placeholder for the session id, filled in only by the final
   * String.format. Each optional value is appended as a quoted global only when the SDK instance
   * exists and the value is non-empty. For example, session "abc" with only a udid "u1" gives
   * "javascript:(function(){window.sessionId='abc';window.udid='u1';})()".
   */
  public String buildSessionTemplate(final String sessionId) {
    // The real value is logged only when it is empty; any non-empty session id is logged as "***".
    Timber.i("UniSDK sessionId %s", TextUtils.isEmpty(sessionId) ? sessionId : "***");
    // 拼接其它参数
    StringBuffer paramsBuffer = new StringBuffer();
    paramsBuffer.append("javascript:(function(){window.sessionId='%s'");
    if (SdkMgr.getInst() != null) {
      if (!TextUtils.isEmpty(SdkMgr.getInst().getUdid())) {
        paramsBuffer.append(";window.udid='").append(SdkMgr.getInst().getUdid()).append("'");
      }
    }
    if (SdkMgr.getInst() != null) {
      if (!TextUtils.isEmpty(UniSdkUtils.getUnisdkDeviceId(App.getContext()))) {
        paramsBuffer.append(";window.unisdkDeviceId='").append(UniSdkUtils.getUnisdkDeviceId(App.getContext())).append("'");
      }
    }
    if (SdkMgr.getInst() != null) {
      if (!TextUtils.isEmpty(SdkMgr.getInst().getPropStr("SDC_LOG_DEVICE_MODEL"))) {
        paramsBuffer.append(";window.deviceModel='").append(SdkMgr.getInst().getPropStr("SDC_LOG_DEVICE_MODEL")).append("'");
      }
    }
    if (SdkMgr.getInst() != null) {
      if (!TextUtils.isEmpty(SdkMgr.getInst().getPropStr("SDC_LOG_DEVICE_HEIGHT"))) {
        paramsBuffer.append(";window.deviceHeight='").append(SdkMgr.getInst().getPropStr("SDC_LOG_DEVICE_HEIGHT")).append("'");
      }
    }
    if (SdkMgr.getInst() != null) {
      if (!TextUtils.isEmpty(SdkMgr.getInst().getPropStr("SDC_LOG_DEVICE_WIDTH"))) {
        paramsBuffer.append(";window.deviceWidth='").append(SdkMgr.getInst().getPropStr("SDC_LOG_DEVICE_WIDTH")).append("'");
      }
    }
    if (SdkMgr.getInst() != null) {
      if (!TextUtils.isEmpty(SdkMgr.getInst().getPropStr("SDC_LOG_APP_NETWORK"))) {
        paramsBuffer.append(";window.network='").append(SdkMgr.getInst().getPropStr("SDC_LOG_APP_NETWORK")).append("'");
      }
    }
    paramsBuffer.append(";})()");
    // Formats the same script with "***" in place of the session id, so the log shows the injected
    // globals without the id.
    Timber.i("UniSDK sessionId %s", String.format(paramsBuffer.toString(), "***"));
    return String.format(paramsBuffer.toString(), sessionId);
  }

  /**
   * WebView invokes this on its own background thread, not the UI thread. Every handler method
   * therefore starts off the main thread.
   */
  @JavascriptInterface
  public void jsToNativeFunc(final String json) {
    Timber.d("js call native str: %s", json);
    Gson gson = new Gson();
    // The first parse reads only the shared fields to find bridgeName. Each case then re-parses
    // the full JSON into its specific type.
    JSToNative jsToNative = gson.fromJson(json, JSToNative.class);
    String bridgeName = jsToNative.bridgeName;
    if (bridgeName == null) {
      return;
    }
    // A bridgeName with no matching case falls through without any reply to the page.
    switch (bridgeName) {
      case "navigateTo": {
        JSToNavigateTo to = gson.fromJson(json, JSToNavigateTo.class);
        handler.navigateTo(to);
        break;
      }
      case "openWindow": {
        JSToOpenWindow to = gson.fromJson(json, JSToOpenWindow.class);
        handler.openWindow(to);
        break;
      }
      case "closeWindow": {
        JSToCloseWindow to = gson.fromJson(json, JSToCloseWindow.class);
        handler.closeWindow(to);
        break;
      }
      case "openGame": {
        JSToGameDownload to = gson.fromJson(json, JSToGameDownload.class);
        handler.openGame(to);
        break;
      }
      case "copyToClipboard": {
        JSToCopy to = gson.fromJson(json, JSToCopy.class);
        handler.copyToClipboard(to);
        break;
      }
      case "pullRefresh": {
        JSToPullRefresh to = gson.fromJson(json, JSToPullRefresh.class);
        handler.pullRefresh(to);
        break;
      }
      case "openVideo": {
        JSToOpenVideo to = gson.fromJson(json, JSToOpenVideo.class);
        handler.openVideo(to);
        break;
      }
      // File-status, pause and continue requests reuse the download request type, so they carry
      // the same fields as openGame.
      case "getFileStatus": {
        JSToGameDownload to = gson.fromJson(json, JSToGameDownload.class);
        handler.getFileStatus(to);
        break;
      }
      case "pauseDownload": {
        JSToGameDownload to = gson.fromJson(json, JSToGameDownload.class);
        handler.pauseDownload(to);
        break;
      }
      case "continueDownload": {
        JSToGameDownload to = gson.fromJson(json, JSToGameDownload.class);
        handler.continueDownload(to);
        break;
      }
      case "registerShare": {
        JSToShare to = gson.fromJson(json, JSToShare.class);
        handler.registerShare(to);
        break;
      }
      case "share": {
        JSToShare to = gson.fromJson(json, JSToShare.class);
        handler.share(to);
        break;
      }
      case "cancelShare": {
        JSToShare to = gson.fromJson(json, JSToShare.class);
        handler.cancelShare(to);
        break;
      }
      case "showImages": {
        JSToShowImages to = gson.fromJson(json, JSToShowImages.class);
        handler.showImages(to);
        break;
      }
      case "buyProduction": {
        JSToBuy to = gson.fromJson(json, JSToBuy.class);
        handler.buyProduction(to);
        break;
      }
      case "notificationOperation": {
        JSToAlarm to = gson.fromJson(json, JSToAlarm.class);
        handler.notificationOperation(to);
        break;
      }
      case "getGuardianToken": {
        JSToWatchman to = gson.fromJson(json, JSToWatchman.class);
        handler.getGuardianToken(to);
        break;
      }
      // The JavaScript-side names do not always match the handler method names. Here
      // "maintenanceOperation" maps to maintenance, and below "setStatusBarColor" maps to
      // setStatusBarColor2 and "getURSAuthInfo" maps to getUrsAuthInfo.
      case "maintenanceOperation": {
        JSToMaintenance to = gson.fromJson(json, JSToMaintenance.class);
        handler.maintenance(to);
        break;
      }
      case "authAlipay": {
        handler.authAlipayNative(jsToNative);
        break;
      }
      // The key is matched exactly as spelled, "registeNavbackAction", so the page must send that
      // spelling.
      case "registeNavbackAction": {
        handler.registerNavbackAction(jsToNative);
        break;
      }
      case "cancelNavbackAction": {
        handler.cancelNavbackAction(jsToNative);
        break;
      }
      case "aggregatePay": {
        JSToBuyByEPay to = gson.fromJson(json, JSToBuyByEPay.class);
        handler.aggregatePay(to);
        break;
      }
      case "setStatusBarColor": {
        JSToSetStatusBar to = gson.fromJson(json, JSToSetStatusBar.class);
        handler.setStatusBarColor2(to);
        break;
      }
      case "showBottomBar": {
        handler.showBottomBar(jsToNative);
        break;
      }
      case "hideBottomBar":{
        handler.hideBottomBar(jsToNative);
        break;
      }
      case "showPrivacyDialog": {
        handler.showPrivacyDialog(jsToNative);
        break;
      }
      case "getURSAuthInfo": {
        handler.getUrsAuthInfo(jsToNative);
        break;
      }
      case "pickImageUpload": {
        handler.pickImageUpload(jsToNative);
        break;
      }
      case "updateApp": {
        handler.updateApp(jsToNative);
        break;
      }
      case "openSysSettings": {
        handler.openSysSettings(jsToNative);
        break;
      }
      case "openUri": {
        JSToOpenUri to = gson.fromJson(json, JSToOpenUri.class);
        handler.openUri(to);
        break;
      }
      case "hasInstalled":{
        JSToHasInstalled to = gson.fromJson(json, JSToHasInstalled.class);
        handler.hasInstalled(to);
        break;
      }
    }
  }
}
