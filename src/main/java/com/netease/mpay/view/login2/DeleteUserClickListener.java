/*
 * Click handler for the delete entry on the add row. It puts the user list adapter into edit mode,
 * where user rows that are bound show delete icons.
 */
package com.netease.mpay.view.login2;

import android.view.View;

import com.netease.mpay.widget.SafeClickListener;

class DeleteUserClickListener extends SafeClickListener {
    final UserListAdapter adapter;
    
    DeleteUserClickListener(UserListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected void onSafeClick(View v) {
        adapter.setEditMode(true);
    }
}
