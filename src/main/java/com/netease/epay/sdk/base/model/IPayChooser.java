/*
 * Contract a payment option fulfils so the cashier list can render it uniformly: usability, icon,
 * title, label and description.
 */
package com.netease.epay.sdk.base.model;

/**
 * 收银台可选的一种支付方式（余额、银行卡、网银……）
 */
public interface IPayChooser {
    boolean isUsable();

    // 标题右侧的标签，没有时为null
    String getLabel();

    String getIconUrl();

    // 没有图标地址或加载失败时显示的图标
    int getIconDefaultRes();

    String getTitle();

    // 标题下的说明（不可用原因等）
    String getDesp();
}
