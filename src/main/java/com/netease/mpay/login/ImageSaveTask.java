/*
 * Saves a bitmap as a JPEG through MediaSaver once external-storage write permission is granted.
 * The bitmap is either set directly or loaded through AccountManager's image loader by keyword.
 * requestPermissionAndSave is the entry point and starts the async task only on grant.
 * doInBackground runs saveImage, and onPostExecute hands the result to onSaveResult, which reports
 * to the callback.
 */
package com.netease.mpay.login;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.netease.mpay.MpayConfig;
import com.netease.mpay.PermissionPage;
import com.netease.mpay.R;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.storage.media.BitmapMediaWriter;
import com.netease.mpay.storage.media.ImageType;
import com.netease.mpay.storage.media.MediaSaver;
import com.netease.mpay.login.netcallback.AsyncTaskBase;
import com.netease.mpay.widget.PermissionUtils;

import java.util.ArrayList;

public class ImageSaveTask extends AsyncTaskBase {
    public interface ImageSaveCallback {
        void onSuccess();
        void onFailure();
    }
    private MpayConfig config;
    private Activity activity;
    private String keyword;
    private Bitmap image;
    private ImageSaveCallback callback;
    private String gameId;
    private String channel;
    private ArrayList<PermissionUtils.PermissionItem> permissionItems;

    public ImageSaveTask(Activity activity, String gameId, String channel, MpayConfig config, ImageSaveCallback callback) {
        this.activity = activity;
        this.gameId = gameId;
        this.channel = channel;
        this.config = config;
        permissionItems = new ArrayList<>();
        // A single permission item for external storage write access, carrying the confirm and
        // failure message resources for this save.
        permissionItems.add(new PermissionUtils.PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                R.string.netease_mpay__save_photo_confirm,
                R.string.netease_mpay__save_photo_album_fail, 1));
        this.callback = callback;
    }

    /**
     * Names the file after the current time in milliseconds, e.g. 12345.jpg.
     */
    private String buildImageFileName() {
        return System.currentTimeMillis() + ".jpg";
    }

    public ImageSaveTask setImage(Bitmap image) {
        this.image = image;
        return this;
    }

    public ImageSaveTask setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    /**
     * A bitmap passed to setImage takes precedence over keyword; a keyword is used only when
     * non-empty, and false is returned when neither yields a bitmap.
     */
    protected Boolean saveImage(Void... params) {
        Bitmap image = this.image;
        if (image == null) {
            if (!TextUtils.isEmpty(keyword)) {
                image = new AccountManager(activity, gameId).getImageLoader().load(keyword);
            }
        }
        if (image != null) {
            MediaSaver saver = new MediaSaver(activity, new BitmapMediaWriter(ImageType.IMAGE_JPEG, image), "acme", buildImageFileName());
            return saver.save();
        }
        return false;
    }

    /**
     * The task executes only from onGranted; on denial the callback gets onFailure and nothing is
     * saved.
     */
    public void requestPermissionAndSave() {
        PermissionUtils.request(activity, gameId, channel, config, permissionItems, false, new PermissionPage.PermissionCallback() {
            @Override
            public void onGranted() {
                ImageSaveTask.this.execute(new Void[0]);
            }

            @Override
            public void onDenied(String permission) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Completes the base post-execute step first, then maps the boolean to onSuccess or onFailure
     * when a callback is set.
     */
    protected void onSaveResult(Boolean saved) {
        super.onPostExecute(saved);

        if (callback != null) {
            if (saved) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return saveImage((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onSaveResult((Boolean) result);
    }
}
