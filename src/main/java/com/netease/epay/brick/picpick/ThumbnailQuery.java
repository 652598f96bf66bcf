/*
 * Reads the image ID and file path of every row in the external-storage thumbnail table, highest
 * image ID first. ImageScanCallbacks pairs these records with images in one forward pass, which
 * works only because both lists share this descending order.
 */
package com.netease.epay.brick.picpick;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * 缩略图查询器
 */
public class ThumbnailQuery {

    Activity activity;

    public ThumbnailQuery(Activity activity) {
        this.activity = activity;
    }

    /**
     * 缩略图记录
     */
    public static class ThumbnailRecord {
        public int imageId;
        public String path;

        public ThumbnailRecord(int imageId, String path) {
            this.imageId = imageId;
            this.path = path;
        }
    }

    /**
     * 查询缩略图
     *
     * @return 缩略图集合
     */
    public ArrayList<ThumbnailRecord> queryThumbnails() {
        ContentResolver resolver = activity.getContentResolver();

        final String[] columns = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};

        // Must stay descending to match ImageCursorLoader's sort, or the scan's merge would step
        // past matches.
        String orderBy = MediaStore.Images.Thumbnails.IMAGE_ID + " DESC";

        Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                columns, null, null, orderBy);

        // Sizes the list to the row count so adding the rows does not grow it.
        int count = cursor.getCount();

        ArrayList<ThumbnailRecord> records = new ArrayList<>(count);

        while (cursor.moveToNext()) {
            // Columns 0 and 1 follow the order of the columns array: image ID, then path.
            int imageId = cursor.getInt(0);
            String path = cursor.getString(1);
            ThumbnailRecord record = new ThumbnailRecord(imageId, path);
            records.add(record);
        }

        // Closed before returning; the records keep only the values already read out.
        cursor.close();

        return records;
    }

}
