/*
 * Stands in for com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer of the GSYVideoPlayer
 * library (not served): the video view of the web page layouts. It shows nothing and plays
 * nothing; the screens that start videos add what they call.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class StandardGSYVideoPlayer extends FrameLayout {
    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
