/*
 * A title bar base that inflates a layout given by the subclass into itself and finds back, close
 * and title by fixed ids, so every such layout must contain all three. When it is attached, a back
 * or close with no click listener is hidden. setBackShow and setCloseShow can change that
 * afterwards.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.epay.sdk.base.R;

/**
 * 标题栏：返回、标题、关闭（布局由子类给出，控件id相同）
 */
public class TitleBar extends FrameLayout {
    protected final View back;
    protected final View close;
    protected final TextView title;

    public TitleBar(Context context, AttributeSet attrs, int layout) {
        super(context, attrs);
        // Inflating with this as root adds the layout as a child, which is why findViewById below
        // finds its views.
        LayoutInflater.from(context).inflate(layout, this);
        back = findViewById(R.id.iv_frag_back);
        close = findViewById(R.id.iv_frag_close_c);
        title = findViewById(R.id.tv_frag_title);
    }

    // 没有点击处理的返回、关闭不显示
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listeners must be set before attach, since a listener added later does not unhide the
        // view without setBackShow or setCloseShow; INVISIBLE rather than GONE keeps the space, so
        // the title does not shift.
        if (!back.hasOnClickListeners()) {
            back.setVisibility(INVISIBLE);
        }
        if (!close.hasOnClickListeners()) {
            close.setVisibility(INVISIBLE);
        }
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setBackListener(OnClickListener listener) {
        back.setOnClickListener(listener);
    }

    public void setBackShow(boolean show) {
        back.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setCloseListener(OnClickListener listener) {
        close.setOnClickListener(listener);
    }

    public void setCloseShow(boolean show) {
        close.setVisibility(show ? VISIBLE : INVISIBLE);
    }
}
