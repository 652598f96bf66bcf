/*
 * Drives the login screen as a stack of page types, where each LoginType ordinal is the page index
 * that LoginViewFactory turns into a view whose callbacks forward to the LoginListener.
 * bindContent sets up the privacy-rule row first. It then shows either the saved-user page or a
 * first page that resolveFirstPage picks from the channel data. All navigation goes through
 * LoginStack, whose head is the current page, and through updatePageView, which sets the page, the
 * back button and the rule row. This covers showSecondPage, popPage, restart, refreshPage and the
 * one-pass swaps. Most login actions raised by the mobile and channel pages reach the listener
 * only while the shared rule checkbox is checked.
 */
package com.netease.mpay.view.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.Logger;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.config.AccountList;
import com.netease.mpay.config.KeyValue;
import com.netease.mpay.login.storage.ShareLoginInfo;
import com.netease.mpay.server.response.ChannelInfo;
import com.netease.mpay.view.login2.BaseLoginView;
import com.netease.mpay.view.login2.BaseViewFactory;
import com.netease.mpay.view.login2.MobileChannelView;
import com.netease.mpay.view.login2.MobileSmsView;
import com.netease.mpay.view.login2.MoreChannelView;
import com.netease.mpay.view.login2.OnePassPage;
import com.netease.mpay.view.login2.OtherChannelsPart;
import com.netease.mpay.view.login2.PreferMobile2View;
import com.netease.mpay.view.login2.UrsLoginPage;
import com.netease.mpay.view.login2.UserListPart;
import com.netease.mpay.view.widget.ViewToggle;
import com.netease.mpay.widget.LoginCallbackHost;
import com.netease.mpay.widget.SafeClickListener;
import com.netease.mpay.widget.UiUtils;
import com.netease.mpay.widget.TextSpanHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

public class LoginPage extends BaseLoginPage<LoginPage.LoginParams, LoginPage.LoginListener> {

    /**
     * Page kinds of the login flow. The ordinal doubles as the page index passed to
     * viewFactory.showPage and read back in createPage and getPageTag, so reordering the constants
     * changes which index builds which view.
     */
    private enum LoginType {
        LOGIN_PREFER_MOBILE_FIRST_PAGE,
        LOGIN_PREFER_MOBILE2_FIRST_PAGE,
        LOGIN_WITH_USER,// 曾登录用户
        LOGIN_MOBILE_CHANNEL,
        LOGIN_MOBILE2_CHANNEL,
        LOGIN_URS_CHANNEL,
        LOGIN_MORE_CHANNEL_FIRST_PAGE,
        LOGIN_MORE_CHANNEL_SECOND_PAGE,
        LOGIN_MOBILE_ONE_PASS,
        LOGIN_PREFER_MOBILE_ONE_PASS_FIRST_PAGE;

        /**
         * For a negative or too-large index, values()[index] throws
         * ArrayIndexOutOfBoundsException, which the first catch takes; the method then falls back
         * to LOGIN_MORE_CHANNEL_FIRST_PAGE, so fromIndex(-1) and fromIndex(10) both give that
         * page.
         */
        static LoginType fromIndex(int index) {
            try {
                return values()[index];
            } catch (IndexOutOfBoundsException e) {
                Logger.logException(e);
            } catch (Exception e) {
                Logger.logException(e);
            }
            return LOGIN_MORE_CHANNEL_FIRST_PAGE;
        }

        /**
         * Index handed to viewFactory.showPage; fromIndex(getIndex()) returns the same constant.
         */
        int getIndex() {
            return ordinal();
        }
    }

    /**
     * Input for the page, read by resolveFirstPage, the rule setup and every page the factory
     * builds. onePassInfo starts null and is filled later by setOnePassInfo, which changes what
     * resolveFirstPage and the one-pass pages see.
     */
    public static class LoginParams {
        public LoginParams(ChannelInfo.ChannelData info, ArrayList<KeyValue> mobileUsers, ArrayList<KeyValue> mobile2Users, String ursAccount, boolean ruleChecked, String privacyRuleText) {
            channelInfo = info;
            this.mobileUsers = mobileUsers;
            this.mobile2Users = mobile2Users;
            this.ursAccount = ursAccount;
            this.ruleChecked = ruleChecked;
            this.privacyRuleText = privacyRuleText;
            this.onePassInfo = null;
        }

