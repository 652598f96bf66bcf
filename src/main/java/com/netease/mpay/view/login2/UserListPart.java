/*
 * Shows the saved-user login screen: the chosen account at the top, a login button, an optional
 * "other login" entry, and a popup list of accounts. initViews puts stored accounts first and then
 * shared-login accounts, builds a UserItemView for the top account, and attaches a UserListAdapter
 * anchored to that view. The package click handlers and the adapter share selectedItem and
 * userListView, and deleting the last user sets both to null. Opening the list hides the main
 * content and closing it shows the content again, unless the part is paused by hideView.
 */
package com.netease.mpay.view.login2;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.config.AccountList;
import com.netease.mpay.login.storage.ShareLoginInfo;
import com.netease.mpay.login.storage.ShareLoginManager;
import com.netease.mpay.skin.SkinManager;
import com.netease.mpay.view.widget.BasePopupList;
import com.netease.mpay.view.widget.ExpandablePopupList;
import com.netease.mpay.widget.SafeClickListener;

import java.util.ArrayList;
import java.util.List;

public class UserListPart extends BaseLoginView<UserListPart.UserListData, UserListPart.UserListCallback> {

    /**
     * Both are null until initViews finds at least one account, and both are set back to null
     * after the last account is deleted.
     */
    UserItemView selectedItem;
    ExpandablePopupList<UserItem> userListView;
    private boolean paused = false;

    public UserListPart(Activity activity, UserListData data, UserListCallback listener) {
        super(activity, activity.findViewById(R.id.netease_mpay__login_with_user), data, listener);
    }

    /**
     * Opening a list that is closed hides the content only in the onShown callback, after the
     * popup is up. Opening a list that is already showing just hides the content. Closing
     * dismisses the popup if it is showing and always shows the content.
     */
    final void setUserListShown(boolean show) {
        if (userListView == null) {
            return;
        }
        boolean showContent;
        if (show) {
            if (!userListView.isShowing()) {
                userListView.show(activity, new BasePopupList.ShowCallback() {
                    @Override
                    public void onShown() {
                        setContentVisible(false);
                    }
                });
                return;
            }
            showContent = false;
        } else {
            if (userListView.isShowing()) {
                userListView.dismiss();
            }
            showContent = true;
        }
        setContentVisible(showContent);
    }

    private void setContentVisible(boolean visible) {
        // While paused the visibility change is dropped, so list events cannot show content on a
        // hidden part.
        if (!paused) {
            rootView.findViewById(R.id.netease_mpay__login_with_user_content).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private boolean hasUsers() {
        // True only when there is a stored account list with at least one account; shared-login
        // users are not counted.
        return data != null && data.userList != null
                && data.userList.accounts != null && data.userList.accounts.size() > 0;
    }

    @Override
    void initViews() {

        View otherLayout = rootView.findViewById(R.id.netease_mpay__login_with_other);
        // The "other login" entry is shown only when data exists and showOtherLogin is set.
        if (data != null && data.showOtherLogin) {
            otherLayout.setVisibility(View.VISIBLE);
            otherLayout.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    listener.onOtherLogin();
                }
            }.build());
        } else {
            otherLayout.setVisibility(View.GONE);
        }

