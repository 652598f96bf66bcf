/*
 * Recolors SDK views for the light or dark system theme, using color tables that the host fills at
 * runtime. setLightColorByKey and setDarkColorByKey store parsed colors by key and also derive
 * companion keys, such as button click and disabled colors. setLightOrDarkMode then finds views
 * under a root whose content description contains the epaysdk_ prefix, splits that description on
 * '|', and sends each known key by suffix to background, text color or tint handling. getColor
 * gives the same lookup to code that colors things directly. isLightSupport and isDarkSupport pick
 * the table from the current uiMode and API level on every call, and the two checks never hold at
 * once.
 */
package com.netease.epay.sdk.base.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 此类中包含：适配plus浅色深色模式逻辑，规则具体如下：
 * plus整体分为上下两行，第一行的标题称为主标题，第二行的标题失败副标题，还包括背景（背景包括image，layer-list和drawable）
 * 其中按钮背景又分为可点击，可选择，不可点击三种状态
 * xml布局文件中需要添加特殊的contentDescription
 */

@Keep
public class LightDarkSupport {

    /**
     * Marker searched for in content descriptions. A view is visited only if its description
     * contains it, and each '|'-separated token must then equal a map key exactly to have any
     * effect.
     */
    public static final String EPAYSDK_PREFIX = "epaysdk_";

    /**
     * 在xml文件contentDescription中添加"{lightDarkMode}_bg"
     * 组件颜色将由plus统一修改
     */
    private static final String SUFFIX_BG = "_bg";

    /**
     * setLightOrDarkMode tests _bg, then _title, then _tint, so a key is routed by the suffix it
     * ends with. A stored key with none of these suffixes is never applied to views.
     */
    private static final String SUFFIX_TITLE = "_title";

    private static final String SUFFIX_TINT = "_tint";

    public static final String EPAYSDK_MAIN_TITLE = "epaysdk_main_title";  //主标题

    public static final String EPAYSDK_SUB_TITLE = "epaysdk_sub_title";   //副标题

    public static final String EPAYSDK_BACK_BUTTON_TINT = "epaysdk_back_button_tint";  //返回键颜色

    public static final String EPAYSDK_CELL_BG = "epaysdk_cell_bg";   // cell背景色

    public static final String EPAYSDK_BG = "epaysdk_bg";    // 页面背景色

    public static final String EPAYSDK_NAV_BG = "epaysdk_nav_bg";    // 导航栏背景色


    /**
     * The click and disable entries below are written automatically whenever EPAYSDK_BUTTON_BG or
     * EPAYSDK_BUTTON_TITLE is set. An explicit value for them must be set after its base key, or
     * it is overwritten.
     */
    public static final String EPAYSDK_BUTTON_BG = "epaysdk_button_bg";       // 按钮可选状态背景色
    public static final String EPAYSDK_BUTTON_CLICK_BG = "epaysdk_button_click_bg";   // 按钮可点击状态背景色
    public static final String EPAYSDK_BUTTON_DISABLE_BG = "epaysdk_button_disable_bg";     // 按钮不可点击状态背景色
    public static final String EPAYSDK_BUTTON_TITLE = "epaysdk_button_title";     // 按钮可选状态标题颜色
    public static final String EPAYSDK_BUTTON_CLICK_TITLE = "epaysdk_button_click_title"; // 按钮可点击状态标题颜色
    public static final String EPAYSDK_BUTTON_DISABLE_TITLE = "epaysdk_button_disable_title";    // 按钮不可点击状态标题颜色

    public static final String EPAYSDK_SHOT_PWD_BG = "epaysdk_shot_pwd_bg";      // 短密码键盘键位颜色
    public static final String EPAYSDK_ALERT_BG = "epaysdk_alert_bg";        // 弹窗背景色

    /**
     * Static tables shared by every call. The two setters fill them, getColor and
     * setLightOrDarkMode read them, and only clearDefineColors empties them.
     */
    private static Map<String, Integer> lightModeMap = new HashMap<>();
    private static Map<String, Integer> darkModeMap = new HashMap<>();

    //主要修改xml文件中的shape drawable和ninepathdrawable中的颜色（包括真正的drawable和xml内嵌的shape layer-list selector等资源）
    private static Set<String> drawableSet = new HashSet<String>() {
        {
            // Tokens accepted as drawable types. They are compared with
            // getClass().getSimpleName(), so a subclass of these classes, whose simple name
            // differs, does not match.
            add("GradientDrawable");
            add("NinePatchDrawable");
            add("ColorDrawable");
        }
    };

    /**
     * 清除配置的所有浅深色模式色值
     */
    public static void clearDefineColors() {
        lightModeMap.clear();
        darkModeMap.clear();
    }

