/*
 * Adds nothing to OtherChannelsPart: the activity, channel list data and callback are passed
 * straight up, so all binding happens there.
 */
package com.netease.mpay.view.login2;

import android.app.Activity;

/**
 * First login page when the second mobile channel is offered: the same mobile-first part as for
 * the first mobile channel, with that channel's accounts on top and the other channels below.
 */
public class PreferMobile2View extends OtherChannelsPart {

    public PreferMobile2View(Activity activity, ChannelListData data, OtherChannelsCallback listener) {
        super(activity, data, listener);
    }
}
