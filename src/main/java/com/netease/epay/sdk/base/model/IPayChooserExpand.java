/*
 * Adds showDesc so an option can decide itself whether its description line appears.
 */
package com.netease.epay.sdk.base.model;

/**
 * 自己决定是否显示说明的支付方式
 */
public interface IPayChooserExpand extends IPayChooser {
    boolean showDesc();
}
