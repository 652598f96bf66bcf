/*
 * Abstract RecyclerView adapter listing login channels, each shown in a single title view.
 * Subclasses decide how a channel is drawn in bindItem and what a tap does in onItemClick, which
 * receives the channel's loginType.
 */
package com.netease.mpay.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.mpay.R;
import com.netease.mpay.server.response.ChannelInfo;
import com.netease.mpay.widget.SafeClickListener;

import java.util.List;

public abstract class LoginEntranceAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ChannelInfo> entries;

    public LoginEntranceAdapter(Context context, List<ChannelInfo> entries) {
        this.context = context;
        this.entries = entries;
    }

    /**
     * Every row uses the same item layout; viewType is ignored.
     */
    public EntranceViewHolder createItemHolder(ViewGroup parent, int viewType){
        View layout = LayoutInflater.from(context).inflate(R.layout.netease_mpay__login_entrance_item, parent, false);
        EntranceViewHolder holder = new EntranceViewHolder(layout);
        return holder;
    }

    public abstract void onItemClick(int loginType);
    public abstract void bindItem(View itemView, TextView holder, ChannelInfo entrance);

    public void bindEntry(EntranceViewHolder viewHolder, int position){
        final ChannelInfo entrance = entries.get(position);
        // A null entry hides the title while keeping its space, and its click listener is removed
        // so a recycled view cannot report a previous channel.
        if (null != entrance) {
            bindItem(viewHolder.titleView, viewHolder.titleView, entrance);
            viewHolder.titleView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    onItemClick(entrance.loginType);
                }
            }.build());
        } else {
            viewHolder.titleView.setVisibility(View.INVISIBLE);
            viewHolder.titleView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != entries)?entries.size():0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders always come from createItemHolder, so this cast holds.
        bindEntry((EntranceViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public static class EntranceViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        EntranceViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.netease_mpay__login_channel_title);
        }
    }
}
