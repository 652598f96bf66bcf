package com.netease.plus.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.netease.plus.R;
import com.netease.plus.databinding.PhotoPagerBindingBase;
import com.netease.plus.view.SavePicturePopup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import timber.log.Timber;

/**
 * 看大图：extra "urls" 为图片地址，从第 extra "index" 张开始左右翻页；点击关闭，
 * 长按在按下处弹出“保存图片”，把当前这张存到系统相册（Pictures）。
 */
public class PhotoViewActivity extends BaseActivity2 {

    private PhotoPagerBindingBase binding;
    private String[] urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_photo_view);
        urls = getIntent().getStringArrayExtra("urls");
        if (urls == null) {
            finish();
            return;
        }
        binding.photoPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(PhotoViewActivity.this);
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                Glide.with(PhotoViewActivity.this).load(urls[position]).into(image);
                image.setOnClickListener(v -> finish());
                image.setOnLongClickListener(v -> showSavePopup(image));
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        binding.photoPager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }

    private boolean showSavePopup(ImageView image) {
        SavePicturePopup popup = new SavePicturePopup(this);
        popup.showAtLocation(binding.photoPager, Gravity.NO_GRAVITY,
                (int) binding.photoPager.touchDownX, (int) binding.photoPager.touchDownY);
        popup.getContentView().setOnClickListener(v -> {
            popup.dismiss();
            saveImage(image);
        });
        return true;
    }

    private void saveImage(ImageView image) {
        if (!(image.getDrawable() instanceof BitmapDrawable)) {
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, UUID.randomUUID().toString() + ".jpg");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            ((BitmapDrawable) image.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Timber.d("save image failed: %s", e.getMessage());
            return;
        }
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        Toast.makeText(this, "保存成功，请到相册查看", Toast.LENGTH_SHORT).show();
    }
}
