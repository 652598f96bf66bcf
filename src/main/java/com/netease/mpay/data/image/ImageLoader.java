/*
 * Fetches images over a URLConnection, decodes them with BitmapFactory and keeps each non-null
 * result in a static map keyed by the exact URL string. Every ImageLoader instance shares that
 * map, and all access to it locks on the map itself. Nothing is evicted unless the scaling
 * overload is told not to cache.
 */
package com.netease.mpay.data.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.netease.mpay.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

/**
 * Loads avatars and other small images by URL and keeps them in memory for the process.
 */
public class ImageLoader {
    private static final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

    /** Null when the URL is empty or the image cannot be read. */
    public Bitmap load(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The lock covers only the lookup; the network fetch runs outside it, so other callers are
        // not blocked while one image downloads.
        synchronized (cache) {
            if (cache.containsKey(url)) {
                return cache.get(url);
            }
        }
        Bitmap bitmap = null;
        URLConnection conn = null;
        try {
            conn = new URL(url).openConnection();
            // The connect and the read each give up after 10 seconds; a timeout ends in the catch
            // below with a null result.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            }
        }
        // Failures are not cached, so the next call for the same URL tries the download again.
        if (bitmap != null) {
            synchronized (cache) {
                cache.put(url, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * The image scaled to width by height; filter smooths the scaling (off keeps a QR code's
     * modules sharp), cached keeps the fetched image for the process. Null as load(url).
     */
    public Bitmap load(String url, int width, int height, boolean filter, boolean cached) {
        Bitmap bitmap = load(url);
        if (!cached && bitmap != null) {
            synchronized (cache) {
                // Removes the entry even when an earlier call had cached it; the bitmap already in
                // hand can still be used.
                cache.remove(url);
            }
        }
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }

    /** Fetches the image ahead of need; call off the main thread. */
    public void preload(String url) {
        load(url);
    }
}