    /**
     * 本方法会根据资源key-value，对框架分别进行浅色或者深色颜色处理
     */
    public static int getColor(Context context, String colorBgResId, int colorID) {
        // Without a context neither the theme check nor the resource lookup can run, so 0, a fully
        // transparent color, is returned.
        if (context == null) {
            return 0;
        }
        // An empty key skips both tables and always yields the resource color colorID.
        if (TextUtils.isEmpty(colorBgResId)) {
            return ContextCompat.getColor(context, colorID);
        }
        int color;

        // Dark is tried first. Example: on API 30 in night mode, a key found only in lightModeMap
        // falls through to the resource color rather than the light value.
        if (isDarkSupport(context) && darkModeMap.containsKey(colorBgResId)) {
            color = darkModeMap.get(colorBgResId);
        } else if (isLightSupport(context) && lightModeMap.containsKey(colorBgResId)) {
            color = lightModeMap.get(colorBgResId);
        } else {
            // 走这里表示使用默认模式
            return ContextCompat.getColor(context, colorID);
        }

        return color;
    }


    /**
     * 需要集成方根据规定在xml文件中添加contentDescription，（以epaysdk_为前缀）
     * 所有以epaysdk_开头的资源将会以map中的key来解析xml文件，具体如下：
     * _bg：默认根据view属性进行动态修改
     * _title：动态修改textColor
     * _tint：动态修改tint
     */
    @Keep
    public static void setLightOrDarkMode(Context context, View rootView) {
        //1. 没有配置浅色或者深色主题，不需要进行适配
        //2. rootView为空
        if (rootView == null || (lightModeMap.isEmpty() && darkModeMap.isEmpty())) {
            return;
        }

        // Both flags are evaluated again on each call. If neither mode applies, for example an
        // undefined night flag on API 29+, views keep their XML colors.
        boolean isLightSupport = isLightSupport(context);
        boolean isDarkSupport = isDarkSupport(context);
        if (!isLightSupport && !isDarkSupport) {
            return;
        }

        ArrayList<View> viewList = new ArrayList<>();
        // Collects the views under rootView whose content description contains the prefix.
        rootView.findViewsWithText(viewList, EPAYSDK_PREFIX, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);

        // Exactly one flag is true at this point, so this picks the table for the current mode.
        Map<String, Integer> map = isLightSupport ? lightModeMap : darkModeMap;

        for (View childView : viewList) {
            // 根据contentDescription解析
            String contentDescription = childView.getContentDescription().toString();
            // Example: "epaysdk_cell_bg|GradientDrawable" gives two tokens. The first is applied
            // as a background; the second is skipped here but is read later by filterDrawableType.
            String[] arr = contentDescription.split("\\|");
            for (String s : arr) {
                if (!map.containsKey(s)) {
                    continue;
                }
                int color = map.get(s);
                if (s.endsWith(SUFFIX_BG)) {
                    handleSuffixBg(childView, s, map, color);
                } else if (s.endsWith(SUFFIX_TITLE)) {
                    handleSuffixTitle(childView, color);
                } else if (s.endsWith(SUFFIX_TINT)) {
                    handleSuffixTint(childView, color);
                }
            }
        }
    }

    private static void handleSuffixBg(View view, String colorResID, Map<String, Integer> map, int color) {
        // This branch is reached only when the map holds EPAYSDK_BUTTON_BG. The setter that stored
        // that key also stored the click and disable colors, so both lookups are filled. The
        // colors go to ColorUtil.getStateColor in click, normal, disable order.
        if (EPAYSDK_BUTTON_BG.equals(colorResID) && view instanceof Button) {
            ColorStateList colors = ColorUtil.getStateColor(new int[]{map.get(EPAYSDK_BUTTON_CLICK_BG), color, map.get(EPAYSDK_BUTTON_DISABLE_BG)});
            if (Build.VERSION.SDK_INT > 21) {
                ViewCompat.setBackgroundTintList(view, colors);
            } else if (Build.VERSION.SDK_INT == 21) {
                // On API 21 the background is first replaced by a plain white color, so the tint
                // list applies over that instead of over the XML background.
                view.setBackgroundColor(Color.WHITE);
                ViewCompat.setBackgroundTintList(view, colors);
            } else {
                view.setBackgroundDrawable(ColorUtil.getStateDrawable(colors));//ViewCompat.setBackgroundTintList only work on view implements interface TintableBackgroundView
            }
        } else if (EPAYSDK_BUTTON_TITLE.equals(colorResID) && view instanceof Button) {
            // The title colors are passed in the same click, normal, disable order as the
            // background branch.
            ColorStateList colors = ColorUtil.getStateColor(new int[]{map.get(EPAYSDK_BUTTON_CLICK_TITLE), color, map.get(EPAYSDK_BUTTON_DISABLE_TITLE)});
            ((Button) view).setTextColor(colors);
        } else {
            // If the description names a drawable type and the background holds a matching
            // drawable, only that drawable is recolored, so its shape is kept. Otherwise
            // setBackgroundColor replaces the whole background with a flat color.
            Drawable background = view.getBackground();
            String drawType = filterDrawableType(view.getContentDescription().toString());
            if (background != null && !TextUtils.isEmpty(drawType) && setDrawableColorByType(background, drawType, color)) {
                // do nothing
            } else {
                view.setBackgroundColor(color);
            }
        }
    }

