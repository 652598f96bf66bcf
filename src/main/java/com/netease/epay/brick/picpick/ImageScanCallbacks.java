/*
 * Drives the gallery scan: onCreateLoader returns an ImageCursorLoader, and when its cursor
 * arrives, scanImages reads it on the LoadExecutor thread, attaches thumbnail paths, groups the
 * images into folders and posts the folder list to the handler as message 100. The posted list
 * starts with an all-images folder that is selected and holds every image, followed by one folder
 * per bucket in the order each bucket first appears. The handler is the only channel back to the
 * caller, so results arrive on the thread that owns it.
 */
package com.netease.epay.brick.picpick;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.netease.epay.brick.picpick.c.LoadExecutor;
import com.netease.epay.brick.picpick.d.AppUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片扫描适配器
 */
public class ImageScanCallbacks implements LoaderManager.LoaderCallbacks {

    private Activity activity;
    /**
     * Receives the finished folder list; groupByFolder posts to it from the worker thread.
     */
    Handler handler;

    /**
     * Name of the first folder, the one holding every image, read once from resources.
     */
    String allImagesName;

    public ImageScanCallbacks(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        allImagesName = activity.getString(R.string.epaypp_all_image);
    }

    /**
     * 分组文件夹
     *
     * @param images 图片集合
     */
    private void groupByFolder(List<ImageItem> images) {
        // Runs on the executor thread; each scan builds its own folders list for the message, so
        // a list already sent is not changed.
        List<ImageFolder> folders = new ArrayList<>();

        Map<String, Integer> map = new HashMap<>();
        for (ImageItem image : images) {
            String bucketName = image.getBucketName();
            // Images without a bucket name are filed under their parent directory's name, e.g.
            // /sdcard/DCIM/Camera/a.jpg under "Camera".
            if (TextUtils.isEmpty(bucketName)) {
                String path = image.getPath();
                if (!TextUtils.isEmpty(path)) {
                    File parent = new File(path).getParentFile();
                    if (parent != null) {
                        bucketName = parent.getName();
                    }
                }
            }
            // An image with neither a bucket name nor a parent directory joins only the all-images
            // folder.
            if (!TextUtils.isEmpty(bucketName)) {
                ImageFolder folder;
                if (map.containsKey(bucketName)) {
                    int index = map.get(bucketName);
                    folder = folders.get(index);
                } else {
                    folder = new ImageFolder();
                    folder.setName(bucketName);
                    // The map stores each bucket's index in folders, so later images of the same
                    // bucket find their folder in one lookup while folders keep first-seen order.
                    map.put(bucketName, folders.size());
                    folders.add(folder);
                }
                folder.getImages().add(image);
            }
        }

        ImageFolder folder = new ImageFolder();
        folder.setName(allImagesName);
        folder.setSelected(true);
        // The all-images folder shares the scanned list itself, so it holds every image, named or
        // not, in cursor order.
        folder.setImages(images);
        // Inserted at 0 so it is the first row and, being selected, the default view.
        folders.add(0, folder);
        map.clear();

        Message msg = handler.obtainMessage(100, folders);
        handler.sendMessage(msg);
    }

    /**
     * 扫描系统图库
     */
    @SuppressWarnings("unchecked")
    public void scanImages(Loader<Cursor> loader, final Cursor cursor) {
        // Each scan fills its own list, so a later scan does not change one still in use.
        final List<ImageItem> images = new ArrayList<>();
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        LoadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                // When AppUtils reports the cursor invalid, the scan ends without posting, so the
                // handler receives nothing for this load.
                if (AppUtils.isCursorInvalid(cursor)) {
                    return;
                }
                List<ThumbnailQuery.ThumbnailRecord> thumbnailRecords = null;
                if (activityRef != null) {
                    ThumbnailQuery fetcher = new ThumbnailQuery(activityRef.get());
                    // Thumbnails come back sorted by image ID, descending, matching the cursor's
                    // order.
                    thumbnailRecords = fetcher.queryThumbnails();
                }
                int thumbnailLength = 0;
                if (thumbnailRecords != null) {
                    thumbnailLength = thumbnailRecords.size();
                }
                // Index into thumbnailRecords that only moves forward, so matching all images
                // against all thumbnails is a single merge pass.
                int currIndex = 0;
                // The loader owns the cursor and may deliver it again, so it is read from the start.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    int nameIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                    int imageIdIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    if (dataIndex != -1) {
                        String path = cursor.getString(dataIndex);
                        String bucketName = cursor.getString(nameIndex);
                        if (!TextUtils.isEmpty(path)) {
                            ImageItem image = new ImageItem(path);
                            image.setBucketName(bucketName);
                            int id = cursor.getInt(imageIdIndex);
                            // Merge step: records with a larger ID than this image belong to
                            // images not in the cursor and are skipped, an equal ID supplies the
                            // path (the last one wins if several share it), and the first smaller
                            // ID stops the loop. With image IDs 9, 7, 4 and thumbnail IDs 9, 8, 7,
                            // 5, 4: 9 matches and stops at 8; 7 skips 8, matches 7, stops at 5; 4
                            // skips 5 and matches 4.
                            if (currIndex < thumbnailLength) {
                                do {
                                    ThumbnailQuery.ThumbnailRecord record = thumbnailRecords.get(currIndex);
                                    if (id > record.imageId) {
                                        break;
                                    } else if (id == record.imageId) {
                                        image.setThumbnailPath(record.path);
                                    }
                                } while (++currIndex < thumbnailLength);
                            }
                            images.add(image);
                        }
                    }

                }
                // Clearing the records afterwards leaves the posted folders intact, since images
                // hold only the path strings read from the records.
                groupByFolder(images);
                if (thumbnailRecords != null) {
                    thumbnailRecords.clear();
                }

                // Logs the worker's elapsed time in milliseconds.
                Log.w("picpick", "data cost:" + (System.currentTimeMillis() - start));
            }
        });
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new ImageCursorLoader(activity);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Each delivered cursor starts a fresh scan and, in turn, a fresh folder list.
        this.scanImages(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }
}
