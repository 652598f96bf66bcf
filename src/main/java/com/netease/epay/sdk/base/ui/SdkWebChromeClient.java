/*
 * Connects web page file-upload requests to Android's content pickers and camera. Both entry
 * points store the page's callback: onShowFileChooser on Lollipop and later, and the hidden
 * openFileChooser variants before that. openMediaFileChooser then builds a GET_CONTENT intent and
 * asks the hosting activity for camera permission, and the grant starts imageChooserDialog. The
 * fragment's activity results must be passed into onActivityResult, which works out the picked or
 * captured Uri and answers whichever callback is pending. Picked images are compressed on a
 * background thread before their Uri goes back on the UI thread.
 */
package com.netease.epay.sdk.base.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.image.BitmapCompressor;
import com.netease.epay.sdk.base.simpleimpl.SdkPermissionDelegate;
import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.base.util.FileUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.UIDispatcher;
import com.netease.epay.sdk.base.util.UriUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SdkWebChromeClient extends WebChromeClient implements SdkPermissionDelegate {
    /**
     * Request codes for startActivityForResult. onActivityResult handles only these two, and the
     * image code decides whether the saved photo Uri may replace an empty result and whether
     * compression runs.
     */
    private static final int FILE_REQUEST_CODE_IMAGE = 20;
    private static final int FILE_REQUEST_CODE_VIDEO = 21;
    /**
     * Single-Uri callback from the openFileChooser path. It is set to null once answered so that
     * no second value is sent.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Array callback from onShowFileChooser. Null means no such request is pending.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    Fragment fragment;
    /**
     * File the camera app is told to write to. It becomes the result when an image request comes
     * back without a Uri.
     */
    private Uri imageFileUri;
    /**
     * Built before the permission request and kept so that onSDKPermissionGranted can open the
     * chooser with it.
     */
    private Intent originMediaIntent = null;
    private static final int PERMISSION_REQUEST_FILE_CHOOSE = 40;

    public SdkWebChromeClient(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * For image types, and for an intent with no type, this shows the system chooser with an extra
     * camera-capture choice. For video types it skips the chooser and starts video capture
     * directly.
     */
    private void imageChooserDialog(Intent mediaIntent) {
        if (mediaIntent == null) return;
        Intent chooserIntent = Intent.createChooser(mediaIntent, fragment.getString(R.string.epaysdk_base_file_chooser_title));
        //set additional takePhoto/recordVideo action, consistent with the origin intent
        String mediaType = mediaIntent.getType();
        Intent ActionIntent = new Intent();
        if (TextUtils.isEmpty(mediaType)) {
            mediaType = "image/*";
        }
        if (mediaType.contains("image")) {
            ActionIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file name starts with the current time in milliseconds and is placed under the
            // SDK's external files folder.
            File pictureFile = new File(FileUtil.getExternalFilePath(fragment.getActivity(), "epaysdk_Webview"), System.currentTimeMillis() + "_temp.jpg");
            // Creates the folder first so the capture app has somewhere to write the photo.
            if (!pictureFile.getParentFile().exists()) {
                pictureFile.getParentFile().mkdirs();
            }
            //keep the file uri so the photo can be returned when handling the activity result
            imageFileUri = Uri.fromFile(pictureFile);
            // From Android 7 on the capture app gets the file through the app's FileProvider.
            ActionIntent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(fragment.getActivity(),
                    fragment.getActivity().getPackageName() + ".fileProvider", pictureFile) : imageFileUri);
            if (Build.VERSION.SDK_INT >= 24) {
                // These grants let the camera app write to and read the content Uri of the file.
                ActionIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else if (mediaType.contains("video")) {
            ActionIntent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
            ActionIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0); // 录制的质量
            ActionIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);// 设置视频的最长时间
            fragment.startActivityForResult(ActionIntent, FILE_REQUEST_CODE_VIDEO);
            return;
        }
        // Adding the capture intent as an initial intent lists the camera next to the apps that
        // can return a file.
        Intent[] intents = new Intent[1];
        intents[0] = ActionIntent;
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        fragment.startActivityForResult(chooserIntent, FILE_REQUEST_CODE_IMAGE);
    }

    /**
     * Turns an activity result into the Uri array the Lollipop callback expects. ClipData from a
     * multi-pick fills the array first, but a non-null data string replaces it with that single
     * Uri. An image request that returns nothing falls back to the photo file Uri. A cancelled
     * result leaves results null, which WebView treats as a cancel.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (uploadMessageAboveL == null) return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                //do nothing
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        results[i] = clipData.getItemAt(i).getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            // A capture that writes to EXTRA_OUTPUT may return no Uri, so the file prepared in
            // imageChooserDialog stands in.
            if (results == null && requestCode == FILE_REQUEST_CODE_IMAGE && imageFileUri != null) {
                results = new Uri[]{imageFileUri};
            }
        }
        // Only the first Uri of an image result is compressed and passed back on its own. A pick
        // of three images therefore delivers one Uri.
        if (requestCode == FILE_REQUEST_CODE_IMAGE && results != null && results.length > 0) {
            final Uri imageUri = results[0];
            BackgroundDispatcher.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Path lookup and compression run off the UI thread. compressFile gets the
                    // same path as input and output.
                    String imagePath = UriUtil.getPath(fragment.getContext(), imageUri);
                    // If the path can't be resolved, compression is skipped, but the Uri is still
                    // delivered.
                    if (imagePath != null && imagePath.length() > 0) {
                        BitmapCompressor.compressFile(imagePath, fragment.getContext(), imagePath);
                    }
                    // The callback is answered and cleared back on the UI thread.
                    UIDispatcher.runOnUiThread(null, new Runnable() {
                        @Override
                        public void run() {
                            uploadMessageAboveL.onReceiveValue(new Uri[]{imageUri});
                            uploadMessageAboveL = null;
                        }
                    });
                }
            });
        } else {
            // Non-image requests, cancels and empty results are answered at once, possibly with
            // null.
            uploadMessageAboveL.onReceiveValue(results);
            uploadMessageAboveL = null;
        }
    }

    /**
     * Checks that some app can handle the content intent before it asks for the camera permission.
     * The picker opens only from onSDKPermissionGranted. The hosting activity must be an
     * SdkActivity, because the permission request casts to it.
     */
    private void openMediaFileChooser(String acceptType) {
        originMediaIntent = new Intent(Intent.ACTION_GET_CONTENT);
        originMediaIntent.addCategory(Intent.CATEGORY_OPENABLE);
        if (TextUtils.isEmpty(acceptType)) {
            acceptType = "image/*";
        }
        originMediaIntent.setType(acceptType);
        PackageManager PM = fragment.getActivity().getPackageManager();
        List<ResolveInfo> apps = PM.queryIntentActivities(originMediaIntent, -1);
        // With no app to handle the intent, both pending callbacks get null and are cleared so the
        // page is not left waiting, and a toast tells the user.
        if (apps == null || apps.size() == 0) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
            }
            uploadMessage = null;
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
            }
            uploadMessageAboveL = null;
            ToastUtil.show(fragment.getActivity(), fragment.getString(R.string.epaysdk_base_unsupport_picking_file));
            return;
        }
        ((SdkActivity) fragment.getActivity()).requestSDKPermission(PERMISSION_REQUEST_FILE_CHOOSE, this, Manifest.permission.CAMERA);
    }

    /**
     * Handles results for the launches made through the fragment and ignores other request codes.
     * The Lollipop callback takes priority. Otherwise the single-Uri callback gets the intent
     * data, or the photo Uri for an image request. Example: an image capture that returns
     * RESULT_OK with a null intent gives a null result, so imageFileUri is delivered.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILE_REQUEST_CODE_IMAGE || requestCode == FILE_REQUEST_CODE_VIDEO) {
            if (uploadMessage == null && uploadMessageAboveL == null) return;
            // Used only by the single-Uri path, because onActivityResultAboveL reads the intent
            // itself.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                if (result == null && requestCode == FILE_REQUEST_CODE_IMAGE && imageFileUri != null) {
                    result = imageFileUri;
                }
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @Override
    public void onSDKPermissionDenied(int requestCode, String permission) {
        // A denial answers only the Lollipop callback, with null, which the page sees as a cancel.
        if (requestCode == PERMISSION_REQUEST_FILE_CHOOSE) {
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
            }
        }
    }

    @Override
    public void onSDKPermissionGranted(int requestCode) {
        // Opens the picker with the intent that openMediaFileChooser stored.
        if (requestCode == PERMISSION_REQUEST_FILE_CHOOSE) {
            imageChooserDialog(originMediaIntent);
        }
    }

    // For Android 5.0+
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Stored first so that every later path, including the no-handler case, can answer it.
        uploadMessageAboveL = filePathCallback;
        if (Build.VERSION.SDK_INT >= 21) {
            // Only the first accepted MIME type is used, and it chooses between image and video
            // handling.
            ArrayList<String> acceptTypes = new ArrayList<String>(Arrays.asList(fileChooserParams.getAcceptTypes()));
            openMediaFileChooser(acceptTypes.get(0));
        }
        // Returning true tells WebView that this client will answer filePathCallback.
        return true;
    }

    /**
     * No code here calls this method. It is kept from shrinking because older WebView versions
     * look it up by name as a hidden callback.
     */
    @Keep
    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        uploadMessage = valueCallback;
        openMediaFileChooser(acceptType);
    }

    /**
     * Same as the two-argument variant. The capture argument is not used.
     */
    @Keep
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        uploadMessage = valueCallback;
        openMediaFileChooser(acceptType);
    }
}
