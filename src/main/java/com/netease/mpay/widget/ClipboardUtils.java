/*
 * Puts plain text on the system clipboard with the label "mpay"; copy only calls copyText.
 */
package com.netease.mpay.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts text on the clipboard.
 */
public class ClipboardUtils {
    public static boolean copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // false means nothing was copied, because there is no clipboard service or the text is
        // null; empty text is still copied.
        if (cm == null || text == null) {
            return false;
        }
        cm.setPrimaryClip(ClipData.newPlainText("mpay", text));
        return true;
    }

    public static boolean copy(Context context, String text) {
        return copyText(context, text);
    }
}
