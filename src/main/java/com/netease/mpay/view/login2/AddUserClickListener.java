/*
 * Click handler for the add-user row. It hides the user list popup and then asks the owning part's
 * callback to switch to another login method.
 */
package com.netease.mpay.view.login2;

import android.view.View;

import com.netease.mpay.widget.SafeClickListener;

class AddUserClickListener extends SafeClickListener {
    final UserListAdapter adapter;
    
    AddUserClickListener(UserListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected void onSafeClick(View v) {
        adapter.part.setUserListShown(false);
        adapter.part.listener.onOtherLogin();
    }
}
