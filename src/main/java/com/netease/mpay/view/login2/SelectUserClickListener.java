/*
 * Click handler for a user row in the popup. It rebinds the top selected-user view to this row's
 * account and selected flag, then closes the list, which shows the login content again.
 */
package com.netease.mpay.view.login2;

import android.view.View;

import com.netease.mpay.widget.SafeClickListener;

class SelectUserClickListener extends SafeClickListener {
    final UserListAdapter adapter;
    final UserListPart.UserItem item;
    
    SelectUserClickListener(UserListAdapter adapter, UserListPart.UserItem item) {
        super();
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    protected void onSafeClick(View v) {
        adapter.part.selectedItem.bind(item.user, item.selected);

        adapter.part.setUserListShown(false);
    }
}
