/*
 * Feeds a four-column image grid whose first cell can be a camera entry ahead of the images. When
 * showCamera is set, grid position p maps to image p - 1, and the count, getItem and the view type
 * all apply the same shift. There are two view types, so camera and image cells are never recycled
 * into each other. Every cell is square, with its side computed from the screen width when the
 * adapter is created.
 */
package com.netease.epay.brick.picpick.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.epay.brick.picpick.ImageItem;
import com.netease.epay.brick.picpick.PPImageView;
import com.netease.epay.brick.picpick.R;
import com.netease.epay.brick.picpick.d.AppUtils;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    private List<ImageItem> items;
    private LayoutInflater inflater;
    // when set, position 0 holds the camera entry and images are shifted by one
    private boolean showCamera = true;

    private int thumbSize;
    private int itemSize;

    public ImageGridAdapter(Context ctx) {
        inflater = LayoutInflater.from(ctx);
        int rowCount = 4;
        // The screen width minus 20 dp of padding is split over four columns, e.g. (1080 - 60) / 4
        // = 255 px at a density of 3. The same value is later used as the decode size.
        itemSize = (AppUtils.getScreenWidth(ctx) - AppUtils.dp2px(ctx, 20)) / rowCount;
        thumbSize = itemSize;
    }

    private View getImageView(int position, View convertView, ViewGroup parent) {
        PPImageView imageView;
        if (convertView == null) {
            imageView = (PPImageView) inflater.inflate(R.layout.epaypp_image_picker_image_item, null, false);
            convertView = imageView;
        } else {
            imageView = (PPImageView) convertView;
        }

        // With the camera cell at 0, grid position 3 shows items.get(2).
        ImageItem item = items.get(showCamera ? position - 1 : position);
        bindImage(imageView, item);
        return convertView;
    }

    private View getCameraView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.epaypp_image_picker_camera_item, null, false);
        }
        return convertView;
    }

    /**
     * This is the single point where an image is bound, and subclasses may override it to change
     * how a cell loads.
     */
    protected void bindImage(PPImageView view, ImageItem item) {
        view.loadImage(item, itemSize);
    }

    public void setItems(List<ImageItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // With no items, even the camera cell is hidden, because the count is 0.
        if (items == null) return 0;
        int itemsCount = items.size();
        return showCamera ? itemsCount + 1 : itemsCount;
    }

    @Override
    public Object getItem(int position) {
        // The camera cell and any out-of-range position give null instead of an item, e.g.
        // position 0 gives null and position 3 gives items.get(2).
        if (showCamera) return position == 0 || items == null ? null : (position > 0 && position <= items.size() ? items.get(position - 1) : null);
        return items == null ? null : (position >= 0 && position <= items.size() - 1 ? items.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return showCamera ? 2 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the camera cell, and getView routes on it. Every other position is an image
        // cell of type 1.
        return showCamera ? (position == 0 ? 0 : 1) : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int itemType = getItemViewType(position);
        if (itemType != 0) {
            return getImageView(position, convertView, parent);
        } else {
            return getCameraView(position, convertView, parent);
        }
    }
}
