/*
 * Shows head-icon categories as one flat list in which a category header may be followed by a grid
 * row of its icons. It also tracks one selected icon id across all the grids. The list holds
 * header sets plus copies flagged isExpand that reuse a header's icon array, and a header counts
 * as open exactly when the next entry is such a copy. bindData fills the list, and header taps
 * insert or remove the copy. Each grid row gets a fresh HeadIconAdapter whose picks write back to
 * selectedId and the outer listener, and every change calls notifyDataSetChanged, so all rows
 * rebind from current positions.
 */
package com.netease.plus.address.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.plus.App;
import com.netease.plus.R;
import com.netease.plus.view.CustomHeadGridView;
import com.netease.plus.vo.HeadIconSet;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

public class HeadChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Flat row list: a set with isExpand false is a category header, and one with isExpand true is
     * the grid row for the header just before it.
     */
    private List<HeadIconSet> items = new ArrayList<>();
    /**
     * Icon id shown as selected in every grid; each HeadIconAdapter is seeded with it when its row
     * is bound.
     */
    private long selectedId;
    private OnHeadSelectedListener listener;

    /**
     * Opens the header at position by inserting, right after it, a grid row that shares its
     * headIconList. For example, with items [A, B, B*] a tap on A inserts A* at index 1, giving
     * [A, A*, B, B*]. A position past the end is ignored.
     */
    private void expandItem(int position, View v) {
        Timber.d("headChoose position open %s", position);
        if (position >= items.size()) {
            return;
        }
        HeadIconSet expandIconSet = new HeadIconSet();
        expandIconSet.isExpand = true;
        expandIconSet.headIconList = items.get(position).headIconList;
        // At the end of the list the copy is appended; otherwise it is inserted and later rows
        // shift down by one.
        if ((position + 1) >= items.size()) {
            items.add(expandIconSet);
        } else {
            items.add(position + 1, expandIconSet);
        }
        // A full refresh rebinds every row, which also re-creates the header click listeners with
        // their new positions.
        notifyDataSetChanged();
    }

    /**
     * Closes a header by dropping the row after it. It is only wired to headers whose next row is
     * a grid row, so that is the row removed: with [A, A*, B] and position 0 the result is [A, B].
     */
    private void collapseItem(int position, View v) {
        Timber.d("headChoose position close %s", position);
        if ((position + 1) < items.size()) {
            items.remove(position + 1);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Type 1 is a grid row and type 0 a header; an out-of-range position falls back to 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (position >= items.size() || !items.get(position).isExpand) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Refreshes all rows so every grid's check mark follows the new id.
     */
    public void setSelectedId(long id) {
        this.selectedId = id;
        notifyDataSetChanged();
    }

    /**
     * 设置数据
     * @param data 原始数据
     * @param selectId 头像id
     */
    public void bindData(List<HeadIconSet> data, long selectId, OnHeadSelectedListener listener) {
        // Each source set is added as a header followed by a grid copy, so every category starts
        // open: two sets A and B become [A, A*, B, B*].
        items.clear();
        for (HeadIconSet set : data) {
            HeadIconSet collapse = new HeadIconSet();
            collapse.isExpand = true;
            collapse.headIconList = set.headIconList;
            items.add(set);
            items.add(collapse);
        }
        selectedId = selectId;
        this.listener = listener;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position >= items.size()) {
            Timber.d("headChoose position error");
            return;
        }
        // Both view types are built as GroupViewHolder, so this cast holds for either layout.
        GroupViewHolder headHolder = (GroupViewHolder) holder;
        if (items.get(position).isExpand) { // 展开状态 - 填充grid
            // A new grid adapter is built on every bind, seeded with the current selectedId and
            // this row's icons.
            HeadIconAdapter adapter = new HeadIconAdapter();
            adapter.setIconData(selectedId, items.get(position).headIconList,
                    new HeadIconAdapter.OnIconSelectedListener() {
                @Override
                public void onIconSelected(long iconId, String iconUrl) {
                    // Recording the pick here and then refreshing the whole list makes every other
                    // grid drop its old check mark when it rebinds.
                    selectedId = iconId;
                    if (listener != null) {
                        listener.onHeadSelected(iconId, iconUrl);
                    }
                    notifyDataSetChanged();
                }
            });
            headHolder.expandGrid.setAdapter(adapter);
            // ColorDrawable(0) is transparent, so taps on a cell draw no selector highlight.
            headHolder.expandGrid.setSelector(new ColorDrawable(0));
        } else { // 收起状态
            headHolder.titleText.setText(items.get(position).category);
            // A header is closed when it is the last row or its next row is another header;
            // position + 1 is read only after the last-row check, so the index stays in range.
            if ((position == items.size() - 1) || !items.get(position + 1).isExpand) {
                // 没有展开，收起状态
                headHolder.chooseView.setVisibility(View.GONE);
                headHolder.arrowImage.setBackground(App.getContext().getResources().getDrawable(
                        R.mipmap.arrow_down_icon));
                headHolder.titleText.setTextColor(Color.parseColor("#333333"));
                headHolder.lineView.setVisibility(View.VISIBLE);
                // The lambda captures this bind's position. That stays correct because every list
                // change calls notifyDataSetChanged, which rebinds the headers with fresh
                // positions.
                headHolder.titleLayout.setOnClickListener(view -> expandItem(position, view));
            } else {
                // 展开
                headHolder.chooseView.setVisibility(View.VISIBLE);
                headHolder.lineView.setVisibility(View.GONE);
                headHolder.arrowImage.setBackground(App.getContext().getResources().getDrawable(
                        R.mipmap.arrow_up_icon));
                headHolder.titleText.setTextColor(Color.parseColor("#E54C42"));
                headHolder.titleLayout.setOnClickListener(view -> collapseItem(position, view));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both branches build a GroupViewHolder and differ only in the inflated layout. Fields
        // whose ids a layout lacks come back null, so each branch in onBindViewHolder uses only
        // the fields of its own row type.
        if (viewType == 1) { // 展开状态
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            View view = mInflater.inflate(R.layout.item_head_choose_expand, parent, false);
            return new GroupViewHolder(view);
        } else {
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            View view = mInflater.inflate(R.layout.item_head_choose_collapse, parent, false);
            return new GroupViewHolder(view);
        }
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView arrowImage;
        View lineView;
        View chooseView;
        RelativeLayout titleLayout;
        CustomHeadGridView expandGrid;

        public GroupViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView)itemView.findViewById(R.id.item_head_choose_group_txt);
            arrowImage = (ImageView)itemView.findViewById(R.id.item_head_choose_group_img);
            lineView = itemView.findViewById(R.id.item_head_choose_group_line);
            chooseView = itemView.findViewById(R.id.item_head_choose_group_choose);
            titleLayout = (RelativeLayout)itemView.findViewById(
                    R.id.item_head_choose_group_title_layout);
            expandGrid = (CustomHeadGridView)itemView.findViewById(
                    R.id.item_head_choose_group_expand_layout);
        }
    }

    /**
     * Receives the id and URL of the icon picked in any grid.
     */
    public interface OnHeadSelectedListener {
        void onHeadSelected(long id, String url);
    }
}
