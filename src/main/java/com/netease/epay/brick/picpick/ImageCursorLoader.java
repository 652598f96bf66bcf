/*
 * Builds a MediaStore query over external-storage images that returns path, bucket name and ID for
 * JPEG and PNG files only, highest ID first. That descending ID order is what lets the scan pair
 * each image with its thumbnail in one pass.
 */
package com.netease.epay.brick.picpick;

import android.content.Context;
import android.content.CursorLoader;
import android.provider.MediaStore;

public class ImageCursorLoader extends CursorLoader {

    /**
     * Field initializers run before the constructor body, so this is set when setProjection reads
     * it.
     */
    private final String[] projection = {
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media._ID};

    public ImageCursorLoader(Context ctx) {
        super(ctx);
        setProjection(projection);
        setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        setSortOrder(MediaStore.Images.Media._ID + " DESC");
        final String[] selectionArgs = {"image/jpeg", "image/png"};
        setSelection(MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?");
        setSelectionArgs(selectionArgs);
    }

    interface LoadCallback {
        void onLoaded();
    }

}
