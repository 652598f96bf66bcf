/*
 * All instances share one static ImageLoader whose main-thread handler hands finished decodes,
 * message 102, to onImageLoaded. loadImage records the item on this view, sets its target size and
 * asks the loader to display it. When a recycled view is rebound to a different item, the earlier
 * item's load is cancelled first so its result does not land here.
 */
package com.netease.epay.brick.picpick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.netease.epay.brick.picpick.b.LoadResult;
import com.netease.epay.brick.picpick.c.ImageLoader;

/**
 * 图片选择列表中的缩略图：通过共用的ImageLoader在后台解码，复用时取消上一张的加载
 */
public class PPImageView extends ImageView {

    private static final ImageLoader loader = new ImageLoader();

    static {
        loader.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 102: one decode finished; a null obj means the task had no item
                if (msg.what == 102 && msg.obj != null) {
                    loader.onImageLoaded((LoadResult) msg.obj);
                }
            }
        });
    }

    private ImageItem item;

    public PPImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(ImageItem image, int size) {
        // Rebinding the same object skips the cancel, so its running load continues.
        if (item != null && item != image) {
            loader.cancel(item);
        }
        item = image;
        image.setSize(size);
        loader.display(this, image);
    }
}
