/*
 * Maps a login channel type number to its display resources (a title string, a text colour, a
 * button drawable and two icon drawables) plus two flags, enabled and pending. getChannel builds
 * an entry on first request and caches it in the static channelCache, so the context and the
 * support checks only count on that first call. disable records a type in the static disabledIds
 * list, which getChannel reads when it builds an entry, and clears pending on an entry that is
 * already cached. Both static collections are shared by every caller and are never emptied here.
 */
package com.netease.mpay.server.response;

import android.content.Context;

import com.netease.mpay.AuthCompatUtils;
import com.netease.mpay.R;
import com.netease.mpay.widget.ContextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginChannel {

    /**
     * Holds the types passed to disable; it may contain duplicates and stays null until the first
     * disable call.
     */
    static ArrayList<Integer> disabledIds;

    int type;
    /**
     * Set true only by the default constructor and the 10001 entry; every other listed type in
     * getChannel passes false.
     */
    boolean enabled;
    /**
     * For listed types this holds what getChannel works out: the type is not disabled and, for
     * some types, OAuth or QR code support is present.
     */
    boolean pending;
    /**
     * These are resource ids, where 0 means none, as in the default title and the 10001 icons.
     */
    int titleRes;
    int colorRes;
    int buttonRes;
    int iconRes;
    int smallIconRes;

    /**
     * Fallback for unlisted types: both flags true, no title, black text, and the default button
     * and icon drawables.
     */
    private LoginChannel(int type) {
        this(type, true, true, 0,
                R.color.netease_mpay__color_black,
                R.drawable.netease_mpay__img_src_btn_default,
                R.drawable.netease_mpay__img_src_icon_default,
                R.drawable.netease_mpay__img_src_icon_default
        );
    }

    /**
     * The argument order is type, enabled, pending, then title, colour, button, icon and small
     * icon resource ids; every call in getChannel relies on this order.
     */
    private LoginChannel(int type, boolean enabled, boolean pending,
                         int titleRes, int colorRes,
                         int buttonRes, int iconRes, int smallIconRes) {
        this.type = type;
        this.enabled = enabled;
        this.pending = pending;
        this.titleRes = titleRes;
        this.colorRes = colorRes;
        this.buttonRes = buttonRes;
        this.iconRes = iconRes;
        this.smallIconRes = smallIconRes;
    }

    /**
     * Keyed by type and created lazily; a stored null counts as a miss, so that entry is built
     * again.
     */
    static HashMap<Integer, LoginChannel> channelCache;

    // Builds the display info of a channel type once and caches it.
    public static LoginChannel getChannel(Context context, int type) {
        // Until this first creation, disable skips its cache step.
        if (channelCache == null) {
            channelCache = new HashMap<>();
        }
        // A cached entry is returned even if the type was disabled or OAuth support changed after
        // it was built; disable only updates its pending flag.
        if (null != channelCache.get(type)) {
            return channelCache.get(type);
        }
        // Computed on each build and fed into pending for every listed type except 10001; that
        // entry and the default branch pass true regardless.
        boolean enabled = !isDisabled(type);

        LoginChannel r;
        // Types 3, 4, 5, 9, 10, 18, 19, 21, 23 and 24 also need AuthCompatUtils.isOAuthSupported
        // for the type, 17 needs QR code support, and 1, 2, 7, 14, 25 and -18 depend only on the
        // disabled list.
        switch (type) {
            case 1:{
                r = new LoginChannel(type,
                        false,
                        enabled,
                        R.string.netease_mpay__login_channel_urs,
                        R.color.netease_mpay__color_white,
                        R.drawable.netease_mpay__img_src_btn_163,
                        R.drawable.netease_mpay__img_src_icon_163,
                        R.drawable.netease_mpay__img_src_icon_163);
                break;
            }
            case 2:{
                r = new LoginChannel(type,
                        false,
                        enabled,
                        R.string.netease_mpay__login_channel_guest,
                        R.color.netease_mpay__color_white,
                        R.drawable.netease_mpay__img_src_btn_visitor,
                        R.drawable.netease_mpay__img_src_icon_visitor,
                        R.drawable.netease_mpay__img_src_icon_visitor);
                break;
            }
            case 3: {
                r = new LoginChannel(type,
                        false,
                        enabled && AuthCompatUtils.isOAuthSupported(context, type),
                        R.string.netease_mpay__login_channel_weibo,
                        R.color.netease_mpay__color_white,
                        R.drawable.netease_mpay__img_src_btn_weibo,
                        R.drawable.netease_mpay__img_src_icon_weibo,
                        R.drawable.netease_mpay__img_src_icon_weibo);
                break;
            }
            case 4:{
                r = new LoginChannel(type, false,
                        enabled && AuthCompatUtils.isOAuthSupported(context, type),
                        R.string.netease_mpay__login_channel_facebook,
                        R.color.netease_mpay__color_white,
                        R.drawable.netease_mpay__img_src_btn_facebook,
                        R.drawable.netease_mpay__img_src_icon_facebook,
                        R.drawable.netease_mpay__img_src_icon_facebook);
                break;
            }
            // The only listed type with black text; the rest use white.
            case 5: {
                r = new LoginChannel(type,
                        false,
                        enabled && AuthCompatUtils.isOAuthSupported(context, type),
                        R.string.netease_mpay__login_channel_google,
                        R.color.netease_mpay__color_black,
                        R.drawable.netease_mpay__img_src_btn_google,
                        R.drawable.netease_mpay__img_src_icon_google,
                        R.drawable.netease_mpay__img_src_icon_google);
                break;
            }
            // AccountConfig.getDefaultConfig looks up the detail of this type first.
            case 7:{
                r = new LoginChannel(type,
                        false,
                        enabled,
                        R.string.netease_mpay__login_channel_mobile,
                        R.color.netease_mpay__color_white,
                        R.drawable.netease_mpay__img_src_btn_phone,
                        R.drawable.netease_mpay__img_src_icon_phone,
                        R.drawable.netease_mpay__img_src_icon_phone);
                break;
            }
            case 9:{
                r = new LoginChannel(type,
                        false,
                        enabled && AuthCompatUtils.isOAuthSupported(context, type),
                        R.string.netease_mpay__login_channel_weixin,
                        R.color.netease_mpay__color_white,
                        R.drawable.netease_mpay__img_src_btn_wechat,
                        R.drawable.netease_mpay__img_src_icon_wechat,
                        R.drawable.netease_mpay__img_src_icon_wechat);
                break;
            }
            case 10:{
                r = new LoginChannel(type,
                        false,
                        enabled && AuthCompatUtils.isOAuthSupported(context, type),
                        R.string.netease_mpay__login_channel_qq,
                        R.color.netease_mpay__color_white,
                        R.drawable.netease_mpay__img_src_btn_qq,
                        R.drawable.netease_mpay__img_src_icon_qq,
                        R.drawable.netease_mpay__img_src_icon_qq);
                break;
            }
            // Uses the same title as type 7 but its own phone02 drawables.
            case 14:{
                r = new LoginChannel(type,
                        false,
                        enabled,
                        R.string.netease_mpay__login_channel_mobile,
                        R.color.netease_mpay__color_white,
                        R.drawable.netease_mpay__img_src_btn_phone02,
                        R.drawable.netease_mpay__img_src_icon_phone02,
                        R.drawable.netease_mpay__img_src_icon_phone02);
                break;
            }
            case 17: {
                // Availability here requires QR code support and that type 17 is not disabled.
                boolean supportQrcode = ContextUtils.isQrcodeSupported();
                r = new LoginChannel(type,
                        false,
                        enabled && supportQrcode,
                        R.string.netease_mpay__login_channel_qrcode,
                        R.color.netease_mpay__color_white,
                        R.drawable.netease_mpay__img_src_btn_qrcode,
                        R.drawable.netease_mpay__img_src_icon_qrcode,
                        R.drawable.netease_mpay__img_src_icon_qrcode);
                break;
            }
            case 18:{
                r = new LoginChannel(type,
                        false,
                        enabled && AuthCompatUtils.isOAuthSupported(context, type),
                        R.string.netease_mpay__login_channel_battlenet,
                        R.color.netease_mpay__color_white,
                        R.drawable.netease_mpay__img_src_btn_battlenet,
                        R.drawable.netease_mpay__img_src_icon_battlenet,
                        R.drawable.netease_mpay__img_src_icon_battlenet);
                break;
            }
            case 19:{
                r = new LoginChannel(type,
                        false,
                        enabled && AuthCompatUtils.isOAuthSupported(context, type),
                        R.string.netease_mpay__login_channel_yixin,
                        R.color.netease_mpay__color_white,
                        R.drawable.netease_mpay__img_src_btn_yixin,
                        R.drawable.netease_mpay__img_src_icon_yixin,
                        R.drawable.netease_mpay__img_src_icon_yixin);
                break;
            }
            case 21: {
                r = new LoginChannel(type, false,
                        enabled && AuthCompatUtils.isOAuthSupported(context, type),
                        R.string.netease_mpay__login_channel_douyin,
                        R.color.netease_mpay__color_white,
                        R.drawable.netease_mpay__img_src_btn_douyin,
                        R.drawable.netease_mpay__img_src_icon_douyin,
                        R.drawable.netease_mpay__img_src_icon_douyin);
                break;
            }
            case 23: {
                r = new LoginChannel(type,
                    false,
                    enabled && AuthCompatUtils.isOAuthSupported(context, type),
                    R.string.netease_mpay__login_channel_mowang,
                    R.color.netease_mpay__color_white,
                    R.drawable.netease_mpay__img_src_btn_mowang,
                    R.drawable.netease_mpay__img_src_icon_mowang,
                    R.drawable.netease_mpay__img_src_icon_mowang);
                break;
            }
            case 24: {
                r = new LoginChannel(type,
                    false,
                    enabled && AuthCompatUtils.isOAuthSupported(context, type),
                    R.string.netease_mpay__login_channel_dashen,
                    R.color.netease_mpay__color_white,
                    R.drawable.netease_mpay__img_src_btn_dashen,
                    R.drawable.netease_mpay__img_src_icon_dashen,
                    R.drawable.netease_mpay__img_src_icon_dashen);
                break;
            }
            // Reuses the drawables of type 1 under its own title.
            case 25: {
                r = new LoginChannel(type,
                    false,
                    enabled,
                    R.string.netease_mpay__login_channel_neteaseoauth,
                    R.color.netease_mpay__color_white,
                    R.drawable.netease_mpay__img_src_btn_163,
                    R.drawable.netease_mpay__img_src_icon_163,
                    R.drawable.netease_mpay__img_src_icon_163);
                break;
            }
            // Same title and drawables as type 18, but without the OAuth support check.
            case -18:{
                r = new LoginChannel(type,
                        false,
                        enabled,
                        R.string.netease_mpay__login_channel_battlenet,
                        R.color.netease_mpay__color_white,
                        R.drawable.netease_mpay__img_src_btn_battlenet,
                        R.drawable.netease_mpay__img_src_icon_battlenet,
                        R.drawable.netease_mpay__img_src_icon_battlenet);
                break;
            }
            // Both flags are fixed true regardless of disabledIds, and the entry has no icon or
            // small icon.
            case 10001:{
                r = new LoginChannel(type,
                        true,
                        true,
                        R.string.netease_mpay__login_channel_more,
                        R.color.netease_mpay__color_white,
                        R.drawable.netease_mpay__img_src_btn_more,
                        0,
                        0);
                break;
            }
            default:{
                r = new LoginChannel(type);
                break;
            }
        }
        // Unlisted types are cached as well, so each type is built once unless disable later
        // stores a null for it.
        channelCache.put(type, r);
        return r;
    }

    /**
     * Appends the type to disabledIds even if it is already there, then clears pending on the
     * cached entry if one exists. When the cache exists but has no entry for the type, the put
     * stores null, which getChannel treats as a miss and rebuilds with the type disabled.
     */
    static public void disable(int type) {
        if (disabledIds == null) {
            disabledIds = new ArrayList<>();
        }
        disabledIds.add(type);
        if (channelCache != null) {
            LoginChannel e = channelCache.get(type);
            if (e != null && e.pending) {
                e.pending = false;
            }
            channelCache.put(type, e);
        }
    }

    /**
     * Linear scan that skips null ids; it returns false while nothing has been disabled.
     */
    static private boolean isDisabled(int type) {
        if (disabledIds == null) {
            return false;
        }
        for (Integer id : disabledIds) {
            if (id != null && id == type) {
                return true;
            }
        }
        return false;
    }
}