    /**
     * 目前仅处理了以下形式：
     * 1. FrameLayout + 子View为LinearLayout 标签里包含 | 模拟多重selector，前提是子View父布局不能有clipchild clippading padding属性（设了就相当于增加了mpadding，影响渲染）
     * 2. 直接再view中内嵌selector
     * 3. 简单shape单独设置
     * 综上，layer-list和selector还是放到单独的xml中，不嵌套内联定义
     */

    private static String filterDrawableType(String content) {
        // Returns the first token found in drawableSet. It returns null for an empty description
        // or when no token matches.
        if (!TextUtils.isEmpty(content)) {
            String[] arr = content.split("\\|");
            for (String s : arr) {
                if (drawableSet.contains(s)) {
                    return s;
                }
            }
        }
        return null;
    }

    /**
     * A view that is not a TextView is left unchanged; Buttons count as TextViews here.
     */
    private static void handleSuffixTitle(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

    /**
     * Picks the drawable to tint by view kind: an ImageView's image, a ViewGroup's background, or
     * all four compound drawables of a TextView, where setTint skips empty slots. ImageView is
     * tested first. Any other view leaves drawable null, so nothing is tinted.
     */
    @Keep
    public static void handleSuffixTint(View view, int color) {
        Drawable drawable = null;
        if (view instanceof ImageView) {
            drawable = ((ImageView) view).getDrawable();
        } else if (view instanceof ViewGroup) {
            drawable = view.getBackground();
        } else if (view instanceof TextView) {
            Drawable[] ds = ((TextView) view).getCompoundDrawables();
            for (Drawable d : ds) {
                setTint(d, color);
            }
            return;
        }

        setTint(drawable, color);
    }

    /**
     * Stores a light-mode color. A value that Color.parseColor rejects, null included, leaves the
     * map unchanged. A null key is still stored, because HashMap allows it, and the method then
     * returns.
     */
    public static void setLightColorByKey(String key, String value) {
        int color;
        try {
            color = Color.parseColor(value);
        } catch (Exception e) {
            // 色值解析有问题，放弃
            return;
        }
        lightModeMap.put(key, color);
        if (key == null) {
            return;
        }
        // 副标题 底色的halfalpha
        switch (key) {
            // Setting a base key overwrites its derived keys every time. Example for
            // EPAYSDK_BUTTON_BG in light mode: the click background is
            // ColorUtil.rgbSubtract(color, 20) and the disabled background is
            // ColorUtil.halfAlpha(color).
            case EPAYSDK_MAIN_TITLE:
                lightModeMap.put(EPAYSDK_SUB_TITLE, ColorUtil.halfAlpha(color));
                break;
            case EPAYSDK_BUTTON_BG:
                lightModeMap.put(EPAYSDK_BUTTON_CLICK_BG, ColorUtil.rgbSubtract(color, 20));
                lightModeMap.put(EPAYSDK_BUTTON_DISABLE_BG, ColorUtil.halfAlpha(color));
                break;
            case EPAYSDK_BUTTON_TITLE:
                lightModeMap.put(EPAYSDK_BUTTON_CLICK_TITLE, ColorUtil.rgbSubtract(color, 20));
                lightModeMap.put(EPAYSDK_BUTTON_DISABLE_TITLE, ColorUtil.halfAlpha(color));
                break;
            case EPAYSDK_ALERT_BG:
                lightModeMap.put(EPAYSDK_SHOT_PWD_BG, ColorUtil.rgbSubtract(color, 5));
                break;
        }
    }

    public static void setDarkColorByKey(String key, String value) {
        // Below API 29 dark values are dropped, so darkModeMap stays empty there. This agrees with
        // isDarkSupport, which also requires API 29.
        if (Build.VERSION.SDK_INT < 29) return;

        int color;
        try {
            color = Color.parseColor(value);
        } catch (Exception e) {
            // 色值解析有问题，放弃
            return;
        }
        darkModeMap.put(key, color);
        if (key == null) {
            return;
        }
        // 副标题 底色的halfalpha
        switch (key) {
            case EPAYSDK_MAIN_TITLE:
                darkModeMap.put(EPAYSDK_SUB_TITLE, ColorUtil.halfAlpha(color));
                break;
            case EPAYSDK_BUTTON_BG:
                // Dark derivations use rgbAdd instead of rgbSubtract. The disabled background
                // starts from rgbAdd(color, 20) and the disabled title from rgbAdd(color, 80), and
                // each then goes through halfAlpha.
                darkModeMap.put(EPAYSDK_BUTTON_CLICK_BG, ColorUtil.rgbAdd(color, 20));
                darkModeMap.put(EPAYSDK_BUTTON_DISABLE_BG, ColorUtil.halfAlpha(ColorUtil.rgbAdd(color, 20)));
                break;
            case EPAYSDK_BUTTON_TITLE:
                darkModeMap.put(EPAYSDK_BUTTON_CLICK_TITLE, ColorUtil.rgbAdd(color, 20));
                darkModeMap.put(EPAYSDK_BUTTON_DISABLE_TITLE, ColorUtil.halfAlpha(ColorUtil.rgbAdd(color, 80)));
                break;
            case EPAYSDK_ALERT_BG:
                // In both modes the short-password key color comes from the alert background
                // through rgbSubtract(color, 5).
                darkModeMap.put(EPAYSDK_SHOT_PWD_BG, ColorUtil.rgbSubtract(color, 5));
                break;
        }
    }

    private static void setTint(Drawable drawable, int color) {
        if (drawable != null) {
            // From Lollipop on, DrawableCompat.setTint is used. Earlier versions fall back to an
            // SRC_IN color filter on the mutated drawable. mutate() keeps the change away from
            // other drawables that share the same resource state.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DrawableCompat.setTint(drawable, color);
            } else {
                if (drawable.mutate() != null) {
                    drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
            }
        }
    }

    /**
     * Returns true once one drawable is recolored. For a LayerDrawable only the first layer whose
     * simple class name equals drawableType changes. For a StateListDrawable only the current
     * state's drawable changes, and other states keep their colors. A false result makes the
     * caller use setBackgroundColor.
     */
    private static boolean setDrawableColorByType(Drawable background, String drawableType, int color) {
        if (background instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) background;
            for (int i = 0; i < layerDrawable.getNumberOfLayers(); i++) {
                Drawable drawable = layerDrawable.getDrawable(i);
                if (drawable != null && drawable.getClass().getSimpleName().equals(drawableType)) {
                    setDrawableColorByType(drawable, color);
                    return true;
                }
            }
        } else if (background instanceof StateListDrawable) {
            Drawable drawable = ((StateListDrawable) background).getCurrent();
            if (drawable != null && drawable.getClass().getSimpleName().equals(drawableType)) {
                setDrawableColorByType(drawable, color);
                return true;
            }
        } else {
            if (background.getClass().getSimpleName().equals(drawableType)) {
                setDrawableColorByType(background, color);
                return true;
            }
        }
        return false;
    }

