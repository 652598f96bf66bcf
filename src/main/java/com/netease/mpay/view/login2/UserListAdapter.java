/*
 * Popup list adapter for saved users, built on ExpandablePopupList and tied to the UserListPart
 * that owns it. It keeps an edit flag that decides how bindItem draws each row: user rows become
 * selectable or deletable, and the add row gets add and delete buttons. Click handlers in this
 * package read part and call setEditMode, and dismissing the popup resets edit mode and shows the
 * owning part's content again.
 */
package com.netease.mpay.view.login2;

import android.text.TextUtils;
import android.view.View;

import com.netease.mpay.R;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.view.widget.ExpandablePopupList;

import java.util.ArrayList;

class UserListAdapter extends ExpandablePopupList<UserListPart.UserItem> {

    final UserListPart part;
    /**
     * Read by bindItem on every bind, so it must be updated before rows are bound again.
     */
    boolean editing = false;

    UserListAdapter(UserListPart part, ArrayList<UserListPart.UserItem> userItems,
                    int contentLayout, int listViewId,
                    int itemLayout, int itemSize, int lineSize, int columns, int maxLineToDisplay,
                    ExpandablePopupList.PopupSpec addItemDimens,
                    ExpandablePopupList.PopupDimens footerDimens,
                    View fixedPositionView,
                    int startMarginDimenRes,
                    int endMarginDimenRes,
                    int shadowId) {
        super(userItems, contentLayout, listViewId, itemLayout, itemSize, lineSize, columns, maxLineToDisplay,
                addItemDimens, footerDimens, fixedPositionView, startMarginDimenRes, endMarginDimenRes, shadowId);
        this.part = part;
    }

    /**
     * Entering edit mode removes the footer and stops outside touches from dismissing the popup.
     * Leaving it adds the footer back with an empty UserItem and lets outside touches dismiss
     * again.
     */
    void setEditMode(boolean editMode) {
        if (part.userListView != null) {
            if (editMode) {
                part.userListView.removeFooter(part.activity, editMode);
            } else {
                part.userListView.addFooter(part.activity, new UserListPart.UserItem(), editMode);
            }
            part.userListView.setOutsideTouchable(!editMode);
        }

        // The flag is updated even when the owning part has already dropped its list view, for
        // example after its last user was deleted.
        editing = editMode;
    }

    /**
     * Any dismissal ends edit mode and shows the login content again.
     */
    @Override
    public void onDismissed() {
        setEditMode(false);
        part.setUserListShown(false);
        // selectedItem is null after the last user has been deleted, so the refresh is skipped in
        // that case.
        if (part.selectedItem != null) {
            part.selectedItem.updateViews();
        }
    }

    @Override
    public void bindFooter(View footer) {
        // Tapping the footer leaves edit mode.
        footer.setOnClickListener(new EditToggleClickListener(this).build());
    }

    @Override
    public void bindItem(View itemView, UserListPart.UserItem item, int index) {
        if (item == null) {
            return;
        }
        View userItem = itemView.findViewById(R.id.netease_mpay__login_user_item);
        View addItem = itemView.findViewById(R.id.netease_mpay__login_user_item_add);
        // The add placeholder, which has no user, gets the add and delete buttons only outside
        // edit mode.
        if (item.isAddItem() && !editing) { // new user to add
            userItem.setVisibility(View.GONE);
            addItem.setVisibility(View.VISIBLE);

            // One listener of each kind is shared by the row container, its icon and its text, so
            // a tap anywhere on them acts the same.
            View.OnClickListener addClickListener = new AddUserClickListener(this).build();
            View.OnClickListener deleteClickListener = new DeleteUserClickListener(this).build();

            addItem.findViewById(R.id.netease_mpay__add_user).setOnClickListener(addClickListener);
            addItem.findViewById(R.id.netease_mpay__add_user_icon).setOnClickListener(addClickListener);
            addItem.findViewById(R.id.netease_mpay__add_user_text).setOnClickListener(addClickListener);
            addItem.findViewById(R.id.netease_mpay__delete_user).setOnClickListener(deleteClickListener);
            addItem.findViewById(R.id.netease_mpay__delete_user_icon).setOnClickListener(deleteClickListener);
            addItem.findViewById(R.id.netease_mpay__delete_user_text).setOnClickListener(deleteClickListener);
        } else { // exist user
            AccountInfo selectedUser = part.selectedItem.getUser();
            // The row is given the showTag flag when its account name matches the account shown at
            // the top. Deleting that row later rebinds the top view to the new first item.
            UserListPart.UserItemView userItemView = part.new UserItemView(itemView.findViewById(R.id.netease_mpay__login_user_item), item.user, item.selected, selectedUser != null && TextUtils.equals(selectedUser.accountName, item.user.accountName));
            // The index passed here is the position that the delete confirmation will remove.
            userItemView.bindDelete(index, editing);
            addItem.setVisibility(View.GONE);
            userItem.setVisibility(View.VISIBLE);
            // Outside edit mode, a tap selects the row and the method returns early, so the
            // clearing below is skipped.
            if (!editing) {
                itemView.setEnabled(true);
                itemView.setClickable(true);
                itemView.setOnClickListener(new SelectUserClickListener(this, item).build());
                return;
            } else {
                itemView.setEnabled(false);
            }
        }

        // Reached by the add row and by user rows in edit mode; clearing the listener stops an
        // earlier bind's select handler from still firing.
        itemView.setClickable(false);
        itemView.setOnClickListener(null);
    }
}
