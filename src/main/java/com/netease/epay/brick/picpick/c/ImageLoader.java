/*
 * Loads image thumbnails into ImageViews through a shared bitmap cache and a background pool.
 * display looks up a key built from the path and the size. On a miss it shows a placeholder,
 * records a LoadRequest under the item in pendingTasks and queues its task. The task posts a
 * LoadResult to the handler, whose owner must pass it to onImageLoaded. That method caches the
 * bitmap, finds the pending request, binds the image and returns the request to the pool.
 * setHandler must be called before display, because it creates the executor and supplies the
 * handler that new tasks post to.
 */
package com.netease.epay.brick.picpick.c;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.netease.epay.brick.picpick.BitmapCache2;
import com.netease.epay.brick.picpick.ImageItem;
import com.netease.epay.brick.picpick.R;
import com.netease.epay.brick.picpick.b.LoadResult;
import com.netease.epay.brick.picpick.d.ImageUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class ImageLoader {
    private LoadExecutor executor;
    private HashMap<ImageItem, LoadRequest> pendingTasks = new HashMap<>(64);
    Handler handler = null;

    // finished requests are recycled for later loads
    Queue<LoadRequest> holderPool = new LinkedList<>();

    private LoadRequest obtainHolder(ImageItem item, ImageView view) {
        // A pooled request keeps its task, along with the handler that task was built with. Only
        // the view and the item are replaced.
        LoadRequest holder = holderPool.poll();
        if (holder == null) {

            holder = new LoadRequest(new BitmapLoadTask(handler, item), view);
        } else {
            holder.view = view;
            holder.task.setItem(item);
        }
        return holder;
    }

    private void startLoad(ImageView view, ImageItem item) {
        LoadRequest holder = obtainHolder(item, view);
        // A second load for an equal item replaces the earlier entry, so only the latest view
        // receives the result.
        pendingTasks.put(item, holder);
        executor.execute(holder.task);
    }

    /**
     * Tears down the pool, the cache and all bookkeeping. setHandler has to be called again before
     * any later display.
     */
    public void release() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        BitmapCache2.getInstance().evictAll();
        pendingTasks.clear();
        holderPool.clear();
    }

    public void setHandler(Handler handler) {
        if (executor == null) executor = LoadExecutor.getInstance();
        this.handler = handler;
    }

    public void display(ImageView view, ImageItem imageItem) {
        if (imageItem == null || imageItem.getPath() == null) return;
        String key = ImageUtils.getCacheKey(imageItem.getPath(), imageItem.getSize());
        Bitmap bitmap = BitmapCache2.getInstance().get(key);
        // A recycled cached bitmap counts as a miss and is reloaded.
        if (bitmap == null || bitmap.isRecycled()) {
            view.setImageResource(R.drawable.epaypp_image_default_bg);
            startLoad(view, imageItem);
        } else {
            view.setImageBitmap(bitmap);
        }
    }

    public void onImageLoaded(LoadResult result) {
        String key = ImageUtils.getCacheKey(result.item.getPath(), result.item.getSize());


        // The result is cached even when its request was cancelled, so the next display with the
        // same path and size hits the cache.
        BitmapCache2.getInstance().put(key, result.bitmap);

        LoadRequest holder = pendingTasks.remove(result.item);
        // No pending entry means the request was cancelled or replaced, so no view is touched.
        if (holder == null) return;
        if (holder.view != null) {

            holderPool.add(holder);

            if (result.bitmap != null && !result.bitmap.isRecycled()) {
                holder.view.setImageBitmap(result.bitmap);
            } else {
                holder.view.setImageResource(R.drawable.epaypp_image_default_bg);
            }
        }
    }

    public void cancel(ImageItem item) {
        if (item == null) return;
        // Only a task still waiting in the queue is removed. If it is already running, its result
        // still arrives, and onImageLoaded then only caches it.
        LoadRequest loader = pendingTasks.remove(item);
        if (loader != null) {
            executor.removeTask(loader.task);
            holderPool.add(loader);
        }
    }

    private static class LoadRequest {
        BitmapLoadTask task;
        ImageView view;

        public LoadRequest(BitmapLoadTask task, ImageView view) {
            super();
            this.task = task;
            this.view = view;
        }
    }
}