    private static void setDrawableColorByType(Drawable drawable, int color) {
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(color);
        } else if (drawable instanceof ColorDrawable) {
            ((ColorDrawable) drawable).setColor(color);
        } else if (drawable instanceof NinePatchDrawable) {
            // NinePatchDrawable has no fill color setter, so it is tinted instead.
            DrawableCompat.setTint(drawable, color);
        }
    }

    public static boolean isDarkSupport(Context context) {
        if (context == null) {
            return false;
        }
        // Masking keeps only the night bits of uiMode. A null configuration counts as not night.
        Configuration configuration = context.getResources().getConfiguration();
        int uiMode = Configuration.UI_MODE_NIGHT_NO;
        if (configuration != null) {
            uiMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        }

        // True only on API 29+, in night mode, with at least one dark color set.
        return Build.VERSION.SDK_INT >= 29 // Android10
                && uiMode == Configuration.UI_MODE_NIGHT_YES
                && !darkModeMap.isEmpty();
    }

    public static boolean isLightSupport(Context context) {
        if (context == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        int uiMode = Configuration.UI_MODE_NIGHT_NO;
        if (configuration != null) {
            uiMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        }
        // Below API 29 light colors apply even in night mode, because no dark colors can be stored
        // there. On API 29+ an undefined night flag makes this false.
        return !lightModeMap.isEmpty() && (uiMode == Configuration.UI_MODE_NIGHT_NO || Build.VERSION.SDK_INT < 29);
    }

}
