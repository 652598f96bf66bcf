/*
 * Turns a download started in the WebView into two Callback calls: onOpenUrl with the file's URL,
 * then onBack. Nothing is called once UiUtils reports the activity destroyed. The other download
 * details, such as mime type and length, are not used.
 */
package com.netease.mpay.widget.webview;

import android.app.Activity;
import android.webkit.DownloadListener;

import com.netease.mpay.widget.UiUtils;

/**
 * A link that downloads a file is handed to the system (the browser downloads it), and the page
 * goes back from the empty download navigation.
 */
public class WebDownloadListener implements DownloadListener {
    public interface Callback {
        void onBack();

        void onOpenUrl(String url);
    }

    private final Activity activity;
    private final Callback callback;

    public WebDownloadListener(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (UiUtils.isActivityDestroyed(activity)) {
            return;
        }
        callback.onOpenUrl(url);
        callback.onBack();
    }
}
