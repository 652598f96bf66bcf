/*
 * Shows an account-management screen with four entries (password, security email, real name and
 * security center) under the stored account's username, and sends each tap to a native
 * set-password flow or a web page. onCreate loads resources, the orientation flag and the account
 * record, then refreshView inflates the layout and calls showEntries. While no flags are cached,
 * showEntries starts a SecurityBaseTask and draws the entries without status text. The task
 * reports to onSuccess, which caches the flags and redraws with statuses. Coming back from a
 * launch with request code 1 reruns the task, so statuses reflect changes made there.
 */
package com.netease.mpay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.data.AccountManager;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.LoginIntent2;
import com.netease.mpay.intent.MobileLoginIntent;
import com.netease.mpay.intent.ResultSkip;
import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.WebLinkIntent;
import com.netease.mpay.login.ECardPayRequest;
import com.netease.mpay.login.SecurityBaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.response.ExtraFlagsResponse;
import com.netease.mpay.view.widget.ChannelOptionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter is the RequestCallback for each SecurityBaseTask it starts, so flag results and
 * errors arrive in its own onSuccess and onError.
 */
public class AccountManagementPresenter extends BasePresenter implements RequestCallback<ExtraFlagsResponse> {
    private Resources resources;
    private boolean landscape;
    private AccountInfo accountInfo;
    /**
     * Null until the first onSuccess; while it stays null, every showEntries call starts a new
     * fetch.
     */
    private ExtraFlagsResponse userInfo = null;

    /**
     * The grid order comes from the list built in showEntries, not from this declaration order.
     */
    private enum EntryType {
        SET_PASS,
        SET_SEC_EMAIL,
        SET_REAL_NAME,
        SECURITY_CENTER,
    }

    /**
     * The builder is passed as the option's payload, so the select listener can read type back
     * from the tapped option.
     */
    private static class EntryBuilder {
        EntryType type;

        EntryBuilder(EntryType type) {
            this.type = type;
        }

        /**
         * Returns null only for a type the switch does not handle; an id left at -1 fails the > 0
         * test below, so that title or status string becomes null.
         */
        ChannelOptionAdapter.ChannelOptionInfo buildItem(Activity activity, ExtraFlagsResponse userInfo) {
            int titleId = -1;
            int iconId = -1;
            int statusId = -1;

            switch (type) {
                case SET_PASS: {
                    titleId = R.string.netease_mpay__set_password;
                    iconId = R.drawable.netease_mpay__ic_mobilecenter_password;
                    // Without flags the entry shows the set-password title and no status; with
                    // passwordSet true it shows the change-password title and the done status.
                    if (userInfo != null) {
                        if (userInfo.passwordSet) {
                            titleId = R.string.netease_mpay__change_password;
                        }
                        statusId = userInfo.passwordSet ? R.string.netease_mpay__set_set_done : R.string.netease_mpay__set_no_set;
                    }
                    break;
                }
                case SET_SEC_EMAIL: {
                    titleId = R.string.netease_mpay__set_security_email;
                    iconId = R.drawable.netease_mpay__ic_mobilecenter_email;
                    if (userInfo != null) {
                        statusId = userInfo.emailBound ? R.string.netease_mpay__set_bound : R.string.netease_mpay__set_no_bound;
                    }
                    break;
                }
                case SET_REAL_NAME: {
                    titleId = R.string.netease_mpay__set_realname;
                    iconId = R.drawable.netease_mpay__ic_mobilecenter_realname;
                    if (userInfo != null) {
                        if (!userInfo.realNameSet) {
                            statusId = R.string.netease_mpay__set_no_set;
                        } else if (2 == userInfo.realNameState) {
                            statusId = R.string.netease_mpay__set_verify_failed;
                        } else if (1 == userInfo.realNameState) {
                            statusId = R.string.netease_mpay__set_verified;
                        } else if (userInfo.realNameState == 0) {
                            statusId = R.string.netease_mpay__set_verifying;
                        }
                    }
                    break;
                }
                // Security center never shows a status, even when flags are loaded.
                case SECURITY_CENTER: {
                    titleId = R.string.netease_mpay__set_security_center;
                    iconId = R.drawable.netease_mpay__ic_mobilecenter_security;
                    break;
                }
                default:
                    return null;
            }
            return new ChannelOptionAdapter.ChannelOptionInfo(titleId > 0 ? activity.getString(titleId) : null, true, null, null,
                    iconId, false, statusId > 0 ? activity.getString(statusId) : null, null);
        }
    }

