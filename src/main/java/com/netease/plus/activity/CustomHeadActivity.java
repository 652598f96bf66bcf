/*
 * Shows the picture passed in and lets the user crop it with CropIwa's crop view. Pressing submit
 * writes a square JPEG of fixed size into the cache directory. Only the crop view's save-complete
 * callback returns that file's path to the caller and closes the screen. Tapping the preview
 * finishes without setting a result, and crop errors are logged and toasted while the screen stays
 * open.
 */
package com.netease.plus.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.netease.plus.R;
import com.netease.plus.databinding.CustomHeadCropBinding;
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;

import java.io.File;

import timber.log.Timber;

/**
 * 裁剪自定义头像：显示 extra "uri" 的图片，确认后把裁剪区域存成缓存目录下的图片，
 * 以结果码 3000 返回，extra "custom_headIcon_path" 为图片路径。
 */
public class CustomHeadActivity extends BaseActivity {
    /** 裁剪结果的边长（像素） */
    private static final int HEAD_SIZE = 300;

    SharedPreferences prefs;
    ViewModelProvider.Factory viewModelFactory;

    CustomHeadCropBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_custom_head);
        binding.setLifecycleOwner(this);
        binding.previewImage.setOnClickListener(v -> finish());
        binding.cropView.setErrorListener(e -> {
            Timber.e(e);
            Toast.makeText(this, "图片处理失败", Toast.LENGTH_SHORT).show();
        });
        // Result code 3000 is the value HeadChooseActivity checks for its crop request; the path
        // reported here is the file named in the save config built on submit.
        binding.cropView.setCropSaveCompleteListener(saved -> {
            setResult(3000, new Intent().putExtra("custom_headIcon_path", saved.getPath()));
            finish();
        });
        binding.cropView.setImageUri(getIntent().getParcelableExtra("uri"));
        binding.submitView.setOnClickListener(v -> {
            // The current-millis suffix gives each crop its own file name, so a later crop is not
            // written to an earlier crop's file name.
            File head = new File(getCacheDir(), "custom_head_" + System.currentTimeMillis() + ".jpg");
            binding.cropView.crop(new CropIwaSaveConfig.Builder(Uri.fromFile(head)).setSize(HEAD_SIZE, HEAD_SIZE).build());
        });
    }
}
