/*
 * Feeds the folder list shown in the picker's folder popup: each row shows a folder's name, its
 * image count, a 50 dp thumbnail of its first image and a highlight when the folder is selected.
 * The list is swapped through setFolders, and the caller must call notifyDataSetChanged
 * afterwards, as the popup does.
 */
package com.netease.epay.brick.picpick;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.epay.brick.picpick.d.AppUtils;

import java.util.List;

public class FolderAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ImageFolder> folders;
    private int thumbnailSize;

    public FolderAdapter(Context ctx, List<ImageFolder> folders) {
        inflater = LayoutInflater.from(ctx);
        this.folders = folders;
        // Thumbnail edge in pixels for a 50 dp square.
        thumbnailSize = AppUtils.dp2px(ctx, 50);
    }

    public void setFolders(List<ImageFolder> folders) {
        this.folders = folders;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list rather than failing.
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
        // Rows are recycled; the holder stored as the tag saves the findViewById lookups on reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.epaypp_image_picker_folder_item, null, false);
            holder.image = convertView.findViewById(R.id.folder_image);
            holder.name = convertView.findViewById(R.id.folder_name);
            holder.count = convertView.findViewById(R.id.folder_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageFolder folder = folders.get(position);
        if (folder != null) {
            List<ImageItem> images = folder.getImages();
            holder.name.setText(folder.getName());
            // Full-width brackets around the count, e.g. 12 images show as "（12）".
            holder.count.setText(String.format("（%1$d）", images.size()));
            if (images.size() > 0) {
                ImageItem image = images.get(0);
                // The folder's first image is its cover; since the scan reads images by descending
                // ID and appends in that order, it is the image with the highest ID.
                holder.image.loadImage(ImageItem.copy(image), thumbnailSize);
            }
            // Background is set on every bind so a recycled row does not keep the previous
            // folder's highlight.
            convertView.setBackgroundResource(folder.isSelected() ? R.color.epaypp_select_dc_color : android.R.color.white);
        }
        return convertView;
    }

    private static class ViewHolder {
        PPImageView image;
        TextView name;
        TextView count;
    }
}
