/*
 * Turns a Uri into a file path. A file Uri gives its path directly and a content Uri is queried
 * for the DATA column. Any other scheme, an empty result or an error gives null.
 */
package com.netease.epay.sdk.base.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Uri转文件路径
 */
public class UriUtil {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                // Only the MediaStore DATA column is requested. An error while querying is caught
                // and logged, and an empty cursor skips the return; both end in null.
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                LogUtil.e("uri path error", e);
            } finally {
                // Closing in finally also covers the early return inside the try.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
