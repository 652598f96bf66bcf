/*
 * Shows a saved photo in a zoomable view, then lets the user go back to retake it or pass its path
 * on to ImagePickerActivity. The path arrives as the extra_image_path extra. A missing intent, an
 * empty path, or an exception while setting up the views closes the screen at once.
 */
package com.netease.epay.brick.picpick;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.picpick.photoview.PhotoView;

import java.io.File;

public class IDPreviewActivity extends FragmentActivity implements View.OnClickListener {

    View retakeButton;
    View useButton;
    View backButton;

    private String imagePath;

    /**
     * No check on filePath here; onCreate finishes immediately if it is null or empty.
     */
    public static void start(Context context, String filePath) {
        Intent intent = new Intent(context, IDPreviewActivity.class);
        intent.putExtra("extra_image_path", filePath);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Both retake and back only finish, returning to whatever activity is below this one.
        if (v == retakeButton || v == backButton) {
            finish();
        } else if (v == useButton) {
            Intent intent = new Intent(this, ImagePickerActivity.class);
            // This path was already checked as non-empty in onCreate.
            intent.putExtra("extra_image_path", imagePath);
            //bring the existing picker to the front and clear the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.epaypp_id_preview_activity);

        Intent intent = getIntent();
        if (null == intent) {
            finish();
            return;
        }

        imagePath = intent.getStringExtra("extra_image_path");

        if (TextUtils.isEmpty(imagePath)) {
            finish();
            return;
        }

        try {

            PhotoView photoView = (PhotoView) findViewById(R.id.id_preview_image);
            photoView.setImageURI(Uri.fromFile(new File(imagePath)));
            // Caps pinch zoom at twice the fitted size.
            photoView.setMaximumScale(2.0f);

            retakeButton = findViewById(R.id.id_preview_take_photo);
            useButton = findViewById(R.id.id_preview_use_photo);
            backButton = findViewById(R.id.id_back_take_photo);

            retakeButton.setOnClickListener(this);
            useButton.setOnClickListener(this);
            backButton.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
}
