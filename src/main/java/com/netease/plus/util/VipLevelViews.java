/*
 * Static helpers that put a VIP level onto an icon and text views.
 */
package com.netease.plus.util;

import android.widget.ImageView;
import android.widget.TextView;

import com.netease.plus.R;

/**
 * 会员等级的展示：等级图标（personal_vip_level 按等级取图）与等级权益文字。
 */
public class VipLevelViews {

    /**
     * 按等级设置等级图标；levelText 不为空时同时写上等级
     */
    public static void setVipLevel(int level, ImageView levelIcon, TextView levelText) {
        levelIcon.setImageResource(R.drawable.personal_vip_level);
        // The resource is set before the level, so the level selects within this drawable; for
        // example, level 3 sets image level 3 and the text "Lv.3".
        levelIcon.setImageLevel(level);
        if (levelText != null) {
            levelText.setText("Lv." + level);
        }
    }

    public static void setPrivilegeText(int level, TextView privilegeText) {
        privilegeText.setText("Lv." + level + " 会员权益");
    }
}
