/*
 * Callback for an action on a list item, given its view, index and id.
 */
package com.netease.plus.api;

import android.view.View;

public interface OnItemActionListener {
    void onItemAction(View view, Integer index, String id);
}
