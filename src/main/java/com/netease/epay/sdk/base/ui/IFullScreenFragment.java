package com.netease.epay.sdk.base.ui;

/**
 * 整页显示（加在页面内容上，不以弹窗显示）的Fragment
 */
public interface IFullScreenFragment {
}
