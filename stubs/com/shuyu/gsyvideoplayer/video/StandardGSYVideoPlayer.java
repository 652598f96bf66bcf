/*
 * Stands in for com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer of the GSYVideoPlayer
 * library (not served): the video view of the web page layouts. It decodes nothing: it shows the
 * title of the video it was set up with, a back and a full-screen button, and keeps whether it is
 * playing (startPlayLogic, onVideoPause, onVideoResume, releaseAllVideos).
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class StandardGSYVideoPlayer extends FrameLayout {
    private static final Set<StandardGSYVideoPlayer> playing = Collections.newSetFromMap(new WeakHashMap<>());

    private final TextView titleView;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private String url;
    private boolean started;
    private VideoAllCallBack callBack;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        backButton = new ImageView(context);
        fullscreenButton = new ImageView(context);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(backButton, new LayoutParams(48, 48, Gravity.TOP | Gravity.START));
        addView(fullscreenButton, new LayoutParams(48, 48, Gravity.BOTTOM | Gravity.END));
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        titleView.setText(title);
        return true;
    }

    public void startPlayLogic() {
        if (url != null) {
            started = true;
            playing.add(this);
        }
    }

    public void onVideoPause() {
        playing.remove(this);
    }

    public void onVideoResume() {
        if (started) {
            playing.add(this);
        }
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    /** Stops every player (GSYVideoManager.releaseAllVideos). */
    public static void releaseAll() {
        for (StandardGSYVideoPlayer player : playing.toArray(new StandardGSYVideoPlayer[0])) {
            player.started = false;
        }
        playing.clear();
    }
}
