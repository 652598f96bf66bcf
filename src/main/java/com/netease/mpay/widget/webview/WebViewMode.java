/*
 * Holds an enabled flag and two levels. resolveLevel uses fallbackLevel only when the primary
 * level is 2 or unset.
 */
package com.netease.mpay.widget.webview;

public class WebViewMode {

    // -10 marks a level that has not been set
    private boolean enabled = true;
    private int primaryLevel = -10;
    private int fallbackLevel = -10;

    WebViewMode() {
    }

    int resolveLevel() {
        // For example, an unset primary with fallback 3 gives 3, a primary of 2 with fallback 5
        // gives 5, and a primary of 1 gives 1.
        int level = primaryLevel == -10 ? 2 : primaryLevel;
        if (2 == level && fallbackLevel != -10) {
            return fallbackLevel;
        }

        return primaryLevel;
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

}
