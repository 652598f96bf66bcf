/*
 * Stand-in for the Battle.net mobile auth SDK's signed-in account: its account id and the auth
 * token the game server exchanges for a login.
 */
package com.blizzard.mobile.auth.account;

public class BlzAccount {
    private final String accountId;
    private final String authToken;

    public BlzAccount(String accountId, String authToken) {
        this.accountId = accountId;
        this.authToken = authToken;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAuthToken() {
        return authToken;
    }

    @Override
    public String toString() {
        return "BlzAccount{accountId=" + accountId + "}";
    }
}
