/*
 * Holds the process-wide skin state and answers resource lookups against the loaded skin package.
 * init starts a SkinLoadTask whose listener swaps in the LoadedSkin. Until that happens, and after
 * disableSkin, hasActiveSkin is false and every lookup returns null, so callers keep the app's own
 * resources. A lookup translates an app resource id into the same-named entry in the skin package.
 * The application context is captured once, by the first call that supplies a context.
 */
package com.netease.mpay.skin;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.netease.mpay.GlobalState;
import com.netease.mpay.Logger;
import com.netease.mpay.widget.AnalyticsTracker;
import com.netease.mpay.widget.StringUtils;
import com.netease.mpay.widget.TaskExecutor;
import com.netease.mpay.widget.UiUtils;
import com.netease.mpay.widget.sound.SoundBox;

public class SkinManager {

    /**
     * Created lazily; both accessors are synchronized on the class.
     */
    private static SkinManager instance;

    /**
     * Name of the built-in look; SkinInflater also compares the trimmed channel name against it to
     * skip skinning.
     */
    public static final String MPAY_SKIN_DEFAULT = "default";

    private Context context;

    /**
     * Set by SkinInflater on the first view it handles while a skin is active, so its feature
     * check runs once; nothing in this class resets it.
     */
    boolean loadingFlag = false;
    /**
     * Null until a load completes; an empty LoadedSkin stands for a failed load or a disabled
     * skin.
     */
    LoadedSkin skin = null;

    /**
     * Everything read from one skin package; typeface can be null even when the rest loaded.
     */
    private static class LoadedSkin {
        AssetManager assets;
        SkinPackageLoader.LoadedResources resources;
        String name;
        Typeface typeface;
    }

    protected static synchronized SkinManager getOrCreateInstance() {
        if (instance == null)
            instance = new SkinManager();
        return instance;
    }

    public static synchronized SkinManager getInstance(Context context) {
        instance = getOrCreateInstance();
        // The application context is preferred, which keeps the singleton from holding an
        // Activity. A later context never replaces the first one.
        if (instance.context == null && context != null) {
            Context applicationContext = context.getApplicationContext();
            instance.context = applicationContext != null ? applicationContext : context;
        }
        return instance;
    }

    ColorStateList getColorStateList(int id) {
        if (!hasActiveSkin()) {
            return null;
        }
        // Lookup goes by name: the app id's entry name is resolved as a color in the skin package.
        // getIdentifier gives 0 when the skin lacks that entry, and reading id 0 throws
        // NotFoundException, which becomes null.
        String resourceEntryName = context.getResources().getResourceEntryName(id);
        int idInSkin = skin.resources.resources.getIdentifier(resourceEntryName, "color", skin.resources.packageName);
        ColorStateList colorStateList;
        try {
            colorStateList = UiUtils.getColorStateListCompat(skin.resources.resources, idInSkin);
        } catch (Resources.NotFoundException e) {
            colorStateList = null;
        }
        return colorStateList;
    }

    Typeface getTypeface() {
        return skin != null ? skin.typeface : null;
    }

    boolean hasActiveSkin() {
        // A skin is active only if a context is set and the skin has a non-empty name, resources
        // and a package name. An empty LoadedSkin fails the name check.
        return context != null && skin != null && !TextUtils.isEmpty(skin.name)
                && skin.resources != null
                && skin.resources.resources != null
                && skin.resources.packageName != null;
    }

    public void disableSkin() {
        // Installs an empty skin rather than null, so afterwards both hasActiveSkin and
        // isDefaultSkin are false. Sounds are reloaded to follow the change.
        skin = new LoadedSkin();
        SoundBox.getInstance().loadSounds();
    }

    public AssetManager getAssetManager() {
        if (hasActiveSkin() && skin != null) {
            return skin.assets;
        } else {
            return null;
        }
    }

    public Integer getColor(int id) {
        if (!hasActiveSkin()) {
            return null;
        }
        String resourceEntryName = context.getResources().getResourceEntryName(id);
        int idInSkin = skin.resources.resources.getIdentifier(resourceEntryName, "color", skin.resources.packageName);
        Integer color;
        try {
            color = UiUtils.getColorCompat(skin.resources.resources, idInSkin);
        } catch (Resources.NotFoundException e) {
            color = null;
        }
        return color;
    }

    public Drawable getDrawable(int id) {
        if (!hasActiveSkin()) {
            return null;
        }
        String resourceEntryName = context.getResources().getResourceEntryName(id);
        // Same name-based lookup as for colors, but for the drawable type.
        int idInSkin = skin.resources.resources.getIdentifier(resourceEntryName, "drawable", skin.resources.packageName);
        Drawable drawable;
        try {
            drawable = UiUtils.getDrawableCompat(skin.resources.resources, idInSkin);
        } catch (Resources.NotFoundException e) {
            drawable = null;
        }
        return drawable;
    }