    public AccountManagementPresenter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected GameIntent parseIntent(Intent intent) {
        return new GameIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a flip of the landscape resource flag re-inflates the view; other configuration
        // changes keep the current views. The grid's column count is taken from the request
        // config's orientation, not from this flag.
        boolean land = resources.getBoolean(R.bool.netease_mpay__config_landscape);
        if (landscape != land) {
            landscape = land;
            refreshView();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // resources and accountInfo must be set before refreshView, which reads
        // accountInfo.username.
        resources = activity.getResources();
        super.setTitle(resources.getString(R.string.netease_mpay__set_manage_account));
        landscape = resources.getBoolean(R.bool.netease_mpay__config_landscape);
        // The account is looked up by the request's user type in this game's account store.
        accountInfo = new AccountManager(activity, request.getGameId()).getAccountStore().findAccount(request.getUserType());
        refreshView();
    }

    /**
     * Calls the base version, then finishes the activity and returns true whatever the base
     * returned.
     */
    @Override
    public boolean isActionBarShown() {
        super.isActionBarShown();
        activity.finish();
        return true;
    }

    /**
     * Re-inflating replaces every view found earlier; passing the cached userInfo lets a redraw
     * after rotation keep the statuses with no new fetch once flags are loaded.
     */
    private void refreshView() {
        activity.setContentView(R.layout.netease_mpay__login_mobile_login_management);
        TextView username = ((TextView) activity.findViewById(R.id.netease_mpay__login_center_username));
        username.setText(accountInfo.username);
        showEntries(userInfo);
    }

    /**
     * Launches with request code 1, so returning from the web page triggers a flag reload in
     * onActivityResult.
     */
    private void openWebLink(ECardPayRequest.ECardPayType jumpType) {
        ActivityLauncher.launch(activity, ActivityLauncher.ActivityType.WebLinksActivity, new WebLinkIntent(request.getArgs(), jumpType), null, 1);
    }

    private void showEntries(final ExtraFlagsResponse userInfo) {
        // The fetch runs alongside this call: the grid is drawn right away, and onSuccess calls
        // back into this method with the data.
        if (userInfo == null) {
            new SecurityBaseTask(activity, request.getGameId(), request.getUserType(), accountInfo, this).execute();
        }
        GridView optionsContainer = (GridView) activity.findViewById(R.id.netease_mpay__entry_selector_options);
        optionsContainer.setVisibility(View.VISIBLE);
        ArrayList<ChannelOptionAdapter.ChannelOption> options = new ArrayList<>();
        List<EntryType> entryTypes = new ArrayList<>();
        entryTypes.add(EntryType.SET_PASS);
        entryTypes.add(EntryType.SET_SEC_EMAIL);
        entryTypes.add(EntryType.SET_REAL_NAME);
        entryTypes.add(EntryType.SECURITY_CENTER);
        for (EntryType type : entryTypes) {
            EntryBuilder builder = new EntryBuilder(type);
            ChannelOptionAdapter.ChannelOptionInfo info = builder.buildItem(activity, userInfo);
            options.add(new ChannelOptionAdapter.ChannelOption(info, builder));
        }
        // Two columns only when there is more than one option and the config is landscape; with
        // the four entries here that gives 2 columns in landscape and 1 otherwise.
        boolean twoColumns = options.size() > 1 && AuthCompatUtils.isLandscape(request.getConfig().mScreenOrientation);
        int columns = twoColumns ? 2 : 1;
        optionsContainer.setNumColumns(columns);
        optionsContainer.setAdapter(new ChannelOptionAdapter(activity, request.getGameId(),
               columns, options, new ChannelOptionAdapter.OptionSelectListener<EntryBuilder>() {
               @Override
                public void onOptionSelected(boolean isStatEnabled, EntryBuilder providerBuilder) {
                   // Ignores selections that carry no builder or no type.
                   if (providerBuilder == null || providerBuilder.type == null) {
                       return;
                   }
                   switch (providerBuilder.type) {
                       case SET_PASS: {
                           // The native set-password screen opens only when flags are loaded and
                           // show no password set; unknown flags or an existing password go to the
                           // web page. Both paths use request code 1.
                           if (userInfo != null && !userInfo.passwordSet) {
                               ApiManager.getInstance().openSetPassword(activity, new LoginIntent2(new AuthIntent(request.getArgs(), null,
                                       accountInfo.uid, false), accountInfo.uid,
                                       accountInfo.username, accountInfo.token, true, MobileLoginIntent.IntentFlow.USER_CENTER), null, 1);
                           } else {
                               openWebLink(ECardPayRequest.ECardPayType.ONLINE_PASSWORD_SET);
                           }
                           break;
                       }
                       case SET_SEC_EMAIL:
                           openWebLink(ECardPayRequest.ECardPayType.ONLINE_SECU_EMAIL_SET);
                           break;
                       case SET_REAL_NAME:
                           openWebLink(ECardPayRequest.ECardPayType.ONLINE_REAL_NAME_SET);
                           break;
                       case SECURITY_CENTER:
                           openWebLink(ECardPayRequest.ECardPayType.ONLINE_MOBILE_CENTER);
                           break;
                   }
               }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ActivityResult result) {
        super.onActivityResult(requestCode, resultCode, data, result);
        // A skip result finishes this activity, and the request-code check below still runs
        // afterwards.
        if (result instanceof ResultSkip) {
            new ResultSkip().finishActivity(activity);
        }
        // Both launches in this class use code 1, so returning from either reloads the entry
        // statuses.
        if (requestCode == 1) {
            new SecurityBaseTask(activity, request.getGameId(), request.getUserType(), accountInfo, this).execute();
        }
    }

    @Override
    public void onError(ErrorCode2 errorCode, String message) {
        // Only a logout error ends the screen; other errors are dropped and the entries keep their
        // current status.
        switch (errorCode) {
            case ERR_LOGOUT:
                new ResultSkip().finishActivity(activity);
                break;
        }
    }

    @Override
    public void onSuccess(ExtraFlagsResponse data) {
        // Caching before the redraw lets later refreshView calls reuse these flags and skip the
        // fetch.
        this.userInfo = data;
        showEntries(data);
    }
}
