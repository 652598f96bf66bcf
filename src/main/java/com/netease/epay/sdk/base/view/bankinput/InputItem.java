/*
 * Plain data for one add-card form row, read by InputLayout.inflate: type is fixed, and the other
 * fields only take effect when the row is built.
 */
package com.netease.epay.sdk.base.view.bankinput;

import android.view.View;

/**
 * 加卡表单中的一项（类型见InputLayout），inflate前可设点击处理与预置内容
 */
public class InputItem {
    public final int type;
    public String hint;
    // 设置时整项只可点击（选银行、选有效期），输入框不可编辑
    public View.OnClickListener listener;
    // 预置显示的内容
    public String cacheContent;

    public InputItem(int type) {
        this.type = type;
    }
}
