/*
 * Runs on a worker thread, decoding one image to a square target size and posting the result back
 * through a Handler. The Handler's owner gets a LoadResult holding the item and the bitmap. The
 * item can be swapped with setItem, so one task object can be reused for later loads.
 */
package com.netease.epay.brick.picpick.c;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.netease.epay.brick.picpick.ImageItem;
import com.netease.epay.brick.picpick.b.LoadResult;
import com.netease.epay.brick.picpick.d.ImageUtils;

import java.io.File;

public class BitmapLoadTask implements Runnable {
    private Handler handler;
    private ImageItem item;

    public BitmapLoadTask(Handler handler, ImageItem item) {
        this.handler = handler;
        this.item = item;
    }

    public void setItem(ImageItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        // The message is taken before the null check, so the handler still receives one when there
        // is no item. In that case its obj stays null.
        Message msg = handler.obtainMessage(102);

        ImageItem entry = item;
        if (entry != null) {
            int targetSize = entry.getSize();
            String path = entry.getThumbnailPath();

            // fall back to the original image when the thumbnail file is missing
            String finalPath = TextUtils.isEmpty(path) || !new File(path).exists() ? entry.getPath() : path;
            // The bitmap is decoded for a square box whose side is the item's requested size.
            Bitmap bitmap = ImageUtils.decodeBitmap(finalPath, targetSize, targetSize);


            msg.obj = new LoadResult(entry, bitmap);
        }
        handler.sendMessage(msg);
    }
}
