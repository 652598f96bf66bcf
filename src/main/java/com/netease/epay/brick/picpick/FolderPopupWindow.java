/*
 * Full-screen popup listing image folders through a FolderAdapter. setFolders hands the same list
 * to the adapter and refreshes it; a row tap marks only that folder as selected, scrolls to it and
 * reports the folder and its position to the FolderSelectedListener, while a tap on the content
 * area outside the list dismisses the popup.
 */
package com.netease.epay.brick.picpick;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 文件夹弹窗
 */
public class FolderPopupWindow extends PopupWindow {

    private Context context;
    private ListView listView;
    private FolderAdapter adapter;

    private List<ImageFolder> folders;

    private FolderSelectedListener folderListener;

    public FolderPopupWindow(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.epaypp_popup_window_image_folder, null, false);
        initView(view);
        // Focusable plus outside-touchable lets a touch outside the window or the back key close
        // it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(view);
        this.setBackgroundDrawable(new ColorDrawable(90000000));
    }

    /**
     * 初始化界面
     */
    private void initView(View view) {
        // Starts with no data; getCount returns zero until setFolders supplies a list.
        adapter = new FolderAdapter(context, null);

        listView = view.findViewById(R.id.folder_list);
        listView.setAdapter(adapter);
        // itemClickListener is a field initializer, which runs after super(context) and before the
        // rest of the constructor, so it is already set when initView attaches it.
        listView.setOnItemClickListener(itemClickListener);

        View folderContent = view.findViewById(R.id.image_folder_content);
        folderContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 设置事件监听
     *
     * @param listener 文件夹选中监听
     */
    public void setFolderSelectedListener(FolderSelectedListener listener) {
        this.folderListener = listener;
    }

    /**
     * 设置文件夹数据集合
     *
     * @param folders 文件夹数据集合
     */
    public void setFolders(List<ImageFolder> folders) {
        // Kept here as well as in the adapter so the click handler updates selection flags on the
        // same objects the adapter draws.
        this.folders = folders;
        adapter.setFolders(folders);
        adapter.notifyDataSetChanged();
    }

    /**
     * 列表点击事件
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (folders != null) {
                for (int i = 0; i < folders.size(); i++) {
                    // Only the tapped folder ends up selected; tapping position 2 clears the flags
                    // at 0 and 1 and sets the one at 2.
                    folders.get(i).setSelected(position == i);
                }
            }
            listView.setSelection(position);

            if (folderListener != null) {
                // The folder comes from the adapter, which holds the same list set in setFolders.
                folderListener.onFolderSelected((ImageFolder) parent.getAdapter().getItem(position), position);
            }
        }
    };

    /**
     * 选中事件监听
     */
    public interface FolderSelectedListener {
        void onFolderSelected(ImageFolder folder, int position);
    }
}
