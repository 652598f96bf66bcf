/*
 * Receives the results of friend, invitee, inviter and own-account queries, plus friend
 * application, invitation and daren-status outcomes.
 */
package com.netease.ntunisdk.base;

import java.util.List;

public interface QueryFriendListener {
    void onQueryFriendListFinished(List<AccountInfo> friends);

    void onQueryFriendListInGameFinished(List<AccountInfo> friends);

    void onQueryAvailablesInviteesFinished(List<AccountInfo> invitees);

    void onQueryMyAccountFinished(AccountInfo account);

    void onApplyFriendFinished(boolean success);

    /**
     * The only list callback here that carries plain strings instead of AccountInfo.
     */
    void onInviteFriendListFinished(List<String> list);

    void onInviterListFinished(List<AccountInfo> inviters);

    void onIsDarenUpdated(boolean isDaren);
}
