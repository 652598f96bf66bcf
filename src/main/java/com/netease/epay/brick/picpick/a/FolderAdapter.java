/*
 * Binds a list of image folders to rows of a folder-picker list, showing each folder's name, its
 * image count and its first image as a cover. Rows are inflated once and reused through a
 * ViewHolder cached in the view tag. Callers swap the list with setFolders, which does not refresh
 * the list, so they must request the refresh themselves. The row background shows whether the
 * folder is marked selected.
 */
package com.netease.epay.brick.picpick.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.epay.brick.picpick.ImageFolder;
import com.netease.epay.brick.picpick.ImageItem;
import com.netease.epay.brick.picpick.PPImageView;
import com.netease.epay.brick.picpick.R;
import com.netease.epay.brick.picpick.d.AppUtils;

import java.util.List;

public class FolderAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ImageFolder> folders;
    /**
     * Cover edge length in pixels, converted once from 50 dp, e.g. 150 px at a density of 3.
     */
    private int thumbSize;

    public FolderAdapter(Context context, List<ImageFolder> folders) {
        inflater = LayoutInflater.from(context);
        this.folders = folders;
        thumbSize = AppUtils.dp2px(context, 50);
    }

    public void setFolders(List<ImageFolder> folders) {
        this.folders = folders;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list rather than failing.
        return folders == null ? 0 : folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders == null ? null : folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are looked up only once, then stored in the
        // tag so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.epaypp_image_picker_folder_item, null, false);
            holder.thumbnail = (PPImageView) convertView.findViewById(R.id.folder_image);
            holder.nameView = (TextView) convertView.findViewById(R.id.folder_name);
            holder.countView = (TextView) convertView.findViewById(R.id.folder_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageFolder folder = folders.get(position);
        if (folder != null) {

            List<ImageItem> images = folder.getImages();
            holder.nameView.setText(folder.getName());
            // The count is wrapped in full-width parentheses, so a folder of 12 images reads
            // "（12）".
            holder.countView.setText(String.format("（%1$d）", images.size()));

            // An empty folder loads no cover.
            if (images.size() > 0) {
                ImageItem image = images.get(0);

                // the first image of the folder serves as its cover
                holder.thumbnail.loadImage(ImageItem.copyOf(image), thumbSize);
            }
            // The background is set on every bind, because a recycled row may still carry the
            // highlight of the folder it showed before.
            convertView.setBackgroundResource(folder.isSelected() ? R.color.epaypp_select_dc_color : android.R.color.white);
        }
        return convertView;
    }

    private static class ViewHolder {
        PPImageView thumbnail;
        TextView nameView;
        TextView countView;
    }
}
