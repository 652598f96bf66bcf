/*
 * Builds the form in two steps: callers queue InputItems with add, then inflate creates an
 * InputItemLayout for each, labels it from a string array indexed by type, and stores it in a
 * SparseArray keyed by type. getItem and bindButton only see rows already inflated, and clear
 * empties the queue, the map and the child views together.
 */
package com.netease.epay.sdk.base.view.bankinput;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.LinearLayout;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 加卡表单：按类型加入各项后inflate出输入行。类型即epaysdk_addcard2_inputitem的下标：
 * 0 手机号，1 卡号，2 证件号，3 银行，4 姓名，5 安全码，6 有效期
 */
public class InputLayout extends LinearLayout {
    private final List<InputItem> items = new ArrayList<>();
    private final SparseArray<InputItemLayout> views = new SparseArray<>();

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Returns a fresh item for callers to fill in (listener, cacheContent) before passing it to
     * add.
     */
    public InputItem createItem(int type) {
        return new InputItem(type);
    }

    public void add(InputItem item) {
        // Null items are ignored.
        if (item != null) {
            items.add(item);
        }
    }

    public void add(int type) {
        add(type, null);
    }

    public void add(int type, String hint) {
        InputItem item = createItem(type);
        item.hint = hint;
        add(item);
    }

    // 为加入的各项建出输入行
    public void inflate() {
        // item.type indexes this array directly, so every type must be within its bounds.
        String[] labels = getResources().getStringArray(R.array.epaysdk_addcard2_inputitem);
        for (InputItem item : items) {
            // One row per type: a duplicate type, or one built by an earlier inflate, is skipped,
            // so calling inflate again after more adds only builds the new rows.
            if (views.get(item.type) != null) {
                continue;
            }
            InputItemLayout view = new InputItemLayout(getContext());
            view.setLabel(labels[item.type]);
            if (item.hint != null) {
                view.setHint(item.hint);
            }
            if (item.cacheContent != null) {
                view.setContent(item.cacheContent);
            }
            if (item.listener != null) {
                // A click-only item: the EditText cannot take focus, so no keyboard appears, and
                // the same listener on both the field and the row fires wherever the row is
                // tapped.
                view.getEditText().setFocusable(false);
                view.getEditText().setOnClickListener(item.listener);
                view.setOnClickListener(item.listener);
            }
            views.put(item.type, view);
            addView(view);
        }
    }

    public InputItemLayout getItem(int type) {
        return views.get(type);
    }

    public void clear() {
        items.clear();
        views.clear();
        removeAllViews();
    }

    public void bindButton(EditBindButtonUtil util) {
        // Only inflated rows are bound, visited in SparseArray key order, that is by type.
        for (int i = 0; i < views.size(); i++) {
            views.valueAt(i).bindButton(util);
        }
    }
}
