package com.netease.plus.view;

/**
 * 多个选择时的选中回调
 */
public interface ItemSelectListener {
    /**
     * @param position 选中项的index
     */
    void onItemSelected(int position);
}