        /**
         * Setters return this so they can be chained after the constructor.
         */
        public LoginParams setAccounts(AccountInfo account_, AccountList accountInfo_) {
            account = account_;
            accountInfo = accountInfo_;
            return this;
        }

        public LoginParams setOnePassInfo(String accountName, String protocolName, String protocolUrl) {
            onePassInfo = new OnePassPage.OnePassData(accountName, protocolName, protocolUrl);
            return this;
        }

        public LoginParams setUserList(List<ShareLoginInfo> list) {
            userList = list;
            return this;
        }

        //userList和accountInfo都为空的时候认为account为空
        public boolean isAccountEmpty() {
            // A non-empty share-login list alone counts as having accounts. For example, one
            // userList entry returns false even with accountInfo null, while an empty userList
            // plus an empty accountInfo.accounts returns true.
            if (userList != null && userList.size() > 0) {
                return false;
            }

            return accountInfo == null || accountInfo.accounts == null || accountInfo.accounts.size() < 1;
        }

        AccountInfo account;
        AccountList accountInfo;
        List<ShareLoginInfo> userList;
        ChannelInfo.ChannelData channelInfo;
        ArrayList<KeyValue> mobileUsers;
        ArrayList<KeyValue> mobile2Users;
        String ursAccount;
        boolean ruleChecked;
        String privacyRuleText;
        OnePassPage.OnePassData onePassInfo;
    }

    /**
     * Host side of the page; the factory's anonymous listeners forward each page event to one of
     * these methods, the login ones mostly after checking ruleCheckBox.
     */
    public interface LoginListener extends LoginPageCallback {

        void onOnePassLogin();

        void onLoginStarted();

        void onPhoneLogin(String token);

        void onTokenLogin(String token);

        void onUrsLogin(String account, String password, UrsLoginPage.LoginCallback resultCallback);

        void onAgreeLogin(String token);

        void onChannelItemClick(View clickView, TextView icon, ChannelInfo info);

        void showDialog(String title, String message, DialogInterface.OnClickListener listener, String hint, DialogInterface.OnClickListener cancelListener, boolean autoDismissCancelListener);

        void onAccountSelected(AccountInfo account);

        void onAccountRemove(AccountInfo account);

        void onLoadImage(ImageView view, int channelType);

        /**
         * The channel-list pages pass their selected channel value here.
         */
        void onUserSelected(int index);

        void onRuleChecked(boolean checked);

        void onPrivacyRuleClick();

        void onMoreClick();

        boolean shouldHideRule();

        void onForgotPassword();

        void onCancel();
    }


    /**
     * Row holding the privacy-rule text and checkbox; found in initPrivacyRule and hidden by
     * updatePageView on pages that show no rule row.
     */
    private View ruleContainer;
    /**
     * Shared agreement state: its expanded flag is what the page callbacks test before forwarding
     * a login, so it must exist before any page can call back.
     */
    private ViewToggle ruleCheckBox;
    private LoginViewFactory viewFactory = new LoginViewFactory();
    /**
     * History of shown page types used for back navigation and root checks.
     */
    private LoginStack loginStack = new LoginStack();

    /**
     * initPrivacyRule looks up its views in the layout passed to the base class here.
     */
    public LoginPage(Activity activity, LoginParams data, LoginListener listener, LoginCallbackHost.LoginCallback status) {
        super(activity, data, listener, R.layout.netease_mpay__login, status);
    }

