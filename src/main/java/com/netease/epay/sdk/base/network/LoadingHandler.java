/*
 * Shows and hides a single network loading fragment per activity, tagged "netLoading", through
 * LogicUtil. Hiding waits 150 ms on a main-thread handler, in a message keyed by activity. A
 * showLoading that arrives in that window cancels the pending hide instead of adding a second
 * fragment, so back-to-back requests keep one steady indicator.
 */
package com.netease.epay.sdk.base.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.util.LogicUtil;

import java.util.List;

public class LoadingHandler {

    /**
     * Created lazily with double-checked locking. The constructor is public, so other instances
     * with their own handler can exist, and a delayed hide queued on one is not cancelled by
     * another.
     */
    private static LoadingHandler instance;

    private Handler handler;

    public LoadingHandler() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static LoadingHandler getInstance() {
        if (instance == null) {
            synchronized (LoadingHandler.class) {
                if (instance == null) {
                    instance = new LoadingHandler();
                }
            }
        }
        return instance;
    }

    public void showLoading(FragmentActivity activity) {
        showLoading(0, activity);
    }

    public void showLoading(final int textId, final FragmentActivity activity) {
        if (activity == null || activity.getSupportFragmentManager() == null) {
            return;
        }

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Looks for a fragment already shown under the "netLoading" tag in this activity.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        boolean loadingExist = false;
        for (int i = 0; fragments != null && i < fragments.size(); i++) {
            if (fragments.get(i) != null && "netLoading".equals(fragments.get(i).getTag())) {
                loadingExist = true;
                break;
            }
        }
        if (!loadingExist) {
            String text = null;
            // A textId of zero or below skips the lookup, and a failed lookup leaves text null;
            // both cases fall back to the loading fragment without text.
            if (textId > 0) {
                try {
                    text = activity.getString(textId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (TextUtils.isEmpty(text)) {
                LogicUtil.showLoading("netLoading", activity);
            } else {
                LogicUtil.showLoading(text, "netLoading", activity);
            }
        } else {
            // A loading fragment is already shown, so only the pending delayed hide for this
            // activity is cancelled and the fragment stays.
            handler.removeMessages(getMessageWhat(activity));
        }
    }

    public void dismissLoading(final FragmentActivity activity) {
        if (activity == null || activity.getSupportFragmentManager() == null) {
            return;
        }

        if (handler != null) {
            Message message = Message.obtain(handler, new Runnable() {
                @Override
                public void run() {
                    LogicUtil.dismissLoading("netLoading", activity);
                }
            });
            // 按activity区分延迟消息，showLoading时可据此取消
            message.what = getMessageWhat(activity);
            // The 150 ms delay is the window in which a following showLoading can cancel this
            // hide.
            handler.sendMessageDelayed(message, 150);
        }
    }

    public void dismissRightNow(FragmentActivity activity) {
        if (activity == null || activity.getSupportFragmentManager() == null) {
            return;
        }

        if (handler != null) {
            // Hides at once; a delayed hide already queued for this activity still runs later.
            LogicUtil.dismissLoading("netLoading", activity);
        }
    }

    private int getMessageWhat(Activity activityObj) {
        if (activityObj == null) {
            return 123;
        } else {
            // The same activity always gives the same what value, so removeMessages in showLoading
            // matches the hide queued for it; a null activity maps to 123.
            return activityObj.hashCode() % 10000;
        }
    }

}
