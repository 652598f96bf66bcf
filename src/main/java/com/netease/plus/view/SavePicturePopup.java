/*
 * A small transparent popup, 100 by 45 dp converted to pixels, that shows the dialog_save_picture
 * layout, takes focus and accepts outside touches.
 */
package com.netease.plus.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.widget.PopupWindow;

import com.netease.plus.R;
import com.netease.plus.util.DimenUtils;

public class SavePicturePopup extends PopupWindow {

    public SavePicturePopup(Context context) {
        super(context);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(DimenUtils.dpToPx(100.0F));
        setHeight(DimenUtils.dpToPx(45.0F));
        // The layout is inflated with no parent, so its root layout params are ignored and the
        // size set above applies.
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_save_picture, null, false));
    }
}
