/*
 * Holds one login channel's settings from the account config; the field defaults apply until a
 * parser overwrites the public fields. apply saves the channel's pair-list config into the game's
 * channel config store. loadImage draws the channel's picture into a view, and it finds the icon
 * through LoginChannel by the channel id.
 */
package com.netease.mpay.server.response;

import android.content.Context;
import android.widget.ImageView;
import android.text.TextUtils;
import android.widget.ImageView;

import com.netease.mpay.config.ChannelConfigMap;
import com.netease.mpay.config.PairListItem;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.widget.image.ImageRequest;

import org.json.JSONObject;

/**
 * Per-channel settings of the account config.
 */
public class ChannelDetail {
    public final int id;
    public boolean enabled = true;
    public boolean loginEnabled = false;
    public boolean androidEnabled = true;
    public boolean iosEnabled = true;
    public boolean permissionRequired = false;
    public boolean thirdPartyMode = false;
    public boolean showGuestAvatar = false;
    public boolean hintEnabled = false;
    // the channel may be switched to from another one; bound guests may be taken over (share login)
    public boolean switchable = true;
    public boolean allowBound = false;
    public JSONObject hintConfig;
    public String loginUrl;
    public String redirectUrl;
    public PairListItem pairList;

    public ChannelDetail(int id) {
        this.id = id;
    }

    /** After a login through this channel, its own channel config (if any) becomes the game's. */
    public void apply(Context context, String gameId) {
        // A missing pair list, or one without a name, leaves the stored config untouched.
        if (pairList == null || TextUtils.isEmpty(pairList.name)) {
            return;
        }
        AccountManager.ChannelConfigStore store = new AccountManager(context, gameId).getChannelConfigStore();
        ChannelConfigMap map = store.load();
        // When nothing is stored yet, a new map is started so that the first channel config still
        // gets saved.
        if (map == null) {
            map = new ChannelConfigMap();
        }
        map.setChannelConfig(pairList);
        store.save(map);
    }

    /**
     * Shows the channel's hint image (hint config "image") in the view, with the channel's icon
     * until it loads, or the icon alone when there is none.
     */
    public void loadImage(Context context, String gameId, ImageView view) {
        if (null == view) {
            return;
        }
        int iconRes = LoginChannel.getChannel(context, id).iconRes;
        // When a hint config is present, optString gives "" for a missing image key, and the empty
        // check below treats that the same as having no config.
        String url = hintConfig != null ? hintConfig.optString("image") : "";
        if (!TextUtils.isEmpty(url)) {
            // The request is sized from the view's current width and height, which are 0 before
            // the view is laid out.
            ImageRequest request = new ImageRequest(url, view.getWidth(), view.getHeight());
            if (0 != iconRes) {
                request.placeholder(iconRes);
            }
            request.load(context, gameId, view);
        } else if (0 != iconRes) {
            view.setImageResource(iconRes);
        }
    }
}
