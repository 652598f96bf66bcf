/*
 * Lazily created, process-wide video manager for ad playback, built on BaseVideoManager and keyed
 * by its own small and full-screen view ids. exitFullscreen checks the activity's content view for
 * the adFullId view. If that view is there, it hides the navigation keys and tells the last
 * listener to leave full screen. release sends the current listener onCompletion before releasing
 * the player.
 */
package app.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;

public class AdVideoManager extends BaseVideoManager {


    public static final int adSmallId = R.id.ad_small_id;

    public static final int adFullId = R.id.ad_full_id;

    @SuppressLint("StaticFieldLeak")
    private static AdVideoManager videoManager;


    private AdVideoManager() {
        init();
    }

    /**
     * synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized AdVideoManager getInstance() {

        if (videoManager == null) {
            videoManager = new AdVideoManager();
        }
        return videoManager;
    }

    /**
     * 退出全屏
     */
    public static boolean exitFullscreen(Context context) {
        // The result tells the caller whether a full-screen ad view was present and was handled.
        boolean exit=false;
        Activity activity=CommonUtil.scanForActivity(context);
        ViewGroup vp = (activity.findViewById(Window.ID_ANDROID_CONTENT));
        if (vp.findViewById(adFullId) != null) {
            exit=true;
            CommonUtil.hideNavKey(context);
            if (getInstance().lastListener() != null) {
                getInstance().lastListener().onBackFullscreen();
            }
        }
        return exit;
    }


    public static void release() {

        if (getInstance().listener() != null) {
            getInstance().listener().onCompletion();
        }
        getInstance().releaseMediaPlayer();
    }

}
