/*
 * Feeds the picker grid: cell 0 is a camera entry and every later cell shows one image, so
 * positions are shifted by one against the images list. getItemViewType tells the grid which of
 * the two layouts a position needs, so recycled views are reused only by cells of the same kind.
 */
package com.netease.epay.brick.picpick;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import com.netease.epay.brick.picpick.d.AppUtils;

import java.util.List;

/**
 * 图片网格适配器
 */
public class ImageGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Never changed in the shown code, so the camera cell is always present.
     */
    private boolean showCamera = true;
    private List<ImageItem> images;

    /**
     * 缩略图尺寸
     */
    private int thumbnailSize;

    public ImageGridAdapter(Context ctx) {
        inflater = LayoutInflater.from(ctx);

        // Four columns with 5 dp of spacing per column removed; on a 1080 px screen at density 3,
        // (1080 − 60) / 4 = 255 px per thumbnail.
        thumbnailSize = (AppUtils.getScreenWidth(ctx) -
                AppUtils.dp2px(ctx, 5 * 4)) / 4;
    }

    private View getImageView(int position, View convertView, ViewGroup parent) {
        PPImageView image;
        if (convertView == null) {
            // The item layout's root is the PPImageView itself, so the inflated view is the image.
            convertView = image = (PPImageView) inflater.inflate(R.layout.epaypp_image_picker_image_item, null, false);
        } else {
            // Recycling by view type means this convertView came from an image cell, so the cast
            // holds.
            image = (PPImageView) convertView;
        }
        // Undoes the camera offset: grid position 5 shows images[4].
        ImageItem bean = images.get(showCamera ? position - 1 : position);
        bindImage(image, bean);
        return convertView;
    }

    private View getCameraView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.epaypp_image_picker_camera_item, null, false);
        }
        return convertView;
    }

    protected void bindImage(@NonNull PPImageView viewTag, @NonNull ImageItem bean) {
        viewTag.loadImage(bean, thumbnailSize);
    }

    public void setImages(List<ImageItem> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        if (images == null) {
            return 0;
        } else {
            // One extra cell for the camera, e.g. 10 images give 11 cells; with no list there are
            // no cells, camera included.
            return showCamera ? images.size() + 1 : images.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (showCamera) {
            // Position 0 is the camera and returns null, as do out-of-range positions.
            if (images == null || position <= 0 || position > images.size()) {
                return null;
            }
            return images.get(position - 1);
        } else {
            if (images == null || position < 0 || position > images.size() - 1) {
                return null;
            }
            return images.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the camera cell, type 1 an image cell.
        return position == 0 && showCamera ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemViewType(position) != 0 ?
                getImageView(position, convertView, parent) :
                getCameraView(position, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return showCamera ? 2 : 1;
    }

}
