/*
 * Loads a remote image into an ImageView in three steps: on the calling thread the view is tagged
 * with the URL and given the placeholder, then TaskExecutor fetches and scales the bitmap, and the
 * result is posted back to the main thread. The tag is set first so that a late result can tell
 * the view now belongs to another URL.
 */
package com.netease.mpay.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.netease.mpay.Logger;
import com.netease.mpay.view.widget.AvatarLoader;
import com.netease.mpay.widget.TaskExecutor;

/**
 * Shows a placeholder in an ImageView at once, then fetches the image by URL off the main thread,
 * scales it to the asked size and puts it in the view, unless the view has been given another URL
 * meanwhile (recycled rows).
 */
public class ImageRequest {
    private final String url;
    private final int width;
    private final int height;
    /**
     * A value of 0 means no placeholder, and load then leaves the view's current image in place.
     */
    private int placeholderRes;

    public ImageRequest(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public ImageRequest placeholder(int drawableRes) {
        this.placeholderRes = drawableRes;
        return this;
    }

    /** owner names what the image is loaded for (game, order or channel), for the log. */
    public void load(final Context context, final String owner, final ImageView view) {
        if (view == null) {
            return;
        }
        // The tag is set even when the URL is empty, so a result still in flight for an earlier
        // URL of this view is dropped when it arrives.
        view.setTag(url);
        if (placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The handler is built on the main looper so the finished bitmap can be handed to the main
        // thread, the only thread that may touch the view.
        final Handler handler = new Handler(Looper.getMainLooper());
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = AvatarLoader.getInstance(context).load(url);
                if (bitmap == null) {
                    Logger.log("image not loaded for " + owner + ": " + url);
                    return;
                }
                // Scaling happens only when both sides are positive; with a width of 0 the bitmap
                // keeps its own size. Aspect is not kept: a 200x100 image asked for at 64x64 comes
                // out 64x64.
                final Bitmap scaled = width > 0 && height > 0 ? Bitmap.createScaledBitmap(bitmap, width, height, true) : bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The image is shown only if no later load has retagged the view.
                        if (url.equals(view.getTag())) {
                            view.setImageBitmap(scaled);
                        }
                    }
                });
            }
        });
    }
}
