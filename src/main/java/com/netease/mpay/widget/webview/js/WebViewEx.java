package com.netease.mpay.widget.webview.js;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.Logger;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The SDK's WebView: regist wires its page events and the script bridge to a listener. Pages call
 * the bridge as window.mpay.invoke(name, data), name being a WebViewExListener call; only pages on
 * the config's white list are heard.
 */
public class WebViewEx extends WebView {
    public static final String BRIDGE_NAME = "mpay";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FragmentActivity activity;
    private Config config;
    private WebViewExListener listener;

    public WebViewEx(Context context) {
        super(context);
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void regist(FragmentActivity activity, Config config, final WebViewExListener listener) {
        this.activity = activity;
        this.config = config;
        this.listener = listener;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString(settings.getUserAgentString() + " " + config.userAgent());
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return listener.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return listener.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return listener.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return listener.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                listener.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                listener.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                listener.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                listener.onReceivedTitle(view, title);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                return listener.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                return chooseImage(callback);
            }
        });
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    /** An image the user picks goes to the page, scaled down to the upload size. */
    private boolean chooseImage(ValueCallback<Uri[]> callback) {
        if (config.uploadMaxSize <= 0) {
            return false;
        }
        UploadFragment fragment = new UploadFragment();
        fragment.webView = this;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "mpay_upload").commitAllowingStateLoss();
        return true;
    }

    /** Asks the system for an image and hands it to the page. */
    public static class UploadFragment extends Fragment {
        WebViewEx webView;
        ValueCallback<Uri[]> callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // recreated after the page was gone
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            callback.onReceiveValue(uri == null ? null : new Uri[]{webView.scaleImage(uri)});
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    private Uri scaleImage(Uri uri) {
        try {
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            Bitmap image = BitmapFactory.decodeStream(in);
            in.close();
            int side = Math.max(image.getWidth(), image.getHeight());
            if (side <= config.uploadMaxSize) {
                return uri;
            }
            Bitmap scaled = Bitmap.createScaledBitmap(image, image.getWidth() * config.uploadMaxSize / side,
                    image.getHeight() * config.uploadMaxSize / side, true);
            File file = File.createTempFile("mpay_upload", ".jpg", getContext().getCacheDir());
            FileOutputStream out = new FileOutputStream(file);
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return Uri.fromFile(file);
        } catch (Exception e) {
            Logger.logException(e);
            return uri;
        }
    }

    private boolean isAllowed(String url) {
        if (config.whiteList.isEmpty()) {
            return true;
        }
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && config.whiteList.contains(host);
    }

    /** The object pages call; each call runs on the main thread. */
    public class Bridge {
        @JavascriptInterface
        public void invoke(final String name, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null && isAllowed(getUrl())) {
                        dispatch(name, data);
                    } else {
                        Logger.warn("bridge call refused: " + name);
                    }
                }
            });
        }
    }

    private void dispatch(String name, String data) {
        try {
            switch (name) {
                case "alert": listener.alert(data); break;
                case "toast": listener.toast(data); break;
                case "changeNavigationTitle": listener.changeNavigationTitle(data); break;
                case "setBackButton": listener.setBackButton(Boolean.parseBoolean(data)); break;
                case "closeWindow": listener.closeWindow(); break;
                case "onReady": listener.onReady(); break;
                case "onError": listener.onError(Integer.parseInt(data)); break;
                case "onPayFinished": listener.onPayFinished(Integer.parseInt(data)); break;
                case "onPayRedirect": listener.onPayRedirect(Integer.parseInt(data)); break;
                case "onVerify": listener.onVerify(data); break;
                case "onVerifyFailure": listener.onVerifyFailure(data); break;
                case "onRealnameVerify": listener.onRealnameVerify(data); break;
                case "onVerifyRelatedMobile":
                    if (TextUtils.isEmpty(data)) {
                        listener.onVerifyRelatedMobile();
                    } else {
                        listener.onVerifyRelatedMobile(data);
                    }
                    break;
                case "onMobileBindRelatedAccount": listener.onMobileBindRelatedAccount(data); break;
                case "onMobileChanged": listener.onMobileChanged(data); break;
                case "jumpToMobileChangePage": listener.jumpToMobileChangePage(); break;
                case "onTokenRefresh": listener.onTokenRefresh(data); break;
                case "onUserLogin": listener.onUserLogin(data); break;
                case "onUserLogout": listener.onUserLogout(); break;
                case "onUrsMobileLogin": listener.onUrsMobileLogin(data); break;
                case "onQrcodeLogin": {
                    JSONObject json = new JSONObject(data);
                    listener.onQrcodeLogin(json.optString("url"), json.optString("data"));
                    break;
                }
                case "saveImage": listener.saveImage(data); break;
                case "saveToClipboard": listener.saveToClipboard(data); break;
                default: Logger.warn("unknown bridge call: " + name);
            }
        } catch (Exception e) {
            // a number or JSON argument the page got wrong
            Logger.logException(e);
        }
    }
}
