/*
 * Account chooser for two or more related accounts, shown as a list. bindContent puts the local
 * mobile account first, then each related account in order. It sizes the shadowed list and hands
 * the rows to an adapter whose binder fills each row through bindAccountItem.
 */
package com.netease.mpay.view.login2;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;

import com.netease.mpay.R;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.view.widget.BasePopupList;
import com.netease.mpay.widget.AccountListAdapter;
import com.netease.mpay.widget.AdapterCallbacks;
import com.netease.mpay.widget.shadow.ShadowLayout;

import java.util.ArrayList;

class MultipleRelatedLoginView extends MobileLoginBaseView<MobileLoginBaseView.LoginInitData, MobileLoginBaseView.LoginListener> {
    MultipleRelatedLoginView(Activity context, LoginInitData data, LoginListener listener) {
        super(context, context.findViewById(R.id.netease_mpay__login_mobile_multiple_related), data, listener);
    }

    private class LoginAccount {
        String name;
        boolean isNewUser;

        LoginAccount(String name, boolean isNewUser) {
            this.name = name;
            this.isNewUser = isNewUser;
        }
    }

    /**
     * Each constructor sets one of the two fields and nulls the other, and the binder branches on
     * localAccount.
     */
    private class ListItem {
        AccountInfo.Option account;
        LoginAccount localAccount;

        ListItem(AccountInfo.Option account) {
            this.account = account;
            localAccount = null;
        }

        ListItem(LoginAccount account) {
            localAccount = account;
            this.account = null;
        }
    }

    @Override
    void bindContent() {
        ListView listView = rootView.findViewById(R.id.netease_mpay__user_list);
        AdapterCallbacks.ItemBinder<ListItem> binder = new AdapterCallbacks.ItemBinder<ListItem>() {
            @Override
            public void bindItem(View view, ListItem item, int position) {
                // The local row uses code 7 and a null account, so selecting it reports null,
                // while related rows report their relationId.
                if (item.localAccount != null) {
                    bindAccountItem(view, 7, item.localAccount.name, item.localAccount.isNewUser, null, true);
                } else {
                    bindAccountItem(view, item.account.loginType, item.account.username, false, item.account.relationId, true);
                }
            }
        };

        ArrayList<ListItem> list = new ArrayList<>();
        // With two related accounts, for example, the list holds three items with the local one
        // first. create builds this view only for two or more accounts, so data.accounts is
        // non-null here.
        list.add(new ListItem(new LoginAccount(data.title, data.isNewUser)));
        for (AccountInfo.Option account : data.accounts) {
            list.add(new ListItem(account));
        }
        ShadowLayout shadowView = rootView.findViewById(R.id.netease_mpay__user_list_shadow);
        Resources res = activity.getResources();
        int radius = res.getDimensionPixelSize(R.dimen.netease_mpay__shadow_list_user_landscape_radius);
        shadowView.setShadowRadius(radius);
        // The height is computed from the item count and the item and divider heights, with 3
        // passed as the last argument.
        BasePopupList.computeListHeight(activity, shadowView, listView, list.size(),
                R.dimen.netease_mpay__list_item_03_height, R.dimen.netease_mpay__line_05_height, 3);
        new AccountListAdapter<>(activity, listView, list, R.layout.netease_mpay__login_related_item, binder);
    }
}
