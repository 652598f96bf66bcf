/*
 * Declares an overlay shown over a preview: its title, message, colors and visibility, plus a
 * stored preview rectangle and a Rect-to-RectF conversion.
 */
package com.webank.facelight.ui.base;

import android.graphics.Rect;
import android.graphics.RectF;

public interface PreviewOverlay {

    void setTitle(String title);

    void setMessage(String message);

    void setBackgroundRes(int resId);

    void setTextColorRes(int resId);

    void setVisibilityFlag(int visibility);

    void setPreviewRect(RectF rect);

    RectF getPreviewRect();

    RectF toPreviewRect(Rect rect);

}
