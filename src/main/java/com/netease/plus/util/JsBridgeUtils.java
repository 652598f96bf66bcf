/*
 * Static helpers that carry out requests sent from web pages in a WebView and report the outcome
 * back to the page. Most handlers take a parsed request object holding a data payload and a
 * jsCallbackId, do the native work (pickers, payments, share dialogs, calendar alarms, APK
 * downloads, app updates), then post a Runnable on the given Handler that builds a callback string
 * with JsBridge.buildCallBackTemplate and loads it into the WebView. The game-download methods
 * share DownloadManager.jsDownloads and DownloadManager's download list, persist status changes
 * through GameDownloadStore and push string status codes to the page through notifyDownloadStatus.
 * Screens opened by handleNavigateTo return through dispatchActivityResult, which maps their
 * request codes to a callback.
 */
package com.netease.plus.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import app.upload.FileUploader;
import app.upload.UploadCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonObject;
import com.netease.mobsec.rjsb.watchman;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.plus.App;
import com.netease.plus.R;
import com.netease.plus.activity.AddressActivity;
import com.netease.plus.activity.CommentActivity;
import com.netease.plus.activity.DownloadMgrActivity;
import com.netease.plus.activity.PhotoViewActivity;
import com.netease.plus.activity.SecurityActivity;
import com.netease.plus.activity.VerificationActivity;
import com.netease.plus.activity.WebActivity;
import com.netease.plus.api.ApiService;
import com.netease.plus.manager.AlarmScheduler;
import com.netease.plus.view.DownloadProgressDialogFragment;
import com.netease.plus.view.PrivacyDialog;
import com.netease.plus.view.ShareDialogFragment;
import com.netease.plus.view.TipsDialogFragment;
import com.netease.plus.vo.AlarmObject;
import com.netease.plus.vo.GameDownload;
import com.netease.plus.vo.JSToAlarm;
import com.netease.plus.vo.JSToBuyByEPay;
import com.netease.plus.vo.JSToGameDownload;
import com.netease.plus.vo.JSToHasInstalled;
import com.netease.plus.vo.JSToNative;
import com.netease.plus.vo.JSToNavigateTo;
import com.netease.plus.vo.JSToOpenUri;
import com.netease.plus.vo.JSToPullRefresh;
import com.netease.plus.vo.JSToShare;
import com.netease.plus.vo.JSToShowImages;
import com.netease.plus.vo.JSToWatchman;
import com.netease.plus.vo.VersionControl;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * Has no fields and only static methods; the state these helpers read and change lives in
 * DownloadManager, GameDownloadStore, AlarmScheduler and the SharedPreferences passed in.
 */
public class JsBridgeUtils {

    /**
     * Logs a download only when DownloadManager has no entry for this gameId, so tapping a game
     * that already has a download record sends no second log. When a click URL is present and the
     * SDK instance exists, "&os=android&udid=" plus the device udid is appended to it; a click URL
     * ending in "?x=1" is sent as "?x=1&os=android&udid=" followed by the udid. Any exception
     * while reporting is only logged, so the caller's download flow always goes on.
     */
    private static void reportDownloadLog(ApiService apiService, long gameId, String drpfClickUrl) {
        if (DownloadManager.getDownloadById(gameId) == null) {
            try {
                LogReporter.downloadLog(apiService, gameId);
                if (!TextUtils.isEmpty(drpfClickUrl)
                        && SdkMgr.getInst() != null) {
                    String clickUrl = drpfClickUrl + "&os=android&udid="
                            + SdkMgr.getInst().getUdid();
                    LogReporter.reportDrpf(apiService, clickUrl);
                }
            } catch (Exception e) {
                Timber.d("downloadLog %s", e.getMessage());
            }
        }
    }

