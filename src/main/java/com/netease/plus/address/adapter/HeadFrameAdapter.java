/*
 * Feeds a grid of avatar frames that starts with one built-in "no frame" entry and highlights the
 * frame whose id matches the selected id. setFrameData installs the list, and getView fills each
 * reused cell. A tap on a cell updates the selection, tells the listener and redraws the grid.
 */
package com.netease.plus.address.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import com.netease.plus.App;
import com.netease.plus.R;
import com.netease.plus.vo.HeadFrame;

import java.util.ArrayList;
import java.util.List;

public class HeadFrameAdapter extends BaseAdapter {
    /**
     * Frame id drawn as selected; -1 stands for the built-in no-frame entry.
     */
    private long selectedId;
    /**
     * Default options, so frame images load with Glide's standard settings.
     */
    private RequestOptions requestOptions = new RequestOptions();
    private List<HeadFrame> frames = new ArrayList<>();
    private OnFrameSelectedListener listener;

    /**
     * Any cell becomes selected on tap, including one shown with a lock, because usable is not
     * checked here. The listener gets the whole HeadFrame, so for the first cell it receives the
     * built-in entry with id -1.
     */
    private void onFrameClick(int position, View v) {
        selectedId = frames.get(position).id;
        if (listener != null) {
            listener.onFrameSelected(frames.get(position));
        }
        notifyDataSetChanged();
    }

    public void setFrameData(long id, List<HeadFrame> data, OnFrameSelectedListener listener) {
        selectedId = id;
        this.listener = listener;
        frames.clear();
        // The built-in entry always sits at index 0 and is marked usable, so it never shows a
        // lock. Server frames follow from index 1, so with three frames in data getCount returns
        // 4.
        HeadFrame defaultFrame = new HeadFrame();
        defaultFrame.id = -1;
        defaultFrame.name = "不使用头像框";
        defaultFrame.remark = "";
        defaultFrame.usable = 1;
        frames.add(defaultFrame);
        frames.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return frames.size();
    }

    @Override
    public Object getItem(int position) {
        return frames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Cells are recycled: a new view stores its holder as a tag, and a reused view reads it
        // back.
        FrameViewHolder holder = null;
        if (view == null) {
            LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
            view = mInflater.inflate(R.layout.item_head_frame_choose_grid, viewGroup, false);
            holder = new FrameViewHolder();
            holder.iconView = (ImageView)view.findViewById(R.id.item_head_frame_icon);
            holder.backgroundView = (ImageView)view.findViewById(R.id.item_head_frame_bg);
            holder.lockView = (ImageView)view.findViewById(R.id.item_head_frame_lock);
            holder.nameView = (TextView)view.findViewById(R.id.item_head_frame_txt);
            view.setTag(holder);
        } else {
            holder = (FrameViewHolder)view.getTag();
        }

        if (position < frames.size()) {
            // The no-frame entry gets a local drawable and a fixed label instead of a network
            // image.
            if (frames.get(position).id != -1) {
                RequestManager myRequestManager = Glide.with(App.getContext());
                myRequestManager.applyDefaultRequestOptions(requestOptions);
                myRequestManager.load(frames.get(position).iconFrameUrl).into(holder.iconView);
                holder.nameView.setText(frames.get(position).name);
            } else {
                holder.iconView.setImageDrawable(
                        App.getContext().getResources().getDrawable(R.mipmap.head_frame_default));
                holder.nameView.setText("不使用头像框");
            }

            // Only usable == 1 hides the lock; any other value shows it.
            if (frames.get(position).usable == 1) {
                holder.lockView.setVisibility(View.GONE);
            } else {
                holder.lockView.setVisibility(View.VISIBLE);
            }

            // Every cell's id is compared, so passing -1 as the selection highlights the no-frame
            // entry.
            if (selectedId == frames.get(position).id) {
                holder.backgroundView.setBackground(
                        App.getContext().getResources().getDrawable(R.drawable.item_head_frame_choose_bg));
                holder.nameView.setTextColor(Color.parseColor("#E54C42"));
            } else {
                holder.backgroundView.setBackground(
                        App.getContext().getResources().getDrawable(R.drawable.item_head_frame_bg));
                holder.nameView.setTextColor(Color.parseColor("#333333"));
            }

            // The lambda captures this call's position. The listener is set again each time the
            // view is reused, so a recycled cell never reports an old position.
            view.setOnClickListener(v -> onFrameClick(position, v));
        }

        return view;
    }

    class FrameViewHolder {
        public ImageView iconView;
        public ImageView backgroundView;
        public ImageView lockView;
        public TextView nameView;
    }

    /**
     * Receives the tapped frame object.
     */
    public interface OnFrameSelectedListener {
        void onFrameSelected(HeadFrame frame);
    }
}
