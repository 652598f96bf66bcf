/*
 * Builds a fixed 100 by 45 dp popup from the dialog_delete_game layout. It is focusable and
 * outside-touchable and has a transparent background, so a tap outside closes it. No click
 * handling is set up on the content view here.
 */
package com.netease.plus.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.netease.plus.R;
import com.netease.plus.util.DimenUtils;

public class DeleteGamePopupWindow extends PopupWindow {

    public DeleteGamePopupWindow(Context context) {
        super(context);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(DimenUtils.dpToPx(100.0F));
        setHeight(DimenUtils.dpToPx(45.0F));
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_delete_game, null, false);
        setContentView(view);
    }


}
