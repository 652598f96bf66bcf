/*
 * Stands in for the GSYVideoPlayer library's VideoAllCallBack (not served): the player's event
 * listener, which the app only clears.
 */
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
}