    /**
     * A null type, which popPage can pass after emptying the stack, changes nothing. The rule row
     * is hidden on the URS, saved-user and both one-pass pages, and shown on all the others.
     */
    private void updatePageView(LoginType type, boolean showBack) {
        if (type != null) {
            viewFactory.showPage(type.getIndex());
            setBackVisible(showBack);
            switch (type) {
                case LOGIN_URS_CHANNEL:
                case LOGIN_WITH_USER:
                case LOGIN_MOBILE_ONE_PASS:
                case LOGIN_PREFER_MOBILE_ONE_PASS_FIRST_PAGE:
                    ruleContainer.setVisibility(View.GONE);
                    break;
                default:
                    ruleContainer.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * The view is updated before the push, so during updatePageView the stack's current still
     * names the previous page. With stackChangeable false, the page becomes current without being
     * pushed.
     */
    private void showLoginPage(LoginType type, boolean showBack, boolean stackChangeable) {
        updatePageView(type, showBack);
        loginStack.push(type, stackChangeable);
    }

    /**
     * The head of pages is the top of the stack. hasCurrent records whether current is that head;
     * when it is false, current was shown without a push, and advance will not pop it.
     */
    private class LoginStack {
        //登录流程栈
        LoginStack() {
        }

        private LinkedList<LoginType> pages = new LinkedList<LoginType>();
        private LoginType current = null;
        private boolean hasCurrent = false;

        /**
         * Pops the current page if it is on the stack, makes the next one current and returns the
         * popped type or null. Example: pages [SECOND, FIRST] with hasCurrent leaves [FIRST], with
         * FIRST current, and returns SECOND. When nothing is left, getFirst throws, and the catch
         * logs it and sets current to null and hasCurrent to false.
         */
        LoginType advance() {
            LoginType prev = null;
            try {
                prev = hasCurrent ? pages.removeFirst() : null;
                current = pages.getFirst();
                hasCurrent = true;
            } catch (NoSuchElementException e) {
                current = null;
                hasCurrent = false;
                Logger.logException(e);
            }
            return prev;
        }

        /**
         * Example: push(X, false) on [A] keeps pages [A], with current X and hasCurrent false; a
         * later advance then makes A current without removing anything.
         */
        void push(LoginType page, boolean stackChangeable) {
            if (stackChangeable) {
                pages.addFirst(page);
            }
            // Because hasCurrent follows the flag, isRoot and the one-pass swaps ignore a page
            // that was shown without a push.
            hasCurrent = stackChangeable;
            current = page;
        }

        /**
         * Used by restart so that resolveFirstPage then sees current as null.
         */
        void clear() {
            pages = new LinkedList<LoginType>();
            current = null;
            hasCurrent = false;
        }

        /**
         * True when back has nowhere to go. With hasCurrent, the current page is the head, so a
         * single entry is the root; without it, the shown page is not on the stack, so only an
         * empty stack counts. [FIRST] is root, [SECOND, FIRST] is not.
         */
        boolean isRoot() {
            if (hasCurrent) {
                return pages.size() <= 1;
            } else {
                return pages.size() <= 0;
            }
        }

    }

    /**
     * Must run before the first showLoginPage, because updatePageView uses ruleContainer and the
     * page callbacks read ruleCheckBox.
     */
    private void initPrivacyRule() {
        ruleContainer = activity.findViewById(R.id.netease_mpay__privacy_checkbox_content);
        // Shared by the row and the rule text: flips the checkbox and reports the new state to the
        // listener.
        SafeClickListener ruleClickListener = new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                ruleCheckBox.setExpanded(!ruleCheckBox.isExpanded());
                listener.onRuleChecked(ruleCheckBox.isExpanded());
            }
        };
        ruleContainer.setOnClickListener(ruleClickListener);
        TextView rule = (TextView) ruleContainer.findViewById(R.id.netease_mpay__privacy_rule);
        rule.setOnClickListener(ruleClickListener);
        // A transparent highlight keeps a tap on the clickable span from drawing a colored
        // background.
        rule.setHighlightColor(UiUtils.getColorCompat(activity.getResources(), android.R.color.transparent));
        StringBuilder ruleStringBuilder = new StringBuilder(activity.getString(R.string.netease_mpay__privacy_agreed));
        // start and end bound only the appended rule text, so the agreed prefix is not clickable.
        // For example, a 6-character prefix and a 10-character rule text give a span from 6 to 16.
        int start = ruleStringBuilder.length();
        String ruleText = data.privacyRuleText;
        // A null or empty privacyRuleText falls back to the default rule string resource.
        if (TextUtils.isEmpty(ruleText)) {
            ruleText = activity.getString(R.string.netease_mpay__privacy_rule_text);
        }
        ruleStringBuilder.append(ruleText);
        int end = ruleStringBuilder.length();
        TextSpanHelper.setTextWithSpans(rule,
                ruleStringBuilder.toString(),
                new TextSpanHelper.Span(start, end, UiUtils.getColorFromSkin(activity, R.color.netease_mpay__font_h13, true),
                        new SafeClickListener() {
                            @Override
                            public void onSafeClick(View view) {
                                listener.onPrivacyRuleClick();
                            }
                        })
        );
        // Starts in the state given by data.ruleChecked; direct toggles of the two checkbox views
        // also report to the listener.
        ruleCheckBox = new ViewToggle(ruleContainer.findViewById(R.id.netease_mpay__rule_selected), ruleContainer.findViewById(R.id.netease_mpay__rule_unselected), data.ruleChecked)
                .setListener(new ViewToggle.ToggleListener() {
                    @Override
                    public void onToggle(boolean isOn) {
                        listener.onRuleChecked(isOn);
                    }
                });
    }

    /**
     * Requires data.channelInfo and its sections to be non-null. The checks run in this order:
     * onlyMoreChannel, then one section with exactly two channels, then a lone channel judged by
     * its type, then whether type 7 or type 14 appears anywhere.
     */
    private LoginType resolveFirstPage() {
        if (data.channelInfo.onlyMoreChannel) {
            return LoginType.LOGIN_MORE_CHANNEL_FIRST_PAGE;
        }
        ArrayList<ChannelInfo> channelList = data.channelInfo.getChannels();
        // One section holding two channels goes straight to the full channel list.
        if (1 == data.channelInfo.sections.size() && channelList != null && 2 == channelList.size()) {
            return LoginType.LOGIN_MORE_CHANNEL_FIRST_PAGE;
        }
        ChannelInfo channel = null;
        // Only a single channel in a single section is judged by type below; otherwise channel
        // stays null and only the hasChannel checks apply.
        if (1 == data.channelInfo.sections.size() && channelList != null && 1 == channelList.size()) {
            channel = channelList.get(0);
        }
        if (channel != null && 7 == channel.channelType) {
            // A lone type-7 channel opens the one-pass page once onePassInfo is set, and
            // LOGIN_MOBILE_CHANNEL before that.
            return data.onePassInfo != null ? LoginType.LOGIN_MOBILE_ONE_PASS : LoginType.LOGIN_MOBILE_CHANNEL;
        } else if (channel != null && 14 == channel.channelType) {
            return LoginType.LOGIN_MOBILE2_CHANNEL;
        } else if (channel != null && 1 == channel.channelType) {
            return LoginType.LOGIN_MORE_CHANNEL_FIRST_PAGE;
        } else if (data.channelInfo.hasChannel(activity, 7)) {
            // The one-pass first page is chosen only when no page is current, as at first bind or
            // after restart. For example, refreshPage from the saved-user page has LOGIN_WITH_USER
            // current, so it gets LOGIN_PREFER_MOBILE_FIRST_PAGE even with onePassInfo set.
            return loginStack.current == null && data.onePassInfo != null ? LoginType.LOGIN_PREFER_MOBILE_ONE_PASS_FIRST_PAGE : LoginType.LOGIN_PREFER_MOBILE_FIRST_PAGE;
        } else if (data.channelInfo.hasChannel(activity, 14)) {
            return LoginType.LOGIN_PREFER_MOBILE2_FIRST_PAGE;
        }
        return LoginType.LOGIN_MORE_CHANNEL_FIRST_PAGE;
    }

    @Override
    void bindContent() {
        // Back starts hidden, and the first page is pushed as the stack root.
        setBackVisible(false);
        initPrivacyRule();
        // Saved accounts take priority: any user-list entry or account skips resolveFirstPage and
        // opens LOGIN_WITH_USER.
        showLoginPage(data.isAccountEmpty() ? resolveFirstPage() : LoginType.LOGIN_WITH_USER, false, true);
    }

    /**
     * Stores the one-pass data and, when a mobile page is the current stacked page, replaces it
     * with its one-pass counterpart at the same depth.
     */
    public void onOnePassPrepared(String accountInfo, String protocolName, String protocolUrl) {
        data.setOnePassInfo(accountInfo, protocolName, protocolUrl);
        // Measured before advance pops the mobile page, so back visibility matches the depth the
        // new page takes. Example: [PREFER_MOBILE] is root, so canGoBack is false; advance empties
        // the stack and logs the empty-stack exception, and the push leaves
        // [PREFER_MOBILE_ONE_PASS] as the new root.
        boolean canGoBack = !loginStack.isRoot();
        // A page shown without a push does not count as current here, so it is never replaced.
        LoginType prevPage = loginStack.hasCurrent ? loginStack.current : null;
        LoginType page;
        // Only the two mobile pages have a one-pass counterpart. Any other page stays shown and
        // stays on the stack.
        if (LoginType.LOGIN_PREFER_MOBILE_FIRST_PAGE == prevPage) {
            page = LoginType.LOGIN_PREFER_MOBILE_ONE_PASS_FIRST_PAGE;
        } else if (LoginType.LOGIN_MOBILE_CHANNEL == prevPage) {
            page = LoginType.LOGIN_MOBILE_ONE_PASS;
        } else {
            return;
        }
        // Pops the mobile page so that the one-pass page takes its slot instead of stacking on top
        // of it.
        loginStack.advance();
        showLoginPage(page, canGoBack, true);
    }

    //重启登录流程
    public void restart() {
        // Clearing first leaves current null, which lets resolveFirstPage pick the one-pass first
        // page.
        loginStack.clear();
        showLoginPage(resolveFirstPage(), false, true);
    }

    //展示二级页
    public void showSecondPage() {
        // Pushed over the current page with back shown, so popPage returns to it.
        showLoginPage(LoginType.LOGIN_MORE_CHANNEL_SECOND_PAGE, true, true);
    }

    //刷新页面
    public void refreshPage() {
        // Pushes rather than replaces, so back returns to the page that asked for the refresh,
        // such as the saved-user list.
        showLoginPage(resolveFirstPage(), true, true);
    }

    //从免密页返回到对应的登录渠道页
    public void fallBackToChannel() {
        // Reverse of onOnePassPrepared: swaps a one-pass page back to its mobile page at the same
        // depth, measuring canGoBack the same way; any other current page is left as it is.
        boolean canGoBack = !loginStack.isRoot();
        LoginType prevPage = loginStack.hasCurrent ? loginStack.current : null;
        LoginType page;
        if (LoginType.LOGIN_PREFER_MOBILE_ONE_PASS_FIRST_PAGE == prevPage) {
            page = LoginType.LOGIN_PREFER_MOBILE_FIRST_PAGE;
        } else if (LoginType.LOGIN_MOBILE_ONE_PASS == prevPage) {
            page = LoginType.LOGIN_MOBILE_CHANNEL;
        } else {
            return;
        }
        loginStack.advance();
        showLoginPage(page, canGoBack, true);
    }

    //返回上一级页面
    public void popPage() {
        // advance drops the current page and makes the one below it current. If the stack held one
        // page, current becomes null and updatePageView leaves the screen as it was.
        loginStack.advance();
        updatePageView(loginStack.current, !loginStack.isRoot());
    }

    //流程中是否存在可返回的上一层页面
    public boolean canGoBack() {
        // Lets the host learn, before calling popPage, whether a previous page exists.
        return !loginStack.isRoot();
    }

    /**
     * Builds the view for a page index. Token, agree and channel logins from the mobile and
     * channel pages are forwarded only while ruleCheckBox is checked; otherwise the agree-rule
     * error is shown.
     */
    private class LoginViewFactory extends BaseViewFactory {
        @Override
        public BaseLoginView createPage(int page) {
            // Out-of-range indexes arrive here as LOGIN_MORE_CHANNEL_FIRST_PAGE through fromIndex.
            LoginType type = LoginType.fromIndex(page);
            switch (type) {
                case LOGIN_URS_CHANNEL:
                    // No rule check on this page: login goes straight to onUrsLogin together with
                    // the page's result callback.
                    return new UrsLoginPage(activity, new UrsLoginPage.UrsLoginData(true, data.ursAccount), new UrsLoginPage.UrsLoginListener() {
                        @Override
                        public void onRegister() {
                            listener.onLoginStarted();
                        }

                        @Override
                        public void login(String account, String password, UrsLoginPage.LoginCallback resultCallback) {
                            listener.onUrsLogin(account, password, resultCallback);
                        }

                        @Override
                        public void onForgetPassword() {
                            listener.onCancel();
                        }

                        @Override
                        public void showError(String message) {
                            listener.showError(message);
                        }
                    });
                case LOGIN_WITH_USER:
                    // The boolean tells the user list whether channelInfo exists with a non-empty
                    // sections list.
                    return new UserListPart(activity, new UserListPart.UserListData(data.account, data.accountInfo,
                            data.channelInfo != null && data.channelInfo.sections != null && data.channelInfo.sections.size() > 0, data.userList), new UserListPart.UserListCallback() {

                        @Override
                        public void onOtherLogin() {
                            // Choosing another login method pushes the resolved first page over
                            // the user list, so back returns to it.
                            refreshPage();
                        }

                        @Override
                        public void loadAvatar(ImageView view, int channel) {
                            listener.onLoadImage(view, channel);
                        }

                        @Override
                        public void onLogin(AccountInfo account) {
                            listener.onAccountSelected(account);
                        }

                        @Override
                        public void showConfirmDialog(String title, String message, DialogInterface.OnClickListener listener_, String hint, DialogInterface.OnClickListener cancelListener, boolean autoDismissCancelListener) {
                            listener.showDialog(title, message, listener_, hint, cancelListener, autoDismissCancelListener);
                        }

                        @Override
                        public void onDeleteUser(AccountInfo account) {
                            listener.onAccountRemove(account);
                        }

                        @Override
                        public void showError(String message) {
                            listener.showError(message);
                        }
                    });
                case LOGIN_MOBILE_CHANNEL:
                    // Saved mobile users prefill the SMS page; its token login needs the rule
                    // checked.
                    return new MobileSmsView(activity, new MobileChannelView.AccountsData(data.mobileUsers), new MobileSmsView.MobileSmsListener() {
                        @Override
                        public void onSmsLogin(String token) {
                            if (ruleCheckBox.isExpanded()) {
                                listener.onTokenLogin(token);
                            } else {
                                showError(activity.getString(R.string.netease_mpay__agree_rule_to_login ));
                            }
                        }

                        @Override
                        public void showError(String errorMsg) {
                            listener.showError(errorMsg);
                        }

                        @Override
                        public boolean shouldHideRule() {
                            return listener.shouldHideRule();
                        }

                        @Override
                        public void onForgotPassword() {
                            listener.onForgotPassword();
                        }
                    });
                case LOGIN_MOBILE2_CHANNEL:
                    return new MobileChannelView(activity, new MobileChannelView.AccountsData(data.mobile2Users), new MobileChannelView.MobileChannelListener() {
                        @Override
                        public void onAgreeLogin(String token) {
                            if (ruleCheckBox.isExpanded()) {
                                listener.onAgreeLogin(token);
                            } else {
                                showError(activity.getString(R.string.netease_mpay__agree_rule_to_login ));
                            }
                        }

                        @Override
                        public void showError(String errorMsg) {
                            listener.showError(errorMsg);
                        }
                    });
                case LOGIN_MORE_CHANNEL_SECOND_PAGE: {
                    // Uses the second-page channel list; a null channelInfo gives the config a
                    // null list.
                    MoreChannelView.MoreChannelConfig config = new MoreChannelView.MoreChannelConfig(MoreChannelView.ChannelType.LOGIN,
                            data.channelInfo != null ? data.channelInfo.getSecondPageChannels() : null);
                    return new MoreChannelView(activity,
                            config,
                            new MoreChannelView.MoreChannelListener() {
                                @Override
                                public void onChannelSelected(int channel) {
                                    //渠道10001无需勾选协议
                                    if (10001 == channel || ruleCheckBox.isExpanded()) {
                                        listener.onUserSelected(channel);
                                    } else {
                                        showError(activity.getString(R.string.netease_mpay__agree_rule_to_login ));
                                    }
                                }

                                @Override
                                public void onChannelClick(View clickView, TextView textView, ChannelInfo info) {
                                    listener.onChannelItemClick(clickView, textView, info);
                                }

                                @Override
                                public void showError(String errorMsg) {
                                    listener.showError(errorMsg);
                                }
                            });
                }
                case LOGIN_PREFER_MOBILE_FIRST_PAGE:
                    // Channel selection skips the rule check only for channel 10001, while token
                    // and agree logins always require the rule to be checked.
                    return new OtherChannelsPart(activity, new OtherChannelsPart.ChannelListData(data.mobileUsers, data.channelInfo), new OtherChannelsPart.OtherChannelsCallback() {
                        @Override
                        public void onChannelSelected(int channel) {
                            //渠道10001无需勾选协议
                            if (10001 == channel || ruleCheckBox.isExpanded()) {
                                listener.onUserSelected(channel);
                            } else {
                                showError(activity.getString(R.string.netease_mpay__agree_rule_to_login ));
                            }
                        }

                        @Override
                        public void onChannelClick(View clickView, TextView textView, ChannelInfo info) {
                            listener.onChannelItemClick(clickView, textView, info);
                        }

                        @Override
                        public void onTokenLogin(String token) {
                            if (ruleCheckBox.isExpanded()) {
                                listener.onTokenLogin(token);
                            } else {
                                showError(activity.getString(R.string.netease_mpay__agree_rule_to_login ));
                            }
                        }

                        @Override
                        public void onAgreeLogin(String token) {
                            if (ruleCheckBox.isExpanded()) {
                                listener.onAgreeLogin(token);
                            } else {
                                showError(activity.getString(R.string.netease_mpay__agree_rule_to_login ));
                            }
                        }

                        @Override
                        public void showError(String message) {
                            listener.showError(message);
                        }

                        @Override
                        public boolean shouldHideRule() {
                            return listener.shouldHideRule();
                        }

                        @Override
                        public void onForgotPassword() {
                            listener.onForgotPassword();
                        }

                    });
                case LOGIN_PREFER_MOBILE2_FIRST_PAGE:
                    // Same callback logic as the mobile-first page but fed with mobile2Users; here
                    // shouldHideRule returns false instead of asking the listener.
                    return new PreferMobile2View(activity, new OtherChannelsPart.ChannelListData(data.mobile2Users, data.channelInfo), new OtherChannelsPart.OtherChannelsCallback() {
                        @Override
                        public void onChannelSelected(int channel) {
                            //渠道10001无需勾选协议
                            if (10001 == channel || ruleCheckBox.isExpanded()) {
                                listener.onUserSelected(channel);
                            } else {
                                showError(activity.getString(R.string.netease_mpay__agree_rule_to_login ));
                            }
                        }

                        @Override
                        public void onChannelClick(View clickView, TextView textView, ChannelInfo info) {
                            listener.onChannelItemClick(clickView, textView, info);
                        }

                        @Override
                        public void onTokenLogin(String token) {
                            if (ruleCheckBox.isExpanded()) {
                                listener.onTokenLogin(token);
                            } else {
                                showError(activity.getString(R.string.netease_mpay__agree_rule_to_login ));
                            }
                        }

                        @Override
                        public void onAgreeLogin(String token) {
                            if (ruleCheckBox.isExpanded()) {
                                listener.onAgreeLogin(token);
                            } else {
                                showError(activity.getString(R.string.netease_mpay__agree_rule_to_login ));
                            }
                        }

                        @Override
                        public void showError(String message) {
                            listener.showError(message);
                        }

                        @Override
                        public boolean shouldHideRule() {
                            return false;
                        }

                        @Override
                        public void onForgotPassword() {
                        }

                    });
                case LOGIN_MOBILE_ONE_PASS:
                case LOGIN_PREFER_MOBILE_ONE_PASS_FIRST_PAGE:
                    // Both one-pass types share this view and read onePassInfo, which stays null
                    // until setOnePassInfo has run.
                    return new OnePassPage(activity, data.onePassInfo, new OnePassPage.OnePassListener() {
                        @Override
                        public void showError(String message) {
                            listener.showError(message);
                        }

                        @Override
                        public void setAccountIcon(ImageView view) {
                            // The account icon is always loaded with channel type 7.
                            listener.onLoadImage(view, 7);
                        }

                        @Override
                        public void onLogin() {
                            listener.onOnePassLogin();
                        }

                        @Override
                        public void openUrl(String url) {
                            listener.onPhoneLogin(url);
                        }

                        @Override
                        public void onRuleChanged(boolean checked) {
                            listener.onRuleChecked(checked);
                        }

                        @Override
                        public void onOtherLogin() {
                            // Returns to the matching mobile page through fallBackToChannel, which
                            // replaces this page in the stack.
                            fallBackToChannel();
                        }

                        @Override
                        public void onPrivacyRuleClick() {
                            listener.onPrivacyRuleClick();
                        }

                        @Override
                        public void onServiceRuleClick() {
                            listener.onMoreClick();
                        }
                    });
                case LOGIN_MORE_CHANNEL_FIRST_PAGE:
                default: {
                    // Full channel list from getChannels, used for the first page and for any
                    // index that fromIndex could not map.
                    MoreChannelView.MoreChannelConfig config = new MoreChannelView.MoreChannelConfig(MoreChannelView.ChannelType.LOGIN,
                            data.channelInfo != null ? data.channelInfo.getChannels() : null);
                    return new MoreChannelView(activity,
                            config,
                            new MoreChannelView.MoreChannelListener() {
                                @Override
                                public void onChannelSelected(int channel) {
                                    //渠道10001无需勾选协议
                                    if (10001 == channel || ruleCheckBox.isExpanded()) {
                                        listener.onUserSelected(channel);
                                    } else {
                                        showError(activity.getString(R.string.netease_mpay__agree_rule_to_login ));
                                    }
                                }

                                @Override
                                public void onChannelClick(View clickView, TextView textView, ChannelInfo info) {
                                    listener.onChannelItemClick(clickView, textView, info);
                                }

                                @Override
                                public void showError(String errorMsg) {
                                    listener.showError(errorMsg);
                                }
                            });
                }
            }
        }

        @Override
        protected String getPageTag(final int page) {
            String ret = null;
            LoginType pageEnum = LoginType.fromIndex(page);
            switch (pageEnum) {
                case LOGIN_URS_CHANNEL:
                case LOGIN_MOBILE_CHANNEL:
                case LOGIN_MOBILE2_CHANNEL:
                default:
                    break;
                case LOGIN_WITH_USER:
                    ret = "token_login";
                    break;
                case LOGIN_MOBILE_ONE_PASS:
                case LOGIN_PREFER_MOBILE_ONE_PASS_FIRST_PAGE:
                    ret = "mobile_selfcheck";
                    break;
                case LOGIN_MORE_CHANNEL_FIRST_PAGE:
                case LOGIN_MORE_CHANNEL_SECOND_PAGE:
                    ret = "more_login";
                    break;
                case LOGIN_PREFER_MOBILE_FIRST_PAGE:
                case LOGIN_PREFER_MOBILE2_FIRST_PAGE:
                    ret = "user_index";
                    break;
            }
            return ret;
        }
    }
}
