/*
 * Supplies the highlight colour used by NtSdkTagParser as a provider that resolves the colour on
 * every call, rather than one fixed value.
 */
package com.netease.mpay.anti_addiction.wigdet;

import android.content.Context;

import com.netease.mpay.R;
import com.netease.mpay.skin.SkinManager;
import com.netease.mpay.widget.UiUtils;

/**
 * Colours for the tagged parts of rich texts; the active skin's colour wins over the app's own.
 */
public class SkinColorProviders {

    public interface ColorProvider {
        int getColor();
    }

    /**
     * The highlight colour of links in anti-addiction and alert texts.
     */
    public static ColorProvider getFontH22Provider(final Context context) {
        return new ColorProvider() {
            @Override
            public int getColor() {
                // A null from the skin manager means the active skin defines no such colour; the
                // app's own colour resource is then used instead.
                Integer skinColor = SkinManager.getInstance(context).getColor(R.color.netease_mpay__color_red);
                return skinColor != null ? skinColor : UiUtils.getColorCompat(context.getResources(), R.color.netease_mpay__color_red);
            }
        };
    }
}
