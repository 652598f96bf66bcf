/*
 * Saves one image from a MediaWriter to shared storage under a path and file name. Below Android Q
 * it writes a file under the external storage root and then registers that file with MediaStore.
 * On Q and later it creates a pending MediaStore entry, writes into it and clears the pending
 * flag. Any exception is logged and reported as false.
 */
package com.netease.mpay.storage.media;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.netease.mpay.Logger;
import com.netease.mpay.widget.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class MediaSaver {
    private Context context;
    private MediaWriter writer;
    private String path;
    private String fileName;

    public MediaSaver(Context context, MediaWriter writer, String path, String fileName) {
        this.context = context;
        this.writer = writer;
        this.path = path;
        this.fileName = fileName;
    }

    public boolean save() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return saveToLegacyFile();
            } else {
                return saveToMediaStore();
            }
        } catch (Throwable e) {
            Logger.log(e);
            return false;
        }
    }

    /**
     * MediaStoreHelper creates the entry with IS_PENDING 1, which hides it from other apps until
     * the update below sets the flag to 0 after a successful write.
     */
    private boolean saveToMediaStore() throws IOException {
        ContentResolver resolver = context.getContentResolver();
        Uri mediaUri = new MediaStoreHelper(resolver).insertImageUri(path, fileName, writer.type);

        ParcelFileDescriptor pfd = resolver.openFileDescriptor(mediaUri, "w", null);
        FileOutputStream outputStream = new FileOutputStream(pfd.getFileDescriptor());
        if (writer.writeTo(outputStream)) {
            pfd.close();

            ContentValues values = new ContentValues();
            values.clear();
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            resolver.update(mediaUri, values, null, null);

            Logger.log("saveMediaInQ succeed: " + mediaUri);
            return true;
        } else {
            Logger.log("saveMediaInQ failed: " + mediaUri);
            return false;
        }
    }

    private boolean saveToLegacyFile() throws IOException {
        // Without WRITE_EXTERNAL_STORAGE this returns false before touching storage.
        if (!PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return false;
        }

        File rootPath = Environment.getExternalStorageDirectory();

        // path is taken relative to the external storage root, and any missing directories are
        // created.
        File dir = new File(rootPath, path);
        if (!dir.exists())
            dir.mkdirs();

        File file = new File(dir, fileName);
        FileOutputStream outputStream = new FileOutputStream(file);

        if (writer.writeTo(outputStream)) {
            //添加图片到系统数据库
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATE_MODIFIED, new Date().getTime());
            values.put(MediaStore.MediaColumns.MIME_TYPE, writer.type.getMimeType());
            // DATA gives MediaStore the absolute file path, which links the new row to the file
            // just written.
            values.put(MediaStore.Images.Media.DATA, file.getPath());

            Uri insertResult = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            //通知扫描图库
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, insertResult));

            return true;
        } else {
            return false;
        }
    }
}