    public Integer getPixelSize(int id) {
        if (!hasActiveSkin()) {
            return null;
        }
        String resourceEntryName = context.getResources().getResourceEntryName(id);
        int idInSkin = skin.resources.resources.getIdentifier(resourceEntryName, "dimen", skin.resources.packageName);
        Integer pixelSize;
        try {
            // If the skin lacks the dimension, this falls back to the app's own value for id, so a
            // DimenAttr still gets a size; the result is null only when both are missing.
            pixelSize = skin.resources.resources.getDimensionPixelSize(idInSkin);
        } catch (Resources.NotFoundException e) {
            try {
                pixelSize = context.getResources().getDimensionPixelSize(id);
            } catch (Resources.NotFoundException e1) {
                pixelSize = null;
                Logger.log(e1);
            }
        }
        return pixelSize;
    }

    public void init(Context context, String skinName) {
        // Logging is on only for a null, empty or default skin name.
        GlobalState.enableLog = TextUtils.isEmpty(skinName) || TextUtils.equals(skinName, MPAY_SKIN_DEFAULT);
        if (this.context == null && context != null) {
            Context applicationContext = context.getApplicationContext();
            this.context = applicationContext != null ? applicationContext : context;
        }
        // A load starts when a name is given and either no skin is active or the active skin has
        // another name. For example, init with default while default is active does nothing, but
        // after a failed load the same name is tried again. A null name never loads.
        if (skinName != null && (!hasActiveSkin() || !TextUtils.equals(skinName, skin.name))) {
            // The load runs through TaskExecutor, and skin changes only when the listener fires,
            // so views inflated before then are not skinned.
            TaskExecutor.getInstance().execute(new SkinLoadTask(this.context, skinName, new SkinLoadListener() {
                @Override
                public void onSkinLoaded(LoadedSkin loadedSkin) {
                    skin = loadedSkin;
                    SoundBox.getInstance().loadSounds();
                }
            }));
        }
    }

    public boolean isDefaultSkin() {
        // True before any load completes and for a loaded default skin; false for an empty skin,
        // whose name is null.
        return this.skin == null || MPAY_SKIN_DEFAULT.equals(skin.name);
    }

    public void setLinkTextColor(View view, int id) {
        // Prefers a ColorStateList, which keeps per-state colors such as pressed, and falls back
        // to a single color int; with neither, the view is left unchanged.
        ColorStateList colorStateList = getColorStateList(id);
        if (colorStateList != null) {
            SkinViewHelper.setLinkTextColor(view, colorStateList);
        } else {
            Integer color = getColor(id);
            if (color != null) {
                SkinViewHelper.setLinkTextColor(view, color.intValue());
            }
        }
    }

    public void setTextColor(View view, int id) {
        // Same state-list-then-color order as setLinkTextColor, applied to the main text color.
        ColorStateList colorStateList = getColorStateList(id);
        if (colorStateList != null) {
            SkinViewHelper.setTextColor(view, colorStateList);
        } else {
            Integer color = getColor(id);
            if (color != null) {
                SkinViewHelper.setTextColor(view, color.intValue());
            }
        }
    }

    private interface SkinLoadListener {
        void onSkinLoaded(LoadedSkin skin);
    }

    /**
     * Builds a LoadedSkin and hands one to the listener on each path, empty when loading fails.
     */
    private static class SkinLoadTask implements Runnable {

        Context context;
        String skinName;
        SkinLoadListener listener;

        SkinLoadTask(Context context, String skinName, SkinLoadListener listener) {
            this.context = context;
            this.skinName = skinName;
            this.listener = listener;
        }

        @Override
        public void run() {
            LoadedSkin skin = new LoadedSkin();
            // When isFeatureDisabled(1) is true, an empty skin is delivered, and a failure is
            // logged unless the requested name was default.
            if(StringUtils.isFeatureDisabled(1)){
                if(listener != null){
                    listener.onSkinLoaded(skin);
                }
                if(!MPAY_SKIN_DEFAULT.equals(skinName)) {
                    AnalyticsTracker.logLoadSkin(context,"fail",1,"3.18.0");
                }
                return;
            }
            try {
                skin.name = skinName;
                // Any exception while loading the package, including from a null result, resets to
                // an empty LoadedSkin, so hasActiveSkin never sees a partial skin.
                skin.resources = new SkinPackageLoader(context, skinName).load();
                skin.assets = skin.resources.resources.getAssets();
                try {
                    // The font is optional: without fonts/font.ttf the typeface stays null while
                    // colors and drawables still apply.
                    skin.typeface = Typeface.createFromAsset(skin.assets, "fonts/font.ttf");
                } catch (Exception e) {
                    skin.typeface = null;
                    Logger.log(e);
                }
            } catch (Exception e) {
                skin = new LoadedSkin();
                Logger.log(e);
            }
            if (listener != null) {
                listener.onSkinLoaded(skin);
            }
        }
    }
}
