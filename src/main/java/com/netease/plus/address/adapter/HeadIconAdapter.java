/*
 * Feeds a grid of avatar icons, loading each one as a circle-cropped image and marking the icon
 * whose id matches the selected id with a check image. setIconData copies an array into the list
 * and sets the selection. A tap reports the icon's id and URL to a listener.
 */
package com.netease.plus.address.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import com.netease.plus.App;
import com.netease.plus.R;
import com.netease.plus.vo.HeadIcon;

import java.util.ArrayList;
import java.util.List;

public class HeadIconAdapter extends BaseAdapter {
    private long selectedIconId;
    /**
     * Crops every image to a circle and shows the placeholder until the image arrives.
     */
    private RequestOptions requestOptions =
            RequestOptions.circleCropTransform().placeholder(R.mipmap.head_default_icon);
    private List<HeadIcon> icons = new ArrayList<>();
    private OnIconSelectedListener listener;

    /**
     * Shows the check on the tapped cell at once but leaves selectedIconId and the other cells
     * alone. Other check marks change only when setIconData runs again, as HeadChooseAdapter does
     * after its own refresh.
     */
    private void onIconClick(IconViewHolder holder, int position, View v) {
        holder.chooseImage.setVisibility(View.VISIBLE);
        if (this.listener != null) {
            listener.onIconSelected(icons.get(position).iconId, icons.get(position).iconUrl);
        }
    }

    /**
     * Replaces the previous icons; an empty array gives an empty grid.
     */
    public void setIconData(long id, HeadIcon[] headIcons, OnIconSelectedListener listener) {
        icons.clear();
        for (HeadIcon icon : headIcons) {
            icons.add(icon);
        }
        selectedIconId = id;
        this.listener = listener;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return icons.size();
    }

    @Override
    public Object getItem(int position) {
        return icons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        IconViewHolder holder = null;
        if (view == null) {
            LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
            view = mInflater.inflate(R.layout.item_head_choose_grid, viewGroup, false);
            holder = new IconViewHolder();
            holder.headImage = (ImageView)view.findViewById(R.id.item_head_choose_grid_head_img);
            holder.chooseImage = (ImageView)view.findViewById(R.id.item_head_choose_grid_choose_img);
            view.setTag(holder);
        } else {
            holder = (IconViewHolder)view.getTag();
        }
        // Image and check mark are set for every position, so a recycled view shows its new icon.
        if (position < icons.size()) {
            RequestManager myRequestManager = Glide.with(App.getContext());
            // The options are applied to the app-context request manager right before each load.
            myRequestManager.applyDefaultRequestOptions(requestOptions);
            myRequestManager.load(icons.get(position).iconUrl).into(holder.headImage);
            if (selectedIconId == icons.get(position).iconId) {
                holder.chooseImage.setVisibility(View.VISIBLE);
            } else {
                holder.chooseImage.setVisibility(View.GONE);
            }
        }

        // holder is reassigned above, so the lambda needs this final copy to capture.
        IconViewHolder finalHolder = holder;
        holder.headImage.setOnClickListener(v -> onIconClick(finalHolder, position, v));

        return view;
    }

    class IconViewHolder {
        public ImageView headImage;
        public ImageView chooseImage;
    }

    /**
     * Receives the id and URL of the tapped icon.
     */
    public interface OnIconSelectedListener {
        void onIconSelected(long iconId, String url);
    }
}