    /**
     * 保存文件到相册
     */
    private static void saveImageToAlbum(final String url, Handler mHandler) {
        // The save only starts when external storage is mounted; otherwise the request is dropped
        // without a toast. The copy runs on a new Thread because network I/O may not run on the
        // main thread.
        String cameraPath = Environment.getExternalStorageState();
        if (cameraPath.equals(Environment.MEDIA_MOUNTED)) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        URL u = new URL(url);
                        HttpURLConnection con = (HttpURLConnection) u.openConnection();
                        // Waits at most 5 seconds to connect.
                        con.setConnectTimeout(5000);
                        InputStream is = con.getInputStream();
                        // A random UUID name gives each save its own file, so saving the same URL
                        // twice makes two files rather than overwriting; the ".jpg" suffix is used
                        // whatever the image format is.
                        String picName = UUID.randomUUID().toString() + ".jpg";
                        // The file goes under DCIM/Camera on primary external storage; if that
                        // folder is missing, FileOutputStream throws and the catch below only logs
                        // it.
                        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + picName);
                        FileOutputStream fos = new FileOutputStream(file);
                        BufferedInputStream bis = new BufferedInputStream(is);
                        // Copies in 1024-byte chunks until read returns -1 at the end of the
                        // stream.
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = bis.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        fos.close();
                        bis.close();
                        is.close();
                        // The media scanner broadcast makes the new file show up in gallery apps;
                        // without it the picture may not appear until a later scan.
                        App.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));
                        // The worker thread has no Looper, so the toast is posted through the
                        // passed Handler.
                        mHandler.post(() -> {
                            Toast.makeText(App.getInstance(), "保存成功，请到相册查看", Toast.LENGTH_SHORT).show();
                        });
                    } catch (Exception e) {
                        // Any failure (bad URL, timeout, write error) is only logged; the user
                        // sees no message.
                        Timber.d(e.getMessage());
                    }
                }
            }.start();
        }
    }

    /**
     * Uploads the local file at path headIcon through FileUploader and sends the resulting URL to
     * the page. An empty path returns at once with no callback. Success is reported only when the
     * response body starts with "http" and a handler is present; failure shows a toast and sends
     * nothing, so on failure the page's jsCallbackId gets no answer.
     */
    public static void uploadImage(final Context context, String uid, String headIcon, Handler handler, final String jsCallbackId, final WebView webView) {
        if (TextUtils.isEmpty(headIcon)) {
            return;
        }
        try {
            // The File for headIcon is passed to uploadFile, which can throw
            // FileNotFoundException; that is caught below and only printed.
            new FileUploader("plus", false).uploadFile(context, uid, new File(headIcon), new UploadCallback() {
                @Override
                public void onProgress(long soFar, long total) {

                }

                @Override
                public void onSuccess(int statusCode, String responseBody) {
                    Timber.d("setCustomHeadIcon onSuccess = %s", responseBody);
                    // The response body is taken as the uploaded file's URL; a body that does not
                    // start with "http" is ignored without any callback.
                    if (!TextUtils.isEmpty(responseBody) && responseBody.startsWith("http")) {
                        if (handler != null) {
                            // postAtFrontOfQueue runs the callback ahead of other messages already
                            // waiting on the handler.
                            handler.postAtFrontOfQueue(() -> {
                                JSONObject object = new JSONObject();
                                try {
                                    // The page receives a JSON object with "success" 1 and
                                    // "result" set to the URL; if put throws, the callback is
                                    // still sent with whatever keys were set.
                                    object.put("success", 1);
                                    object.put("result", responseBody);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                final String callBackUrl = JsBridge.buildCallBackTemplate(jsCallbackId, object.toString());
                                Timber.d("setCustomHeadIcon callBackUrl = %s", callBackUrl);
                                webView.loadUrl(callBackUrl);
                            });
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorMessage) {
                    Timber.d("setCustomHeadIcon onFailure = %s", errorMessage);
                    // Only a toast is shown here; the web page gets no failure callback.
                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the current clipboard text with the given text and shows a success toast; the
     * cast expects the system to return a ClipboardManager for CLIPBOARD_SERVICE.
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cbm.setText(text);
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * With write-storage permission granted, opens a single-image Matisse picker whose result
     * comes back to the Activity under request code 1100; otherwise it only requests the
     * permission with code 2100 and does not open the picker, so the caller must call again after
     * the grant. The context must be an Activity or the cast throws ClassCastException.
     */
    public static void openImagePicker(final Context context) {
        int hasPermission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasPermission == PackageManager.PERMISSION_GRANTED) {
            SelectionCreator albumApi = Matisse.from((Activity) context).choose(MimeType.ofImage());
            // countable(false) marks picked items with a check rather than a number, and
            // maxSelectable(1) limits the pick to one image.
            albumApi.countable(false);
            albumApi.maxSelectable(1);
            albumApi.restrictOrientation(1);
            albumApi.thumbnailScale(0.85f);
            // Thumbnails and previews are loaded through Glide.
            albumApi.imageEngine(new GlideEngine());
            albumApi.forResult(1100);
        } else {
            ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2100);
        }
    }

    /**
     * Each level of the request is null-checked before use; a failure to start the view intent,
     * such as no app handling the URI or a context that is not an Activity, is caught and logged,
     * and the page gets no callback in any case.
     */
    public static void openUri(JSToOpenUri jsToOpenUri, Context context) {
        if (jsToOpenUri != null && jsToOpenUri.data != null && jsToOpenUri.data.url != null) {
            try {
                Uri uri = Uri.parse(jsToOpenUri.data.url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                ((Activity) context).startActivity(intent);
            } catch (Exception e) {
                Timber.e(e.getMessage());
            }
        }
    }

    /**
     * Answers which requested packages are installed: the keys of data are package names and their
     * values are ignored. With keys "a.b" and "c.d" and only "a.b" installed, the page receives
     * {"a.b":1,"c.d":0}. A null request or data sends no callback; otherwise handler is used
     * without a check and must not be null.
     */
    public static void checkInstalled(JSToHasInstalled jsToHasInstalled, Handler handler, WebView webView) {
        if (jsToHasInstalled != null && jsToHasInstalled.data != null) {
            Timber.d("js hasInstalled jsonObject = %s", jsToHasInstalled.data);
            Iterator<String> it = jsToHasInstalled.data.keySet().iterator();
            JSONObject object = new JSONObject();
            while (it.hasNext()) {
                String packageName = it.next();
                try {
                    boolean hasInstalled = CommonUtils.isPackageInstalled(packageName);
                    // The JSON object is built off the handler and captured by the posted
                    // Runnable, so it must not be changed after posting.
                    object.put(packageName, hasInstalled ? 1 : 0);
                } catch (JSONException e) {
                    Timber.d("js hasInstalled e = %s", e.getMessage());
                }
            }
            handler.postAtFrontOfQueue(() -> {
                Timber.d("js hasInstalled new jsonObject = %s", object.toString());
                String callBackUrl = JsBridge.buildCallBackTemplate(jsToHasInstalled.jsCallbackId, object.toString());
                Timber.d("js hasInstalled callBackUrl = %s", callBackUrl);
                webView.loadUrl(callBackUrl);
            });
        }
    }

    /**
     * Chooses the payment path by data.type: types 1 and 2 go straight to PayHelper with payData,
     * and type 3 also needs the device key read from the stored "ursInfo" preference. An unknown
     * type, empty payData or missing ursInfo returns without any callback to the page.
     */
    public static void buyByEPay(JSToBuyByEPay jsToBuyByEPay, Activity activity, WebView webView, Handler handler, SharedPreferences sharedPreferences) {
        if (jsToBuyByEPay != null && jsToBuyByEPay.data != null && !TextUtils.isEmpty(jsToBuyByEPay.data.payData)) {
            if (jsToBuyByEPay.data.type == 1) {
                // Each payment result is posted to the front of the handler queue and passed
                // unchanged to the page under the request's callback id.
                PayHelper.payWeChat(activity, jsToBuyByEPay.data.payData, isSuccess -> handler.postAtFrontOfQueue(() -> {
                    String callBackUrl = JsBridge.buildCallBackTemplate(jsToBuyByEPay.jsCallbackId, isSuccess);
                    webView.loadUrl(callBackUrl);
                }));
            } else if (jsToBuyByEPay.data.type == 2) {
                PayHelper.payAlipay(activity, jsToBuyByEPay.data.payData, isSuccess -> handler.postAtFrontOfQueue(() -> {
                    String callBackUrl = JsBridge.buildCallBackTemplate(jsToBuyByEPay.jsCallbackId, isSuccess);
                    webView.loadUrl(callBackUrl);
                }));
            } else if (jsToBuyByEPay.data.type == 3) {
                // "ursInfo" holds a JSON string whose "result" field is itself a JSON string,
                // parsed a second time below; {"result":"{\"ursDeviceKey\":\"k\"}"} yields device
                // key "k".
                String ursInfo = sharedPreferences.getString("ursInfo", "");
                if (!TextUtils.isEmpty(ursInfo)) {
                    try {
                        JSONObject jsonObject = new JSONObject(ursInfo);
                        // getString throws JSONException when the key is absent, which ends up in
                        // the catch below; the isEmpty check only covers an empty value.
                        if (!TextUtils.isEmpty(jsonObject.getString("result"))) {
                            JSONObject result = new JSONObject(jsonObject.getString("result"));
                            if (!TextUtils.isEmpty(result.getString("ursDeviceKey"))) {
                                // If the device key is empty, no payment starts and no callback is
                                // sent.
                                PayHelper.payEPay(activity, jsToBuyByEPay.data.payData, result.getString("ursDeviceKey"), data -> handler.postAtFrontOfQueue(() -> {
                                    String callBackUrl = JsBridge.buildCallBackTemplate(jsToBuyByEPay.jsCallbackId, data);
                                    webView.loadUrl(callBackUrl);
                                    Timber.d("epay result %s", callBackUrl);
                                }));
                            }
                        }
                    } catch (JSONException e) {
                        // Parse errors end the request without logging and without a callback to
                        // the page.
                        e.getMessage();
                    }
                }
            }
        }
    }

    /**
     * Opens the system app-details screen for this app, from where the user can change its
     * permissions; the "package" URI with the app's own package name selects the app, and the
     * context must be an Activity.
     */
    public static void openAppSettings(Context context) {
        // 打开应用权限设置页面
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // Uri.fromParts with a null fragment gives a URI of the form "package:" plus the package
        // name.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        ((Activity) context).startActivity(intent);
    }

    /**
     * Permission is checked against the application context; when granted, the image is saved at
     * once. Otherwise an explanation dialog is shown first, and the runtime request it triggers
     * uses code 3323; the image is not saved after the grant, so the page must ask again.
     */
    public static void saveImage(FragmentActivity context, String imgUrl, Handler handler) {
        if (ContextCompat.checkSelfPermission(App.getInstance(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveImageToAlbum(imgUrl, handler);
        } else {
            // A new dialog is created on each call, so repeated calls without permission can stack
            // dialogs.
            final TipsDialogFragment dialog = TipsDialogFragment.newInstance();
            dialog.setContent("示例App申请相册权限，将用于保存图片到相册");
            dialog.setCancelText("取消");
            dialog.setConfirmText("确定");
            dialog.setListener(new TipsDialogFragment.TipsListener() {
                // 本弹窗的“确定”按钮回调 onCancel，“取消”按钮回调 onConfirm
                @Override
                public void onConfirm() {
                    // This branch closes the dialog without requesting any permission.
                    dialog.dismissAllowingStateLoss();
                }

                @Override
                public void onCancel() {
                    // dismissAllowingStateLoss avoids an IllegalStateException if the activity has
                    // already saved its state; the permission request follows the dismissal.
                    dialog.dismissAllowingStateLoss();
                    ActivityCompat.requestPermissions(context, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3323);
                }
            });
            // The context's FragmentManager hosts the dialog under the tag "permission_alert".
            dialog.show(context.getSupportFragmentManager(), "permission_alert");
        }
    }

    /**
     * Does nothing unless the share request, its data and the handler are all present. One
     * callback is built for every share type: after a share it sends 1 to the page and, when the
     * WebView shows the discount page, hides the tips image and stores the flag that
     * setupShareEntry reads so the tips stay hidden. The type switch is then posted to the
     * handler; types outside 0 to 8 do nothing.
     */
    public static void handleShare(WebView mWebView, Context context, JSToShare share, Handler mHandler, ImageView mDiscountHousetipsImg, ApiService api, SharedPreferences mSharedPreferences) {
        if (share != null && share.data != null && mHandler != null) {
            ShareDialogFragment.ShareCallback callback = new ShareDialogFragment.ShareCallback() {
                @Override
                public void onShared() {
                    if (mHandler != null && mWebView != null && share != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                final String jsonStr = JsBridge.buildCallBackTemplate(share.jsCallbackId, 1);
                                mWebView.loadUrl(jsonStr);
                                // The WebView's current URL must equal
                                // WebUrls.getDiscountHouseUrl() exactly; any extra query or
                                // fragment means no match.
                                if (WebUrls.getDiscountHouseUrl().equals(mWebView.getUrl())){
                                    mDiscountHousetipsImg.setVisibility(View.GONE);
                                    // commit writes the flag synchronously; setupShareEntry reads
                                    // it with default true, so once false is stored the tips image
                                    // is not shown again.
                                    mSharedPreferences.edit().putBoolean("isShowShareDiscountHouseTips",false).commit();
                                }
                            }
                        });
                    }
                }
            };
            // The dialogs are created and shown from the handler's thread rather than the
            // caller's.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Type 0 shares a link with a thumbnail, 1 and 2 show image dialogs in
                    // MODE_PROFILE and MODE_PRIZE, 3 and 7 share straight to data.channelCode
                    // without showing a dialog, and 4, 5, 6 and 8 show dialogs in MODE_SCORE,
                    // MODE_HONOR, MODE_BENEFIT and MODE_BITMAP.
                    if (share.data.type == 0) {
                        shareLinkWithThumb(context, share, api, callback);
                    } else if (1 == share.data.type) {
                        showArticleShareDialog(context, share, api, callback);
                    } else if (2 == share.data.type) {
                        showProductShareDialog(context, share, api, callback);
                    } else if (3 == share.data.type) {
                        showLinkShareDialog(context, share, api, callback);
                    } else if (4 == share.data.type) {
                        showCheckInShareDialog(context, share, api, callback);
                    } else if (5 == share.data.type) {
                        showMedalShareDialog(context, share, api, callback);
                    } else if (6 == share.data.type) {
                        showSchoolShareDialog(context, share, api, callback);
                    } else if (7 == share.data.type) {
                        Timber.d(share.toString());
                        // Type 7 needs no context because it never shows a dialog.
                        showChannelShareDialog(share, api, callback);
                    } else if (8 == share.data.type) {
                        Timber.d(share.toString());
                        showImageShareDialog(context, share, api, callback);
                    }
                }
            });
        }
    }

    /**
     * The request and its data are used before any null check, so both must be non-null. Order:
     * the download log is reported, the network is checked, non-APK URLs open in the WebView, the
     * request is cached, then pretreatGameDownload handles installed games and existing records;
     * only when it returns false is a new record made and started.
     */
    public static void handleGameDownload(JSToGameDownload jsToGameDownload, Context context, WebView webView, SharedPreferences mSharedPreferences, Handler mHandler, ApiService api) {
        reportDownloadLog(api, jsToGameDownload.data.gameId, jsToGameDownload.data.drpfClickUrl);

        // Network type 0 is taken as no connection: only a toast is shown and the page gets no
        // status.
        int networkType = CommonUtils.getNetworkType(App.getInstance());
        if (networkType == 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.showNetworkErrorToast(App.getInstance());
                }
            });
        } else {
            // URLs not ending in ".apk" are loaded as a page in this same WebView rather than
            // downloaded; the test is case-sensitive, so a URL ending in ".APK" also takes this
            // branch.
            if (!jsToGameDownload.data.url.endsWith(".apk")) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(jsToGameDownload.data.url);
                    }
                });
                return;
            }
            // Stores this request in DownloadManager.jsDownloads, or refreshes the callback id of
            // a matching entry, before any download starts.
            cacheGameDownload(jsToGameDownload);
            if (!pretreatGameDownload(jsToGameDownload, context, mHandler, webView)) {
                Timber.d("pretreatOpenGame new");
                GameDownload gameDownload = new GameDownload();
                gameDownload.id = jsToGameDownload.data.gameId;
                gameDownload.packname = jsToGameDownload.data.packname;
                gameDownload.name = jsToGameDownload.data.name;
                gameDownload.desc = jsToGameDownload.data.desc;
                gameDownload.iconUrl = jsToGameDownload.data.iconUrl;
                gameDownload.url = jsToGameDownload.data.url;
                // The save path comes from the package name through DownloadManager.getApkPath, so
                // it is derived from the package name alone.
                gameDownload.saveUrl = DownloadManager.getApkPath(gameDownload.packname);
                // Status 1 is one of the two in-progress values swept by refreshGameDownload;
                // statusToCode reports it as "300".
                gameDownload.status = 1;
                DownloadManager.startDownloadChecked(context, gameDownload, webView, mHandler);
            }
        }
    }

    /**
     * Returns false only when the game is not installed and no record matches both url and package
     * name, telling the caller to create a new download; every other case is handled here and
     * returns true. An installed game gets a launch prompt, a "200" notice and its record synced
     * to 200; statuses 200 and 3 install the saved file or offer a fresh download; statuses 0, -1
     * and -2 restart, and any other status is paused.
     */
    public static boolean pretreatGameDownload(final JSToGameDownload jsToGameDownload, final Context context, Handler mHandler, final WebView webView) {
        if (CommonUtils.isPackageInstalled(jsToGameDownload.data.packname)) {
            DownloadManager.confirmLaunchGame(jsToGameDownload.data.name, jsToGameDownload.data.packname, mHandler, context);
            DownloadManager.notifyDownloadStatus(mHandler, jsToGameDownload.data.packname, "200", webView);

            final GameDownload downloadItem = DownloadManager.getDownloadByPackname(jsToGameDownload.data.packname);
            // Keeps the stored record in line with the installed state, so later refreshes and
            // statusToCode report "200".
            if (downloadItem != null && downloadItem.status != 200) {
                downloadItem.status = 200;
                GameDownloadStore.getInstance().updateStatus(downloadItem);
            }
            return true;
        }
        final GameDownload gameDownload = DownloadManager.getDownloadByUrlAndPackname(jsToGameDownload.data.url, jsToGameDownload.data.packname);
        if (gameDownload == null) {
            return false;
        }
        Timber.d("pretreatOpenGame %s", gameDownload.status);
        // Statuses 200 and 3 are both treated as finished downloads, so the APK at saveUrl is
        // installed if it is still on disk.
        if (gameDownload.status == 200 || gameDownload.status == 3) {
            File file = new File(gameDownload.saveUrl);
            if (file.exists()) {
                DownloadManager.installGame(gameDownload.saveUrl);
            } else {
                final TipsDialogFragment dialog = TipsDialogFragment.newInstance();
                dialog.setContent("系统未安装该游戏，是否重新下载?");
                dialog.setCancelText("取消");
                dialog.setConfirmText("重新下载");
                dialog.setListener(new TipsDialogFragment.TipsListener() {
                    // 本弹窗的“重新下载”按钮回调 onCancel，“取消”按钮回调 onConfirm
                    @Override
                    public void onConfirm() {
                        // isAdded keeps dismiss from being called on a dialog that is no longer
                        // attached.
                        if (dialog.isAdded()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (dialog.isAdded()) {
                            dialog.dismiss();
                        }
                        // The new download reuses the same record and its saveUrl.
                        DownloadManager.startDownloadChecked(context, gameDownload, webView, mHandler);
                    }
                });
                // The context must be a FragmentActivity for the cast and for
                // getSupportFragmentManager.
                dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "alert-modal");

            }
        } else {
            // Works as a toggle: a running record (any status but 0, -1 or -2, e.g. 2) is paused,
            // while a new, failed or paused record (e.g. -2) is started again.
            if (gameDownload.status != 0 && gameDownload.status != -1 && gameDownload.status != -2) {
                pauseGameDownload(mHandler, jsToGameDownload, webView);
                Timber.d("pauseDownload 1 %s", gameDownload.status);
            } else {
                DownloadManager.startDownloadChecked(context, gameDownload, webView, mHandler);
            }
        }
        return true;
    }

    /**
     * Requests with no package name return at once. Otherwise the request is cached, the first
     * record with the same package name is cancelled, set to status -2 and stored, then the page
     * is told the paused state. An unknown package ends without any notice to the page.
     */
    public static void pauseGameDownload(Handler mHandler, JSToGameDownload jsToGameDownload, WebView webView) {
        if (jsToGameDownload == null || jsToGameDownload.data == null || TextUtils.isEmpty(jsToGameDownload.data.packname)) {
            return;
        }
        cacheGameDownload(jsToGameDownload);
        GameDownload cacheItem = null;
        List<GameDownload> allDownloads = DownloadManager.getAllDownloads();
        // Only the package name is matched here, unlike pretreatGameDownload, which also matches
        // the url.
        for (GameDownload gameDownload : allDownloads) {
            if (gameDownload.packname.equals(jsToGameDownload.data.packname)) {
                cacheItem = gameDownload;
                break;
            }
        }

        if (cacheItem == null) {
            return;
        }
        // The task is cancelled before the status is written, so the stored record reads -2 only
        // after the download has been stopped.
        DownloadManager.cancelDownload(cacheItem);
        cacheItem.status = -2;
        GameDownloadStore.getInstance().updateStatus(cacheItem);

        // Partial progress is sent negated: currentDownload 37 gives "-37"; a value of 0 or 100 or
        // more falls to "-1".
        if (cacheItem.currentDownload > 0 && cacheItem.currentDownload < 100) {
            DownloadManager.notifyDownloadStatus(mHandler, cacheItem.packname, String.valueOf(-cacheItem.currentDownload), webView);
        } else {
            DownloadManager.notifyDownloadStatus(mHandler, cacheItem.packname, "-1", webView);
        }
    }

    /**
     * Runs only when the request, its data, callback id, WebView, handler and activity are all
     * present. Type "add" creates a calendar event and stores the alarm, "delete" removes both,
     * "get" reports whether the alarm is pending; each sends 1 or 0 to the page. Any other type
     * returns with no callback.
     */
    public static void handleAlarm(final JSToAlarm alarm, final WebView webView, final Handler mHandler, final FragmentActivity activity) {
        if (alarm != null && alarm.data != null && alarm.jsCallbackId != null && webView != null && mHandler != null && activity != null) {
            Timber.d("PlusAlarmManager type =  %s", alarm.data.type);
            Runnable runnable;
            if ("add".equals(alarm.data.type)) {
                AlarmObject alarmObject = new AlarmObject();
                alarmObject.id = alarm.data.id;
                alarmObject.title = alarm.data.title;
                alarmObject.body = alarm.data.body;
                alarmObject.url = alarm.data.url;
                alarmObject.intervalTime = alarm.data.interval;
                alarmObject.putOnTime = alarm.data.putOnTime;
                boolean success = false;
                // Without calendar permission, success stays false, no toast is shown and the page
                // receives 0.
                if (CalendarPermissionHelper.checkCalendarPermission(activity)) {
                    // The alarm is stored locally only after the calendar insert succeeds, so
                    // stored alarms and created events stay matched.
                    success = AlarmScheduler.getInstance().addCalendarEvent(activity, alarmObject);
                    if (!success) {
                        // The failure toast is posted to the handler rather than shown from the
                        // caller's thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "设置失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                if (success) {
                    AlarmScheduler.getInstance().saveAlarm(alarmObject);
                }
                // Copied into a final local so the anonymous Runnable can capture it.
                final boolean result = success;
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        final String url = JsBridge.buildCallBackTemplate(alarm.jsCallbackId, result ? 1 : 0);
                        webView.loadUrl(url);
                    }
                };
            } else if ("delete".equals(alarm.data.type)) {
                // 没有已存的提醒时也视为删除成功
                boolean success = true;
                // Deletion passes only the stored alarm's title to deleteCalendarEvent, so the
                // alarm must be in AlarmScheduler to find its event.
                if (CalendarPermissionHelper.checkCalendarPermission(activity)) {
                    AlarmObject alarmObject = AlarmScheduler.getInstance().getAlarm(alarm.data.id);
                    if (alarmObject != null) {
                        success = AlarmScheduler.getInstance().deleteCalendarEvent(alarmObject.title);
                    }
                } else {
                    // Without permission, the delete is reported as failed and the stored alarm is
                    // kept.
                    success = false;
                }
                if (success) {
                    // The local record is removed only after a successful calendar delete or when
                    // none was stored.
                    AlarmScheduler.getInstance().removeAlarm(alarm.data.id);
                }
                final boolean result = success;
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        String url = JsBridge.buildCallBackTemplate(alarm.jsCallbackId, result ? 1 : 0);
                        webView.loadUrl(url);
                    }
                };
            } else if ("get".equals(alarm.data.type)) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The pending state is read when the Runnable runs on the handler, not
                        // when the request arrives.
                        boolean isSet = AlarmScheduler.getInstance().isAlarmPending(alarm.data.id);
                        String url = JsBridge.buildCallBackTemplate(alarm.jsCallbackId, isSet ? 1 : 0);
                        Timber.d("notificationOperation %s", url);
                        webView.loadUrl(url);
                    }
                };
            } else {
                return;
            }
            // Only the three known types reach this point; posting at the front lets the callback
            // run before other queued messages.
            mHandler.postAtFrontOfQueue(runnable);
        }
    }

    /**
     * Posts a change to the refresh layout: forbid true disables pull-to-refresh and false enables
     * it. A null forbid or missing layout leaves the setting as it was; the Boolean is unboxed
     * when the Runnable runs.
     */
    public static void setPullRefreshEnabled(SmartRefreshLayout mSmartRefreshLayout, JSToPullRefresh jsToPullRefresh, Handler mHandler) {
        if (jsToPullRefresh != null && jsToPullRefresh.data != null && jsToPullRefresh.data.forbid != null && mSmartRefreshLayout != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSmartRefreshLayout.setEnableRefresh(!jsToPullRefresh.data.forbid);
                }
            });
        }
    }

    /**
     * Creates its own Handler on the main Looper, so it may be called from any thread. The request
     * and its data are used inside the Runnable without checks and must be non-null. With no
     * network only a toast is shown; a null URL array or activity does nothing.
     */
    public static void showImages(JSToShowImages jsToShowImages, Activity context) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int networkType = CommonUtils.getNetworkType(App.getInstance());

                if (networkType == 0) {
                    CommonUtils.showNetworkErrorToast(App.getInstance());
                } else {
                    String[] urls = jsToShowImages.data.urls;
                    int index = jsToShowImages.data.index;

                    if (urls != null && context != null) {
                        Timber.d("urls = " + urls.toString());
                        Timber.d("index = " + index);
                        // PhotoViewActivity receives the start index and the URL array; the fade
                        // animations replace the default activity transition.
                        Intent intent = new Intent(App.getInstance(), PhotoViewActivity.class);
                        intent.putExtra("index", index);
                        intent.putExtra("urls", urls);
                        context.startActivity(intent);
                        context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                }
            }
        });
    }

    /**
     * Routes by data.url: "/theme/comment/" is matched anywhere in the path, all other routes must
     * match exactly, and unknown paths are ignored. Screens opened for a result use request codes
     * 30001, 30002 and 30004, which dispatchActivityResult turns into page callbacks; the context
     * must be an Activity.
     */
    public static void handleNavigateTo(JSToNavigateTo jsToNavigateTo, Context context, SharedPreferences mSharedPreferences, ApiService api, FragmentManager mFragmentManager) {
        if (jsToNavigateTo != null && jsToNavigateTo.data != null && jsToNavigateTo.data.url != null) {
            if ("/login".equals(jsToNavigateTo.data.url)) {
                // Login is started with no callback to the page.
                NtLoginHelper.login(api, mSharedPreferences, mFragmentManager);
            } else if (jsToNavigateTo.data.url.contains("/theme/comment/")) {
                Timber.i("goto comment");
                Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("type", jsToNavigateTo.data.type);
                // The prefix is stripped and the rest split on "/": "/theme/comment/12" gives
                // topicId 12, while "/theme/comment/12/34/a%20b" gives topicId 12, replyId 34 and
                // nickname "a b". A path with exactly two parts reaches param[2] and throws
                // ArrayIndexOutOfBoundsException, and non-numeric ids throw NumberFormatException;
                // neither is caught here.
                String[] param = jsToNavigateTo.data.url.replaceAll("/theme/comment/", "").split("/");
                if (param.length == 1) {
                    intent.putExtra("topicId", Integer.parseInt(param[0]));
                } else {
                    intent.putExtra("topicId", Integer.parseInt(param[0]));
                    intent.putExtra("replyId", Integer.parseInt(param[1]));

                    try {
                        // URLDecoder turns %xx sequences and "+" into characters; UTF-8 is a
                        // charset every Java platform must support.
                        String escapeStr = URLDecoder.decode(param[2], "UTF-8");
                        intent.putExtra("nickname", escapeStr);
                    } catch (UnsupportedEncodingException e) {
                        Timber.e(e);
                    }

                }
                ((Activity) context).startActivityForResult(intent, 30002);
            } else if ("/security".equals(jsToNavigateTo.data.url)) {
                Timber.i("go to security");

                Intent intent = new Intent(context, SecurityActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing instance of
                // this screen and brings that instance forward.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity) context).startActivityForResult(intent, 30001);
            } else if ("/validation".equals(jsToNavigateTo.data.url)) {
                Intent intent = new Intent(context, VerificationActivity.class);
                // The phone number from the request is passed under the "SAFE_PHONE" extra.
                intent.putExtra("SAFE_PHONE", jsToNavigateTo.data.phone);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity) context).startActivityForResult(intent, 30001);
            } else if ("/address_list".equals(jsToNavigateTo.data.url)) {
                Intent intent = new Intent(context, AddressActivity.class);
                // The chosen address comes back as the serializable "address" extra under request
                // code 30004.
                intent.putExtra("mode", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity) context).startActivityForResult(intent, 30004);
            } else if ("/changeLogin".equals(jsToNavigateTo.data.url)) {
                // Opens the SDK's account manager when that feature is present, otherwise starts
                // its login; nothing happens when no SDK instance exists, and the page gets no
                // callback.
                if (SdkMgr.getInst() != null && SdkMgr.getInst().hasFeature("FEATURE_HAS_MANAGER")) {
                    Timber.i("ntOpenManager");
                    SdkMgr.getInst().ntOpenManager();
                } else if (SdkMgr.getInst() != null) {
                    SdkMgr.getInst().ntLogin();
                }
            } else if ("/gameDownloadMgr".equals(jsToNavigateTo.data.url)) {
                Intent intent = new Intent(context, DownloadMgrActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity) context).startActivity(intent);
            }
        }
    }

    /**
     * Returns true for a null URL, for the payment host when its app package is missing, and when
     * launching the first, tel: or last scheme prefix fails; it returns false in all other cases,
     * including after a successful launch.
     */
    public static boolean handleThirdPartyScheme(String url, Context context) {
        if (url == null) {
            return true;
        }
        // 处理微信
        if (url.startsWith("https://wx.tenpay.com")) {
            // This branch opens nothing: a true return means the package lookup failed and a toast
            // was shown; false means the package is installed.
            try {
                PackageManager packageManager = context.getPackageManager();
                packageManager.getPackageInfo("com.tencent.mm", 0);
                return false;
            } catch (PackageManager.NameNotFoundException e) {
                Toast toast = Toast.makeText(context, "检测到你的手机没有安装微信", Toast.LENGTH_SHORT);
                toast.show();
                return true;
            }
        }

        // A successful launch here does not return, so control passes through the later prefix
        // checks, which do not match, to the final false.
        if (url.startsWith("weixin://")) {
            try {
                Uri uri = Uri.parse(url);
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
                Toast toast = Toast.makeText(context, "检测到你的手机没有安装微信", Toast.LENGTH_SHORT);
                toast.show();
                return true;
            }
        }

        // 处理支付宝
        if (url.startsWith("alipays://")) {
            // Neither path in this branch returns, so both a launch and a failed launch with its
            // toast end at the final false.
            try {
                Uri uri = Uri.parse(url);
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
                Toast toast = Toast.makeText(context, "检测到你的手机没有安装支付宝", Toast.LENGTH_SHORT);
                toast.show();
            }
        }

        // 处理电话
        if (url.startsWith("tel:")) {
            // ACTION_VIEW on a "tel:" URI opens the dialer with the number filled in rather than
            // placing the call.
            try {
                Uri uri = Uri.parse(url);
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
                Toast toast = Toast.makeText(context, "检测到你的手机没有安装tel", Toast.LENGTH_SHORT);
                toast.show();
                return true;
            }
        }

        // 处理考拉
        if (url.startsWith("kaola://")) {
            // This branch returns false after a successful launch and true after a failed one.
            try {
                Uri uri = Uri.parse(url);
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return false;
            } catch (Exception e) {
                Toast toast = Toast.makeText(context, "检测到你的手机没有安装考拉APP", Toast.LENGTH_SHORT);
                toast.show();
                return true;
            }
        }
        // A URL matching none of the prefixes is left to the caller, which receives false.
        return false;
    }

    /**
     * Hides both views from the handler's thread; neither view may be null.
     */
    public static void hideViews(Handler mHandler, final ImageView mDiscountHousetipsImg, final ImageView mShareIconView) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mDiscountHousetipsImg.setVisibility(View.GONE);
                mShareIconView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Unlike handleShare, it does not share at once: for types 0, 1 and 2 it shows the share icon
     * and wires its click to the matching share path, and other types leave the icon as it was. On
     * the discount page it also shows the tips image until a type 0 share stores the flag as
     * false.
     */
    public static void setupShareEntry(final WebView mWebView, final Context context, final JSToShare share, final Handler mHandler, final ImageView mShareIconView, final ImageView mDiscountHousetipsImg, final ApiService api, final SharedPreferences mSharedPreferences) {
        if (share != null && share.data != null) {
            ShareDialogFragment.ShareCallback callback = new ShareDialogFragment.ShareCallback() {
                @Override
                public void onShared() {
                    if (mHandler != null && mWebView != null && share != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                final String jsonStr = JsBridge.buildCallBackTemplate(share.jsCallbackId, 1);
                                mWebView.loadUrl(jsonStr);
                                // Unlike handleShare, the tips flag is cleared only after a type 0
                                // share.
                                if (share.data.type == 0 && WebUrls.getDiscountHouseUrl().equals(mWebView.getUrl())){
                                    mDiscountHousetipsImg.setVisibility(View.GONE);
                                    mSharedPreferences.edit().putBoolean("isShowShareDiscountHouseTips",false).commit();
                                }
                            }
                        });
                    }
                }
            };
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (context == null) {
                        return;
                    }
                    if (share.data.type == 0) {
                        // Type 0 needs both a thumbnail and a link; if either is missing the icon
                        // is left in its current state, not hidden.
                        if (TextUtils.isEmpty(share.data.thumbnailUrl) || TextUtils.isEmpty(share.data.url) || context == null) {
                            return;
                        }
                        mShareIconView.setVisibility(View.VISIBLE);
                        Drawable drawable;
                        drawable = context.getResources().getDrawable(R.mipmap.icon_share);
                        mShareIconView.setBackground(drawable);
                        // Each tap runs the full thumbnail load and dialog again, using the
                        // request captured here.
                        mShareIconView.setOnClickListener(view -> {
                            shareLinkWithThumb(context, share, api, callback);
                        });
                        // The tips are handled only when the WebView's current URL equals the
                        // discount URL; on other pages their visibility is left unchanged.
                        if (WebUrls.getDiscountHouseUrl().equals(mWebView.getUrl())) {
                            // The default true makes the tips show on first visit, until a share
                            // stores false.
                            if (mSharedPreferences.getBoolean("isShowShareDiscountHouseTips", true)) {
                                mDiscountHousetipsImg.setVisibility(View.VISIBLE);
                                Drawable drawable1;
                                drawable1 = context.getResources().getDrawable(R.mipmap.share_discount_house_tips);
                                mDiscountHousetipsImg.setBackground(drawable1);
                            } else {
                                mDiscountHousetipsImg.setVisibility(View.GONE);
                            }
                        }
                    } else if (1 == share.data.type) {
                        // Types 1 and 2 both need the image URL and the QR code URL before the
                        // icon is shown.
                        if (TextUtils.isEmpty(share.data.url) || TextUtils.isEmpty(share.data.QRCodeUrl)) {
                            Timber.d("shareProduct url is null");
                            return;
                        }
                        mShareIconView.setVisibility(View.VISIBLE);
                        Drawable drawable;
                        drawable = context.getResources().getDrawable(R.mipmap.icon_share);
                        mShareIconView.setBackground(drawable);
                        mShareIconView.setOnClickListener(view -> {
                            showArticleShareDialog(context, share, api, callback);
                        });
                    } else if (2 == share.data.type) {
                        if (TextUtils.isEmpty(share.data.url) || TextUtils.isEmpty(share.data.QRCodeUrl)) {
                            Timber.d("shareGame url is null");
                            return;
                        }
                        mShareIconView.setVisibility(View.VISIBLE);
                        Drawable drawable;
                        drawable = context.getResources().getDrawable(R.mipmap.icon_share);
                        mShareIconView.setBackground(drawable);
                        mShareIconView.setOnClickListener(view -> {
                            showProductShareDialog(context, share, api, callback);
                        });
                    }
                }
            });
        }
    }

    /**
     * Loads the thumbnail through Glide as a Bitmap, compresses it, attaches it to a link share
     * and shows the panel dialog. Nothing happens when the thumbnail or link is empty or the
     * context is null; if the image fails to load, onResourceReady is not called and no dialog
     * appears.
     */
    public static void shareLinkWithThumb(Context context, final JSToShare share, ApiService api, ShareDialogFragment.ShareCallback callback) {
        if (share.data != null && !TextUtils.isEmpty(share.data.thumbnailUrl) && !TextUtils.isEmpty(share.data.url) && context != null) {
            final ShareDialogFragment dialog = ShareDialogFragment.getInstance(api);
            final ShareInfo info = new ShareInfo();
            info.setTitle(share.data.title != null ? share.data.title : "");
            info.setText(share.data.desc != null ? share.data.desc : "");
            info.setLink(share.data.url);
            // A null title or description becomes an empty string, so the share never carries null
            // text.
            info.setType("TYPE_LINK");

            RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
            requestBuilder.load(share.data.thumbnailUrl);
            requestBuilder.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (resource != null) {
                        // The isAdded check comes after the image arrives, so a dialog already on
                        // screen by then blocks a second show.
                        if (dialog.isAdded()) {
                            Timber.d("shareDialog.isAdded()");
                            return;
                        }
                        // The thumbnail is compressed through compressBitmapToSize with the target
                        // 31.0 before it is attached.
                        Bitmap scaleBitmap = CommonUtils.compressBitmapToSize(resource, 31.0);
                        info.setShareThumb(scaleBitmap);
                        try {
                            dialog.setShareInfo(info);
                            dialog.setPrizeImageUrl(share.data.thumbnailUrl);
                            dialog.setMode(ShareDialogFragment.MODE_PANEL);
                            dialog.setExtraData(share.data.shareType);
                            dialog.setCallback(callback);
                            // The context must be a FragmentActivity; a failed cast or show is
                            // caught and only logged.
                            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "share_dialog");
                        } catch (Exception e) {
                            Timber.d(e.getMessage());
                        }
                    } else {
                        Timber.d("share thumb is null");
                    }
                }
            });
        }
    }

    /**
     * Shows the MODE_PROFILE image dialog: title, subTitle and desc fill the user name, school
     * name and subtitle (null or empty becomes ""), url is the main image and QRCodeUrl the
     * thumbnail. If the dialog is already added it returns without changes.
     */
    public static void showArticleShareDialog(Context context, JSToShare share, ApiService api, ShareDialogFragment.ShareCallback callback) {
        final ShareDialogFragment dialog = ShareDialogFragment.getInstance(api);
        final ShareInfo info = new ShareInfo();
        info.setType("TYPE_IMAGE");
        if (dialog.isAdded()) {
            Timber.d("shareDialog.isAdded()");
            return;
        }
        try {
            dialog.setShareInfo(info);
            dialog.setUserName(TextUtils.isEmpty(share.data.title) ? "" : share.data.title);
            dialog.setSchoolName(TextUtils.isEmpty(share.data.subTitle) ? "" : share.data.subTitle);
            dialog.setSubtitle(!TextUtils.isEmpty(share.data.desc) ? share.data.desc : "");
            dialog.setPrizeImageUrl(share.data.url);
            dialog.setThumbUrl(share.data.QRCodeUrl);
            dialog.setMode(ShareDialogFragment.MODE_PROFILE);
            dialog.setExtraData(share.data.shareType);
            dialog.setCallback(callback);
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "share_dialog");
        } catch (Exception e) {
            Timber.d(e.getMessage());
        }
    }

    /**
     * Shows the MODE_PRIZE image dialog using only data.url as the main image and QRCodeUrl as the
     * thumbnail; it returns early if the dialog is already added.
     */
    public static void showProductShareDialog(Context context, JSToShare share, ApiService api, ShareDialogFragment.ShareCallback callback) {
        final ShareDialogFragment dialog = ShareDialogFragment.getInstance(api);
        final ShareInfo info = new ShareInfo();
        info.setType("TYPE_IMAGE");
        if (dialog.isAdded()) {
            Timber.d("shareDialog.isAdded()");
            return;
        }
        try {
            dialog.setShareInfo(info);
            dialog.setPrizeImageUrl(share.data.url);
            dialog.setThumbUrl(share.data.QRCodeUrl);
            dialog.setMode(ShareDialogFragment.MODE_PRIZE);
            dialog.setExtraData(share.data.shareType);
            dialog.setCallback(callback);
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "share_dialog");
        } catch (Exception e) {
            Timber.d(e.getMessage());
        }
    }

    /**
     * Shares a link straight to data.channelCode without showing a dialog: the thumbnail is loaded
     * and compressed first, and only then is the share sent. This path has no isAdded check and no
     * try/catch, and if the image fails to load nothing is shared.
     */
    public static void showLinkShareDialog(Context context, JSToShare share, ApiService api, ShareDialogFragment.ShareCallback callback) {
        int channelCode = share.data.channelCode;
        final ShareDialogFragment dialog = ShareDialogFragment.getInstance(api);
        final ShareInfo info = new ShareInfo();
        info.setTitle(share.data.title != null ? share.data.title : "");
        info.setText(share.data.desc != null ? share.data.desc : "");
        info.setLink(share.data.url);
        info.setType("TYPE_LINK");
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
        requestBuilder.load(share.data.thumbnailUrl);
        requestBuilder.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (resource != null) {
                    Bitmap scaleBitmap = CommonUtils.compressBitmapToSize(resource, 31.0);
                    info.setShareThumb(scaleBitmap);
                    dialog.setShareInfo(info);
                    dialog.setPrizeImageUrl(share.data.thumbnailUrl);
                    dialog.setMode(ShareDialogFragment.MODE_PANEL);
                    dialog.setExtraData(share.data.shareType);
                    dialog.setCallback(callback);
                    dialog.shareToChannel(channelCode);
                } else {
                    Timber.d("share thumb is null");
                }
            }
        });
    }

    /**
     * Shares the base64 image straight to data.channelCode in MODE_IMAGE without showing a dialog;
     * the title, when present, becomes the share text. Errors are caught and logged.
     */
    public static void showChannelShareDialog(JSToShare share, ApiService api, ShareDialogFragment.ShareCallback callback) {
        final ShareDialogFragment dialog = ShareDialogFragment.getInstance(api);
        final ShareInfo info = new ShareInfo();
        if (!TextUtils.isEmpty(share.data.title)) {
            info.setText(share.data.title);
        }
        info.setType("TYPE_IMAGE");
        try {
            dialog.setShareInfo(info);
            dialog.setMode(ShareDialogFragment.MODE_IMAGE);
            dialog.setCallback(callback);
            dialog.setExtraData(share.data.shareType);
            dialog.setBase64Image(share.data.base64ImageStr);
            dialog.shareToChannel(share.data.channelCode);
        } catch (Exception e) {
            Timber.d(e.getMessage());
        }
    }

    /**
     * Same setup as the channel share but in MODE_BITMAP, and the dialog is shown so the user
     * picks the channel; the context must be a FragmentActivity.
     */
    public static void showImageShareDialog(Context context, final JSToShare share, ApiService api, ShareDialogFragment.ShareCallback callback) {
        final ShareDialogFragment dialog = ShareDialogFragment.getInstance(api);
        final ShareInfo info = new ShareInfo();
        if (!TextUtils.isEmpty(share.data.title)) {
            info.setText(share.data.title);
        }
        info.setType("TYPE_IMAGE");
        try {
            dialog.setShareInfo(info);
            dialog.setMode(ShareDialogFragment.MODE_BITMAP);
            dialog.setCallback(callback);
            dialog.setExtraData(share.data.shareType);
            dialog.setBase64Image(share.data.base64ImageStr);
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "share_dialog");
        } catch (Exception e) {
            Timber.d(e.getMessage());
        }
    }

    /**
     * Shows the MODE_SCORE dialog: joinDays goes to setDonateCount, donateKnowledge to
     * setPointCount, userName to setDonateSchool, and the avatar and frame URLs to their setters.
     * It returns early if the dialog is already added.
     */
    public static void showCheckInShareDialog(Context context, final JSToShare share, ApiService api, ShareDialogFragment.ShareCallback callback) {
        final ShareDialogFragment dialog = ShareDialogFragment.getInstance(api);
        final ShareInfo info = new ShareInfo();
        info.setType("TYPE_IMAGE");
        if (dialog.isAdded()) {
            Timber.d("shareDialog.isAdded()");
            return;
        }
        try {
            dialog.setShareInfo(info);
            dialog.setThumbUrl(share.data.QRCodeUrl);
            dialog.setDonateCount(share.data.joinDays);
            dialog.setPointCount(share.data.donateKnowledge);
            dialog.setDonateSchool(share.data.userName);
            dialog.setAvatarUrl(share.data.headIconUrl);
            dialog.setFrameUrl(share.data.headFrameUrl);
            dialog.setMode(ShareDialogFragment.MODE_SCORE);
            dialog.setExtraData(share.data.shareType);
            dialog.setCallback(callback);
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "share_dialog");
        } catch (Exception e) {
            Timber.d(e.getMessage());
        }
    }

    /**
     * Shows the MODE_HONOR dialog: getMedalTime goes to setDonateDate, userName to
     * setDonateSchool, desc to setSlogan, and medalName and medalUrl to the name and badge
     * setters. It returns early if the dialog is already added.
     */
    public static void showMedalShareDialog(Context context, final JSToShare share, ApiService api, ShareDialogFragment.ShareCallback callback) {
        final ShareDialogFragment dialog = ShareDialogFragment.getInstance(api);
        final ShareInfo info = new ShareInfo();
        info.setType("TYPE_IMAGE");
        if (dialog.isAdded()) {
            Timber.d("shareDialog.isAdded()");
            return;
        }
        try {
            dialog.setShareInfo(info);
            dialog.setThumbUrl(share.data.QRCodeUrl);
            dialog.setDonateDate(share.data.getMedalTime);
            dialog.setDonateSchool(share.data.userName);
            dialog.setAvatarUrl(share.data.headIconUrl);
            dialog.setFrameUrl(share.data.headFrameUrl);
            dialog.setSlogan(share.data.desc);
            dialog.setMedalName(share.data.medalName);
            dialog.setBadgeUrl(share.data.medalUrl);
            dialog.setMode(ShareDialogFragment.MODE_HONOR);
            dialog.setExtraData(share.data.shareType);
            dialog.setCallback(callback);
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "share_dialog");
        } catch (Exception e) {
            Timber.d(e.getMessage());
        }
    }

    /**
     * Shows the MODE_BENEFIT dialog with data.status, the QR code and donateSchoolNum as the
     * school count; it returns early if the dialog is already added.
     */
    public static void showSchoolShareDialog(Context context, final JSToShare share, ApiService api, ShareDialogFragment.ShareCallback callback) {
        final ShareDialogFragment dialog = ShareDialogFragment.getInstance(api);
        final ShareInfo info = new ShareInfo();
        info.setType("TYPE_IMAGE");
        if (dialog.isAdded()) {
            Timber.d("shareDialog.isAdded()");
            return;
        }
        try {
            dialog.setShareInfo(info);
            dialog.setBenefitStatus(share.data.status);
            dialog.setThumbUrl(share.data.QRCodeUrl);
            dialog.setSchoolCount(share.data.donateSchoolNum);
            dialog.setMode(ShareDialogFragment.MODE_BENEFIT);
            dialog.setExtraData(share.data.shareType);
            dialog.setCallback(callback);
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "share_dialog");
        } catch (Exception e) {
            Timber.d(e.getMessage());
        }
    }

    /**
     * Turns results from handleNavigateTo's screens into one page callback under the passed
     * callback id. 30001 sends the "SUCURITY" int extra (default 0) and 30004 the "address" extra;
     * both need non-null data. 30002 sends 1 only when resultCode is 1000 and does not read data.
     * Other codes, or a missing data intent, send nothing.
     */
    public static void dispatchActivityResult(int requestCode, int resultCode, Intent data, WebView mWebView, String mJsCallbackId) {
        String url;
        if (requestCode == 30001 && data != null) {
            int securityIsOpen = data.getIntExtra("SUCURITY", 0);
            Timber.i("security %s", securityIsOpen);
            url = JsBridge.buildCallBackTemplate(mJsCallbackId, securityIsOpen);
        } else if (requestCode == 30002) {
            boolean success = resultCode == 1000;
            url = JsBridge.buildCallBackTemplate(mJsCallbackId, success ? 1 : 0);
        } else if (requestCode == 30004 && data != null) {
            Serializable address = data.getSerializableExtra("address");
            url = JsBridge.buildCallBackTemplate(mJsCallbackId, address);
            Timber.i("js call %s", url);
        } else {
            return;
        }

        // Single exit for every handled request code.
        mWebView.loadUrl(url);
    }

    /**
     * Synchronizes on the shared list so concurrent callers cannot add the same request twice.
     * Entries match on package name, url and categoryId; a match only takes the new callback id,
     * so repeated taps do not grow the list. Tapping the same game from callbacks "a" then "b"
     * leaves one entry with "b". Stored entries must have non-null package names.
     */
    public static void cacheGameDownload(JSToGameDownload jsToGameDownload) {
        synchronized (DownloadManager.jsDownloads) {
            boolean isCached = false;
            for (JSToGameDownload js : DownloadManager.jsDownloads) {
                if (js.data.packname.equals(jsToGameDownload.data.packname) && js.data.url.equals(jsToGameDownload.data.url) && js.data.categoryId == jsToGameDownload.data.categoryId) {
                    isCached = true;
                    // The loop does not break, so every matching entry gets the new callback id.
                    js.jsCallbackId = jsToGameDownload.jsCallbackId;
                }
            }
            if (!isCached) {
                DownloadManager.jsDownloads.add(jsToGameDownload);
            }
        }
    }

    /**
     * Unlike handleGameDownload, it does not check installation or toggle: an existing record with
     * the same package name is started again, otherwise a new record with status 300 is made and
     * started. The network check runs before the null check, so with no network even an invalid
     * request only shows a toast.
     */
    public static void downloadGame(final Context context, final Handler mHandler, final JSToGameDownload jsToGameDownload, final WebView webView) {
        int networkType = CommonUtils.getNetworkType(App.getInstance());

        if (networkType == 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.showNetworkErrorToast(App.getInstance());
                }
            });
        } else {
            if (jsToGameDownload == null || jsToGameDownload.data == null || TextUtils.isEmpty(jsToGameDownload.data.packname)) {
                return;
            }

            cacheGameDownload(jsToGameDownload);

            List<GameDownload> allDownloadItems = DownloadManager.getAllDownloads();
            GameDownload cacheItem = null;
            for (GameDownload gameDownload : allDownloadItems) {
                if (gameDownload.packname.equals(jsToGameDownload.data.packname)) {
                    cacheItem = gameDownload;
                    break;
                }
            }
            if (cacheItem == null) {
                GameDownload gameDownload = new GameDownload();
                gameDownload.id = jsToGameDownload.data.gameId;
                gameDownload.packname = jsToGameDownload.data.packname;
                gameDownload.name = jsToGameDownload.data.name;
                gameDownload.desc = jsToGameDownload.data.desc;
                gameDownload.iconUrl = jsToGameDownload.data.iconUrl;
                gameDownload.url = jsToGameDownload.data.url;
                gameDownload.saveUrl = DownloadManager.getApkPath(gameDownload.packname);
                // New records here start at status 300, while handleGameDownload uses 1;
                // statusToCode has no case for 300, so such a record reports "0" until its status
                // changes.
                gameDownload.status = 300;

                DownloadManager.startDownloadChecked(context, gameDownload, webView, mHandler);
            } else {
                DownloadManager.startDownloadChecked(context, cacheItem, webView, mHandler);
            }
        }
    }

    /**
     * Notifies the page for the first record whose url equals the given url, sending the status as
     * a decimal string (e.g. 200 gives "200"); no matching record means no notice.
     */
    public static void updateDownloadStatus(Handler mHandler, WebView webView, String url, int status) {
        List<GameDownload> allDownloadItems = DownloadManager.getAllDownloads();
        GameDownload cacheItem = null;
        for (GameDownload gameDownload : allDownloadItems) {
            if (gameDownload.url.equals(url)) {
                cacheItem = gameDownload;
                break;
            }
        }
        if (cacheItem != null) {
            DownloadManager.notifyDownloadStatus(mHandler, cacheItem.packname, String.valueOf(status), webView);
        }
    }

    /**
     * Requests without a package name or url return without a notice. An installed package always
     * reports "200"; otherwise in-progress records are swept, the record matching both package
     * name and url is looked up, and its code from statusToCode is sent, or "0" when none matches.
     */
    public static void refreshGameDownload(JSToGameDownload jsToGameDownload, Handler mHandler, WebView webView) {
        if (jsToGameDownload == null || jsToGameDownload.data == null || TextUtils.isEmpty(jsToGameDownload.data.packname) || TextUtils.isEmpty(jsToGameDownload.data.url)) {
            return;
        }

        cacheGameDownload(jsToGameDownload);

        String packName = null;
        String status = null;
        if (CommonUtils.isPackageInstalled(jsToGameDownload.data.packname)) {
            packName = jsToGameDownload.data.packname;
            status = "200";
        } else {
            List<GameDownload> allDownloadItems = DownloadManager.getAllDownloads();
            for (GameDownload gameDownload : allDownloadItems) {
                // Only statuses 1 and 2 are swept; records in any other state keep their status.
                if (gameDownload.status != 1 && gameDownload.status != 2) {
                    continue;
                }

                // 进行中却已没有下载任务的条目标记为出错
                if (!DownloadManager.hasDownloadTask(gameDownload.url)) {
                    gameDownload.status = -1;
                    GameDownloadStore.getInstance().updateStatus(gameDownload);
                }
            }
            GameDownload cacheItem = null;
            for (GameDownload gameDownload : allDownloadItems) {
                if (gameDownload.packname.equals(jsToGameDownload.data.packname) && gameDownload.url.equals(jsToGameDownload.data.url)) {
                    cacheItem = gameDownload;
                    break;
                }
            }
            packName = jsToGameDownload.data.packname;
            // A record with status 2 and currentDownload 58 reports "58"; with status -2 it
            // reports "-58".
            status = cacheItem != null ? statusToCode(cacheItem) : "0";
        }
        DownloadManager.notifyDownloadStatus(mHandler, packName, status, webView);
    }

    /**
     * Maps a stored status to the code sent to the page: -2 gives the negated progress (40 gives
     * "-40"), 1 gives "300", 2 the progress itself, 200 gives "200", 3 gives "100" and -1 gives
     * "-100". Any other status, including 0 and 300, gives "0".
     */
    public static String statusToCode(GameDownload gameDownload) {
        String code = "0";
        switch (gameDownload.status) {
            case -2:
                code = String.valueOf(-gameDownload.currentDownload);
                break;
            case 1:
                code = "300";
                break;
            case 2:
                code = String.valueOf(gameDownload.currentDownload);
                break;
            case 200:
                code = "200";
                break;
            case 3:
                code = "100";
                break;
            case -1:
                code = "-100";
                break;
        }
        return code;
    }

    /**
     * The token is fetched synchronously on the caller's thread with the request's timeout, before
     * anything is posted; the result is passed to the page as returned. A missing request, data,
     * businessId or WebView sends no callback.
     */
    public static void getWatchmanToken(JSToWatchman jsToWatchman, Handler mHandler, WebView webView) {
        if (jsToWatchman == null || jsToWatchman.data == null || jsToWatchman.data.businessId == null || webView == null) {
            return;
        }

        final String businessId = jsToWatchman.data.businessId;
        String token = watchman.getToken(businessId, jsToWatchman.data.timeout);

        mHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                String url = JsBridge.buildCallBackTemplate(jsToWatchman.jsCallbackId, token);
                webView.loadUrl(url);
            }
        });
    }

    /**
     * Reads "ursInfo" at call time and posts the rest to the front of the handler queue. The inner
     * "result" string is parsed and re-serialized for the page: {"result":"{\"k\":1}"} sends
     * {"k":1}. Empty ursInfo, a missing key or a parse error sends no callback.
     */
    public static void getEPayResult(JSToNative jsToNative, WebView webView, SharedPreferences sharedPreferences, Handler mHandler) {
        if (jsToNative == null || webView == null) {
            return;
        }
        final String ursInfo = sharedPreferences.getString("ursInfo", "");
        mHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(ursInfo)) {
                    try {
                        JSONObject jsonObject = new JSONObject(ursInfo);
                        if (!TextUtils.isEmpty(jsonObject.getString("result"))) {
                            JSONObject result = new JSONObject(jsonObject.getString("result"));
                            String callBackUrl = JsBridge.buildCallBackTemplate(jsToNative.jsCallbackId, result.toString());
                            webView.loadUrl(callBackUrl);
                            Timber.d("ePay callBack loaded");
                        }
                    } catch (JSONException e) {
                        e.getMessage();
                    }
                }
            }
        });
    }

    /**
     * Runs ProtocolHelper.checkProtocol and reports the user's choice: onAgree sends 1 and
     * onReject sends 0, each posted to the front of the handler queue.
     */
    public static void loginAndCallback(ApiService api, FragmentManager mFragmentManager, SharedPreferences mSharedPreferences, JSToNative jsToNative, Handler mHandler, WebView webView) {
        ProtocolHelper.checkProtocol(api, mSharedPreferences, mFragmentManager, new PrivacyDialog.PrivacyListener() {
            @Override
            public void onAgree() {
                mHandler.postAtFrontOfQueue(() -> {
                    String url = JsBridge.buildCallBackTemplate(jsToNative.jsCallbackId, 1);
                    webView.loadUrl(url);
                });
            }

            @Override
            public void onReject() {
                mHandler.postAtFrontOfQueue(() -> {
                    String url = JsBridge.buildCallBackTemplate(jsToNative.jsCallbackId, 0);
                    webView.loadUrl(url);
                });
            }
        }, false);
    }

    /**
     * With no network only a toast is shown. Otherwise the version response is observed with the
     * lifecycle owner; only state code 2000000 is acted on. The part of the version string before
     * the first "-" is compared with 120: "125-7" gives 125, so hasNewVersion is set and the APK
     * is installed from cache or downloaded, while "118-3" gives the up-to-date toast.
     */
    public static void checkAppUpdate(Context context, ApiService api, SharedPreferences mSharedPreferences, Handler mHandler, LifecycleOwner lifecycleOwner) {
        int networkType = CommonUtils.getNetworkType(context);
        if (networkType == 0) {
            Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
        } else {
            // observe is called from the handler's thread, and LiveData requires that to be the
            // main thread.
            mHandler.post(() -> api.getVersionControl().observe(lifecycleOwner, result -> {
                // Any other state code ends the check with no toast and no preference change.
                boolean success = result.getState().getCode() == 2000000L;
                if (success) {
                    VersionControl version = result.getData();
                    if (version != null) {
                        try {
                            String[] versionArray = version.version.split("-");
                            String versionStr = versionArray[0];
                            String versionCode = versionArray[versionArray.length - 1];
                            // A non-numeric first part throws NumberFormatException, which is
                            // caught below and only logged.
                            int serverVersionCode = Integer.parseInt(versionStr);
                            if (120 < serverVersionCode) {
                                mSharedPreferences.edit().putBoolean("hasNewVersion", true).commit();
                                // The cache path contains the full version string, so each server
                                // version gets its own file name, e.g. "125-7" gives
                                // "/apk/plus_v_code125-7".
                                final String apkPath = CommonUtils.getApkCachePath("/apk/plus_v_code" + version.version);
                                final String apkCache = mSharedPreferences.getString("apkOk", "");
                                // The cached file is reused only if it exists and "apkOk" holds
                                // the same path; "apkOk" is written only after a successful
                                // download, so a partial file at that path is not installed.
                                if (new File(apkPath).exists() && apkCache != null && apkCache.equals(apkPath)) {
                                    CommonUtils.installApk(apkPath);
                                } else {
                                    final DownloadProgressDialogFragment dialog = DownloadProgressDialogFragment.newInstance();
                                    dialog.setCloseable(true);
                                    final ResultProgressTask task = new ResultProgressTask();
                                    task.setResultCallback(success1 -> {
                                        if (success1 != null && success1.booleanValue()) {
                                            // The path is recorded before installing, so the next
                                            // check can reuse the file without downloading again.
                                            mSharedPreferences.edit().putString("apkOk", apkPath).apply();
                                            CommonUtils.installApk(apkPath);
                                            dialog.dismissAllowingStateLoss();
                                        }
                                        return null;
                                    });

                                    task.setProgressCallback(progress -> {
                                        mHandler.post(() -> {
                                            if (dialog.isAdded()) {
                                                // The progress fraction is scaled and floored, so
                                                // 0.457 shows as 45; updates are posted to the
                                                // handler and skipped while the dialog is not
                                                // attached.
                                                dialog.setProgress((int) Math.floor(progress * 100));
                                            }
                                        });
                                        return null;
                                    });
                                    api.downloadUrl(version.downloadUrl).enqueue(new Callback<ResponseBody>() {
                                        @Override
                                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                            Timber.i("download response code: %s", response.code());
                                            // Only a successful response starts the write task; an
                                            // HTTP error or a network failure is only logged, and
                                            // the closeable dialog stays open for the user to
                                            // dismiss.
                                            if (response.isSuccessful()) {
                                                task.execute(new Pair<>(response.body(), apkPath));
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                                            Timber.e(t);
                                        }
                                    });
                                    // The dialog is shown right after the request is queued;
                                    // progress updates apply only once it is added.
                                    dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "download-modal");
                                }
                            } else {
                                // A server version not above 120 clears hasNewVersion, as a null
                                // version does.
                                Toast.makeText(context, "当前为最新版本", Toast.LENGTH_SHORT).show();
                                mSharedPreferences.edit().putBoolean("hasNewVersion", false).commit();
                            }
                        } catch (NumberFormatException e) {
                            Timber.e("版本号转换错误");
                        }
                    } else {
                        Toast.makeText(context, "当前为最新版本", Toast.LENGTH_SHORT).show();
                        mSharedPreferences.edit().putBoolean("hasNewVersion", false).commit();
                    }
                }
            }));
        }
    }
}
