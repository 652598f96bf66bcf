/*
 * Full-screen image viewer. A PagerAdapter builds one Glide-loaded ImageView per URL in the "urls"
 * extra, and the pager starts at the "index" extra. A tap on any page closes the screen. A long
 * press opens a SavePicturePopup at the pager's last touch-down point, and tapping the popup saves
 * the current page's image through JsBridgeUtils.saveImage with this activity's handler.
 */
package com.netease.plus.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.netease.plus.R;
import com.netease.plus.databinding.PhotoPagerBindingBase;
import com.netease.plus.util.JsBridgeUtils;
import com.netease.plus.view.SavePicturePopup;

/**
 * 看大图：extra "urls" 为图片地址，从第 extra "index" 张开始左右翻页；点击关闭，
 * 长按在按下处弹出“保存图片”，当前这张如网页中长按的图片一样存到相册。
 */
public class PhotoViewActivity extends BaseActivity {

    private PhotoPagerBindingBase binding;
    private String[] urls;
    /**
     * Handed to JsBridgeUtils.saveImage, so work it posts runs on the thread that created this
     * activity.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_photo_view);
        urls = getIntent().getStringArrayExtra("urls");
        // Without urls there is nothing to page through, so the screen closes before any adapter
        // is set.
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
                // Each page's key object is the ImageView itself, so an identity check matches a
                // view to its page.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(PhotoViewActivity.this);
                // The view is added to the container before loading so the pager can lay it out.
                // destroyItem later removes this same view.
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                Glide.with(PhotoViewActivity.this).load(urls[position]).into(image);
                image.setOnClickListener(v -> finish());
                image.setOnLongClickListener(v -> showSavePopup());
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Falls back to the first image when no index is given.
        binding.photoPager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }

    private boolean showSavePopup() {
        SavePicturePopup popup = new SavePicturePopup(this);
        // touchDownX and touchDownY are read from the pager view and truncated to whole pixels to
        // place the popup.
        popup.showAtLocation(binding.photoPager, Gravity.NO_GRAVITY,
                (int) binding.photoPager.touchDownX, (int) binding.photoPager.touchDownY);
        popup.getContentView().setOnClickListener(v -> {
            popup.dismiss();
            // The URL is picked when the popup is tapped, from the pager's current page, not when
            // the long press happened.
            JsBridgeUtils.saveImage(this, urls[binding.photoPager.getCurrentItem()], handler);
        });
        // Returning true consumes the long press, so the same touch does not also fire the image's
        // click listener and close the screen.
        return true;
    }
}
