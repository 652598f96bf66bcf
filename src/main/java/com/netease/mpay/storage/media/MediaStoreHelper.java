/*
 * Creates and looks up image entries in the external MediaStore. insertImageUri adds a pending
 * entry and retries without a relative path when the first insert fails. findImage queries by a
 * display-name substring and lets an ImageFilter decide which rows qualify and which one wins.
 */
package com.netease.mpay.storage.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.netease.mpay.Logger;

public class MediaStoreHelper {

    private ContentResolver resolver;

    public MediaStoreHelper(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * 根据文件名创建一个在MediaStore中的图片Uri
     * @param relativePath 相对于 Environment.DIRECTORY_PICTURES 的路径
     * @return 返回新创建的图片uri，失败则为null
     */
    public Uri insertImageUri(String relativePath, String fileName, ImageType mediaType) {
        Uri insertedUri = null;
        Uri contentUri = MediaStore.Images.Media.getContentUri("external");

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mediaType.getMimeType());
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.IS_PENDING, 1);
        try {
            // DIRECTORY_PICTURES and relativePath are joined with no separator, so a relativePath
            // of "/Game" gives "Pictures/Game"; the caller must supply the slash.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + relativePath);
            insertedUri = resolver.insert(contentUri, values);
        } catch (Throwable e) {
            Logger.log(e);
        }
        // Reached when the insert threw or returned null. The second try lets the provider pick
        // the default location, and its result can still be null.
        if (insertedUri == null) {
            values.remove(MediaStore.Images.Media.RELATIVE_PATH);
            insertedUri = resolver.insert(contentUri, values);
        }
        Logger.log(String.format("createImageUri -> %s : %s", insertedUri, fileName));
        return insertedUri;
    }

    public ImageRef findImage(String filePattern, ImageFilter filter) {
        Cursor cursor = null;
        try {
            String[] projection = new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_ADDED};
            // filePattern is wrapped in % and not escaped, so any % or _ inside it also acts as a
            // LIKE wildcard.
            String selection = MediaStore.Images.ImageColumns.DISPLAY_NAME + " like?";
            String[] selectionArgs = new String[]{"%" + filePattern + "%"};
            // Rows come back sorted by DATE_ADDED in the default ascending order.
            String orderBy = MediaStore.Images.ImageColumns.DATE_ADDED;

            Uri contentUri = MediaStore.Images.Media.getContentUri("external");

            cursor = resolver.query(contentUri, projection, selection, selectionArgs, orderBy);
            String foundDisplayName = null;
            long foundId = -1;
            while (cursor.moveToNext()) {
                int displayNameIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
                String displayName = cursor.getString(displayNameIndex);

                if (!filter.accept(displayName)) {
                    continue;
                }

                // For the first accepted row, foundId < 0 short-circuits, so compare2 never gets a
                // null best name. A result of 0 or less replaces the best, so on ties the later,
                // newer row wins. For example, a filter that always returns 0 picks the last
                // accepted row.
                if (foundId < 0 || filter.compare2(foundDisplayName, displayName) <= 0) {
                    int idIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    foundId = cursor.getLong(idIndex);
                    foundDisplayName = displayName;
                }
            }
            if (foundId >= 0) {
                return new ImageRef(ContentUris.withAppendedId(contentUri, foundId), foundDisplayName);
            }
        } catch (Throwable e) {
            Logger.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The result of findImage: the content URI of the chosen row and its display name; the
     * constructor logs both.
     */
    public static class ImageRef {
        public Uri uri;
        public String name;

        ImageRef(Uri uri, String name) {
            this.uri = uri;
            this.name = name;
            Logger.log(String.format("found image: uri(%s), name(%s)", uri == null ? "null" : uri, name == null ? "null" : name));
        }
    }

    /**
     * accept decides whether a display name is a candidate. compare2(best, candidate) returning 0
     * or less makes the candidate the new best.
     */
    public interface ImageFilter {
        public boolean accept(String fileName);

        public int compare2(String f1, String f2);
    }
}