        // bind user
        List<AccountInfo> mergedList = new ArrayList<>();
        if (hasUsers()) {
            mergedList.addAll(data.userList.accounts);
        }
        // Shared-login users are converted to AccountInfo and added after the stored accounts, so
        // they always come last.
        List<ShareLoginInfo> extraUsers = data.extraUsers;
        if (null != extraUsers && extraUsers.size() > 0) {
            mergedList.addAll(ShareLoginManager.toLoginModels(extraUsers));
        }
        if (mergedList.size() > 0) {
            AccountInfo selectedUser = data.selectedUser;
            // With no preset choice, the top view shows the first merged account, which is a
            // stored account whenever one exists.
            if (selectedUser == null) {
                selectedUser = mergedList.get(0);
            }

            // The current user id falls back to an empty string when there is no stored account
            // list.
            String currentUserId = data.userList != null ? data.userList.getCurrentUserId() : "";
            View selectedItemView = rootView.findViewById(R.id.netease_mpay__login_user_item);
            // The top view always uses showTag true, so it always shows the username with the tag
            // layout.
            selectedItem = new UserItemView(
                    selectedItemView,
                    selectedUser, TextUtils.equals(selectedUser.accountName, currentUserId), true);
            selectedItem.showListIcon();

            // Tapping the top account toggles the popup; the check covers the list being dropped
            // after all users are deleted.
            selectedItemView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    if (userListView != null) {
                        setUserListShown(!userListView.isShowing());
                    }
                }
            }.build());

            rootView.findViewById(R.id.netease_mpay__login).setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    // Logs in with whatever account the top view is bound to now, including any
                    // changes from row selection or deletion.
                    listener.onLogin(selectedItem.getUser());
                }
            }.build());

            ArrayList<UserItem> items = new ArrayList<>();
            for (AccountInfo user : mergedList) {
                // Shared-login users are never marked selected; other users are marked when their
                // account name equals the current user id. For example, stored A (current) and B
                // plus shared S give A selected, B not selected, S not selected.
                items.add(new UserItem(user, user.fromShareLogin ? false : TextUtils.equals(currentUserId, user.accountName)));
            }
            // A placeholder with no user is added last; bindItem draws it as the add row.
            UserItem addItem = new UserItem();
            items.add(addItem);
            // The popup is anchored to the top account view and uses three columns; the rest are
            // layout, id and dimension resources.
            userListView = new UserListAdapter(this, items,
                    R.layout.netease_mpay__popup_user_list,
                    R.id.netease_mpay__user_list,
                    R.layout.netease_mpay__login_user_list_item,
                    R.dimen.netease_mpay__list_item_01_tall_height,
                    R.dimen.netease_mpay__line_05_height,
                    3, -1,
                    new ExpandablePopupList.PopupSpec(R.dimen.netease_mpay__list_item_01_dwarf_height),
                    new ExpandablePopupList.PopupDimens(R.id.netease_mpay__footer_view,
                            R.dimen.netease_mpay__list_item_01_dwarf_height,
                            R.id.netease_mpay__footer_view_divider,
                            R.dimen.netease_mpay__line_05_height),
                    selectedItemView,
                    R.dimen.netease_mpay__space_1,
                    R.dimen.netease_mpay__space_0,
                    R.id.netease_mpay__user_list_shadow);
        }
    }

    @Override
    public void hideView() {
        if (userListView != null) {
            userListView.dismiss();
        }
        paused = true;
        super.hideView();
    }

    @Override
    public void showView() {
        // paused is cleared before the base view shows, so content toggles work again once the
        // part is visible.
        paused = false;
        super.showView();
    }

    /**
     * Input for the part; selectedUser may be null, and userList and extraUsers may each be null
     * or empty.
     */
    public static class UserListData {
        AccountInfo selectedUser;
        AccountList userList;
        List<ShareLoginInfo> extraUsers;
        boolean showOtherLogin;

        public UserListData(AccountInfo selectedUser, AccountList userList, boolean showOtherLogin, List<ShareLoginInfo> extraUsers) {
            this.selectedUser = selectedUser;
            this.userList = userList;
            this.showOtherLogin = showOtherLogin;
            this.extraUsers = extraUsers;
        }
    }


    public interface UserListCallback extends LoginErrorListener {
        void onLogin(AccountInfo selectedAccount);

        void onOtherLogin();

        void loadAvatar(ImageView avatarView, int res);

        void onDeleteUser(AccountInfo deletedUser);

        void showConfirmDialog(String title, String content, DialogInterface.OnClickListener confirmOnClickListener, String rightBt, DialogInterface.OnClickListener cancelOnClickListener, boolean dismissOnTouchOutside);
    }

    /**
     * A UserItem with a null user is the add placeholder; the no-argument constructor builds one,
     * which is also used as the footer item.
     */
    static class UserItem {
        AccountInfo user;
        boolean selected;

        UserItem() {

        }

        UserItem(AccountInfo user, boolean selected) {
            this.user = user;
            this.selected = selected;
        }

        boolean isAddItem() {
            return user == null;
        }
    }

    /**
     * Fills in one user row or the top account view. It is an inner class so it can use the part's
     * activity, listener, userListView and selectedItem.
     */
    class UserItemView {
        View regularTag;
        ImageView avatar;
        TextView username;
        View timeLayout;
        ImageView timeLogo;
        TextView timeText;
        View listIcon;
        View deleteIcon;

        AccountInfo user;
        boolean selected;
        boolean showTag;

        UserItemView(View userItemView, AccountInfo user, boolean selected, boolean showTag) {
            this.selected = selected;
            this.showTag = showTag;
            regularTag = userItemView.findViewById(R.id.netease_mpay__tag_regular_user);
            View contentView = userItemView.findViewById(R.id.netease_mpay__login_user_item_content);
            avatar = (ImageView) contentView.findViewById(R.id.netease_mpay__login_user_avatar);
            // Which username TextView is used is fixed here from selected or showTag; later bind
            // calls only change the text and the regular tag.
            if (selected || showTag) {
                username = (TextView) contentView.findViewById(R.id.netease_mpay__login_username_with_tag);
                contentView.findViewById(R.id.netease_mpay__login_username).setVisibility(View.GONE);
            } else {
                username = (TextView) contentView.findViewById(R.id.netease_mpay__login_username);
                contentView.findViewById(R.id.netease_mpay__login_username_with_tag).setVisibility(View.GONE);
            }
            username.setVisibility(View.VISIBLE);
            timeLayout = contentView.findViewById(R.id.netease_mpay__login_time);
            timeLogo = (ImageView) timeLayout.findViewById(R.id.netease_mpay__login_time_logo);
            timeText = (TextView) timeLayout.findViewById(R.id.netease_mpay__login_time_text);
            listIcon = contentView.findViewById(R.id.netease_mpay__icon_list_user);
            deleteIcon = contentView.findViewById(R.id.netease_mpay__icon_delete_user);

            bind(user, selected);
        }

        void showListIcon() {
            listIcon.setVisibility(View.VISIBLE);
            deleteIcon.setVisibility(View.GONE);
        }

        /**
         * Hides the list arrow. The delete icon and its handler are set up only when showDelete is
         * true, and otherwise the icon is hidden.
         */
        void bindDelete(final int position, boolean showDelete) {
            listIcon.setVisibility(View.GONE);

            if (!showDelete) {
                deleteIcon.setVisibility(View.GONE);
                return;
            }

            View.OnClickListener deleteListener = new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    listener.showConfirmDialog(activity.getString(R.string.netease_mpay__warnning_delete_user), activity.getString(R.string.netease_mpay__confirm_delete), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (userListView == null) {
                                return;
                            }

                            // position is the index captured when the row was bound.
                            UserItem removedItem = userListView.removeItemAt(activity, position);
                            // Nothing more happens if no item was removed or the removed item was
                            // the add placeholder.
                            if (removedItem == null || removedItem.user == null) {
                                return;
                            }
                            // The deleted row was the account shown at the top, so the top view
                            // switches to the new first item if that item has a user.
                            if (showTag) {// refresh first item
                                UserItem firstUserItem = userListView.getItem(0);
                                if (firstUserItem != null && firstUserItem.user != null) {
                                    selectedItem.bind(firstUserItem.user, firstUserItem.selected);
                                }
                            }
                            // When no items remain, the popup is dismissed and both shared
                            // references are set to null, which makes later show calls and the
                            // top-view toggle do nothing.
                            if (userListView.getItemCount() <= 0) {
                                userListView.dismiss();
                                userListView = null;
                                selectedItem = null;
                            }
                            // The callback is told about the deletion only after the popup state
                            // has been updated.
                            listener.onDeleteUser(removedItem.user);

                        }
                    }, activity.getString(R.string.netease_mpay__cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, true);
                }
            }.build();

            deleteIcon.setVisibility(View.VISIBLE);
            deleteIcon.setOnClickListener(deleteListener);
        }

        /**
         * Changes the account and the selected flag, then redraws right away.
         */
        void bind(AccountInfo user, boolean selected) {
            this.user = user;
            this.selected = selected;
            updateViews();
        }

        void updateViews() {
            // The regular tag is visible only when the row is marked selected.
            regularTag.setVisibility(selected ? View.VISIBLE : View.GONE);
            username.setText(user.username);
            // Shared-login accounts show a recent-game line with the game name. Other accounts
            // show their last login time, and that line is hidden when the formatted time is
            // empty.
            if (user.fromShareLogin) {
                timeLogo.setImageDrawable(SkinManager.getInstance(activity).getDrawable(R.drawable.netease_mpay__img_icon_recent));
                timeText.setText(activity.getString(R.string.netease_mpay__recent_login_game, user.gameName));
                timeLayout.setVisibility(View.VISIBLE);
            } else {
                timeLogo.setImageDrawable(SkinManager.getInstance(activity).getDrawable(R.drawable.netease_mpay__img_icon_logintime));
                // This local variable hides the timeText field, so the field is reached through
                // this.timeText below.
                String timeText = user.formatLoginTime(activity);
                if (TextUtils.isEmpty(timeText)) {
                    timeLayout.setVisibility(View.GONE);
                } else {
                    this.timeText.setText(activity.getString(R.string.netease_mpay__last_login_time, timeText));
                    timeLayout.setVisibility(View.VISIBLE);
                }
            }
            // The avatar is loaded by the callback from the account's loginType.
            listener.loadAvatar(avatar, user.loginType);
        }

        AccountInfo getUser() {
            return user;
        }
    }
}
