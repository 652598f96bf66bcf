/*
 * Subclasses must supply the message; the button texts and both click handlers are defaults meant
 * to be overridden.
 */
package com.netease.epay.sdk.base.simpleimpl;

/**
 * 两个按钮弹窗的内容和点击，默认左“取消”右“确定”、点击无动作
 */
public abstract class TwoBtnFragCallback {

    public abstract String getMsg();

    public String getLeft() {
        return "Cancel";
    }

    public String getRight() {
        return "OK";
    }

    public void leftClick() {
    }

    public void rightClick() {
    }
}
