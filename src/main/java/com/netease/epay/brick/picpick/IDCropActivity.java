/*
 * Lets the user crop a picked image to the proportions of an ID card and hands the result back to
 * ImagePickerActivity. onCreate reads the image path from the intent and sizes the crop container.
 * It then decodes the image on a background task and shows it in the crop view. Confirm crops on
 * the main thread, writes the JPEG on a second background task, and sends the saved path back
 * before finishing. A progress dialog covers both the decode and the save; rotate turns the crop
 * view and cancel simply finishes.
 */
package com.netease.epay.brick.picpick;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.picpick.d.ImageUtils;
import com.netease.epay.brick.picpick.d.AppUtils;
import com.netease.epay.brick.picpick.d.ToastUtils;
import com.netease.epay.brick.picpick.view.ImageCropView;

import java.io.File;
import java.io.FileOutputStream;

public class IDCropActivity extends FragmentActivity implements View.OnClickListener {

    private ImageCropView cropView;

    private String imagePath;
    private ProgressDialog progressDialog;

    View cancelButton;
    View rotateButton;
    View confirmButton;

    /**
     * Raw AsyncTask whose one argument is the image path and whose result is a Bitmap decoded
     * against the screen size, or null when no path is given. Being static, it holds no outer
     * reference itself, but the anonymous subclass in onCreate does.
     */
    static class DecodeImageTask extends AsyncTask {
        private Context context;

        DecodeImageTask(Context ctx) {
            context = ctx;
        }

        protected Bitmap decodeBitmap(String... args) {
            Bitmap result = null;
            if (args != null && args.length > 0) {
                result = ImageUtils.decodeBitmap(args[0], AppUtils.getScreenWidth(context), AppUtils.getScreenHeight(context));
            }
            return result;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The cast succeeds because onCreate passes a String[], which becomes the varargs
            // array itself. Passing separate arguments would make a plain Object[] and throw
            // ClassCastException.
            return decodeBitmap((String[]) objects);
        }
    }

    static class SaveBitmapTask extends AsyncTask {
        private Context context;

        SaveBitmapTask(Context ctx) {
            context = ctx;
        }

        protected String saveBitmap(Bitmap... args) {
            if (args != null && args.length > 0 && null != args[0]) {
                try {
                    // The file goes into the SDK directory under a name built from the current
                    // millisecond time, with quality 100 as the highest JPEG quality setting.
                    File dir = AppUtils.getSdkDir(context, null);
                    File imageFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                    FileOutputStream fos = new FileOutputStream(imageFile);
                    args[0].compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    return imageFile.getAbsolutePath();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Null means nothing was written, whether from a null bitmap or any exception while
            // writing; onSaved still forwards it as the path extra.
            return null;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return saveBitmap((Bitmap[]) objects);
        }
    }

    private void cropAndSave() {
        showProgress();
        // The crop is taken on the main thread before the task starts, so only compression and
        // file output run in the background.
        Bitmap result = cropView.getCroppedImage();
        new SaveBitmapTask(getApplicationContext()) {
            // Called from onPostExecute, so it runs on the main thread and can start an activity
            // and finish this one.
            protected void onSaved(String filePath) {
                hideProgress();
                Intent intent = new Intent(IDCropActivity.this, ImagePickerActivity.class);
                intent.putExtra("extra_image_path", filePath);
                //bring the existing picker to the front and clear the activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            protected void onPostExecute(Object o) {
                onSaved((String) o);
            }
        }.execute(new Bitmap[]{result});
    }

    /**
     * A null or empty path shows a toast and starts nothing.
     */
    protected static void start(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.showToast(context, R.string.epaypp_file_path_is_null);
            return;
        }
        Intent intent = new Intent(context, IDCropActivity.class);
        intent.putExtra("extra_image_path", filePath);
        context.startActivity(intent);
    }

    private void showProgress() {
        if (AppUtils.isActivityAlive(this)) {
            // Indeterminate and not cancelable, so the user cannot dismiss it while a decode or
            // save is running.
            progressDialog = ProgressDialog.show(IDCropActivity.this,"",getString(R.string.epaypp_loading),true);
            progressDialog.setCancelable(false);
            AppUtils.showDialog(progressDialog);
        }
    }

    private void hideProgress() {
        // progressDialog stays null if the activity was not alive when showProgress ran, so both
        // checks are needed.
        if (null != progressDialog && progressDialog.isShowing()) {
            AppUtils.dismissDialog(progressDialog);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            finish();
        } else if (v == rotateButton) {
            // Each tap passes -90 degrees to the crop view.
            cropView.rotate(-90.0F);
        } else if (v == confirmButton) {
            cropAndSave();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = getIntent();
        if (null != intent) {
            imagePath = intent.getStringExtra("extra_image_path");
        }

        setContentView(R.layout.epaypp_id_crop_activity);
        cropView = (ImageCropView) findViewById(R.id.id_crop_image);

        View container = findViewById(R.id.crop_contaier);
        // The height follows the 85.6 by 54 proportion of an ID-1 card. For example, a 1080 px
        // wide screen gives 1080 * 54 / 85.6 = 681.3, truncated to 681 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (AppUtils.getScreenWidth(this) * 54F / 85.6F));
        container.setLayoutParams(params);

        // The dialog is hidden in onDecoded whether or not decoding produced a bitmap.
        showProgress();
        new DecodeImageTask(getApplicationContext()) {
            protected void onDecoded(Bitmap bitmap) {
                // A null bitmap leaves the crop view with the visibility its layout gave it and no
                // image set.
                if (null != bitmap) {
                    cropView.setCropBitmap(bitmap);
                    cropView.setVisibility(View.VISIBLE);
                }
                hideProgress();
            }

            @Override
            protected void onPostExecute(Object o) {
                onDecoded((Bitmap) o);
            }
        }.execute(new String[]{imagePath});

        // Decoding is asynchronous, so these listeners are in place before onDecoded runs.
        cancelButton = findViewById(R.id.id_crop_cancel);
        rotateButton = findViewById(R.id.id_crop_rotate);
        confirmButton = findViewById(R.id.id_crop_confirm);

        cancelButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

    }
}
