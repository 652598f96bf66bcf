/*
 * Footer click handler that takes the user list adapter out of edit mode, which adds the footer
 * back and lets an outside touch dismiss the list again.
 */
package com.netease.mpay.view.login2;

import android.view.View;

import com.netease.mpay.widget.SafeClickListener;

class EditToggleClickListener extends SafeClickListener {
    final UserListAdapter adapter;
    
    EditToggleClickListener(UserListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected void onSafeClick(View v) {
        adapter.setEditMode(false);
    }
}
