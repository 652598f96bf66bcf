/*
 * Callback for the two outcomes of an exit prompt: confirmed or cancelled.
 */
package com.netease.mpay;

public interface ExitCallback {
	/**
	 * 确认退出时回调。
	 */
	public void onExit();
	
	/**
	 * 取消退出时回调。
	 */
	public void onCancel();
}
