package com.netease.epay.sdk.base.ui;

/**
 * 铺满屏幕的弹窗Fragment（内容自己用MockDialogFragmentLayout画出中间窗口）
 */
public interface IFullScreenDialogFragment {
}
