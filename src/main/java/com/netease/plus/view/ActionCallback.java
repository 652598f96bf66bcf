package com.netease.plus.view;

/**
 * 对话框的 确认 取消 回调
 */
public interface ActionCallback {
    /**
     * Called when the user confirms the dialog; onCancel covers the other choice.
     */
    void onConfirm();
    void onCancel();
}
