/*
 * Shows a downloaded image over a placeholder. setImageUrl records the newest url, shows the
 * default resource at once and asks ImageDownloader for a bitmap sized from the layout params. The
 * success callback moves to the main thread and applies the bitmap only while its url still equals
 * the newest one, so a slow earlier download cannot overwrite a later image.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.netease.epay.sdk.base.image.ImageDownloader;
import com.netease.epay.sdk.base.image.ImageSize;

/**
 * 显示网络图片的ImageView：先显示默认图，下载成功后替换
 */
public class NetLoadImageView extends ImageView {
    private int defaultRes;
    private String url;

    public NetLoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns this so defaultRes(...).setImageUrl(...) can be chained; 0 means no placeholder.
     */
    public NetLoadImageView defaultRes(int res) {
        defaultRes = res;
        return this;
    }

    public void setImageUrl(final String imageUrl) {
        // url is set before the empty check, so an empty url also makes any pending download for
        // the old address fail the match and be dropped.
        url = imageUrl;
        if (defaultRes != 0) {
            setImageResource(defaultRes);
        }
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // Without a positive fixed width or height, such as MATCH_PARENT, WRAP_CONTENT or no
        // params yet, each side falls back to 96 for the requested size.
        int w = getLayoutParams() != null && getLayoutParams().width > 0 ? getLayoutParams().width : 96;
        int h = getLayoutParams() != null && getLayoutParams().height > 0 ? getLayoutParams().height : 96;
        new ImageDownloader(getContext()).load(imageUrl, new ImageDownloader.ImageCallback() {
            // A failed download leaves the default image showing.
            @Override
            public void onFailed(String msg) {
            }

            @Override
            public void onSuccess(final String fileUrl, final Bitmap bm) {
                // Posting to the main looper runs the url check and setImageBitmap on the UI
                // thread, whatever thread the downloader calls back on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // 期间换了图片地址则丢弃
                        if (TextUtils.equals(fileUrl, url) && bm != null) {
                            setImageBitmap(bm);
                        }
                    }
                });
            }
        }, new ImageSize(w, h));
    }
}
