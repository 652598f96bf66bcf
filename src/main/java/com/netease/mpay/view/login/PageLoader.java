package com.netease.mpay.view.login;

import android.app.Activity;

import com.netease.mpay.AuthCompatUtils;
import com.netease.mpay.MpayConfig;

/**
 * Creates one page on first display and reuses it after that. Data that arrives while the screen
 * does not show the game's orientation is held until resumePending.
 */
abstract public class PageLoader<L extends BaseLoginPage, D> {
    private class PendingAction {
        D data;

        PendingAction(D data) {
            this.data = data;
        }
    }

    private L page;
    private PendingAction pendingAction;

    /**
     * Clears any pending data first, so the same data is never bound twice.
     */
    private void display(D data) {
        pendingAction = null;
        if (null == page) {
            page = buildPage();
            page.show();
        }

        bindPage(page, data);
    }

    /**
     * Shows the data held back earlier once the screen shows the game's orientation; otherwise the
     * data stays pending.
     */
    synchronized public void resumePending(Activity activity, MpayConfig config) {
        if (null == pendingAction) {
            return;
        }

        if (AuthCompatUtils.isLandscapeMode(activity, config)) {
            display(pendingAction.data);
        }
    }

    public void show(Activity activity, MpayConfig config, D data) {
        if (null == activity) {
            return;
        }

        // when the check fails, the data is kept until resumePending is called
        if (AuthCompatUtils.isLandscapeMode(activity, config)) {
            display(data);
        } else {
            pendingAction = new PendingAction(data);
        }
    }

    abstract public void bindPage(L page, D data);

    public boolean isViewOf(Class<?> target) {
        return null != page && page.getClass().equals(target);
    }

    abstract public L buildPage();

    /**
     * Releases the page and drops pending data, so a later show builds a new page.
     */
    public void close() {
        if (null != page) {
            page.release();
            page = null;
        }
        pendingAction = null;
    }
}
