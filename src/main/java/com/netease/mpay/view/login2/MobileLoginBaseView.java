/*
 * Shared base for the mobile account chooser screens, which list the local mobile account and any
 * related accounts. The static create picks the single or multiple layout by account count.
 * initViews fills the header and help icon before calling the subclass's bindContent.
 * bindAccountItem wires one row to the listener for the avatar, the selection and analytics.
 */
package com.netease.mpay.view.login2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mpay.ContactUtils;
import com.netease.mpay.R;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.widget.AnalyticsTracker;
import com.netease.mpay.widget.SafeClickListener;

import java.util.ArrayList;

public abstract class MobileLoginBaseView<InitData extends MobileLoginBaseView.LoginInitData, ViewInterface extends MobileLoginBaseView.LoginListener> extends BaseLoginView<InitData, ViewInterface> {
    public static MobileLoginBaseView create(Activity activity, LoginInitData data, LoginListener listener) {
        // Null, empty or one-entry account lists give the single layout, and two or more give the
        // list. getTitleResId uses the same threshold, so the title and the layout always match.
        if (data.accounts == null
                || data.accounts.size() <= 1) {
            return new SingleRelatedLoginView(activity, data, listener);
        } else {
            return new MultipleRelatedLoginView(activity, data, listener);
        }
    }

    public MobileLoginBaseView(Activity activity, View rootView, InitData data, ViewInterface listener) {
        super(activity, rootView, data, listener);
    }

    abstract void bindContent();

    @Override
    void initViews() {
        // Header views are looked up on the whole activity, not on rootView.
        TextView loginTitle = activity.findViewById(R.id.netease_mpay__login_title);
        loginTitle.setText(data.getTitleResId());

        View helpIcon = activity.findViewById(R.id.netease_mpay__icon_help);
        // Without help text the icon is hidden and gets no click handler.
        if (TextUtils.isEmpty(data.helpText)) {
            helpIcon.setVisibility(View.GONE);
        } else {
            helpIcon.setVisibility(View.VISIBLE);
            helpIcon.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    listener.onHelpClick();
                }
            });
        }
        bindContent();
    }

    public static class LoginInitData {
        /**
         * Subclasses show this as the local account's row name; the header text comes from
         * getTitleResId instead.
         */
        String title;
        boolean isNewUser;
        String helpText;
        protected ArrayList<AccountInfo.Option> accounts;

        public LoginInitData(String title, boolean isNewUser, String helpText, ArrayList<AccountInfo.Option> accounts) {
            this.title = title;
            this.isNewUser = isNewUser;
            this.helpText = helpText;
            this.accounts = accounts;
        }

        int getTitleResId() {
            if (accounts == null
                    || accounts.size() <= 1) {
                return R.string.netease_mpay__confirm_mobile_login;
            } else {
                return R.string.netease_mpay__select_account_login;
            }
        }
    }

    public interface LoginListener extends LoginErrorListener {
        void onHelpClick();

        void bindAvatar(ImageView imageView, int code);

        void onAccountSelected(String account);
    }

    /**
     * Fills one account row. The listener sets the avatar for the login type code, the name is
     * masked for the local row, and the new-user tag follows isNewUser. A click reports account,
     * which callers pass as null for the local row.
     */
    protected void bindAccountItem(View itemView, int code, String name, boolean isNewUser, final String account, boolean isPrimary) {
        ImageView userAvatar = itemView.findViewById(R.id.netease_mpay__login_user_avatar);
        listener.bindAvatar(userAvatar, code);

        // code 7 marks the local mobile account, whose number is shown masked
        TextView userName = itemView.findViewById(R.id.netease_mpay__login_username);
        userName.setText(7 == code ? ContactUtils.getLocalPhone(name) : name);

        View tagNewUser = itemView.findViewById(R.id.netease_mpay__tag_new_user);
        tagNewUser.setVisibility(isNewUser ? View.VISIBLE : View.GONE);

        itemView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                listener.onAccountSelected(account);
            }
        }.build());

        // Tags the row for click analytics with the string form of the code.
        AnalyticsTracker.getInstance().trackViewClicked2(itemView, AnalyticsTracker.codeToString(code));
    }
}
